// Stand-in for the platform's CMS board service, reached over HTTP in production; here an
// in-memory stand-in keeping boards, articles, posts, comments and board managers in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.board.data.ArticleCreateRequest;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleDeleteRequest;
import io.lanrara.cms.board.data.ArticleDeleteResponse;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.ArticleUpdateRequest;
import io.lanrara.cms.board.data.BoardCreateRequest;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.BoardFieldUpdateRequest;
import io.lanrara.cms.board.data.BoardIdentifier;
import io.lanrara.cms.board.data.BoardListDTO;
import io.lanrara.cms.board.data.BoardManagerDTO;
import io.lanrara.cms.board.data.BoardManagerRequest;
import io.lanrara.cms.board.data.BoardManagerSearchForm;
import io.lanrara.cms.board.data.BoardSearchForm;
import io.lanrara.cms.board.data.BoardSimpleDTO;
import io.lanrara.cms.board.data.BoardStatusRequest;
import io.lanrara.cms.board.data.BoardUpdateRequest;
import io.lanrara.cms.board.data.CommentCreateRequest;
import io.lanrara.cms.board.data.CommentDTO;
import io.lanrara.cms.board.data.CommentSearchForm;
import io.lanrara.cms.board.data.CommentUpdateRequest;
import io.lanrara.cms.board.data.PostDTO;
import io.lanrara.cms.board.data.ProfileSubscriberSearchForm;
import io.lanrara.cms.board.data.ProfileSummaryDTO;
import io.lanrara.cms.board.service.type.ArticleType;
import io.lanrara.cms.field.data.FieldGroupDTO;
import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.data.UserDTO;
import io.lanrara.common.user.data.UserSearchForm;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Boards and what they hold: articles, posts, comments, managers, field groups.
 */
@Service("rcmBoardClientService")
public class BoardClientService extends CmsStandIn {

    static final String BOARD_FIELD_GROUP = "board-fieldGroup";

    /** Boards by the form; with exactMatch the alias must equal the form's alias. */
    public ResponseListWrapper<BoardDTO, BoardSearchForm> searchBoards(BoardSearchForm searchForm) {
        return search(BoardDTO.class, searchForm, b -> !searchForm.isExactMatch() || searchForm.getAlias() == null
                || searchForm.getAlias().equals(b.getAlias()));
    }

    public ResponseWrapper<BoardDTO> findBoard(Long id) {
        return found(store.find(BoardDTO.class, id), "board", id);
    }

    /** @param key the board's alias (or, as text, its id) */
    public ResponseWrapper<BoardDTO> findBoard(String key) {
        return found(board(key), "board", key);
    }

    public ResponseWrapper<BoardDTO> findBoardByAlias(String alias) {
        return found(findBy(BoardDTO.class, "alias", alias), "board", alias);
    }

    /**
     * Creates an active board in the service its identifier names (GENERAL, or a group's GROUP
     * service), with its options, permissions and field groups.
     */
    public ResponseWrapper<BoardDTO> createBoard(BoardCreateRequest request) {
        if (StringUtils.isNotEmpty(request.getAlias()) && findBy(BoardDTO.class, "alias", request.getAlias()).isPresent()) {
            return fail(409, "Board alias already in use: " + request.getAlias());
        }
        BoardIdentifier scope = request.getServiceIdentifier() != null ? request.getServiceIdentifier()
                : new BoardIdentifier().withServiceId(StringUtils.defaultIfEmpty(request.getServiceId(), "GENERAL"))
                .withServiceEntityId(request.getServiceEntityId()).withServiceAlias(request.getServiceAlias());
        BoardDTO board = create(BoardDTO.class, request, "serviceId", scope.getServiceId(), "serviceAlias", scope.getServiceAlias(),
                "groupAlias", "GROUP".equals(scope.getServiceId()) ? scope.getServiceAlias() : null, "active", true,
                "articleType", EnumType.getInstance(ArticleType.class, StringUtils.defaultIfEmpty(request.getArticleType(), "COMMON")),
                "createdBy", currentUserId());
        if (StringUtils.isEmpty(board.getAlias())) {
            board.setAlias("board-" + board.getId());
        }
        board.setBoardAlias(board.getAlias());
        board.setBoardIdentifier(new BoardIdentifier().withServiceId(scope.getServiceId()).withServiceEntityId(scope.getServiceEntityId())
                .withServiceAlias(scope.getServiceAlias()).withId(board.getId()));
        setConfig(board, request.isUseFeedback(), request.isUseAnonymous(), request.isUseApproval(), request.isUseTemporaryDelete());
        link(BOARD_FIELD_GROUP, board.getId(), ids(request.getFieldGroups()), false);
        return ok(board);
    }

