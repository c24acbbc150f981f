/*
 * Renders a BreadCrumb and its sub-crumbs as an unordered list inside a div, with bullet items
 * between the entries. The two-argument overload puts a Home link to the root path first. The div
 * is appended to the component's element when one is given, and it is returned in both cases.
 */
package io.lanrara.admin.view.theme.metronic;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Text;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.ListItem;
import com.vaadin.flow.component.html.UnorderedList;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.common.presentation.component.BreadCrumb;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import static io.lanrara.admin.view.resolver.ComponentHelper.div;
import static io.lanrara.admin.view.resolver.ComponentHelper.span;

public class ShowBreadCrumb {

    public static Div appendBreadCrumbs(Component component, BreadCrumb breadCrumb) {
        return appendBreadCrumbs(component, breadCrumb, true);
    }

    public static Div appendBreadCrumbs(Component component, BreadCrumb breadCrumb, boolean useHome) {
        Div div = div("d-flex px-2 my-1");
        UnorderedList list = ComponentHelper.ul(div, "breadcrumb breadcrumb-separatorless fw-bold fs-7 my-1");

        if (useHome) {
            appendBreadCrumb(list, "Home", null, "/");
            appendSplit(list);
        }
        // The root crumb follows Home, or comes first when useHome is false.
        appendBreadCrumb(list, breadCrumb.getText(), breadCrumb.getFriendlyName(), breadCrumb.getRoute());

        // Each sub-crumb is preceded by a separator, so Home, the root and two children give four
        // entries and three bullets.
        if (CollectionUtils.isNotEmpty(breadCrumb.getSubBreadCrumbs())) {
            for (BreadCrumb crumb : breadCrumb.getSubBreadCrumbs()) {
                appendSplit(list);
                appendBreadCrumb(list, crumb.getText(), crumb.getFriendlyName(), crumb.getRoute());
            }
        }

        if (component != null) {
            component.getElement().appendChild(div.getElement());
        }

        return div;
    }

    private static void appendSplit(UnorderedList list) {
        ListItem split = ComponentHelper.li(list, "breadcrumb-item");
        span(split, "bullet bg-gray-300 w-5px h-2px");
    }

    private static void appendBreadCrumb(UnorderedList list, String text, String friendlyName, String route) {
        ListItem li = ComponentHelper.li(list, "breadcrumb-item text-muted");
        // defaultString falls back to the text only when friendlyName is null, so every item
        // carries the attribute.
        li.getElement().setAttribute("friendlyName", StringUtils.defaultString(friendlyName, text));
        // An entry with a null or empty route is shown as plain text instead of a link.
        if (StringUtils.isNotEmpty(route)) {
            ComponentHelper.href(li, null, route, text, "text-muted text-hover-primary");
        } else {
            li.add(new Text(text));
        }
    }
}
