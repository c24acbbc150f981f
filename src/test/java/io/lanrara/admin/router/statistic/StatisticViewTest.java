/*
 * Checks the statistics and ranking screens. Each test first stores its own records through the
 * memory store, then filters a screen by a period and compares the result with what those records
 * should give. The helpers open a route and apply a filter given as property–value pairs. They
 * then read the grid back as rows of cell texts and the chart as its labels plus one list per
 * series, all as strings, so expected values are built with row and compared as text. Each test
 * uses its own dates, kept apart by offsets from DAY, so counts from one test don't leak into
 * another.
 */
package io.lanrara.admin.router.statistic;

import static io.lanrara.admin.ScreenDriver.click;
import static io.lanrara.admin.ScreenDriver.last;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.appreciated.apexcharts.ApexCharts;
import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.ScreenDriver;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.FeedbackSummaryDTO;
import io.lanrara.cms.comment.data.CommentDTO;
import io.lanrara.cms.comment.data.CommentIdentifier;
import io.lanrara.cms.profile.data.ProfileDTO;
import io.lanrara.cms.profile.data.ProfileSummaryDTO;
import io.lanrara.common.jpa.domain.template.ServiceIdentifier;
import io.lanrara.common.presentation.component.field.EnumerationFieldOption;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.customer.data.CustomerDTO;
import io.lanrara.customer.data.SecedeUserDTO;
import io.lanrara.customer.service.type.GenderType;
import io.lanrara.event.search.data.PopularWordCountDTO;
import io.lanrara.event.search.data.PopularWordDTO;
import io.lanrara.event.search.service.type.SearchSuggestionType;
import io.lanrara.stub.MemoryStore;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The statistics screens: for the period chosen in the filter, each shows as table and chart the figures computed
 * from the records made here, dated on days (in March 1999, January 2022) that no other test's records fall on.
 */
class StatisticViewTest extends AbstractUiTest {
    /**
     * Base day for most records; the other tests use days 20 and 40 later so their periods don't
     * overlap.
     */
    private static final LocalDate DAY = LocalDate.of(1999, 3, 10);

    private MemoryStore store;

    @BeforeEach
    void login() {
        // The store is read from the context before each test because the record helpers save
        // through it.
        store = context.getBean(MemoryStore.class);
        ScreenDriver.login("admin", "admin1234!");
    }

    //<editor-fold desc="screen">

    /** Opens the route (a statistics screen offers no create) and applies the filter: property name to value (dates, months, selections). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void filter(String route, Object... values) {
        UI.getCurrent().navigate(route);
        ScreenDriver.loadedGrid();
        // Fails if the screen offers a create button, which no statistics screen should have.
        LocatorJ._assertNone(Component.class, spec -> spec.withId("entity-form-create-button"));
        // Values come in property–value pairs; an odd count makes values[i + 1] throw.
        for (int i = 0; i < values.length; i += 2) {
            String property = (String) values[i];
            Object value = values[i + 1];
            // _get fails unless exactly one value component carries this propertyname, so each
            // filter field must be unique on the screen.
            HasValue field = (HasValue) LocatorJ._get(Component.class, spec -> spec.withAttribute("propertyname", property)
                    .withPredicate(c -> c instanceof HasValue));
            // a selection takes the option of the value
            field.setValue(field instanceof Select<?> select ? options(select).stream().filter(o -> value.equals(o.getValue())).findFirst()
                    .orElseThrow() : value);
        }
        // Nothing is searched until apply is clicked, so table() and chart() must come after this
        // call.
        click(last("entity_list_filter_layer_apply"));
    }

    private static List<EnumerationFieldOption> options(Select<?> select) {
        // Every item of the select is cast to EnumerationFieldOption; a select holding other item
        // types would throw here.
        return select.getListDataView().getItems().map(EnumerationFieldOption.class::cast).collect(Collectors.toList());
    }

    private static void days(String route, LocalDate from, LocalDate until, Object... values) {
        // The date range always comes first, so extra pairs such as a board or a stat type are
        // applied after it.
        List<Object> all = new ArrayList<>(List.of("dateAt", from, "dateAtUntil", until));
        all.addAll(List.of(values));
        filter(route, all.toArray());
    }

    /** The rows of the list: the texts of their cells. */
    private static List<List<String>> table() {
        // A row counts as a data row only if it has a td without an id attribute. Header rows made
        // only of th are left out, and each cell's text is trimmed.
        return ScreenDriver.tree(LocatorJ._get(ListGrid.class).getElement())
                .filter(tr -> "tr".equals(tr.getTag()) && tr.getChildren().anyMatch(td -> "td".equals(td.getTag()) && !td.hasAttribute("id")))
                .map(tr -> tr.getChildren().map(td -> td.getTextRecursively().trim()).collect(Collectors.toList()))
                .collect(Collectors.toList());
    }

