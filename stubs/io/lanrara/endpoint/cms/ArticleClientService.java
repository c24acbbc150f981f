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
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.stub.MemoryStore;
import org.springframework.stereotype.Service;

import java.util.List;
import java.util.Optional;

/**
 * Articles addressed by identifier: create, update, status, active, move, delete, histories.
 */
@Service("rcmArticleClientService")
public class ArticleClientService extends CmsStandIn {

    public ResponseListWrapper<ArticleDTO, ArticleSearchForm> searchArticles(ArticleSearchForm searchForm) {
        return search(ArticleDTO.class, searchForm, null);
    }

    public ResponseWrapper<ArticleDTO> findArticle(ArticleIdentifier identifier) {
        return found(store.find(ArticleDTO.class, identifier.getId()), "article", identifier.getId());
    }

    public ResponseWrapper<ArticleDTO> createArticle(ArticleCreateRequest request) {
        Optional<BoardDTO> board = board(request.getBoardAlias());
        return ok(create(ArticleDTO.class, request, "boardId", board.map(BoardDTO::getId).orElse(null),
                "serviceId", board.map(BoardDTO::getServiceId).orElse(null)));
    }

    public ResponseWrapper<ArticleDTO> updateArticle(ArticleUpdateRequest request) {
        return found(update(ArticleDTO.class, request.getId(), request), "article", request.getId());
    }

    /** Sets the article's status and records the change with its message in the status history. */
    public ResponseWrapper<Boolean> updateArticleStatus(ArticleStatusRequest request) {
        ResponseWrapper<Boolean> changed = change(ArticleDTO.class, List.of(request.getId()), "statusType", request.getStatusType());
        if (!changed.isError()) {
            create(ArticleStatusHistoryDTO.class, request, "articleId", request.getId());
        }
        return changed;
    }

    public ResponseWrapper<Boolean> updateArticleActiveStatus(ArticleActiveStatusRequest request) {
        return change(ArticleDTO.class, idsIn(request, "identifier", "identifiers", "id"), "active", MemoryStore.property(request, "active"));
    }

    public ResponseListWrapper<ArticleStatusHistoryDTO, ArticleStatusHistorySearchForm> searchArticleStatusHistories(ArticleStatusHistorySearchForm searchForm) {
        return search(ArticleStatusHistoryDTO.class, searchForm, null);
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

    public ResponseWrapper<Boolean> deleteArticles(ArticleDeleteRequest request) {
        return delete(ArticleDTO.class, idsIn(request, "id", "articleIds", "identifiers"));
    }

    /** Article view logs are not kept by the stand-in: nothing to delete. */
    public ResponseWrapper<Boolean> deletePastArticleView() {
        log.info("deletePastArticleView: no article view log is kept in memory");
        return ok(true);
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
