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
import io.lanrara.cms.profile.data.ProfileDTO;
import io.lanrara.common.jpa.domain.template.ServiceIdentifier;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import java.util.List;
import java.util.Optional;

/**
 * Comments addressed by identifier: serviceId||board||article||id||ARTICLE for the comments of an
 * article.
 */
@Service("rcmCommentClientService")
public class CommentClientService extends CmsStandIn {

    /** Comments by the form, in the service and on the entity (e.g. the article) it names. */
    public ResponseListWrapper<CommentDTO, CommentSearchForm> searchComments(CommentSearchForm searchForm) {
        return search(CommentDTO.class, searchForm, c -> inScope(c.getIdentifier(), searchForm));
    }

    public ResponseWrapper<CommentDTO> findComment(CommentIdentifier identifier) {
        return found(store.find(CommentDTO.class, identifier.getId()), "comment", identifier.getId());
    }

    /** Writes an active comment on the entity its identifier names; with a parent comment, one level deeper. */
    public ResponseWrapper<CommentDTO> createComment(CommentCreateRequest request) {
        if (request.getServiceIdentifier() == null || StringUtils.isEmpty(request.getServiceIdentifier().getServiceEntityId())) {
            return fail(400, "A comment needs the entity it is written on");
        }
        Optional<CommentDTO> parent = store.find(CommentDTO.class, request.getParentCommentId());
        ProfileDTO profile = writer(request.getNickname());
        CommentDTO comment = create(CommentDTO.class, request, "active", true, "commentAssets", request.getAssets(),
                "anonymous", Boolean.TRUE.equals(request.getAnonymous()), "profile", profile,
                "nickname", StringUtils.defaultIfEmpty(request.getNickname(), profile.getName()));
        CommentIdentifier scope = request.getServiceIdentifier();
        comment.setIdentifier(new CommentIdentifier().withServiceId(scope.getServiceId()).withParentServiceEntityId(scope.getParentServiceEntityId())
                .withServiceEntityId(scope.getServiceEntityId()).withServiceAlias(scope.getServiceAlias()).withId(comment.getId()));
        parent.ifPresent(p -> {
            comment.setParentCommentId(p.getId());
            comment.setParentIdentifier(p.getIdentifier());
            comment.setParentCommentContent(p.getContent());
            comment.setParentCommentNickname(p.getNickname());
            comment.setDepth(p.getDepth() + 1);
        });
        return ok(store.save(comment));
    }

    /** Changes the comment's text, tags and flags; its active flag changes through the active request only. */
    public ResponseWrapper<CommentDTO> updateComment(CommentUpdateRequest request) {
        return found(store.find(CommentDTO.class, request.getId()).flatMap(comment ->
                update(Optional.of(comment), request, "active", comment.isActive(), "identifier", comment.getIdentifier(),
                        "anonymous", request.getAnonymous() != null ? request.getAnonymous() : comment.isAnonymous())), "comment", request.getId());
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

    /**
     * @return the profile of the signed-in writer (the stored one, or one made of the user's name
     *         or the nickname given)
     */
    private ProfileDTO writer(String nickname) {
        String userId = currentUserId();
        Optional<ProfileDTO> stored = userId == null ? Optional.empty() : findBy(ProfileDTO.class, "userId", userId);
        if (stored.isPresent()) {
            return stored.get();
        }
        User user = UserServiceHelper.getUserData(userId);
        ProfileDTO profile = new ProfileDTO();
        profile.setUserId(userId);
        profile.setName(StringUtils.defaultIfEmpty(nickname, user == null ? null : StringUtils.defaultIfEmpty(user.getName(), user.getLoginName())));
        return profile;
    }

    /**
     * @return whether the comment is in the service and on the entity (and its parent entity) that
     *         the form's identifier, or else its service id and entity id, name
     */
    private static boolean inScope(CommentIdentifier comment, CommentSearchForm form) {
        ServiceIdentifier wanted = form.getServiceIdentifier();
        String serviceId = wanted != null ? wanted.getServiceId() : form.getServiceId();
        String entityId = wanted != null ? wanted.getServiceEntityId() : form.getServiceEntityId();
        String parentId = wanted instanceof CommentIdentifier commentScope ? commentScope.getParentServiceEntityId() : null;
        return comment != null && (StringUtils.isEmpty(serviceId) || serviceId.equals(comment.getServiceId()))
                && (StringUtils.isEmpty(entityId) || entityId.equals(comment.getServiceEntityId()))
                && (StringUtils.isEmpty(parentId) || parentId.equals(comment.getParentServiceEntityId()));
    }
}
