/*
 * Builds the sidebar from HTML templates: a logo, then the `menu.htm` wrapper holding one
 * `menu_item.htm` block per menu group. Each `Menu` becomes a `menu_item_section.htm` section with
 * its sub-items as list entries. Clicking an entry moves the `active` highlight, runs the page
 * script `hideUnSelectedSections` with the section id and navigates if a route is set. Only one
 * level of sub-items is rendered.
 */
package io.lanrara.admin.view.theme.metronic.menu;

import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.router.QueryParameters;

import io.lanrara.admin.view.components.common.Logo;
import io.lanrara.admin.view.config.Menu;
import io.lanrara.admin.view.config.MenuConfig;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.CurrentRequestHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.StringUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@Tag(Tag.DIV)
public class Navigation extends Div {
    /**
     * Holds the current route cut at the `?`.
     */
    private String currentUrl;

    public Navigation() {
        getElement().getClassList().addAll(CollectionUtil.list("scroll", "h-100"));
        currentUrl = StringUtil.subStringBefore(CurrentRequestHelper.getCurrentRoute(), "?");
        MenuConfig menuConfig = MenuConfig.initialize(true);
        Logo logo = new Logo();
        add(logo);

        TemplateResourceParser parser = new TemplateResourceParser("templates/layout/menu.htm");
        // This wrapper is added to the component only at the end, after every group has been
        // filled in.
        Div adminMenuWrapper = (Div) parser.getComponentByTemplateId("admin_menu_wrapper");

        Div menuAside = (Div) parser.getComponentByTemplateId("admin_menu_items");
        // The counter runs across all groups, so every section id is unique within the sidebar,
        // for example the third menu overall gets `menu_2`.
        int i = 0;
        for (Map.Entry<String, List<Menu>> entry : menuConfig.getMenu().entrySet()) {
            // Each group and section gets a new parser, so each gets its own copy of the template
            // elements.
            TemplateResourceParser itemParser = new TemplateResourceParser("templates/layout/menu_item.htm");
            itemParser.setTextToTemplate("module_name", entry.getKey());
            Element menuItem = itemParser.getElementByTemplateId("module_items");

            for (Menu menu : entry.getValue()) {
                boolean opened = menu.isOpened();
                TemplateResourceParser sectionParser = new TemplateResourceParser("templates/layout/menu_item_section.htm");

                String menuId = "menu_" + i;
                Element sectionWrapper = sectionParser.getElementByTemplateId("section_wrapper");
                sectionWrapper.setAttribute("id", menuId);

                if (opened) {
                    sectionWrapper.getClassList().add("active");
                }

                sectionWrapper.setAttribute("onclick", "showMenu('" + menuId + "')");
                // The menu's icon value is added as a CSS class on the section icon.
                sectionParser.addClass("section_icon", menu.getIcon());
                // The section title is translated through the message source, and `friendlyName`
                // goes into an attribute.
                sectionParser.setText("section_name", MessageSourceHelper.getMessage(menu.getName()));
                sectionParser.setAttribute("section_name", "friendlyName", menu.getFriendlyName());

                Element sectionSubWrapper = sectionParser.getElementByTemplateId("section_sub_wrapper");
                // The sub-list id adds `_sub` to the section id, giving `menu_2_sub`.
                sectionSubWrapper.setAttribute("id", menuId + "_sub");
                Element subItems = sectionParser.getElementByTemplateId("section_sub_items");

                for (Map.Entry<String, Menu> subEntry : menu.getMenuItems().entrySet()) {
                    Menu subMenu = subEntry.getValue();
                    Element li = ComponentHelper.element(subItems, "li");
                    li.getClassList().add("cursor-pointer");
                    Anchor link = new Anchor();
                    link.addClassName("menu-link");
                    link.setText(subMenu.getName());
                    // `defaultString` turns a null friendly name into an empty attribute value.
                    link.getElement().setAttribute("friendlyName", StringUtils.defaultString(subMenu.getFriendlyName()));

                    // The listener sits on the `li`, so a click anywhere in the row triggers it,
                    // not only a click on the anchor text.
                    li.addEventListener("click", (DomEventListener & Serializable) e -> {

                        List<Element> elements =
                                ComponentHelper.retrieveElements(getElement(), new ComponentHelper.MatchNode() {

                                    @Override
                                    public boolean match(Element child, String... value) {
                                        try {
                                            return child.getTag().equals("a") && child.getClassList().contains(value[0]);
                                        } catch (UnsupportedOperationException e) {
                                            // do nothing
                                        }

                                        return false;
                                    }
                                }, null, "menu-link");


                        for (Element element : CollectionUtils.emptyIfNull(elements)) {
                            element.getClassList().remove("active");
                        }
                        link.getElement().getClassList().add("active");
                        UI.getCurrent().getPage().executeJs("hideUnSelectedSections('" + menuId + "')");
                        // Entries without a route still update the highlight and the section state
                        // but do not navigate.
                        if (StringUtils.isNotEmpty(subMenu.getRoute())) {
                            navigateUrl(subMenu.getRoute());
                        }
                    });

                    // An opened sub-item reveals its section's sub-list by removing `d-none`, and
                    // it marks the list and its own link active.
                    if (subMenu.isOpened()) {
                        sectionSubWrapper.getClassList().add("active");
                        sectionSubWrapper.getClassList().remove("d-none");
                        link.addClassName("active");
                    }

                    li.appendChild(link.getElement());

                    subItems.appendChild(li);
                }

                // The section header and its sub-list are appended in this order, as siblings
                // inside the group's items element.
                menuItem.appendChild(sectionWrapper, sectionSubWrapper);
                i++;
            }

            // The group wrapper gets top padding before it goes into the shared items container.
            Element menuItemWrapper = itemParser.getElementByTemplateId("admin_menu_item_wrapper");
            menuItemWrapper.getClassList().add("pt-40");
            menuAside.getElement().appendChild(menuItemWrapper);
        }
        add(adminMenuWrapper);
    }


    /**
     * Splits a route at the `?` into a path and query parameters, so `/a?x=1` navigates to `/a`
     * with `x=1`.
     */
    private void navigateUrl(String route) {
        if (StringUtils.contains(route, "?")) {
            UI.getCurrent().navigate(StringUtil.subStringBefore(route, "?"), QueryParameters.fromString(StringUtil.subStringAfter(route, "?")));
        } else {
            UI.getCurrent().navigate(route);
        }
    }
}
