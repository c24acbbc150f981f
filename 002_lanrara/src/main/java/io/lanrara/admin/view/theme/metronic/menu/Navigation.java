/*
 * Builds the side navigation from the menu config for the current route. It adds a logo, then one
 * block per module, with a section per menu and a list of links per sub-menu. Each section gets an
 * id "menu_" plus a counter that runs across all modules, so ids stay unique: modules with 2 and 3
 * sections give menu_0 to menu_4, with sub-lists menu_0_sub to menu_4_sub. Sections and links
 * flagged as opened start with the "active" class. A click on a link moves "active" to that link,
 * calls the page script hideUnSelectedSections with its section id, and navigates inside the UI.
 */
package io.lanrara.admin.view.theme.metronic.menu;

import com.vaadin.flow.component.Component;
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
     * Strips the query string from the current route, e.g. "/orders?page=2" becomes "/orders".
     */
    private String currentUrl = StringUtil.subStringBefore(CurrentRequestHelper.getCurrentRoute(), "?");

    public Navigation() {
        getElement().getClassList().addAll(CollectionUtil.list("scroll", "h-100"));

        // Reads the "sectionSubType" request parameter along with the current route.
        MenuConfig menuConfig = MenuConfig.initialize(CurrentRequestHelper.getCurrentRoute(), CurrentRequestHelper.getRequestParameter("sectionSubType"), true);

        Logo logo;
        logo = new Logo();
        add(logo);

        TemplateResourceParser parser = new TemplateResourceParser("templates/layout/menu.htm");
        Div div_admin_menu_wrapper =  (Div)  parser.getComponentByTemplateId("admin_menu_wrapper");
        Div div_admin_menu_items = (Div) parser.getComponentByTemplateId("admin_menu_items");

        // Not reset per module, which is what keeps the section ids unique over the whole menu.
        int i = 0;
        for (Map.Entry<String, List<Menu>> menuEntry : menuConfig.getMenu().entrySet()) {
            // A new parser per module, section and loop pass gives fresh element copies. Reusing
            // one parser would hand back the same elements each time.
            TemplateResourceParser itemParser = new TemplateResourceParser("templates/layout/menu_item.htm");
            itemParser.setTextToTemplate("module_name", menuEntry.getKey());
            Element module_items = itemParser.getElementByTemplateId("module_items");
            for (Menu menu : menuEntry.getValue()) {
                final boolean opened = menu.isOpened();

                TemplateResourceParser sectionParser = new TemplateResourceParser("templates/layout/menu_item_section.htm");
                String menuId = "menu_" + i;

                Element menuParent = sectionParser.getElementByTemplateId("section_wrapper");
                menuParent.setAttribute("id", menuId);
                if (opened) {
                    menuParent.getClassList().add("active");
                }
                // The section's onclick calls the page function showMenu with this section's id,
                // so that script must be present on the page.
                menuParent.setAttribute("onclick", "showMenu('" + menuId + "')");

                sectionParser.addClass("section_icon", menu.getIcon());
                sectionParser.setText("section_name", MessageSourceHelper.getMessage(menu.getName()));
                // friendlyName is set as an attribute on the section name element, next to its
                // translated text.
                sectionParser.setAttribute("section_name", "friendlyName", menu.getFriendlyName());

                Element sectionSubWrapper = sectionParser.getElementByTemplateId("section_sub_wrapper");
                sectionSubWrapper.setAttribute("id", menuId + "_sub");
                Element sectionSubItems = sectionParser.getElementByTemplateId("section_sub_items");

                // Sub-menu entries are added in the map's own iteration order.
                for (Map.Entry<String, Menu> subMenuEntry : menu.getMenuItems().entrySet()) {
                    final Menu subMenu = subMenuEntry.getValue();

                    // Creates the li through the helper under sectionSubItems. It is appended to
                    // sectionSubItems again further down.
                    Element li = ComponentHelper.element(sectionSubItems, Tag.LI);
                    li.getClassList().add("cursor-pointer");

                    Anchor link = new Anchor();
                    link.addClassName("menu-link");
                    link.setText(subMenu.getName());
                    link.getElement().setAttribute("friendlyName", StringUtils.defaultString(subMenu.getFriendlyName()));
                    li.addEventListener("click", (DomEventListener & Serializable) e -> {
                        // Searches the whole navigation, not just this section, so only one link
                        // is left active across all modules.
                        List<Element> elements = ComponentHelper.retrieveElements(getElement(), new ComponentHelper.MatchNode() {
                            @Override
                            public boolean match(Element child, String... value) {
                                try {
                                    // Nodes that throw UnsupportedOperationException on these
                                    // calls are treated as no match, so the search skips them
                                    // instead of failing.
                                    return child.getTag().equals("a") && child.getClassList().contains(value[0]);
                                } catch (UnsupportedOperationException ue) {
                                    return false;
                                }
                            }
                        }, null, "menu-link");

                        // emptyIfNull guards against the helper returning null when nothing
                        // matches.
                        for (final Element menuLink : CollectionUtils.emptyIfNull(elements)) {
                            menuLink.getClassList().remove("active");
                        }

                        link.getElement().getClassList().add("active");
                        // Runs the page-side script with this section's id before navigating.
                        UI.getCurrent().getPage().executeJs("hideUnSelectedSections('" + menuId + "')");

                        navigateUrl(subMenu.getRoute());
                    });

                    // An opened sub-menu expands its section by adding "active" and removing
                    // "d-none". Any one opened child is enough to show the whole sub-list.
                    if (subMenu.isOpened()) {
                        sectionSubWrapper.getClassList().add("active");
                        sectionSubWrapper.getClassList().remove("d-none");
                        link.addClassName("active");
                    }

                    li.appendChild(link.getElement());
                    sectionSubItems.appendChild(li);
                }

                // The section header and its sub-list are added as siblings, header first, to the
                // module's item list.
                module_items.appendChild(menuParent, sectionSubWrapper);
                i++;
            }


            Element admin_menu_item_wrapper = itemParser.getElementByTemplateId("admin_menu_item_wrapper");
            // Each module block gets top padding "pt-40" and is added to the shared items
            // container in the config's map order.
            admin_menu_item_wrapper.getClassList().add("pt-40");
            div_admin_menu_items.getElement().appendChild(admin_menu_item_wrapper);
        }
        // Only the wrapper is added to this component. The items container filled above is reached
        // only if it sits inside that wrapper's template markup.
        add(div_admin_menu_wrapper);
    }

    /**
     * Splits the route at the first "?" so the query goes in as QueryParameters:
     * "/users?role=admin" navigates to "/users" with role=admin. A route without "?" is passed on
     * unchanged.
     */
    private void navigateUrl(String route) {
        if (StringUtils.contains(route, "?")) {
            UI.getCurrent().navigate(StringUtil.subStringBefore(route, "?"), QueryParameters.fromString(StringUtil.subStringAfter(route, "?")));
        } else {
            UI.getCurrent().navigate(route);
        }
    }
}
