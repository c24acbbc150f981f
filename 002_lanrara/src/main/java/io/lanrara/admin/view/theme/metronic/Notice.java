/*
 * Builds a dashed, colored notice box with an icon and help text, choosing CSS classes from the
 * notice type's lowercase name. The shorter helpText overload passes no parent, so the box is only
 * returned. The longer one also appends it to the given component's element when that component is
 * not null.
 */
package io.lanrara.admin.view.theme.metronic;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Text;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Span;

import io.lanrara.admin.view.components.common.DuotoneIcon;
import io.lanrara.admin.view.resolver.ComponentHelper;

import org.apache.commons.lang3.StringUtils;

import static io.lanrara.admin.view.resolver.ComponentHelper.div;

public class Notice {
    public enum NoticeType {
        PRIMARY,
        INFO,
        SUCCESS,
        WARNING,
        DANGER,
    }

    public static Div helpText(NoticeType noticeType, DuotoneIcon icon, String helpText, String link) {
        return helpText(noticeType, null, icon, helpText, link);
    }

    public static Div helpText(NoticeType noticeType, Component component, DuotoneIcon icon, String helpText, String link) {
        // WARNING gives the suffix warning, which produces the classes bg-light-warning and
        // border-warning.
        String suffix = noticeType.name().toLowerCase();
        Div div = div("notice d-flex rounded border border-dashed p-6 bg-light-" + suffix + " border-" + suffix);

        Span iconSpan = ComponentHelper.span(div, "svg-icon svg-icon-2tx me-4 svg-icon-primary color-light-" + suffix);
        iconSpan.add(DuotoneIcon.get(icon));
        Div text = div(div, "d-flex flex-stack flex-grow-1");
        Div bold = div(text, "fw-bold");
        Div help = div(bold, "fs-6 text-gray-700");
        help.setText(helpText);

        // A non-empty link adds a space and then an anchor labelled more after the text.
        if (StringUtils.isNotEmpty(link)) {
            help.add(new Text(" "));
            ComponentHelper.href(help, null, link, "more", "fw-bolder");
        }

        if (component != null) {
            component.getElement().appendChild(div.getElement());
        }

        return div;
    }
}
