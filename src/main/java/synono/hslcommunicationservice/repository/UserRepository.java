/*
 * Spring Data repository giving CRUD access to users keyed by Long id.
 */
package synono.hslcommunicationservice.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import synono.hslcommunicationservice.domain.User;

public interface UserRepository extends JpaRepository<User, Long> {
}
