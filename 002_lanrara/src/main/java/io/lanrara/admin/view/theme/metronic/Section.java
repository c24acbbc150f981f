/*
 * Builds page scaffolding from nested divs: a toolbar title row with an optional breadcrumb,
 * subtitle and buttons, and a card with a header and a body. Each builder returns its div and,
 * when given a target element, also appends it there. toolbar depends on the card layout that body
 * creates to get from the body div back to the header.
 */
package io.lanrara.admin.view.theme.metronic;

import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H1;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.components.common.DuotoneIcon;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.BreadCrumb;
import io.lanrara.common.presentation.component.button.FormButton;
import io.lanrara.common.presentation.component.button.GeneralButton;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

import static io.lanrara.admin.view.resolver.ComponentHelper.div;

public class Section {
    public static Div title(Element element, Boolean useDefaultButton, String title, String subTitle) {
        Div div;
        // BooleanUtils treats a null useDefaultButton as false, which gives a title without
        // buttons.
        if (BooleanUtils.toBoolean(useDefaultButton)) {
            // Button labels come from message keys; orders 1 and 2 are set, but title adds buttons
            // in array order.
            GeneralButton filter = new GeneralButton().withOrder(1).withIcon("GEN021").withText(MessageSourceHelper.getMessage("SectionTitle_Filter"));
            GeneralButton create = new GeneralButton().withOrder(2).withText(MessageSourceHelper.getMessage("SectionTitle_Create")).withIcon("GEN03");
            div = Section.title(element, title, subTitle, null, filter, create);
        } else {
            div = Section.title(element, title, subTitle, null);
        }
        return div;
    }

    public static Div title(String title, String subTitle) {
        return title(null, title, subTitle, null);
    }

    public static Div title(Element element, String title, String subTitle, BreadCrumb breadCrumb, FormButton... buttons) {
        Div titleDiv = div("toolbar section-wrapper");
        Div div = div(titleDiv, "flex-column-fluid");

        // The breadcrumb sits above the title, followed by a one-step horizontal spacer.
        if (breadCrumb != null) {
            ShowBreadCrumb.appendBreadCrumbs(div, breadCrumb);
            div.add(new SeparateHorizontal(1));
        }

        Div titleSub = div(div, "container-fluid", "d-flex", "flex-stack");
        Div titleText = div(titleSub, "page-title", "d-flex", "align-items-center", "flex-wrap", "me-3", "mb-5", "mb-lg-0");
        H1 h1 = new H1();
        h1.addClassName("d-flex");
        h1.setText(title);

        // The subtitle goes inside the H1 as a small element after a vertical bar; the requested
        // 20 is clamped to 10 by getSize, giving the class h-10px.
        if (StringUtils.isNotEmpty(subTitle)) {
            Div subTitleLayer = div(h1, "flex, d-flex");
            Span split = new SeparateVertical(20, true);
            Element subTitleElement = new Element("small");
            subTitleElement.setAttribute("class", "breadcrumb breadcrumb-separatorless fw-bold fs-7 my-1 ms-1 text-muted");
            subTitleElement.setText(subTitle);
            subTitleLayer.getElement().appendChild(split.getElement(), subTitleElement);
        }

        titleText.add(h1);

        Div titleMenu = div(titleSub, "d-flex", "align-items-center", "py-1");
        // buttonLayer is added even when no buttons are passed, leaving an empty me-4 div.
        Div buttonLayer = div("me-4");
        int i;

        if (ArrayUtils.isNotEmpty(buttons)) {
            i = 0;
            for (FormButton button : buttons) {
                // i counts buttons so a spacer goes between neighbours but never before the first:
                // three buttons get two spacers.
                if (i++ > 0) {
                    buttonLayer.add(new SeparateVertical());
                }

                // Only the text, icon and disabled flag are copied from the FormButton.
                Button btn = new Button(button.getText());
                if (button.getIcon() != null) {
                    btn.setIcon(DuotoneIcon.get(button.getIcon()));
                }
                // The disabled flag renders the button disabled.
                if (button.isDisabled()) {
                    btn.setEnabled(false);
                }

                buttonLayer.add(btn);
            }
        }

        titleMenu.add(buttonLayer);

        if (element != null) {
            element.appendChild(titleDiv.getElement());
        }

        return titleDiv;
    }

    public static Div body(Element targetElement, String sectionTitle) {
        Div wrapper = div("d-flex flex-stack w-100");
        Div contentWrapper = div(wrapper, "post d-flex flex-column-fluid");
        Div content = div(contentWrapper, "card", "mb-5", "mb-xxl-10", "w-100");
        Div header = div(content, "card-header");
        Div cardTitle = div(header, "card-title");
        cardTitle.add(new H1(sectionTitle));
        Div toolbar = div(header, "card-toolbar");
        div(toolbar, "my-1 me-4");
        // The card body is returned rather than the wrapper, so callers add content straight into
        // it.
        Div body = div(content, "card-body p-10");

        if (targetElement != null) {
            targetElement.appendChild(wrapper.getElement());
        }

        return body;
    }

    public static Div toolbar(Div body) {
        // The body's parent is the card, whose first child is the card-header div that holds the
        // title and card-toolbar; that header is returned, and a body without a parent makes get
        // throw.
        return (Div) body.getParent().get().getChildren().findFirst().get();
    }

}
