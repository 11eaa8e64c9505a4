/*
 * Attachment entity: the file name is persisted, while the transient Base64 content stays in
 * memory.
 */
package synono.hslcommunicationservice.domain;

import javax.persistence.*;

import lombok.*;

@Entity
@Getter
@Setter
public class Attachment {
    @Id
    @GeneratedValue
    private Long id;

    private String fileName;

    @Transient
    private String contentAsBase64;
}
