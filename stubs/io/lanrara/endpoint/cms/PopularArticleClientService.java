// Stand-in for the platform's CMS popular-article service, reached over HTTP in production; here an
// in-memory stand-in keeping popular-article rankings in MemoryStore and ranking stored articles.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.PopularArticleCreateForm;
import io.lanrara.cms.board.data.PopularArticleDTO;
import io.lanrara.cms.board.data.PopularArticleListDTO;
import io.lanrara.cms.board.data.PopularArticleSearchForm;
import io.lanrara.cms.board.data.PopularArticleUpdateForm;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.stub.MemoryStore;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

import java.util.List;
import java.util.Map;

/**
 * Popular-article rankings: which boards they cover, and their current articles (most read first).
 */
@Service("rcmPopularArticleClientService")
public class PopularArticleClientService extends CmsStandIn {

    private static final int RANKING_SIZE = 100;

    public ResponseListWrapper<PopularArticleDTO, PopularArticleSearchForm> searchPopularArticles(PopularArticleSearchForm searchForm) {
        return search(PopularArticleDTO.class, searchForm, null);
    }

    public ResponseWrapper<PopularArticleDTO> viewPopularArticle(Long id) {
        return found(store.find(PopularArticleDTO.class, id), "popular article", id);
    }

    public ResponseWrapper<Long> createPopularArticle(PopularArticleCreateForm form) {
        return ok(idOf(create(PopularArticleDTO.class, form)));
    }

    public ResponseWrapper<Boolean> updatePopularArticle(PopularArticleUpdateForm form) {
        return found(update(PopularArticleDTO.class, form.getId(), form).map(p -> true), "popular article", form.getId());
    }

    public ResponseWrapper<Boolean> deletePopularArticles(MultipleIdForm form) {
        return delete(PopularArticleDTO.class, ids(form.getIds()));
    }

    /**
     * @param refresh whether to rank anew (the stand-in always ranks from the stored articles)
     * @return the ranking's articles: those of its target boards (all boards when it names none),
     *         most read first
     */
    public ResponseWrapper<PopularArticleListDTO> getPopularArticleList(String alias, boolean refresh) {
        return findBy(PopularArticleDTO.class, "alias", alias).map(ranking -> {
            List<String> boards = ids(ranking.getTargetBoards()).stream().map(String::valueOf).toList();
            List<ArticleDTO> articles = store.list(ArticleDTO.class,
                    a -> boards.isEmpty() || boards.contains(String.valueOf(MemoryStore.property(a, "boardAlias")))
                            || boards.contains(String.valueOf(MemoryStore.property(a, "boardId"))),
                    MemoryStore.sortBy(Map.of("readCount", Sort.Direction.DESC)));
            PopularArticleListDTO list = new PopularArticleListDTO();
            list.setArticles(articles.subList(0, Math.min(RANKING_SIZE, articles.size())));
            return ok(list);
        }).orElseGet(() -> fail(404, "Not found: popular article " + alias));
    }
}