    /** The chart: its labels under "", then each series' name with its data. */
    private static Map<String, List<String>> chart() throws Exception {
        // The chart's options property is a JSON string; it is parsed to read labels and series.
        JsonNode options = new ObjectMapper().readTree(LocatorJ._get(ApexCharts.class).getElement().getProperty("options"));
        // LinkedHashMap keeps the labels first and the series in chart order, which series()
        // relies on.
        Map<String, List<String>> chart = new LinkedHashMap<>();
        chart.put("", texts(options.get("labels")));
        // Each series is stored under its name, which is the message key as shown.
        options.get("series").forEach(series -> chart.put(series.get("name").asText(), texts(series.get("data"))));
        return chart;
    }

    private static List<String> texts(JsonNode array) {
        List<String> texts = new ArrayList<>();
        // asText turns JSON numbers into strings such as "1", matching the strings row() builds.
        array.forEach(value -> texts.add(value.asText()));
        return texts;
    }

    private static List<String> row(Object... cells) {
        // String.valueOf makes 3 into "3", so expected rows compare equal to the texts table()
        // reads.
        return List.of(cells).stream().map(String::valueOf).collect(Collectors.toList());
    }
    //</editor-fold>

    //<editor-fold desc="records">

    private CustomerDTO customer(LocalDateTime createdAt, String birthDay, GenderType gender, DeviceType device) {
        CustomerDTO customer = new CustomerDTO();
        customer.setName("stat customer");
        // The tenant alias comes from the current request context, so customers belong to the
        // logged-in admin's tenant.
        customer.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        customer.setCreatedAt(createdAt);
        customer.setBirthDay(birthDay);
        customer.setGender(gender);
        customer.setRegisterDeviceType(device);
        customer.setActive(true);
        // The saved customer is returned so a test can mark it dormant afterwards.
        return store.save(customer);
    }

    private ArticleDTO article(String serviceId, Long boardId, String title, int views, long helpful) {
        ArticleDTO article = new ArticleDTO();
        article.setTitle(title);
        // The board id is the entity id both directly and inside the service identifier, as a
        // string.
        article.setServiceEntityId(String.valueOf(boardId));
        article.setServiceIdentifier(new ServiceIdentifier().withServiceId(serviceId).withServiceEntityId(String.valueOf(boardId)));
        article.setViewCount(views);
        article.setFeedbackSummary(new FeedbackSummaryDTO());
        article.getFeedbackSummary().setHelpfulCount(helpful);
        // Every article is created at DAY 9:00; the ranking tests then set a later createdAt on
        // the ones meant to fall in their period.
        article.setCreatedAt(DAY.atTime(9, 0));
        return store.save(article);
    }

