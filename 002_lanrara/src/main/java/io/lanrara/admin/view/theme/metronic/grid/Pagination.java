/*
 * Renders list paging for a Spring Data Page: a page-size select and a row of page links shown in
 * blocks of ten around the current page. The constructor turns the zero-based page number into a
 * one-based one and derives the block bounds and the previous and next targets. It then builds
 * both layers from those values. Every link's href goes to the current route with pageSize and a
 * zero-based page, followed by the current inline request parameters. All anchors and the select
 * are kept so callers can attach handlers through the getters.
 */
package io.lanrara.admin.view.theme.metronic.grid;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.html.ListItem;
import com.vaadin.flow.component.html.UnorderedList;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.resolver.CurrentRequestHelper;
import io.lanrara.admin.view.theme.metronic.SeparateHorizontal;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;

import static io.lanrara.admin.view.resolver.ComponentHelper.div;
import static io.lanrara.admin.view.resolver.ComponentHelper.element;
import static io.lanrara.admin.view.resolver.ComponentHelper.li;
import static io.lanrara.admin.view.resolver.ComponentHelper.ul;

@Tag(Tag.DIV)
public class Pagination extends Div {

    private static final String PREVIOUS_LINK_TEXT = "<<";
    private static final String NEXT_LINK_TEXT = ">>";
    /**
     * One-based current page.
     */
    private final int page;
    private final int totalPage;
    private final long totalCount;
    private final int pageSize;
    private final int firstPage = 1;
    private final int prevPage;
    private final int nextPage;
    private final int lastPage;
    private final int listFirstPage;
    private final int listLastPage;
    private final String searchParameter;
    private final String currentRoute;
    private List<Anchor> buttons = new ArrayList<>();
    private Select<Integer> pageSizeSelector;

    public Pagination(Page pageList) {

        this.currentRoute = CurrentRequestHelper.getCurrentRoute();

        // Number of page links shown per block.
        int pageListSize = 10;

        // Spring Data page numbers start at 0.
        page = pageList.getNumber() + 1;
        totalPage = pageList.getTotalPages();
        totalCount = pageList.getTotalElements();
        pageSize = pageList.getSize();

        // With 95 items and a page size of 10, ceil(9.5) gives 10.
        lastPage = (int) Math.ceil((double) totalCount / pageSize);
        // Previous and next are clamped to the current page at the ends, so they never leave
        // 1..totalPage.
        prevPage = page > 1 ? page - 1 : page;
        nextPage = page < totalPage ? page + 1 : page;
        // page links are shown in blocks of pageListSize pages around the current page
        if (page < pageListSize) {
            listFirstPage = 1;
            listLastPage = totalPage < pageListSize ? totalPage : pageListSize;
        } else {
            // The index of the block holding the page; an exact multiple of ten belongs to the
            // block it ends. Page 20 gives 2 - 1 = 1, so links 11..20; page 23 gives 2, so links
            // 21..30, cut to totalPage if that is smaller.
            int blockIndex = page / pageListSize - (page % pageListSize == 0 ? 1 : 0);
            listFirstPage = blockIndex * pageListSize + 1;
            int blockLastPage = (blockIndex + 1) * pageListSize;
            listLastPage = blockLastPage > totalPage ? totalPage : blockLastPage;
        }

        searchParameter = CurrentRequestHelper.getInlineRequestParameters();

        this.addClassNames("row");

        add(new SeparateHorizontal(2));

        Div pageSizeLayer = initializePageSizeLayer();

        Div pageLinkLayer = initializePageLinkLayer();

        add(pageSizeLayer, pageLinkLayer);
    }

    private Div initializePageLinkLayer() {

        Div div = div("col-sm-12 col-md-9 d-flex align-items-center justify-content-center justify-content-md-end");
        Div pageLinkLayer = div(div, "dataTables_paginate paging_simple_numbers");
        Div pageLinkInnerLayer = div(pageLinkLayer);
        UnorderedList pageLinks = ul(pageLinkInnerLayer, "pagination");
        // Previous jumps to the page just before the block (21..30 gives 20). It is disabled on
        // the first block or when there are no rows.
        addPageLink(pageLinks, PREVIOUS_LINK_TEXT, listFirstPage == 1 ? 1 : listFirstPage - 1, totalCount == 0 || 1 == listFirstPage);

        for (int i = listFirstPage; i <= listLastPage; i++) {
            addPageLink(pageLinks, String.valueOf(i), i, false);
        }

        // Next jumps to the first page of the following block. It is disabled once the block
        // reaches the last page or there are no rows.
        addPageLink(pageLinks, NEXT_LINK_TEXT, listLastPage < totalPage ? listLastPage + 1 : listLastPage, totalCount == 0 || listLastPage >= totalPage);

        return div;
    }

    /**
     * The select element is placed inside a label inside a dataTables_length div.
     */
    private Div initializePageSizeLayer() {

        Div pageSizeLayer = div("col-sm-12 col-md-3 d-flex align-items-center justify-content-center justify-content-md-start");
        Div pageSizeInnerLayer = div(pageSizeLayer, "dataTables_length");
        Label label = new Label();

        pageSizeInnerLayer.add(label);
        label.getElement().appendChild(addPageSizeOptions());
        return pageSizeLayer;
    }

    private void addPageLink(Component parent, String linkText, int page, boolean disabled, String... classNames) {

        ListItem listItem = li(parent, "paginate_button page-item");

        // Disabled takes precedence, so a disabled arrow link is never marked active even when its
        // target is the current page.
        if (disabled) listItem.addClassName("disabled");
        else if (page == this.page) listItem.addClassName("active");

        listItem.add(addPageLink(linkText, page, classNames));
    }

    private Anchor addPageLink(String linkText, int page, String... classNames) {
        Anchor anchor = new Anchor();
        // Arrow links carry an <i> with class previous or next instead of the << or >> text.
        if (linkText.equals(PREVIOUS_LINK_TEXT)) {
            element(anchor, "i", "previous");

        } else if (linkText.equals(NEXT_LINK_TEXT)) {
            element(anchor, "i", "next");
        } else {
            anchor.setText(linkText);
        }
        anchor.setHref(getLinkUrl(page));
        anchor.addClassName("page-link");
        anchor.addClassNames(classNames);
        // The page attribute keeps the one-based page for client-side use.
        anchor.getElement().setAttribute("page", String.valueOf(page));
        // Every link, arrows included, is collected so callers can attach handlers.
        buttons.add(anchor);
        return anchor;
    }

    private Element addPageSizeOptions() {
        Select<Integer> select = new Select<>();
        // Fixed size choices; no value is selected and no listener is attached here.
        select.setItems(10, 20, 50, 100, 500);
        select.setWidth("90px");
        pageSizeSelector = select;
        return select.getElement();
    }

    private String getLinkUrl(int linkPage) {
        // Converts back to zero-based: link page 3 with size 20 on route /users gives
        // /users?pageSize=20&page=2, plus &params when there are search parameters.
        String url = currentRoute + "?pageSize=" + pageSize + "&page=" + (linkPage - 1);
        if (StringUtils.isNotEmpty(searchParameter)) {
            url += "&" + searchParameter;
        }
        return url;
    }

    public List<Anchor> getButtons() {
        return buttons;
    }

    public Select<Integer> getPageSizeSelector() {
        return pageSizeSelector;
    }

}
