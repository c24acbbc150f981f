/*
 * Builds an action dropdown from an HTML template: it loads the template, optionally sets the
 * button label, empties the template's menu element and fills it with one menu item per
 * LinkContext, then returns the template's elements. Each link becomes an anchor that runs inline
 * script, calls a server-side action or navigates to an href, checked in that order.
 */
package io.lanrara.admin.view.theme.metronic.fields;

import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.AnchorTarget;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.common.presentation.component.metadata.LinkContext;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ActionField {

    private static final String ACTION_FIELD_BUTTON = "action-field-button";
    private static final String ACTION_FIELD_MENU = "action-field-menu";
    private static final String TEMPLATE_SOURCE = "templates/fields/action.htm";

    public static List<Element> get(LinkContext... menuLinks) {
        // A null label skips the text update, so the button keeps whatever text the template
        // holds.
        return get(null, menuLinks);
    }

    public static List<Element> get(String buttonText, LinkContext... menuLinks) {
        TemplateResourceParser resolver = new TemplateResourceParser(TEMPLATE_SOURCE, true);

        if(StringUtils.isNotEmpty(buttonText)) {
            resolver.setTextToTemplate(ACTION_FIELD_BUTTON, buttonText);
        }

        Element menu = resolver.getElementByTemplateId(ACTION_FIELD_MENU);
        // Any items already in the template's menu are dropped, so only the given links appear;
        // with no links the menu is left empty.
        menu.removeAllChildren();

        for(LinkContext context : menuLinks) {
            Div menuItem = ComponentHelper.div("menu-item px-3");

            // Extra attributes go on the wrapping menu-item div, not on the anchor.
            if(context.hasAttribute()) {
                for(Map.Entry<String, String> entry : context.getAttributes().entrySet()) {
                    menuItem.getElement().setAttribute(entry.getKey(), entry.getValue());
                }
            }

            Anchor anchor;
            if(context.isJavascript()) {
                anchor = new Anchor("#", context.getText());
                anchor.getElement().setAttribute("onclick", context.getScript());
            } else if(context.getAction() != null) {
                // no-op href; the click is handled by the server-side listener
                anchor = new Anchor("javascript:///", context.getText());
                // The intersection cast makes the lambda Serializable, so the listener can be
                // serialized along with the component tree.
                anchor.getElement().addEventListener("click", (DomEventListener & Serializable) e -> context.getAction().process());
            } else {
                anchor = new Anchor(context.getHref(), context.getText());
            }
            // The target is mapped by constant name; valueOf throws IllegalArgumentException if
            // AnchorTarget has no constant with that name.
            anchor.setTarget(AnchorTarget.valueOf(context.getTarget().name()));
            anchor.getElement().setAttribute("class", "menu-link px-3");
            anchor.getElement().setAttribute("actionField", "actionField");

            menuItem.add(anchor);
            menu.appendChild(menuItem.getElement());
        }

        return resolver.getContents();
    }
}
