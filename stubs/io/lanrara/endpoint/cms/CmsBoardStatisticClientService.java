// Stand-in for the platform's CMS board statistics service, reached over HTTP in production; here
// an in-memory stand-in that counts the articles and comments kept in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleStatDTO;
import io.lanrara.cms.board.data.ArticleStatSearchForm;
import io.lanrara.cms.board.data.BoardStatDTO;
import io.lanrara.cms.board.data.BoardStatSearchForm;
import io.lanrara.cms.board.data.CommentStatDTO;
import io.lanrara.cms.board.data.CommentStatSearchForm;
import io.lanrara.common.statistic.data.ItemDailyCountDTO;
import io.lanrara.common.statistic.data.StatisticCountSearchForm;
import io.lanrara.common.statistic.data.TypedCountDTO;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.stub.MemoryStore;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Article, board and comment statistics computed from the stored records: zero while empty.
 */
@Service("rcmCmsBoardStatisticClientService")
public class CmsBoardStatisticClientService extends CmsStandIn {

    /** Articles created on each day from the form's dateAt to its dateAtUntil (or today). */
    public ResponseListWrapper<ItemDailyCountDTO, StatisticCountSearchForm> getArticleDailyCounts(StatisticCountSearchForm searchForm) {
        return dailyCounts(searchForm, articles(searchForm.getServiceIds()));
    }

    /** Today's (the form's dateAt) NEW articles and the TOTAL of the form's services. */
    public ResponseListWrapper<TypedCountDTO, StatisticCountSearchForm> getArticleCounts(StatisticCountSearchForm searchForm) {
        return typedCounts(searchForm, articles(searchForm.getServiceIds()));
    }

    /** Today's (the form's dateAt) NEW comments and the TOTAL of the form's services. */
    public ResponseListWrapper<TypedCountDTO, StatisticCountSearchForm> getCommentCounts(StatisticCountSearchForm searchForm) {
        return typedCounts(searchForm, comments(searchForm.getServiceIds()));
    }

    /** Articles of the form's service created in its period, ranked by the count its stat type names (READ: readCount). */
    public ResponseListWrapper<ArticleStatDTO, ArticleStatSearchForm> statArticles(ArticleStatSearchForm searchForm) {
        String counted = countProperty(searchForm.getArticleStatType());
        List<ArticleStatDTO> stats = new ArrayList<>();
        for (Object article : inPeriod(articles(serviceIds(searchForm.getServiceId())), searchForm.getDateAt(), searchForm.getDateAtUntil())) {
            ArticleStatDTO stat = new ArticleStatDTO();
            stat.setTitle((String) MemoryStore.property(article, "title"));
            stat.setCount(count(article, counted));
            stats.add(stat);
        }
        stats.sort(Comparator.comparing(ArticleStatDTO::getCount).reversed());
        return listOf(searchForm, new PageImpl<>(stats));
    }

    /** Comments of the form's service created in its period, ranked by the count its stat type names (FEEDBACK: feedbackCount). */
    public ResponseListWrapper<CommentStatDTO, CommentStatSearchForm> statComments(CommentStatSearchForm searchForm) {
        String counted = countProperty(searchForm.getCommentStatType());
        List<CommentStatDTO> stats = new ArrayList<>();
        for (Object comment : inPeriod(comments(serviceIds(searchForm.getServiceId())), searchForm.getDateAt(), searchForm.getDateAtUntil())) {
            CommentStatDTO stat = new CommentStatDTO();
            MemoryStore.setProperty(stat, "content", MemoryStore.property(comment, "content"));
            stat.setCount(count(comment, counted));
            stats.add(stat);
        }
        stats.sort(Comparator.comparing(CommentStatDTO::getCount).reversed());
        return listOf(searchForm, new PageImpl<>(stats));
    }

