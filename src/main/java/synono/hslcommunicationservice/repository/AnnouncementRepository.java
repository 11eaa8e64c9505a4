/*
 * Spring Data repository giving CRUD and paging queries for announcements by Long id.
 */
package synono.hslcommunicationservice.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import synono.hslcommunicationservice.domain.Announcement;

public interface AnnouncementRepository extends JpaRepository<Announcement, Long> {
}
