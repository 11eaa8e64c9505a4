/*
 * Records whether one user has viewed one announcement; the database deletes these rows along with
 * their announcement through the on-delete cascade.
 */
package synono.hslcommunicationservice.domain;

import javax.persistence.*;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

import lombok.*;

@Entity
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UserAnnouncementView {
    @Id
    @GeneratedValue
    private Long id;

    @ManyToOne
    private User user;

    @ManyToOne
    @OnDelete(action = OnDeleteAction.CASCADE)
    private Announcement announcement;

    private boolean viewed;
}