    /** Per day of the period: the articles of the selected board ("serviceId||id") and their comments. */
    public ResponseListWrapper<BoardStatDTO, BoardStatSearchForm> statBoards(BoardStatSearchForm searchForm) {
        String boardId = searchForm.getBoardIdentifier() == null ? null : searchForm.getBoardIdentifier().replaceFirst("^.*\\|\\|", "");
        List<Object> articles = new ArrayList<>(store.list(ArticleDTO.class, a -> boardId == null || has(a, "boardId", boardId), null));
        List<Object> articleIds = articles.stream().map(a -> MemoryStore.property(a, "id")).toList();
        List<Object> comments = comments(null).stream()
                .filter(c -> boardId == null || articleIds.stream().anyMatch(id -> has(c, "articleId", id))).toList();
        List<BoardStatDTO> stats = new ArrayList<>();
        for (LocalDate day : days(searchForm.getDateAt(), searchForm.getDateAtUntil())) {
            BoardStatDTO stat = new BoardStatDTO();
            stat.setDateAt(day.toString());
            stat.setArticleCount(inPeriod(articles, day, day).size());
            stat.setCommentCount(inPeriod(comments, day, day).size());
            stats.add(stat);
        }
        return listOf(searchForm, new PageImpl<>(stats));
    }

    private List<Object> articles(List<String> serviceIds) {
        return new ArrayList<>(store.list(ArticleDTO.class, inServices(serviceIds), null));
    }

    private List<Object> comments(List<String> serviceIds) {
        List<Object> comments = new ArrayList<>(store.list(io.lanrara.cms.board.data.CommentDTO.class, inServices(serviceIds), null));
        comments.addAll(store.list(io.lanrara.cms.comment.data.CommentDTO.class, inServices(serviceIds), null));
        return comments;
    }

    private static Predicate<Object> inServices(List<String> serviceIds) {
        return r -> serviceIds == null || serviceIds.isEmpty() || serviceIds.contains(String.valueOf(serviceIdOf(r)));
    }

    /** @return the record's service: its serviceId, or that of its service identifier (articles). */
    private static Object serviceIdOf(Object record) {
        Object serviceId = MemoryStore.property(record, "serviceId");
        return serviceId != null ? serviceId : MemoryStore.property(record, "serviceIdentifier.serviceId");
    }

    private static List<String> serviceIds(String serviceId) {
        return serviceId == null ? null : List.of(serviceId);
    }

    private static String countProperty(String statType) {
        return statType == null ? "readCount" : statType.toLowerCase() + "Count";
    }

    private static int count(Object record, String property) {
        return MemoryStore.property(record, property) instanceof Number n ? n.intValue() : 0;
    }

    static List<Object> inPeriod(List<Object> records, LocalDate from, LocalDate until) {
        return records.stream().filter(r -> {
            LocalDate day = createdOn(r);
            return day != null && (from == null || !day.isBefore(from)) && (until == null || !day.isAfter(until));
        }).toList();
    }

    static List<LocalDate> days(LocalDate from, LocalDate until) {
        LocalDate last = until == null ? LocalDate.now() : until;
        List<LocalDate> days = new ArrayList<>();
        for (LocalDate day = from == null ? last : from; !day.isAfter(last); day = day.plusDays(1)) {
            days.add(day);
        }
        return days;
    }

    static ResponseListWrapper<ItemDailyCountDTO, StatisticCountSearchForm> dailyCounts(StatisticCountSearchForm searchForm, List<Object> records) {
        List<ItemDailyCountDTO> counts = new ArrayList<>();
        for (LocalDate day : days(searchForm.getDateAt(), searchForm.getDateAtUntil())) {
            counts.add(new ItemDailyCountDTO(day.toString(), inPeriod(records, day, day).size()));
        }
        return listOf(searchForm, new PageImpl<>(counts));
    }

    static ResponseListWrapper<TypedCountDTO, StatisticCountSearchForm> typedCounts(StatisticCountSearchForm searchForm, List<Object> records) {
        LocalDate day = searchForm.getDateAt() == null ? LocalDate.now() : searchForm.getDateAt();
        return listOf(searchForm, new PageImpl<>(List.of(new TypedCountDTO("NEW", inPeriod(records, day, day).size()),
                new TypedCountDTO("TOTAL", records.size()))));
    }
}
