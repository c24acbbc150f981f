// Stand-in for the platform's CMS article service, reached over HTTP in production; here an
// in-memory stand-in keeping articles and their status histories in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.board.data.ArticleActiveStatusRequest;
import io.lanrara.cms.board.data.ArticleCreateRequest;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleDeleteRequest;
import io.lanrara.cms.board.data.ArticleIdentifier;
import io.lanrara.cms.board.data.ArticleMigrateRequest;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.ArticleStatusHistoryDTO;
import io.lanrara.cms.board.data.ArticleStatusHistorySearchForm;
import io.lanrara.cms.board.data.ArticleStatusRequest;
import io.lanrara.cms.board.data.ArticleUpdateRequest;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.FeaturedArticleDTO;
import io.lanrara.cms.board.service.type.ArticleStatusType;
import io.lanrara.cms.board.service.type.NoticeType;
import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.jpa.domain.template.ServiceIdentifier;
import io.lanrara.common.util.type.SiteType;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.stub.MemoryStore;
import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

/**
 * Articles addressed by identifier: create, update, status, active, move, delete, histories.
 */
@Service("rcmArticleClientService")
public class ArticleClientService extends CmsStandIn {

    /** Articles by the form, in the service and board (or boards) it names. */
    public ResponseListWrapper<ArticleDTO, ArticleSearchForm> searchArticles(ArticleSearchForm searchForm) {
        return search(ArticleDTO.class, searchForm, a -> inScope(a, searchForm));
    }

    public ResponseWrapper<ArticleDTO> findArticle(ArticleIdentifier identifier) {
        return found(store.find(ArticleDTO.class, identifier.getId()), "article", identifier.getId());
    }

    /**
     * Writes an article on the board its identifier names (or else on the board of its alias); on
     * a board that approves articles it waits for review.
     */
    public ResponseWrapper<ArticleDTO> createArticle(ArticleCreateRequest request) {
        ArticleIdentifier scope = request.getServiceIdentifier();
        Optional<BoardDTO> board = scope != null && scope.getServiceEntityId() != null ? store.find(BoardDTO.class, scope.getServiceEntityId())
                : board(request.getBoardAlias());
        if (board.isEmpty()) {
            return fail(404, "Not found: board " + (scope != null ? scope.getServiceEntityId() : request.getBoardAlias()));
        }
        boolean approval = board.get().getConfig().isUseApproval();
        String serviceId = scope != null && scope.getServiceId() != null ? scope.getServiceId() : board.get().getServiceId();
        ArticleDTO article = create(ArticleDTO.class, request, "active", true, "approved", !approval, "userSiteType", SiteType.ADMIN,
                "statusType", approval ? ArticleStatusType.REVIEWING : ArticleStatusType.APPROVED, "viewCount", 0, "articleAssets", request.getAssets(),
                "noticeType", EnumType.getInstance(NoticeType.class, StringUtils.defaultIfEmpty(request.getNoticeType(), "NONE")));
        place(article, serviceId, board.get());
        return ok(store.save(article));
    }

    /** Changes the article's text and settings and, where its board changed, moves it. */
    public ResponseWrapper<ArticleDTO> updateArticle(ArticleUpdateRequest request) {
        return found(store.find(ArticleDTO.class, request.getId()).map(article -> {
            update(Optional.of(article), request, "active", article.isActive(), "approved", article.isApproved(),
                    "identifier", article.getIdentifier(), "serviceIdentifier", article.getServiceIdentifier());
            if (request.getNoticeType() != null) {
                article.setNoticeType(EnumType.getInstance(NoticeType.class, request.getNoticeType()));
            }
            ArticleIdentifier scope = request.getServiceIdentifier();
            if (scope != null && scope.getServiceEntityId() != null && !scope.getServiceEntityId().equals(article.getServiceEntityId())) {
                store.find(BoardDTO.class, scope.getServiceEntityId()).ifPresent(board -> place(article, article.getIdentifier().getServiceId(), board));
            }
            return store.save(article);
        }), "article", request.getId());
    }

    /** Sets the article's status and records the change with its message in the status history. */
    public ResponseWrapper<Boolean> updateArticleStatus(ArticleStatusRequest request) {
        ResponseWrapper<Boolean> changed = change(ArticleDTO.class, List.of(request.getId()), "statusType", request.getStatusType());
        if (!changed.isError()) {
            update(ArticleDTO.class, request.getId(), null, "approved", ArticleStatusType.APPROVED.equals(request.getStatusType()));
            create(ArticleStatusHistoryDTO.class, request, "articleId", request.getId(), "articleStatusType", request.getStatusType(),
                    "createdBy", currentUserId());
        }
        return changed;
    }

