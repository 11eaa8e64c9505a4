/*
 * Creates, lists, reads, edits and deletes announcements, stores attachment content in S3 under
 * generated names, and keeps a per-user record of whether each announcement was viewed. Adding
 * uploads the attachments, publishes the title and content through SNS, saves the announcement,
 * then creates an unviewed record for each user from UserService. Reading by id takes the caller's
 * registry from the token, marks that user's record viewed, and fills each attachment's Base64
 * content from S3. Editing uploads new attachments and appends them to the stored list, while
 * deleting removes the attachment files from S3 before deleting the row.
 */
package synono.hslcommunicationservice.service;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import synono.hslcommunicationservice.aws.S3Client;
import synono.hslcommunicationservice.aws.SNSClient;
import synono.hslcommunicationservice.configuration.security.TokenAuthenticationService;
import synono.hslcommunicationservice.domain.Announcement;
import synono.hslcommunicationservice.domain.Attachment;
import synono.hslcommunicationservice.domain.UserAnnouncementView;
import synono.hslcommunicationservice.repository.AnnouncementRepository;
import synono.hslcommunicationservice.repository.UserAnnouncementViewRepository;

@Service
public class AnnouncementService {
    @Autowired
    private AnnouncementRepository announcementRepository;

    @PersistenceContext
    private EntityManager entityManager;

    @Autowired
    private UserService userService;

    @Autowired
    private S3Client s3Client;

    @Autowired
    private SNSClient snsClient;

    @Autowired
    private UserAnnouncementViewRepository viewRepository;

    /**
     * Attachments are uploaded and the SNS message is published before the save, so both have
     * already run if save throws.
     */
    public Announcement addAnnouncement(Announcement announcement){

        List<Attachment> attachments = uploadAttachments(announcement);
        snsClient.publish(announcement.getContent(), announcement.getTitle());
        announcement.setAttachments(attachments);
        announcement.setDate(LocalDateTime.now());

        Announcement persisted = announcementRepository.save(announcement);

        // One unviewed record per user is saved concurrently through a parallel stream; this runs
        // only after the announcement save has returned.
        userService.getUsers()
                .parallelStream()
                .forEach(user -> viewRepository.save(UserAnnouncementView.builder()
                        .user(user)
                        .viewed(false)
                        .announcement(announcement)
                        .build()));
        return persisted;
    }

    /**
     * Null page and pageSize default to 0 and 30, and the offset is page * pageSize, e.g. page 2
     * with size 30 skips 60 rows; a null idDepartment lists announcements of every department.
     */
    public List<Announcement> getAnnouncements(Integer page, Integer pageSize, Long idDepartment){
        if (Objects.isNull(page))
            page = 0;
        if (Objects.isNull(pageSize))
            pageSize = 30;

        if (Objects.isNull(idDepartment))
            return this.entityManager.createQuery("select a from Announcement a", Announcement.class)
                    .setFirstResult(page * pageSize)
                    .setMaxResults(pageSize)
                    .getResultList();
        return this.entityManager.createQuery("select a from Announcement a where a.department.id=:idDepartment", Announcement.class)
                .setParameter("idDepartment", idDepartment)
                .setFirstResult(page * pageSize)
                .setMaxResults(pageSize)
                .getResultList();
    }

    public Announcement getAnnouncementById(Long id, String token){
        // The token's user value must parse as a Long, otherwise NumberFormatException propagates.
        Long userRegistry = Long.parseLong(TokenAuthenticationService.getUserFromToken(token));

        Announcement announcement = announcementRepository.getById(id);

        // Marks the reader's record for this announcement viewed, made if missing.
        UserAnnouncementView userAnnouncementView = viewRepository.findAll().stream()
                .filter(userView -> Objects.equals(userView.getUser().getRegistry(), userRegistry)
                        && Objects.equals(userView.getAnnouncement().getId(), id))
                .findFirst()
                .orElseGet(() -> UserAnnouncementView.builder().announcement(announcement)
                        .user(userService.getUsers().stream().filter(user -> Objects.equals(user.getRegistry(), userRegistry)).findFirst().orElseThrow()).build());
        // A record built by the fallback has no viewed value set, so this call covers both found
        // and new records; orElseThrow raises NoSuchElementException when no user has the caller's
        // registry.
        userAnnouncementView.setViewed(true);
        viewRepository.save(userAnnouncementView);

        // Each attachment's content is fetched from S3 by its stored file name; on IOException the
        // trace is printed and the content stays null, so the announcement is still returned.
        List<Attachment> attachments = announcement.getAttachments().parallelStream()
                .peek(attachment -> {
                    String contentAsBase64 = null;
                    try {
                        contentAsBase64 = s3Client.getAttachmentAsBase64(attachment.getFileName());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    attachment.setContentAsBase64(contentAsBase64);
                })
                .collect(Collectors.toList());
        announcement.setAttachments(attachments);


        return announcement;
    }

    /**
     * For example, "report.pdf" becomes "anexo-", a random UUID, "-report.pdf", so equal names
     * from separate uploads get distinct S3 keys.
     */
    private String generateUniqueAttachmentFilename(String filename){
        return "anexo-" + UUID.randomUUID() + "-" + filename;
    }

    /**
     * Any exception, including one from a missing id or an S3 removal, yields false instead of
     * propagating; attachment files are removed before the row is deleted.
     */
    public boolean deleteAnnnouncementById(Long announcementId){
        try {
            Announcement announcement = announcementRepository.getById(announcementId);

            announcement.getAttachments().parallelStream().forEach(attach -> s3Client.removeAttachment(attach.getFileName()));

            announcementRepository.deleteById(announcementId);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Editing only adds attachments: new ones are uploaded and appended to the stored list, and
     * the incoming entity is saved carrying that merged list.
     */
    public Announcement editAnnouncement(Announcement announcement){

        List<Attachment> attachments = uploadAttachments(announcement);
        Announcement persisted = announcementRepository.getById(announcement.getId());

        List<Attachment> persistedAttachments = persisted.getAttachments();

        persistedAttachments.addAll(attachments);
        announcement.setAttachments(persistedAttachments);

        return announcementRepository.save(announcement);
    }

    /**
     * Each attachment is renamed in place to a unique name and its Base64 content is then uploaded
     * under that name; the returned list holds the same, now renamed, objects.
     */
    private List<Attachment> uploadAttachments(Announcement announcement){
        return announcement.getAttachments()
                .parallelStream()
                .peek(attachment -> attachment.setFileName(generateUniqueAttachmentFilename(attachment.getFileName())))
                .peek(attachment -> s3Client.uploadAttachment(attachment.getFileName(), attachment.getContentAsBase64()))
                .collect(Collectors.toList());
    }
}
