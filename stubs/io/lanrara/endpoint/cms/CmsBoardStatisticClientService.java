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
import io.lanrara.cms.statistic.type.ArticleStatType;
import io.lanrara.cms.statistic.type.CommentStatType;
import io.lanrara.common.statistic.data.ItemDailyCountDTO;
import io.lanrara.common.statistic.data.StatisticCountSearchForm;
import io.lanrara.common.statistic.data.TypedCountDTO;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.stub.MemoryStore;
import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Article, board and comment statistics computed from the stored records: zero while empty. The
 * rankings take the articles (comments) of a service written in the period, ordered by the count
 * their stat type names, highest first: reads (the article's view count), comments (the comments
 * written on it; for a comment, the replies to it) or feedbacks (helpful and unhelpful together).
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

    /** Articles of the form's service written in its period, ranked by the count of its stat type (READ where none). */
    public ResponseListWrapper<ArticleStatDTO, ArticleStatSearchForm> statArticles(ArticleStatSearchForm searchForm) {
        ArticleStatType type = StringUtils.isBlank(searchForm.getArticleStatType()) ? ArticleStatType.READ
                : ArticleStatType.valueOf(searchForm.getArticleStatType());
        List<Object> comments = comments(serviceIds(searchForm.getServiceId()));
        List<ArticleStatDTO> stats = new ArrayList<>();
        for (Object article : inPeriod(articles(serviceIds(searchForm.getServiceId())), searchForm.getDateAt(), searchForm.getDateAtUntil())) {
            ArticleStatDTO stat = new ArticleStatDTO();
            stat.setTitle((String) MemoryStore.property(article, "title"));
            stat.setCount(switch (type) {
                case READ -> number(article, "viewCount");
                case COMMENT -> (int) comments.stream().filter(c -> sameId(articleOf(c), MemoryStore.property(article, "id"))).count();
                case FEEDBACK -> feedbacks(article);
            });
            stats.add(stat);
        }
        stats.sort(Comparator.comparing(ArticleStatDTO::getCount).reversed());
        return listOf(searchForm, new PageImpl<>(stats));
    }

    /** Comments of the form's service written in its period, ranked by the count of its stat type (FEEDBACK where none). */
    public ResponseListWrapper<CommentStatDTO, CommentStatSearchForm> statComments(CommentStatSearchForm searchForm) {
        CommentStatType type = StringUtils.isBlank(searchForm.getCommentStatType()) ? CommentStatType.FEEDBACK
                : CommentStatType.valueOf(searchForm.getCommentStatType());
        List<Object> comments = comments(serviceIds(searchForm.getServiceId()));
        List<CommentStatDTO> stats = new ArrayList<>();
        for (Object comment : inPeriod(comments, searchForm.getDateAt(), searchForm.getDateAtUntil())) {
            CommentStatDTO stat = new CommentStatDTO();
            stat.setContent((String) MemoryStore.property(comment, "content"));
            stat.setCount(type == CommentStatType.FEEDBACK ? feedbacks(comment)
                    : (int) comments.stream().filter(c -> sameId(MemoryStore.property(c, "parentCommentId"), MemoryStore.property(comment, "id"))).count());
            stats.add(stat);
        }
        stats.sort(Comparator.comparing(CommentStatDTO::getCount).reversed());
        return listOf(searchForm, new PageImpl<>(stats));
    }

    /**
     * Per day of the period: the articles written on the selected board ("serviceId||boardId") and
     * the comments written on its articles; all boards where none is selected.
     */
    public ResponseListWrapper<BoardStatDTO, BoardStatSearchForm> statBoards(BoardStatSearchForm searchForm) {
        String board = StringUtils.trimToEmpty(searchForm.getBoardIdentifier());
        String serviceId = board.contains("||") ? StringUtils.trimToNull(StringUtils.substringBefore(board, "||")) : null;
        String boardId = StringUtils.trimToNull(board.contains("||") ? StringUtils.substringAfterLast(board, "||") : board);
        List<Object> articles = articles(serviceIds(serviceId)).stream().filter(a -> boardId == null || sameId(boardOf(a), boardId)).toList();
        List<Object> comments = comments(serviceIds(serviceId)).stream()
                .filter(c -> boardId == null || articles.stream().anyMatch(a -> sameId(articleOf(c), MemoryStore.property(a, "id")))).toList();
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

    /** @return the record's service: its serviceId, or that of its identifier or service identifier. */
    private static Object serviceIdOf(Object record) {
        return first(record, "serviceId", "identifier.serviceId", "serviceIdentifier.serviceId");
    }

    /** @return the id of the board an article is on. */
    private static Object boardOf(Object article) {
        return first(article, "serviceEntityId", "serviceIdentifier.serviceEntityId", "identifier.serviceEntityId", "boardId");
    }

    /** @return the id of the article a comment is written on. */
    private static Object articleOf(Object comment) {
        return first(comment, "identifier.serviceEntityId", "articleId");
    }

    private static Object first(Object record, String... properties) {
        for (String property : properties) {
            Object value = MemoryStore.property(record, property);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    private static boolean sameId(Object one, Object other) {
        return one != null && other != null && Objects.equals(String.valueOf(one), String.valueOf(other));
    }

    private static List<String> serviceIds(String serviceId) {
        return serviceId == null ? null : List.of(serviceId);
    }

    /** @return the helpful and unhelpful feedbacks of the article or comment. */
    private static int feedbacks(Object record) {
        return number(record, "feedbackSummary.helpfulCount") + number(record, "feedbackSummary.unHelpfulCount");
    }

    private static int number(Object record, String property) {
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