    private CommentDTO comment(ArticleDTO article, String content, LocalDateTime createdAt, Long parentId, long helpful) {
        CommentDTO comment = new CommentDTO();
        // A comment points at its article by the article's service id and the article id as the
        // entity id; that link is how boards and articles get their comment counts.
        comment.setIdentifier(new CommentIdentifier().withServiceId(article.getServiceIdentifier().getServiceId())
                .withServiceEntityId(String.valueOf(article.getId())));
        comment.setContent(content);
        // A null parent makes a top-level comment; a parent id makes a reply, which the comment
        // ranking counts under its parent.
        comment.setParentCommentId(parentId);
        comment.setFeedbackSummary(new FeedbackSummaryDTO());
        comment.getFeedbackSummary().setHelpfulCount(helpful);
        comment.setCreatedAt(createdAt);
        return store.save(comment);
    }
    //</editor-fold>

    @Test
    void customerStatisticsCountTheCustomersOfEachDayAndMonth() throws Exception {
        // turns 10 on the 11th; 85 (unknown gender) and 79 years old; birthday unknown, dormant from the 12th
        customer(DAY.atTime(10, 0), "1989-03-11", GenderType.MALE, DeviceType.PC);
        // The birthday without dashes is still expected to be read, giving the 85-year-old of the
        // comment above.
        customer(DAY.atTime(11, 0), "19140101", null, DeviceType.PC);
        customer(DAY.atTime(12, 0), "1919-06-01", GenderType.FEMALE, DeviceType.MOBILE);
        // Created at 23:30, this customer must still count on DAY+1, not the day after.
        CustomerDTO dormant = customer(DAY.plusDays(1).atTime(23, 30), null, GenderType.FEMALE, DeviceType.MOBILE_APP);
        dormant.setDormant(true);
        dormant.setDormantAt(DAY.plusDays(2).atTime(1, 0));
        SecedeUserDTO seceded = new SecedeUserDTO();
        // The seceded record falls on DAY+2, the only day with a 1 in the last column.
        seceded.setCreatedAt(DAY.plusDays(2).atTime(8, 0));
        store.save(seceded);

        days("customer-stat-daily", DAY, DAY.plusDays(2));
        // Traced: the first column reaches 3, then 4, then 4, so it counts all customers up to the
        // day. On DAY+2 the dormant customer moves from the second column (4 to 3) to the fourth
        // (0 to 1), and the seceded record gives the fifth 1.
        assertEquals(List.of(row("1999-03-10", 3, 3, 3, 0, 0), row("1999-03-11", 4, 4, 1, 0, 0), row("1999-03-12", 4, 3, 0, 1, 1)), table());
        Map<String, List<String>> chart = chart();
        assertEquals(List.of("1999-03-10", "1999-03-11", "1999-03-12"), chart.get(""));
        assertEquals(List.of("0", "0", "1"), chart.get("CustomerStat_Dormant"));

        // the age bands: the birthday moves the first customer up a band; 85 and 79 both count as 70 and above
        days("customer-stat-age", DAY, DAY.plusDays(1));
        // On DAY the first customer is in the under-10 column and the two oldest are in the 70+
        // column. On DAY+1 he moves one band up, and the customer without a birthday adds 1 to the
        // last column.
        assertEquals(List.of(row("1999-03-10", 3, 1, 0, 0, 0, 0, 0, 0, 2, 0), row("1999-03-11", 4, 0, 1, 0, 0, 0, 0, 0, 2, 1)), table());
        assertEquals(List.of("1", "0"), chart().get("CustomerAge_Under10"));

        days("customer-stat-gender", DAY.plusDays(1), DAY.plusDays(1));
        // DAY+1 alone: 4 customers so far, 1 male, 2 female, and 1 with no gender.
        assertEquals(List.of(row("1999-03-11", 4, 1, 2, 1)), table());

        customer(LocalDateTime.of(2022, 1, 31, 23, 0), null, null, null);
        // The monthly screen's date fields take year-month strings instead of LocalDate.
        filter("customer-stat-monthly", "dateAt", "2022-01", "dateAtUntil", "2022-01");
        // 5 counts the four earlier customers plus this one, though they were made in another
        // year; this one is the single 1 in the third column.
        assertEquals(List.of(row("2022-01", 5, 4, 1, 1, 0)), table());
        assertEquals(List.of("2022-01"), chart().get(""));
    }

