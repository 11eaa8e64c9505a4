/*
 * Reads the signing secret from JWT_SECRET once at class load and returns the subject of a token
 * verified with HMAC-SHA256.
 */
package synono.hslcommunicationservice.configuration.security;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;

public class TokenAuthenticationService {
    private static final String SECRET = System.getenv("JWT_SECRET");

    public static String getUserFromToken(String token){
        return JWT.require(Algorithm.HMAC256(SECRET)).build().verify(token).getSubject();
    }
}