    public ResponseWrapper<BoardDTO> updateBoard(BoardUpdateRequest request) {
        return found(update(BoardDTO.class, request.getId(), request).map(board -> {
            setConfig(board, request.isUseFeedback(), request.isUseAnonymous(), request.isUseApproval(), request.isUseTemporaryDelete());
            return board;
        }), "board", request.getId());
    }

    public ResponseWrapper<Boolean> updateBoardActiveStatus(BoardStatusRequest request) {
        return change(BoardDTO.class, List.of(request.getId()), "active", request.isActive());
    }

    public ResponseWrapper<Boolean> deleteBoards(MultipleIdForm form) {
        return delete(BoardDTO.class, ids(form.getIds()));
    }

    /** @return the boards of a service (e.g. GROUP) owned by the alias (e.g. the group's; none given: any). */
    public ResponseWrapper<BoardListDTO> getBoardList(String serviceId, String serviceAlias) {
        List<BoardSimpleDTO> boards = new ArrayList<>();
        for (BoardDTO board : store.list(BoardDTO.class, b -> has(b, "serviceId", serviceId, "groupAlias", StringUtils.trimToNull(serviceAlias)), null)) {
            BoardSimpleDTO simple = new BoardSimpleDTO();
            BeanUtils.copyProperties(board, simple);
            boards.add(simple);
        }
        BoardListDTO list = new BoardListDTO();
        list.setBoards(boards);
        return ok(list);
    }

