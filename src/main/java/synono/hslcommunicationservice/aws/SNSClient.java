/*
 * Publishes a message with a subject to one configured notification topic. The client is built
 * from the same endpoint, region and static key settings as the storage client.
 */
package synono.hslcommunicationservice.aws;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import com.amazonaws.auth.*;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.sns.*;

@Component
public class SNSClient {
    private final AmazonSNS sns;

    @Value("${aws.topic-arn}")
    private String topicArn;

    public SNSClient(@Value("${aws.endpoint}") String endpoint, @Value("${aws.region}") String region,
            @Value("${aws.access-key}") String accessKey, @Value("${aws.secret-key}") String secretKey){
        sns = AmazonSNSClientBuilder.standard()
                .withEndpointConfiguration(new EndpointConfiguration(endpoint, region))
                .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey)))
                .build();
    }

    public void publish(String message, String subject){
        // Subject and message go out as separate notification fields; the topic comes only from
        // aws.topic-arn.
        sns.publish(topicArn, message, subject);
    }
}
