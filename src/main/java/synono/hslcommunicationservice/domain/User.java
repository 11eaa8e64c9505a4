/*
 * Read-only JPA entity mapped to the users table, with id and registry.
 */
package synono.hslcommunicationservice.domain;

import javax.persistence.*;

import lombok.*;

@Entity
@Table(name = "users")
@Getter
public class User {
    @Id
    @GeneratedValue
    private Long id;

    private Long registry;
}
