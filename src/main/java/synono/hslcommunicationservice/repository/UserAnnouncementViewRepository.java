/*
 * Spring Data JPA repository giving CRUD and paging access to UserAnnouncementView entities keyed
 * by Long ids.
 */
package synono.hslcommunicationservice.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import synono.hslcommunicationservice.domain.UserAnnouncementView;

public interface UserAnnouncementViewRepository extends JpaRepository<UserAnnouncementView, Long> {
}
