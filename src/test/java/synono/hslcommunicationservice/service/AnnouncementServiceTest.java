/*
 * Integration tests that drive the announcement service through the Spring context and check its
 * effects directly. They check the stored bytes through S3Client, the view flags through SQL and
 * the published message through the queue's HTTP dump. Reads use tokens signed by the read helper
 * with the JWT_SECRET key.
 */
package synono.hslcommunicationservice.service;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.URL;
import java.util.*;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.jdbc.Sql;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;

import synono.hslcommunicationservice.aws.S3Client;
import synono.hslcommunicationservice.domain.*;

@SpringBootTest
@Sql(statements = {"merge into users key(id) values (1, 1), (2, 2)", "merge into department key(id) values (1)"})
class AnnouncementServiceTest {
    // BYTES is uploaded with every attachment and expected back unchanged.
    static final String BYTES = "AP9QCoA=", SECRET = System.getenv("JWT_SECRET");

    @Autowired
    AnnouncementService service;
    @Autowired
    S3Client s3Client;
    @Autowired
    JdbcTemplate jdbcTemplate;

    Announcement announcement(String fileName){
        Announcement announcement = new Announcement();
        announcement.setTitle(UUID.randomUUID().toString());
        // 300 characters plus a UUID exceeds the 255-character default string column, so saving
        // exercises the @Lob mapping.
        announcement.setContent("x".repeat(300) + UUID.randomUUID());
        Attachment attachment = new Attachment();
        attachment.setFileName(fileName);
        attachment.setContentAsBase64(BYTES);
        announcement.getAttachments().add(attachment);
        return announcement;
    }

    // Ordered by user id, the result reads [user 1, user 2] for the seeded users.
    List<Boolean> views(Long id){
        return jdbcTemplate.queryForList("select viewed from user_announcement_view where announcement_id = ? order by user_id", Boolean.class, id);
    }

    Announcement read(Long id, String user, String secret){
        return service.getAnnouncementById(id, JWT.create().withSubject(user).sign(Algorithm.HMAC256(secret)));
    }

    @Test
    void publish() throws Exception{
        Announcement announcement = service.addAnnouncement(announcement("a.pdf"));
        assertNotNull(announcement.getDate());
        String fileName = announcement.getAttachments().get(0).getFileName();
        // Expected form: anexo-, a 36-character UUID, a dash, then the original name.
        assertTrue(fileName.matches("anexo-[0-9a-f-]{36}-a\\.pdf"));
        assertEquals(BYTES, s3Client.getAttachmentAsBase64(fileName));
        String queue = new String(new URL("http://localhost:4566/_fauxqs/queues/announcements").openStream().readAllBytes());
        // The dump holds the notification as escaped JSON, so the title, sent as Subject, must sit
        // right before the escaped Message key and the content.
        assertTrue(queue.contains(announcement.getTitle() + "\\\",\\\"Message\\\":\\\"" + announcement.getContent()));
        assertEquals(List.of(false, false), views(announcement.getId()));
    }

    @Test
    void list(){
        for (int i = 0; i < 31; i++)
            service.addAnnouncement(announcement("x"));
        List<Long> ids = service.getAnnouncements(null, null, null).stream().map(Announcement::getId).toList();
        assertEquals(30, ids.size());
        // Page 2 of size 3 covers positions 6, 7 and 8, so its second element must be ids[7],
        // which also shows that pages are zero-based.
        assertEquals(ids.get(7), service.getAnnouncements(2, 3, null).get(1).getId());
        jdbcTemplate.update("update announcement set department_id = 1 where id = ?", ids.get(4));
        assertEquals(List.of(ids.get(4)), service.getAnnouncements(null, null, 1L).stream().map(Announcement::getId).toList());
    }

    @Test
    void read(){
        Long id = service.addAnnouncement(announcement("c.txt")).getId();
        Attachment attachment = read(id, "1", SECRET).getAttachments().get(0);
        assertEquals(BYTES, attachment.getContentAsBase64());
        // Only user 1's flag flips: [true, false].
        assertEquals(List.of(true, false), views(id));

        s3Client.removeAttachment(attachment.getFileName());
        jdbcTemplate.update("delete from user_announcement_view where user_id = 2");
        // With the object gone and user 2's row deleted, the read should still succeed with null
        // content and record user 2's view again.
        assertNull(read(id, "2", SECRET).getAttachments().get(0).getContentAsBase64());
        assertEquals(List.of(true, true), views(id));
        // The subject x is not a number, user 9 does not exist, and another key fails
        // verification.
        assertThrows(NumberFormatException.class, () -> read(id, "x", SECRET));
        assertThrows(NoSuchElementException.class, () -> read(id, "9", SECRET));
        assertThrows(JWTVerificationException.class, () -> read(id, "1", "another key"));
    }

    @Test
    void edit(){
        Announcement announcement = service.addAnnouncement(announcement("old.txt"));
        Announcement edit = announcement("new.txt");
        edit.setId(announcement.getId());
        // The old attachment stays at index 0 and the new one is appended with the renamed form.
        assertTrue(service.editAnnouncement(edit).getAttachments().get(1).getFileName().endsWith("-new.txt"));
    }

    @Test
    void delete(){
        Announcement announcement = service.addAnnouncement(announcement("d.txt"));
        assertTrue(service.deleteAnnnouncementById(announcement.getId()));
        assertFalse(service.deleteAnnnouncementById(announcement.getId()));
        // Deletion also removes the stored object, so fetching it raises IOException.
        assertThrows(IOException.class, () -> s3Client.getAttachmentAsBase64(announcement.getAttachments().get(0).getFileName()));
    }
}