    @Test
    void registrationsCountTheNewCustomersByDeviceOfEachDayHourAndMonth() throws Exception {
        LocalDate day = LocalDate.of(2022, 6, 10);
        customer(day.atTime(10, 5), null, null, DeviceType.PC);
        customer(day.atTime(10, 50), null, null, DeviceType.MOBILE);
        customer(day.plusDays(1).atTime(10, 0), null, null, DeviceType.MOBILE_APP);
        customer(day.plusDays(1).atTime(22, 0), null, null, null);

        days("customer-register-device", day, day.plusDays(1));
        // Per day: all, then PC, MOBILE, MOBILE_APP, and no device. The customer at 22:00 with a
        // null device goes in the last column.
        assertEquals(List.of(row("2022-06-10", 2, 1, 1, 0, 0), row("2022-06-11", 2, 0, 0, 1, 1)), table());
        assertEquals(List.of("2", "2"), chart().get("CustomerRegisterStat_All"));

        // each hour sums the days searched
        days("customer-register-hourly", day, day.plusDays(1));
        List<List<String>> hours = table();
        // One row per hour of the day, also for hours with no registrations, so the list index
        // equals the hour.
        assertEquals(24, hours.size());
        // Hour 10 sums both days: 10:05 PC and 10:50 MOBILE on the first day, 10:00 MOBILE_APP on
        // the second, giving 3.
        assertEquals(row("10", 3, 1, 1, 1, 0), hours.get(10));
        assertEquals(row("22", 1, 0, 0, 0, 1), hours.get(22));
        // The first column's header is the message key for an hour, since the same dateAt property
        // now holds hours.
        assertEquals("CustomerRegisterHourly_Hour", ScreenDriver.tree(LocatorJ._get(ListGrid.class).getElement())
                .filter(th -> "th".equals(th.getTag()) && "dateAt".equals(th.getAttribute("propertyname"))).findFirst()
                .map(Element::getTextRecursively).orElseThrow().trim());

        // Made at 0:00 on the first of the next month, so it counts in that month, not in June.
        customer(LocalDateTime.of(2022, 7, 1, 0, 0), null, null, DeviceType.MOBILE);
        filter("customer-register-monthly", "dateAt", "2022-06", "dateAtUntil", "2022-07");
        // June holds the four earlier customers, one per device column; July holds only the new
        // MOBILE one.
        assertEquals(List.of(row("2022-06", 4, 1, 1, 1, 1), row("2022-07", 1, 0, 1, 0, 0)), table());
    }

    @Test
    void siteStatisticsCountTheArticlesAndCommentsOfTheSelectedBoard() throws Exception {
        BoardDTO story = new BoardDTO();
        story.setName("stat story board");
        // Two boards share the GENERAL service, so the board filter, not the service, must be what
        // separates their counts.
        story.setServiceId("GENERAL");
        store.save(story);
        BoardDTO other = new BoardDTO();
        other.setName("stat other board");
        other.setServiceId("GENERAL");
        store.save(other);
        BoardDTO group = new BoardDTO();
        group.setName("stat group board");
        group.setServiceId("GROUP");
        store.save(group);
        ArticleDTO first = article("GENERAL", story.getId(), "first", 0, 0);
        article("GENERAL", story.getId(), "second", 0, 0);
        article("GENERAL", other.getId(), "elsewhere", 0, 0);
        ArticleDTO grouped = article("GROUP", group.getId(), "grouped", 0, 0);
        // Only comments on first and grouped are made: two on DAY and DAY+1 for the story board,
        // one for the group board.
        comment(first, "on the day", DAY.atTime(10, 0), null, 0);
        comment(first, "a day later", DAY.plusDays(1).atTime(10, 0), null, 0);
        comment(grouped, "in the group", DAY.atTime(10, 0), null, 0);

        // Boards are chosen as "serviceId||boardId", the option value of the board select.
        days("site-stat-story", DAY, DAY.plusDays(1), "boardIdentifier", "GENERAL||" + story.getId());
        // Story board per day: DAY has its 2 articles and 1 comment; DAY+1 has no articles and the
        // later comment.
        assertEquals(List.of(row("1999-03-10", 2, 1), row("1999-03-11", 0, 1)), table());
        assertEquals(List.of("2", "0"), chart().get("BoardStat_ArticleCount"));

        days("site-stat-story", DAY, DAY, "boardIdentifier", "GENERAL||" + other.getId());
        // The other board has its one article and no comments, which shows the story board's
        // records are left out.
        assertEquals(List.of(row("1999-03-10", 1, 0)), table());

        // the community screen offers the group boards only
        days("site-stat-community", DAY, DAY);
        List<String> boards = options(LocatorJ._get(Select.class, spec -> spec.withAttribute("propertyname", "boardIdentifier"))).stream()
                .map(EnumerationFieldOption::getValue).collect(Collectors.toList());
        // Checks both at once: the group board is offered and the GENERAL story board is not.
        assertEquals(List.of(true, false), List.of(boards.contains("GROUP||" + group.getId()), boards.contains("GENERAL||" + story.getId())));
        days("site-stat-community", DAY, DAY, "boardIdentifier", "GROUP||" + group.getId());
        // The group board has one article and the one comment on it, both on DAY.
        assertEquals(List.of(row("1999-03-10", 1, 1)), table());
    }