    public ResponseWrapper<Boolean> updateArticleActiveStatus(ArticleActiveStatusRequest request) {
        return change(ArticleDTO.class, idsIn(request, "identifier", "identifiers", "id"), "active", MemoryStore.property(request, "active"));
    }

    public ResponseListWrapper<ArticleStatusHistoryDTO, ArticleStatusHistorySearchForm> searchArticleStatusHistories(ArticleStatusHistorySearchForm searchForm) {
        return search(ArticleStatusHistoryDTO.class, searchForm, h -> searchForm.getArticleId() == null || searchForm.getArticleId().equals(h.getArticleId()));
    }

    /** Moves the article to the target board (and topic). */
    public ResponseWrapper<ArticleIdentifier> migrateArticleToBoard(ArticleMigrateRequest request) {
        Optional<BoardDTO> board = store.find(BoardDTO.class, request.getTargetBoardId());
        if (board.isEmpty()) {
            return fail(404, "Not found: board " + request.getTargetBoardId());
        }
        return found(update(ArticleDTO.class, request.getArticleId(), null, "boardId", board.get().getId(), "boardAlias", board.get().getAlias(),
                "serviceId", board.get().getServiceId(), "topic", request.getTopic()).map(ArticleDTO::getIdentifier), "article", request.getArticleId());
    }

    /** Puts the article on the board: its board id, alias and name and its identifiers. */
    private static void place(ArticleDTO article, String serviceId, BoardDTO board) {
        String boardId = String.valueOf(board.getId());
        article.setServiceEntityId(boardId);
        article.setBoardAlias(board.getAlias());
        article.setBoardName(board.getName());
        article.setGroupAlias(board.getGroupAlias());
        article.setServiceIdentifier(new ServiceIdentifier().withServiceId(serviceId).withServiceEntityId(boardId));
        article.setIdentifier(new ArticleIdentifier().withServiceId(serviceId).withServiceEntityId(boardId).withId(article.getId()));
    }

    /** @return whether the article is in the service and board (or one of the boards) that the form names. */
    private static boolean inScope(ArticleDTO article, ArticleSearchForm form) {
        ArticleIdentifier identifier = article.getIdentifier();
        String serviceId = form.getServiceIdentifier() != null ? form.getServiceIdentifier().getServiceId() : form.getServiceId();
        String boardId = form.getServiceIdentifier() != null ? form.getServiceIdentifier().getServiceEntityId() : form.getServiceEntityId();
        return identifier != null && (StringUtils.isEmpty(serviceId) || serviceId.equals(identifier.getServiceId()))
                && (StringUtils.isEmpty(boardId) || boardId.equals(article.getServiceEntityId()))
                && (ArrayUtils.isEmpty(form.getServiceEntityIds()) || ArrayUtils.contains(form.getServiceEntityIds(), article.getServiceEntityId()));
    }

    public ResponseWrapper<Boolean> deleteArticles(ArticleDeleteRequest request) {
        return delete(ArticleDTO.class, idsIn(request, "id", "articleIds", "identifiers"));
    }

    /** Removes the article views logged before today (today's are kept). */
    public ResponseWrapper<Boolean> deletePastArticleView() {
        LocalDateTime today = LocalDate.now().atStartOfDay();
        store.list(ArticleView.class, v -> v.getViewedAt().isBefore(today), null).forEach(v -> store.delete(ArticleView.class, v.getId()));
        return ok(true);
    }

    /** One reader's view of one article, as the platform logs it. */
    @Getter
    @Setter
    public static class ArticleView {
        private Long id;
        private Long articleId;
        private String userId;
        private LocalDateTime viewedAt;
    }

    /** The stand-in reads the store directly, so there is no article cache to evict. */
    public ResponseWrapper<Boolean> evictArticleCache(ArticleIdentifier identifier) {
        return ok(store.find(ArticleDTO.class, identifier.getId()).isPresent());
    }

    /** Featured articles of the article that the form's parent id names. */
    public ResponseListWrapper<FeaturedArticleDTO, DefaultSearchForm> searchFeaturedArticles(DefaultSearchForm searchForm) {
        return listOf(searchForm, store.page(FeaturedArticleDTO.class, f -> has(f, "articleId", searchForm.getParentId()), null,
                searchForm.getPage(), searchForm.getPageSize()));
    }

    public ResponseWrapper<String> createArticleExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return export(ArticleDTO.class, request);
    }
}
