/*
 * Boots the Spring application; component scanning from this package registers the AWS clients,
 * repositories and services.
 */
package synono.hslcommunicationservice;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class HslCommunicationServiceApplication {
    public static void main(String[] args){
        SpringApplication.run(HslCommunicationServiceApplication.class, args);
    }
}
