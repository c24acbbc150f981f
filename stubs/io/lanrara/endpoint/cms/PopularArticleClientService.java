// Stand-in for the platform's CMS popular-article service, reached over HTTP in production; here an
// in-memory stand-in keeping popular-article rankings in MemoryStore and ranking stored articles.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.board.data.AbstractPopularArticleForm;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.PopularArticleCreateForm;
import io.lanrara.cms.board.data.PopularArticleDTO;
import io.lanrara.cms.board.data.PopularArticleListDTO;
import io.lanrara.cms.board.data.PopularArticleSearchForm;
import io.lanrara.cms.board.data.PopularArticleUpdateForm;
import io.lanrara.cms.board.service.type.PopularArticleTargetType;
import io.lanrara.cms.comment.data.CommentDTO;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Popular-article rankings: the boards they count and their current articles, best score first.
 */
@Service("rcmPopularArticleClientService")
public class PopularArticleClientService extends CmsStandIn {

    private static final int DEFAULT_ROW_COUNT = 20;

    public ResponseListWrapper<PopularArticleDTO, PopularArticleSearchForm> searchPopularArticles(PopularArticleSearchForm searchForm) {
        return search(PopularArticleDTO.class, searchForm, null);
    }

    public ResponseWrapper<PopularArticleDTO> viewPopularArticle(Long id) {
        return found(store.find(PopularArticleDTO.class, id), "popular article", id);
    }

    /** Creates a ranking, which can be asked for at once; its alias must be new. */
    public ResponseWrapper<Long> createPopularArticle(PopularArticleCreateForm form) {
        if (StringUtils.isEmpty(form.getAlias()) || findBy(PopularArticleDTO.class, "alias", form.getAlias()).isPresent()) {
            return fail(409, "Popular article alias missing or already in use: " + form.getAlias());
        }
        return ok(idOf(create(PopularArticleDTO.class, form, "available", true, "targetBoards", boards(form))));
    }

    public ResponseWrapper<Boolean> updatePopularArticle(PopularArticleUpdateForm form) {
        return found(update(PopularArticleDTO.class, form.getId(), form, "targetBoards", boards(form)).map(p -> true), "popular article", form.getId());
    }

    public ResponseWrapper<Boolean> deletePopularArticles(MultipleIdForm form) {
        return delete(PopularArticleDTO.class, ids(form.getIds()));
    }

    /**
     * @param refresh whether to rank anew (the stand-in always ranks from the stored records)
     * @return the ranking's articles: those of its service's boards (all, or the chosen ones)
     *         written within its period, by score (views, comments and helpful feedback, each
     *         times its weight), at most its row count
     */
    public ResponseWrapper<PopularArticleListDTO> getPopularArticleList(String alias, boolean refresh) {
        return findBy(PopularArticleDTO.class, "alias", alias).map(ranking -> {
            boolean all = PopularArticleTargetType.ALL.equals(ranking.getTargetType());
            LocalDateTime since = ranking.getPeriodDays() == null ? null : LocalDateTime.now().minusDays(ranking.getPeriodDays());
            List<ArticleDTO> articles = store.list(ArticleDTO.class, a -> a.getIdentifier() != null
                            && Objects.equals(ranking.getServiceId(), a.getIdentifier().getServiceId())
                            && (all || ArrayUtils.contains(ranking.getTargetBoards(), a.getServiceEntityId()))
                            && (since == null || a.getCreatedAt() == null || !a.getCreatedAt().isBefore(since)),
                    Comparator.comparingLong((ArticleDTO a) -> score(ranking, a)).reversed()
                            .thenComparing(ArticleDTO::getId, Comparator.reverseOrder()));
            int rows = ranking.getRowCount() == null ? DEFAULT_ROW_COUNT : ranking.getRowCount();
            PopularArticleListDTO list = new PopularArticleListDTO();
            list.setArticles(articles.subList(0, Math.min(rows, articles.size())));
            return ok(list);
        }).orElseGet(() -> fail(404, "Not found: popular article " + alias));
    }

    private long score(PopularArticleDTO ranking, ArticleDTO article) {
        long comments = store.list(CommentDTO.class, c -> c.getIdentifier() != null
                && String.valueOf(article.getId()).equals(c.getIdentifier().getServiceEntityId())
                && Objects.equals(article.getIdentifier().getServiceId(), c.getIdentifier().getServiceId()), null).size();
        long views = article.getViewCount() == null ? 0 : article.getViewCount();
        long helpful = article.getFeedbackSummary() == null ? 0 : article.getFeedbackSummary().getHelpfulCount();
        return views * weight(ranking.getScoreViewCount()) + comments * weight(ranking.getScoreComment())
                + helpful * weight(ranking.getScoreFeedback());
    }

    private static long weight(Integer weight) {
        return weight == null ? 0 : weight;
    }

    private static String[] boards(AbstractPopularArticleForm<?> form) {
        return form.getTargetBoards() == null ? new String[0] : form.getTargetBoards().toArray(new String[0]);
    }
}
