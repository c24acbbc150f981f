// Stand-in for the platform's CMS comment service, reached over HTTP in production; here an
// in-memory stand-in keeping comments in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.comment.data.CommentActiveRequest;
import io.lanrara.cms.comment.data.CommentCreateRequest;
import io.lanrara.cms.comment.data.CommentDTO;
import io.lanrara.cms.comment.data.CommentDeleteRequest;
import io.lanrara.cms.comment.data.CommentIdentifier;
import io.lanrara.cms.comment.data.CommentSearchForm;
import io.lanrara.cms.comment.data.CommentUpdateRequest;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import org.springframework.stereotype.Service;

import java.util.List;

/**
 * Comments addressed by identifier.
 */
@Service("rcmCommentClientService")
public class CommentClientService extends CmsStandIn {

    public ResponseListWrapper<CommentDTO, CommentSearchForm> searchComments(CommentSearchForm searchForm) {
        return search(CommentDTO.class, searchForm, null);
    }

    public ResponseWrapper<CommentDTO> findComment(CommentIdentifier identifier) {
        return found(store.find(CommentDTO.class, identifier.getId()), "comment", identifier.getId());
    }

    public ResponseWrapper<CommentDTO> createComment(CommentCreateRequest request) {
        return ok(create(CommentDTO.class, request));
    }

    public ResponseWrapper<CommentDTO> updateComment(CommentUpdateRequest request) {
        return found(update(CommentDTO.class, request.getId(), request), "comment", request.getId());
    }

    public ResponseWrapper<Boolean> updateCommentActiveStatus(CommentActiveRequest request) {
        return change(CommentDTO.class, List.of(request.getId()), "active", request.isActive());
    }

    public ResponseWrapper<Boolean> deleteComments(CommentDeleteRequest request) {
        return delete(CommentDTO.class, idsIn(request, "commentIds", "identifiers"));
    }

    public ResponseWrapper<String> createCommentExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return export(CommentDTO.class, request);
    }
}
