// Stand-in for the platform's CMS inquiry (customer service) service, reached over HTTP in
// production; here an in-memory stand-in keeping inquiries and inquiry types in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.inquiry.data.InquiryDTO;
import io.lanrara.cms.inquiry.data.InquiryDetailTypeCreateForm;
import io.lanrara.cms.inquiry.data.InquiryDetailTypeDTO;
import io.lanrara.cms.inquiry.data.InquiryMessageDTO;
import io.lanrara.cms.inquiry.data.InquiryMessageForm;
import io.lanrara.cms.inquiry.data.InquirySearchForm;
import io.lanrara.common.security.auth.data.SimpleAuthentication;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;
import io.lanrara.common.web.response.ResponseWrapper;
import org.springframework.stereotype.Service;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Inquiries with their messages (replies), and the inquiry detail types.
 */
@Service("rcmInquiryClientService")
public class InquiryClientService extends CmsStandIn {

    public ResponseListWrapper<InquiryDTO, InquirySearchForm> searchInquiries(InquirySearchForm searchForm) {
        return search(InquiryDTO.class, searchForm, null);
    }

    /** @param userId the viewer (unused by the stand-in) */
    public ResponseWrapper<InquiryDTO> viewInquiry(Long id, String userId) {
        return found(store.find(InquiryDTO.class, id), "inquiry", id);
    }

    /**
     * Adds the signed-in admin's reply to the inquiry, which becomes replied. The inquirer's notification is logged,
     * not sent.
     */
    public ResponseWrapper<Boolean> addInquiryMessage(InquiryMessageForm form) {
        return found(store.find(InquiryDTO.class, form.getId()).map(inquiry -> {
            SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();
            String adminId = authentication == null ? null : authentication.getUserId();
            InquiryMessageDTO message = new InquiryMessageDTO();
            message.setId(store.nextId());
            message.setContent(form.getContent());
            message.setReply(true);
            message.setCreatedBy(adminId);
            message.setCreatedAt(LocalDateTime.now());
            List<InquiryMessageDTO> messages = new ArrayList<>(inquiry.getMessages() == null ? List.of() : inquiry.getMessages());
            messages.add(message);
            inquiry.setMessages(messages);
            inquiry.setReplied(true);
            inquiry.setRepliedAt(message.getCreatedAt());
            inquiry.setRecentRepliedBy(adminId);
            log.info("Inquiry {} answered: the inquirer's notification is not sent by the stand-in", form.getId());
            return true;
        }), "inquiry", form.getId());
    }

    /** Removes the reply; the inquiry stays replied while a reply is left, and its latest reply is its recent one. */
    public ResponseWrapper<Boolean> deleteInquiryReply(Long inquiryId, Long messageId) {
        return found(store.find(InquiryDTO.class, inquiryId).map(inquiry -> {
            boolean removed = inquiry.getMessages() != null && inquiry.getMessages().removeIf(m -> m.isReply() && Objects.equals(m.getId(), messageId));
            InquiryMessageDTO last = inquiry.getMessages() == null ? null
                    : inquiry.getMessages().stream().filter(InquiryMessageDTO::isReply).reduce((a, b) -> b).orElse(null);
            inquiry.setReplied(last != null);
            inquiry.setRepliedAt(last == null ? null : last.getCreatedAt());
            inquiry.setRecentRepliedBy(last == null ? null : last.getCreatedBy());
            return removed;
        }), "inquiry", inquiryId);
    }

    public ResponseWrapper<Boolean> deleteInquiry(MultipleIdForm form) {
        return delete(InquiryDTO.class, ids(form.getIds()));
    }

    public ResponseListWrapper<InquiryDetailTypeDTO, DefaultSearchForm> searchInquiryDetailTypes() {
        return search(InquiryDetailTypeDTO.class, new DefaultSearchForm().withPageSize(1000), null);
    }

    public ResponseWrapper<InquiryDetailTypeDTO> viewInquiryDetailType(Long id) {
        return found(store.find(InquiryDetailTypeDTO.class, id), "inquiry detail type", id);
    }

    public ResponseWrapper<Long> createInquiryDetail(InquiryDetailTypeCreateForm form) {
        return ok(idOf(create(InquiryDetailTypeDTO.class, form)));
    }

    public ResponseWrapper<Boolean> updateInquiryDetailType(InquiryDetailTypeDTO detailType) {
        return found(update(InquiryDetailTypeDTO.class, idOf(detailType), detailType).map(t -> true), "inquiry detail type", idOf(detailType));
    }

    public ResponseWrapper<Boolean> deleteInquiryDetailType(MultipleIdForm form) {
        return delete(InquiryDetailTypeDTO.class, ids(form.getIds()));
    }

    public ResponseWrapper<String> createInquiryExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return export(InquiryDTO.class, request);
    }
}
