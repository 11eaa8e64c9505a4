/*
 * Announcement entity. Content is a large object, so it can exceed the default column length, and
 * attachments are saved and removed along with it.
 */
package synono.hslcommunicationservice.domain;

import java.time.LocalDateTime;
import java.util.*;

import javax.persistence.*;

import lombok.*;

@Entity
@Getter
@Setter
public class Announcement {
    @Id
    @GeneratedValue
    private Long id;

    private String title;

    @Lob
    private String content;

    private LocalDateTime date;

    @ManyToOne
    private Department department;

    @OneToMany(cascade = CascadeType.ALL)
    private List<Attachment> attachments = new ArrayList<>();
}
