/*
 * JPA entity holding only a generated id, referenced by announcements.
 */
package synono.hslcommunicationservice.domain;

import javax.persistence.*;

@Entity
public class Department {
    @Id
    @GeneratedValue
    private Long id;
}