    public ResponseWrapper<String> createBoardExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return export(BoardDTO.class, request);
    }

    /** The field groups of the board that the form's parent id (or service entity id) names. */
    public ResponseListWrapper<FieldGroupDTO, DefaultSearchForm> getBoardFieldGroups(DefaultSearchForm searchForm) {
        List<String> ids = linked(BOARD_FIELD_GROUP, StringUtils.defaultIfEmpty(searchForm.getParentId(), searchForm.getServiceEntityId()));
        return listOf(searchForm, store.page(FieldGroupDTO.class, idIn(ids), null, searchForm.getPage(), searchForm.getPageSize()));
    }

    public ResponseWrapper<Boolean> updateBoardFieldGroups(BoardFieldUpdateRequest request) {
        link(BOARD_FIELD_GROUP, request.getId(), ids(request.getFieldGroupIds()), false);
        return link(BOARD_FIELD_GROUP, request.getId(), ids(request.getRemovalFieldGroupIds()), true);
    }

    public ResponseListWrapper<BoardManagerDTO, BoardManagerSearchForm> searchBoardManagers(BoardManagerSearchForm searchForm) {
        return search(BoardManagerDTO.class, searchForm, null);
    }

    public ResponseWrapper<BoardManagerDTO> findBoardManager(String boardAlias, Long id) {
        return found(store.find(BoardManagerDTO.class, id).filter(m -> has(m, "boardAlias", boardAlias)), "board manager", id);
    }

    public ResponseWrapper<BoardManagerDTO> viewBoardManger(Long id) {
        return found(store.find(BoardManagerDTO.class, id), "board manager", id);
    }

    /** Adds (or, with remove, removes) the request's users as managers of its board. */
    public ResponseWrapper<Boolean> setBoardManager(BoardManagerRequest request) {
        Optional<BoardDTO> board = request.getBoardId() != null ? store.find(BoardDTO.class, request.getBoardId()) : board(request.getBoardAlias());
        if (board.isEmpty()) {
            return fail(404, "Not found: board " + request.getBoardAlias());
        }
        for (Object userId : ids(request.getUserIds())) {
            User user = UserServiceHelper.getUserData(userId);
            if (user == null) {
                return fail(404, "Not found: user " + userId);
            }
            deleteWhere(BoardManagerDTO.class, m -> has(m, "boardId", board.get().getId(), "userId", userId));
            if (!request.isRemove()) {
                create(BoardManagerDTO.class, request, "boardId", board.get().getId(), "boardAlias", board.get().getAlias(), "userId", userId,
                        "loginName", user.getLoginName(), "userName", user.getName(), "createdBy", currentUserId());
            }
        }
        return ok(true);
    }

    public ResponseWrapper<Boolean> deleteBoardManagers(MultipleIdForm form) {
        return delete(BoardManagerDTO.class, ids(form.getIds()));
    }

    public ResponseWrapper<Boolean> deleteBoardManagers(String boardAlias, MultipleIdForm form) {
        return deleteWhere(BoardManagerDTO.class, idIn(ids(form.getIds())).and(m -> has(m, "boardAlias", boardAlias)));
    }

    public ResponseListWrapper<ArticleDTO, ArticleSearchForm> searchArticles(ArticleSearchForm searchForm) {
        return search(ArticleDTO.class, searchForm, null);
    }

    public ResponseWrapper<ArticleDTO> findArticle(String boardAlias, Long articleId, String userId) {
        return found(article(boardAlias, articleId), "article", boardAlias, articleId);
    }

    public ResponseWrapper<ArticleDTO> createArticle(String boardAlias, ArticleCreateRequest request) {
        return board(boardAlias).map(b -> ok(create(ArticleDTO.class, request, "boardAlias", boardAlias, "boardId", b.getId(),
                "serviceId", b.getServiceId()))).orElseGet(() -> fail(404, "Not found: board " + boardAlias));
    }

    public ResponseWrapper<ArticleDTO> updateArticle(String boardAlias, Long articleId, ArticleUpdateRequest request) {
        return found(update(article(boardAlias, articleId), request), "article", boardAlias, articleId);
    }

    public ResponseWrapper<ArticleDeleteResponse> deleteArticles(ArticleDeleteRequest request) {
        delete(ArticleDTO.class, idsIn(request, "id", "articleIds", "identifiers"));
        return ok(new ArticleDeleteResponse());
    }

    public ResponseWrapper<PostDTO> findPost(String boardAlias, String postId, String userId) {
        return found(store.find(PostDTO.class, postId).filter(p -> has(p, "boardAlias", boardAlias)), "post", boardAlias, postId);
    }

    public ResponseListWrapper<CommentDTO, CommentSearchForm> searchComments(CommentSearchForm searchForm) {
        return search(CommentDTO.class, searchForm, null);
    }

    public ResponseWrapper<CommentDTO> findComment(String boardAlias, String articleId, String commentId, String userId) {
        return found(comment(boardAlias, articleId, commentId), "comment", boardAlias, articleId, commentId);
    }

    public ResponseWrapper<CommentDTO> createComment(String boardAlias, String articleId, CommentCreateRequest request) {
        return ok(create(CommentDTO.class, request, "boardAlias", boardAlias, "articleId", articleId));
    }

    public ResponseWrapper<CommentDTO> updateComment(String boardAlias, String articleId, String commentId, CommentUpdateRequest request) {
        return found(update(comment(boardAlias, articleId, commentId), request), "comment", boardAlias, articleId, commentId);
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
        return search(UserDTO.class, searchForm, u -> store.list(io.lanrara.cms.board.data.ProfileDTO.class, p -> has(p, "userId", u.getId()), null).isEmpty());
    }

    /** Sets the board's on/off options (kept both in its config and in its use* properties). */
    static void setConfig(BoardDTO board, boolean useFeedback, boolean useAnonymous, boolean useApproval, boolean useTemporaryDelete) {
        board.getConfig().setUseFeedback(useFeedback);
        board.getConfig().setUseAnonymous(useAnonymous);
        board.getConfig().setUseApproval(useApproval);
        board.getConfig().setUseTemporaryDelete(useTemporaryDelete);
        board.setUseFeedback(useFeedback);
        board.setUseAnonymous(useAnonymous);
        board.setUseApproval(useApproval);
        board.setUseTemporaryDelete(useTemporaryDelete);
    }

    private Optional<ArticleDTO> article(String boardAlias, Object articleId) {
        return findIn(ArticleDTO.class, articleId, "boardAlias", boardAlias);
    }

    private Optional<CommentDTO> comment(String boardAlias, String articleId, Object commentId) {
        return findIn(CommentDTO.class, commentId, "boardAlias", boardAlias, "articleId", articleId);
    }
}
