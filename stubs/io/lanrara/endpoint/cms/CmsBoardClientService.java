// Stand-in for the platform's CMS board service (newer interface), reached over HTTP in production;
// here an in-memory stand-in keeping boards, articles, posts, comments, managers and profiles in
// MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.board.data.ArticleCreateRequest;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleDeleteRequest;
import io.lanrara.cms.board.data.ArticleDeleteResponse;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.ArticleUpdateRequest;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.BoardManagerDTO;
import io.lanrara.cms.board.data.BoardManagerRequest;
import io.lanrara.cms.board.data.BoardManagerSearchForm;
import io.lanrara.cms.board.data.CommentCreateRequest;
import io.lanrara.cms.board.data.CommentDTO;
import io.lanrara.cms.board.data.CommentDeleteRequest;
import io.lanrara.cms.board.data.CommentDeleteResponse;
import io.lanrara.cms.board.data.CommentSearchForm;
import io.lanrara.cms.board.data.CommentUpdateRequest;
import io.lanrara.cms.board.data.PostCreateRequest;
import io.lanrara.cms.board.data.PostDTO;
import io.lanrara.cms.board.data.PostDeleteRequest;
import io.lanrara.cms.board.data.PostDeleteResponse;
import io.lanrara.cms.board.data.PostUpdateRequest;
import io.lanrara.cms.board.data.ProfileCreateRequest;
import io.lanrara.cms.board.data.ProfileDTO;
import io.lanrara.cms.board.data.ProfileSearchForm;
import io.lanrara.cms.board.data.ProfileSubscriberSearchForm;
import io.lanrara.cms.board.data.ProfileSummaryDTO;
import io.lanrara.cms.board.data.ProfileUpdateRequest;
import io.lanrara.common.user.data.UserDTO;
import io.lanrara.common.user.data.UserSearchForm;
import io.lanrara.common.util.data.MultipleDeleteForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import org.springframework.stereotype.Service;

import java.util.Map;
import java.util.Optional;

/**
 * Boards addressed by alias, with their articles, posts, comments and managers, and profiles.
 */
@Service("rcmCmsBoardClientService")
public class CmsBoardClientService extends CmsStandIn {

    public ResponseWrapper<BoardDTO> findBoard(String boardAlias) {
        return found(board(boardAlias), "board", boardAlias);
    }

    public ResponseListWrapper<BoardManagerDTO, BoardManagerSearchForm> searchBoardManagers(BoardManagerSearchForm searchForm) {
        return search(BoardManagerDTO.class, searchForm, null);
    }

    public ResponseWrapper<BoardManagerDTO> findBoardManager(String boardAlias, Long id) {
        return found(findIn(BoardManagerDTO.class, id, "boardAlias", boardAlias), "board manager", boardAlias, id);
    }

    /** Adds (or, with remove, removes) the request's users as managers of its board. */
    public ResponseWrapper<Boolean> setBoardManager(BoardManagerRequest request) {
        Optional<BoardDTO> board = board(request.getBoardId() != null ? request.getBoardId() : request.getBoardAlias());
        if (board.isEmpty()) {
            return fail(404, "Not found: board " + request.getBoardAlias());
        }
        for (Object userId : ids(request.getUserIds())) {
            deleteWhere(BoardManagerDTO.class, m -> has(m, "boardId", board.get().getId(), "userId", userId));
            if (!request.isRemove()) {
                create(BoardManagerDTO.class, request, "boardId", board.get().getId(), "boardAlias", board.get().getAlias(), "userId", userId);
            }
        }
        return ok(true);
    }

    public ResponseWrapper<Boolean> deleteBoardManagers(String boardAlias, MultipleDeleteForm form) {
        return deleteWhere(BoardManagerDTO.class, idIn(ids(form.getIds())).and(m -> has(m, "boardAlias", boardAlias)));
    }

    public ResponseListWrapper<ArticleDTO, ArticleSearchForm> searchArticles(ArticleSearchForm searchForm) {
        return search(ArticleDTO.class, searchForm, null);
    }

    public ResponseWrapper<ArticleDTO> findArticle(String boardAlias, String articleId, String userId) {
        return found(findIn(ArticleDTO.class, articleId, "boardAlias", boardAlias), "article", boardAlias, articleId);
    }

    public ResponseWrapper<ArticleDTO> createArticle(String boardAlias, ArticleCreateRequest request) {
        return board(boardAlias).map(b -> ok(create(ArticleDTO.class, request, "boardAlias", boardAlias, "boardId", b.getId(),
                "serviceId", b.getServiceId()))).orElseGet(() -> fail(404, "Not found: board " + boardAlias));
    }

    public ResponseWrapper<ArticleDTO> updateArticle(String boardAlias, String articleId, ArticleUpdateRequest request) {
        return found(update(findIn(ArticleDTO.class, articleId, "boardAlias", boardAlias), request), "article", boardAlias, articleId);
    }

