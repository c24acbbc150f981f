package io.lanrara.admin.router.dashboard.board;

import com.vaadin.flow.component.Component;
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
    public BoardSummary(BoardIdentifier identifier, String title, boolean showWriter, Integer maxRow, boolean split, BoardItem... items) {
        // col-12 gives a full-width card. col-md-6 places two cards per row from medium screens
        // up.
        if(!split) {
            this.getClassNames().add("col-12");
        } else {
            this.getClassNames().add("col-md-6");
        }
        Div summary = ComponentHelper.div("card", "card-xl-stretch", "mb-lg-4");
        // Title
        Div headerDiv = createHeader(identifier, title);

        // Items
        Div bodyDiv = createBody(identifier, showWriter, maxRow, items);
        summary.add(headerDiv, bodyDiv);

        this.add(summary);
    }

    private Div createBody(BoardIdentifier identifier, boolean showWriter, Integer maxRow, BoardItem... items) {
        Div bodyDiv = ComponentHelper.div("card-body pt-3 mb-3 me-2 align-top");
        // For example, maxRow 5 gives "175px". Cards with fewer rows keep the same height. A null
        // maxRow throws on unboxing.
        String bodyHeight = (maxRow * 35) + "px";
        bodyDiv.getStyle().set("min-height", bodyHeight);
        // Each row's columns fill the 12-column grid: 7+2+3 with the writer column, 9+3 without
        // it.
        String titleCols = showWriter ? "col-7" : "col-9";
        String nameCols = "col-2";
        String dateCols = "col-3";

        // An empty items array switches vertical alignment to middle and shows one centered
        // message instead of rows.
        if(ArrayUtils.isEmpty(items)) {
            bodyDiv.getClassNames().remove("align-top");
            bodyDiv.getClassNames().add("align-middle");
            Div noItems = ComponentHelper.div(bodyDiv, "col-12 me-4 align-items-center text-center");
            noItems.setText("등록된 게시물이 없습니다.");
        } else {
            // items
            for (BoardItem item : items) {
                Div row = ComponentHelper.div(bodyDiv, "d-flex align-items-sm-center mb-1 border-bottom-dotted border-gray-200 pb-1 border-2 card-rounded");
                Div titleColumn = ComponentHelper.div(row, titleCols, "text-truncate");

                // The item id is set on a clone of the article identifier derived from the board
                // identifier, and the result is cast back to ArticleIdentifier.
                ArticleIdentifier articleIdentifier = (ArticleIdentifier) identifier.createArticleIdentifier().clone().withId(item.getId());
                String link = "/article/" + articleIdentifier.toIdentifier();
                Anchor title = new Anchor(link, item.getTitle());
                title.getClassNames().add("text-dark");
                titleColumn.add(title);

                if(showWriter) {
                    Div nameColumn = ComponentHelper.div(row, nameCols, "text-center text-truncate");
                    nameColumn.setText(item.getName());
                }
                Div dateColumn = ComponentHelper.div(row, dateCols, "align-items-center text-end text-truncate");
                // Keeps the date column from collapsing when the truncated title takes the space.
                dateColumn.getStyle().set("min-width", "67px");
                dateColumn.setText(item.getDate());
            }
        }
        return bodyDiv;
    }

    private Div createHeader(BoardIdentifier identifier, String title) {
        Div headerDiv = ComponentHelper.div("card-header align-items-center border-0 mt-4 min-h-50px");
        H3 header = new H3();
        header.addClassNames("card-title", "align-items-start", "flex-column");
        headerDiv.add(header);
        // The header link goes inside this span, inside the H3.
        Span titleText = ComponentHelper.span(header, "fw-border", "text-dark");

        // The link uses the board id, not its alias.
        Anchor anchor = new Anchor("/board/" + identifier.getId(), title);
        anchor.getClassNames().add("fw-border");
        anchor.getClassNames().add("text-dark");

        titleText.add(anchor);
        return headerDiv;
    }

    /**
     * Row data for one article. The String getters never return null, because defaultString maps
     * null to "".
     */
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
        public BoardItem withDate(LocalDateTime date) {
            // The date is formatted once here and stored as text, so a cached item keeps the text
            // computed when it was fetched.
            this.date = LocalDateTimeUtil.getTimeAgo(date, null, "yyyy-MM-dd");
            return this;
        }
    }
}
