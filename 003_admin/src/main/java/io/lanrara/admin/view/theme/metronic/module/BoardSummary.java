/*
 * Builds a Bootstrap-style card that summarizes a board: a header whose title links to the board
 * page, and a body with one row per item, each linking to its article, or a centered notice when
 * there are no items. The constructor sets the column width, then assembles the card from the two
 * private builders. BoardItem carries each row's values, turns its date into display text when it
 * is set, and its getters pass null strings through StringUtils.defaultString and the id through
 * NumberUtil.getLong.
 */
package io.lanrara.admin.view.theme.metronic.module;

import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H3;
import com.vaadin.flow.component.html.Span;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.cms.board.data.ArticleIdentifier;
import io.lanrara.cms.board.data.BoardIdentifier;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

@Tag("div")
public class BoardSummary extends Div {
    /**
     * When split is true the card takes half the grid width from medium screens up (col-md-6);
     * otherwise it takes the full twelve columns.
     */
    public BoardSummary(BoardIdentifier identifier, String title, boolean showWriter, Integer maxRow, boolean split, BoardItem... items) {
        if (!split)
            this.getClassNames().add("col-12");
        else
            this.getClassNames().add("col-md-6");

        Div summary = ComponentHelper.div("card", "card-xl-stretch", "mb-lg-4");

        Div headerDiv = createHeader(identifier, title);
        Div bodyDiv = createBody(identifier, showWriter, maxRow, items);
        summary.add(headerDiv, bodyDiv);
        add(summary);
    }

    /**
     * maxRow is unboxed for the height, so callers must pass a non-null value. For example, maxRow
     * 10 gives a min-height of "350px", even when there are fewer rows or none.
     */
    private Div createBody(BoardIdentifier identifier, boolean showWriter, Integer maxRow, BoardItem... items) {
        Div bodyDiv = ComponentHelper.div("card-body pt-3 mb-3 me-2 align-top");
        // Reserve 35px of height per row so the card keeps its size
        String bodyHeight = (maxRow * 35) + "px";
        bodyDiv.getStyle().set("min-height", bodyHeight);

        // The row widths add up to twelve grid columns: 7 + 2 + 3 with the writer column, 9 + 3
        // without it.
        String titleCols = showWriter ? "col-7" : "col-9";
        String nameCols = "col-2";
        String dateCols = "col-3";

        // A null array and an empty array both reach this branch. It swaps align-top for
        // align-middle so the notice is vertically centered, and returns before the row loop.
        if (ArrayUtils.isEmpty(items)) {
            bodyDiv.getClassNames().remove("align-top");
            bodyDiv.getClassNames().add("align-middle");
            Div noItems = ComponentHelper.div(bodyDiv, "col-12 me-4 align-items-center text-center");
            noItems.setText("등록된 게시물이 없습니다.");
            return bodyDiv;
        }

        for (BoardItem item : items) {
            Div row = ComponentHelper.div(bodyDiv, "d-flex align-items-sm-center mb-1 border-bottom-dotted border-gray-200 pb-1 border-2 card-rounded");

            Div titleColumn = ComponentHelper.div(row, titleCols, "text-truncate");
            // The board's article identifier is cloned and given this item's id. The link then
            // uses its toIdentifier form, giving "/article/" followed by that string.
            ArticleIdentifier articleIdentifier = (ArticleIdentifier)identifier.createArticleIdentifier().clone().withId(item.getId());
            String link = "/article/" + articleIdentifier.toIdentifier();
            Anchor title = new Anchor(link, item.getTitle());
            title.getClassNames().add("text-dark");
            titleColumn.add(title);

            if (showWriter) {
                Div nameColumn = ComponentHelper.div(row, nameCols, "text-center text-truncate");
                nameColumn.setText(item.getName());
            }

            Div dateColumn = ComponentHelper.div(row, dateCols, "align-items-center text-end text-truncate");
            // The 67px floor keeps the date column from collapsing when the title and name columns
            // fill the row.
            dateColumn.getStyle().set("min-width", "67px");
            dateColumn.setText(item.getDate());
        }
        return bodyDiv;
    }

    private Div createHeader(BoardIdentifier identifier, String title) {
        Div headerDiv = ComponentHelper.div("card-header align-items-center border-0 mt-4 min-h-50px");
        H3 header = new H3();
        header.addClassNames("card-title", "align-items-start", "flex-column");
        headerDiv.add(header);

        Span titleText = ComponentHelper.span(header, "fw-border", "text-dark");
        // The header link uses the board's raw id, "/board/" plus getId(). Article links instead
        // use the composed identifier string.
        Anchor anchor = new Anchor("/board/" + identifier.getId(), title);
        anchor.getClassNames().add("fw-border");
        anchor.getClassNames().add("text-dark");
        titleText.add(anchor);

        return headerDiv;
    }

    public static class BoardItem implements Serializable {
        protected Long id;
        protected String title;
        protected String name;
        protected String date;

        public Long getId() {
            return NumberUtil.getLong(id);
        }
        public String getTitle() {
            return StringUtils.defaultString(title);
        }
        public String getName() {
            return StringUtils.defaultString(name);
        }
        public String getDate() {
            return StringUtils.defaultString(date);
        }

        public BoardItem withId(Long id) {
            this.id = id;
            return this;
        }
        public BoardItem withTitle(String title) {
            this.title = title;
            return this;
        }
        public BoardItem withName(String name) {
            this.name = name;
            return this;
        }
        /**
         * The date is formatted when it is set, through getTimeAgo with the "yyyy-MM-dd" pattern,
         * and stored as a String. getDate therefore returns finished text, or "" if no date was
         * set.
         */
        public BoardItem withDate(LocalDateTime date) {
            this.date = LocalDateTimeUtil.getTimeAgo(date, null, "yyyy-MM-dd");
            return this;
        }
    }
}
