/*
 * Keeps attachment bytes in one configured bucket and converts them to and from Base64 text. The
 * constructor builds one client from the endpoint, region and static keys, and all three methods
 * use it. The bucket name arrives by field injection.
 */
package synono.hslcommunicationservice.aws;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import com.amazonaws.SdkClientException;
import com.amazonaws.auth.*;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.s3.*;
import com.amazonaws.services.s3.model.*;

@Component
public class S3Client {
    private final AmazonS3 s3;

    @Value("${aws.bucket}")
    private String bucket;

    public S3Client(@Value("${aws.endpoint}") String endpoint, @Value("${aws.region}") String region,
            @Value("${aws.access-key}") String accessKey, @Value("${aws.secret-key}") String secretKey){
        // Path-style access puts the bucket in the URL path instead of the host name; chunked
        // encoding is disabled so uploads send a plain body.
        s3 = AmazonS3ClientBuilder.standard()
                .withEndpointConfiguration(new EndpointConfiguration(endpoint, region))
                .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey)))
                .withPathStyleAccessEnabled(true)
                .withChunkedEncodingDisabled(true)
                .build();
    }

    public void uploadAttachment(String fileName, String contentAsBase64){
        byte[] content = Base64.getDecoder().decode(contentAsBase64);
        ObjectMetadata metadata = new ObjectMetadata();
        // A known length lets the SDK stream the bytes without buffering them first; invalid
        // Base64 fails earlier, in decode.
        metadata.setContentLength(content.length);
        s3.putObject(bucket, fileName, new ByteArrayInputStream(content), metadata);
    }

    public String getAttachmentAsBase64(String fileName) throws IOException{
        try (S3Object object = s3.getObject(bucket, fileName)) {
            return Base64.getEncoder().encodeToString(object.getObjectContent().readAllBytes());
        } catch (SdkClientException e) {
            throw new IOException(e);
        }
    }

    public void removeAttachment(String fileName){
        s3.deleteObject(bucket, fileName);
    }
}