    @Test
    void rankingsOrderTheRecordsOfThePeriodByTheChosenCount() throws Exception {
        // DAY+20 keeps this period clear of the records the other tests make on DAY.
        LocalDate day = DAY.plusDays(20);
        BoardDTO board = new BoardDTO();
        board.setServiceId("GENERAL");
        store.save(board);
        ArticleDTO read = article("GENERAL", board.getId(), "most read", 9, 1);
        read.setCreatedAt(day.atTime(9, 0));
        ArticleDTO commented = article("GENERAL", board.getId(), "most commented", 4, 2);
        commented.setCreatedAt(day.atTime(9, 0));
        // This article keeps DAY as its date, outside the period, so its 50 views and 50 helpful
        // marks are never ranked.
        article("GENERAL", board.getId(), "before the period", 50, 50);
        CommentDTO praised = comment(commented, "Great article!!", day.atTime(10, 0), null, 3);
        // Both replies set praised as their parent, which gives praised 2 under the COMMENT
        // ordering below.
        comment(commented, "0123456789", day.atTime(11, 0), praised.getId(), 1);
        comment(commented, "me too", day.atTime(12, 0), praised.getId(), 0);

        days("rank-stat-story", day, day);
        // With no stat type chosen the ranking orders by views: 9 before 4.
        assertEquals(List.of(row("most read", 9), row("most commented", 4)), table());
        days("rank-stat-story", day, day, "articleStatType", "COMMENT");
        // By comment count: commented has its 3 comments, and read has none but is still listed
        // with 0.
        assertEquals(List.of(row("most commented", 3), row("most read", 0)), table());
        days("rank-stat-story", day, day, "articleStatType", "FEEDBACK");
        // By helpful marks on the articles: 2 before 1.
        assertEquals(List.of(row("most commented", 2), row("most read", 1)), table());
        // the group service has none of them
        days("rank-stat-community", day, day);
        // All records here are on GENERAL boards, so the community ranking has no rows.
        assertEquals(List.of(), table());

        // the chart labels of long comments are cut to nine characters; ten are kept
        days("rank-stat-story-comment", day, day);
        // Comments are ordered by helpful marks: 3, 1 and 0.
        assertEquals(List.of(row("Great article!!", 3), row("0123456789", 1), row("me too", 0)), table());
        // "Great article!!" has 15 characters, so it becomes its first nine plus "...".
        // "0123456789" has exactly ten and stays whole.
        assertEquals(List.of("Great art...", "0123456789", "me too"), chart().get(""));
        days("rank-stat-story-comment", day, day, "commentStatType", "COMMENT");
        assertEquals(row("Great article!!", 2), table().get(0));

        ProfileDTO popular = new ProfileDTO();
        popular.setName("stat-popular");
        store.save(popular);
        ProfileDTO rising = new ProfileDTO();
        rising.setName("stat-rising");
        store.save(rising);
        // Each pair is a followed profile and the day of one subscription: popular twice on day;
        // rising once on day and twice the day before.
        for (Object[] followed : new Object[][] {{popular, day}, {popular, day}, {rising, day}, {rising, day.minusDays(1)}, {rising, day.minusDays(1)}}) {
            ProfileSummaryDTO subscription = new ProfileSummaryDTO();
            subscription.setPublisherId(((ProfileDTO) followed[0]).getId());
            subscription.setCreatedAt(((LocalDate) followed[1]).atTime(8, 0));
            store.save(subscription);
        }
        days("rank-stat-community-follower", day, day);
        // Only day: popular 2, rising 1.
        assertEquals(List.of(row("stat-popular", 2), row("stat-rising", 1)), table());
        days("rank-stat-community-follower", day.minusDays(1), day);
        // Widened by a day, rising rises to 1 + 2 = 3 and comes first; popular stays at 2.
        assertEquals(List.of(row("stat-rising", 3), row("stat-popular", 2)), table());

        for (String[] searched : new String[][] {{"stat-word", "WORD", "2"}, {"stat-tag", "TAG", "3"}, {"stat-other-word", "WORD", "1"}}) {
            PopularWordDTO word = new PopularWordDTO();
            word.setWord(searched[0]);
            word.setSearchSuggestionType("TAG".equals(searched[1]) ? SearchSuggestionType.TAG : SearchSuggestionType.WORD);
            store.save(word);
            // Each count record is one search of the word on day, so the third field of each entry
            // becomes its count.
            for (int i = 0; i < Integer.parseInt(searched[2]); i++) {
                PopularWordCountDTO count = new PopularWordCountDTO();
                count.setPopularWordId(word.getId());
                count.setSearchLocalDate(day);
                store.save(count);
            }
        }
        days("rank-stat-popular-word", day, day);
        // The word ranking leaves out the TAG entry and orders the words 2 then 1.
        assertEquals(List.of(row("stat-word", 2), row("stat-other-word", 1)), table());
        days("rank-stat-popular-tag", day, day);
        assertEquals(List.of(row("stat-tag", 3)), table());
        // one series of the counts, value i under label i
        Map<String, List<String>> tags = chart();
        assertEquals(List.of("stat-tag"), tags.get(""));
        // series() drops the "" labels entry, leaving exactly one series whose data is the tag's
        // count.
        assertEquals(List.of(List.of("3")), series(tags));
    }

    /** The data of the chart's series, without the labels. */
    private static List<List<String>> series(Map<String, List<String>> chart) {
        // The labels are stored under "", so dropping that key leaves only the series data, in
        // chart order.
        return chart.entrySet().stream().filter(e -> !e.getKey().isEmpty()).map(Map.Entry::getValue).collect(Collectors.toList());
    }

    @Test
    void rankingChartShowsEachCountUnderItsOwnTitle() throws Exception {
        LocalDate day = DAY.plusDays(40);
        BoardDTO board = new BoardDTO();
        board.setServiceId("GENERAL");
        store.save(board);
        // setCreatedAt on the returned article moves it into this test's period at DAY+40.
        article("GENERAL", board.getId(), "chart most read", 7, 0).setCreatedAt(day.atTime(9, 0));
        article("GENERAL", board.getId(), "chart less read", 3, 0).setCreatedAt(day.atTime(9, 0));

        days("rank-stat-story", day, day);
        Map<String, List<String>> chart = chart();
        assertEquals(List.of("chart most read", "chart less read"), chart.get(""));
        // One series, whose values line up with the titles in the labels: 7 under the most read, 3
        // under the other.
        assertEquals(List.of(List.of("7", "3")), series(chart));
    }
}