    public ResponseWrapper<ArticleDeleteResponse> deleteArticles(ArticleDeleteRequest request) {
        delete(ArticleDTO.class, idsIn(request, "id", "articleIds", "identifiers"));
        return ok(new ArticleDeleteResponse());
    }

    /** Writes the articles the form picks as CSV and answers the file's URL. */
    public ResponseWrapper<String> createExportDataAndGetAssetUrl(ArticleSearchForm searchForm, Map<String, String> properties) {
        return export(ArticleDTO.class, searchForm, properties);
    }

    public ResponseWrapper<PostDTO> findPost(String boardAlias, String postId, String userId) {
        return found(findIn(PostDTO.class, postId, "boardAlias", boardAlias), "post", boardAlias, postId);
    }

    public ResponseWrapper<PostDTO> createPost(String boardAlias, PostCreateRequest request) {
        return ok(create(PostDTO.class, request, "boardAlias", boardAlias));
    }

    public ResponseWrapper<PostDTO> updatePost(String boardAlias, String postId, PostUpdateRequest request) {
        return found(update(findIn(PostDTO.class, postId, "boardAlias", boardAlias), request), "post", boardAlias, postId);
    }

    public ResponseWrapper<PostDeleteResponse> deletePosts(PostDeleteRequest request) {
        delete(PostDTO.class, idsIn(request, "id", "postIds", "identifiers"));
        return ok(new PostDeleteResponse());
    }

    public ResponseListWrapper<CommentDTO, CommentSearchForm> searchComments(CommentSearchForm searchForm) {
        return search(CommentDTO.class, searchForm, null);
    }

    /** @param admin whether hidden comments count too (the stand-in shows every stored comment) */
    public ResponseListWrapper<CommentDTO, CommentSearchForm> searchComments(CommentSearchForm searchForm, boolean admin) {
        return searchComments(searchForm);
    }

    public ResponseWrapper<CommentDTO> findComment(String boardAlias, String articleId, String commentId, String userId) {
        return found(findIn(CommentDTO.class, commentId, "boardAlias", boardAlias, "articleId", articleId), "comment", boardAlias, articleId, commentId);
    }

    public ResponseWrapper<CommentDTO> findComment(String boardAlias, String articleId, String commentId, String userId, boolean admin) {
        return findComment(boardAlias, articleId, commentId, userId);
    }

    public ResponseWrapper<CommentDTO> createComment(String boardAlias, String articleId, CommentCreateRequest request) {
        return ok(create(CommentDTO.class, request, "boardAlias", boardAlias, "articleId", articleId));
    }

    public ResponseWrapper<CommentDTO> updateComment(String boardAlias, String articleId, String commentId, CommentUpdateRequest request) {
        return found(update(findIn(CommentDTO.class, commentId, "boardAlias", boardAlias, "articleId", articleId), request),
                "comment", boardAlias, articleId, commentId);
    }

    public ResponseWrapper<CommentDeleteResponse> deleteComments(CommentDeleteRequest request) {
        delete(CommentDTO.class, idsIn(request, "commentIds", "identifiers"));
        return ok(new CommentDeleteResponse());
    }

    public ResponseListWrapper<ProfileDTO, ProfileSearchForm> searchProfiles(ProfileSearchForm searchForm) {
        return search(ProfileDTO.class, searchForm, null);
    }

    public ResponseWrapper<ProfileDTO> findProfile(String id) {
        return found(store.find(ProfileDTO.class, id), "profile", id);
    }

    public ResponseWrapper<ProfileDTO> createProfile(ProfileCreateRequest request) {
        return ok(create(ProfileDTO.class, request));
    }

    public ResponseWrapper<ProfileDTO> updateProfile(String id, ProfileUpdateRequest request) {
        return found(update(ProfileDTO.class, id, request), "profile", id);
    }

    /** Publishers the profile subscribes to (stored subscriptions: subscriberId to profile). */
    public ResponseListWrapper<ProfileSummaryDTO, ProfileSubscriberSearchForm> searchPublishers(String profileId, ProfileSubscriberSearchForm searchForm) {
        return search(ProfileSummaryDTO.class, searchForm, s -> has(s, "subscriberId", profileId));
    }

    /** Subscribers of the profile (stored subscriptions: publisherId to profile). */
    public ResponseListWrapper<ProfileSummaryDTO, ProfileSubscriberSearchForm> searchSubscribers(String profileId, ProfileSubscriberSearchForm searchForm) {
        return search(ProfileSummaryDTO.class, searchForm, s -> has(s, "publisherId", profileId));
    }

    public ResponseListWrapper<UserDTO, UserSearchForm> getUsersNotMappedProfile(UserSearchForm searchForm) {
        return search(UserDTO.class, searchForm, u -> store.list(ProfileDTO.class, p -> has(p, "userId", u.getId()), null).isEmpty());
    }
}
