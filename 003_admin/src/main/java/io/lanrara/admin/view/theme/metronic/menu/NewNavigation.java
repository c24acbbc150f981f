/*
 * Builds the side navigation menu as a Vaadin div. The constructor reads the menu configuration
 * and fills HTML templates: one block per configured module, one section per menu inside it, and
 * one list item per sub-menu entry. It then adds the assembled wrapper after a logo. Click
 * listeners change the "active" class in the server-side element tree. Item clicks also navigate
 * to the entry's route and call a page script with the section id.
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
public class NewNavigation extends Div {

    private String currentUrl;

    public NewNavigation() {
        // Keeps only the part of the current route before "?", so "users?page=2" is stored as
        // "users".
        currentUrl = StringUtil.subStringBefore(CurrentRequestHelper.getCurrentRoute(), "?");
        getElement().getClassList().addAll(CollectionUtil.list("scroll", "h-100"));
        MenuConfig menuConfig = MenuConfig.initialize();

        Logo logo = new Logo();
        add(logo);

        TemplateResourceParser templateResourceParser = new TemplateResourceParser("templates/layout/menu.htm");
        // Module blocks are appended to the items container, while only the wrapper is added to
        // this div at the end.
        Div adminMenuWrapper = (Div) templateResourceParser.getComponentByTemplateId("admin_menu_wrapper");
        Div menuAside = (Div) templateResourceParser.getComponentByTemplateId("admin_menu_items");

        for (Map.Entry<String, List<Menu>> menuEntry : menuConfig.getMenu().entrySet()) {
            // A new parser is created for each module, and for each section below, so every block
            // is built from its own parse of the template.
            TemplateResourceParser menuItemTemplate = new TemplateResourceParser("templates/layout/menu_item.htm");
            menuItemTemplate.setText("module_name", MessageSourceHelper.getMessage(menuEntry.getKey()));
            //create section for menu
            Element menuItemElement = menuItemTemplate.getElementByTemplateId("module_items");
            for (Menu menu : menuEntry.getValue()) {
                // A section whose menu is flagged as opened starts with the "active" class already
                // set.
                boolean isActive = menu.isOpened();
                TemplateResourceParser sectionTemplateParser = new TemplateResourceParser("templates/layout/menu_item_section.htm");
                Element sectionWrapper = sectionTemplateParser.getElementByTemplateId("section_wrapper");
                sectionWrapper.setAttribute("id", menu.getId());
                if (isActive) {
                    sectionWrapper.getClassList().add("active");
                }
                // Clicking a section adds "active" to it; this listener does not remove the class
                // from any element.
                sectionWrapper.addEventListener("click", (DomEventListener & Serializable) ev -> {
                    sectionWrapper.getClassList().add("active");
                });
                sectionTemplateParser.addClass("section_icon", menu.getIcon());
                sectionTemplateParser.setText("section_name", MessageSourceHelper.getMessage(menu.getName()));
                Element subSectionElement = sectionTemplateParser.getElementByTemplateId("section_sub_items");
                // Each sub-menu entry becomes an li holding an anchor. The anchor is given no
                // href, so any navigation happens through the li's click listener.
                for (Map.Entry<String, Menu> subSectionEntry : menu.getMenuItems().entrySet()) {
                    Menu subMenu = subSectionEntry.getValue();
                    Element subSectionLi = ComponentHelper.element(subSectionElement, "li");
                    subSectionLi.getClassList().add("cursor-pointer");
                    Anchor subSectionLink = new Anchor();
                    subSectionLink.addClassName("menu-link");
                    subSectionLink.setText(subMenu.getName());
                    // Only entries with a non-empty route get the navigating listener; entries
                    // without one still get the highlighting listener below.
                    if (StringUtils.isNotEmpty(subMenu.getRoute())) {
                        subSectionLi.addEventListener("click", (DomEventListener & Serializable) ev -> {
                            navigateUrl(subMenu.getRoute());
                        });
                    }
                    subSectionLi.addEventListener("click", (DomEventListener & Serializable) ev -> {
                        // Searches this component's element tree for "a" elements carrying the
                        // class passed as args[0], here "menu-link". A node whose tag or class
                        // lookup throws UnsupportedOperationException counts as no match.
                        List<Element> elements = ComponentHelper.retrieveElements(this.getElement(), new ComponentHelper.MatchNode() {
                            @Override
                            public boolean match(Element ele, String... args) {
                                try {
                                    return ele.getTag().equals("a") && ele.getClassList().contains(args[0]);
                                } catch (UnsupportedOperationException e) {
                                    return false;
                                }
                            }
                        }, null, "menu-link");
                        // Removes "active" from every link found and then adds it to the clicked
                        // one, so the clicked link is left as the only highlighted link.
                        // emptyIfNull turns a null result into an empty loop.
                        for (Element element : CollectionUtils.emptyIfNull(elements)) {
                            element.getClassList().remove("active");
                        }
                        subSectionLink.getElement().getClassList().add("active");
                        // Passes the section id to the page-side function hideUnSelectedSections,
                        // which must exist in the page's JavaScript.
                        UI.getCurrent().getPage().executeJs("hideUnSelectedSections($0)", menu.getId());
                    });
                    if (subMenu.isOpened()) {
                        subSectionLink.addClassName("active");
                    }
                    subSectionLi.appendChild(subSectionLink.getElement());
                    subSectionElement.appendChild(subSectionLi);
                }
                menuItemElement.appendChild(sectionWrapper);
            }
            Element wrapper = menuItemTemplate.getElementByTemplateId("admin_menu_item_wrapper");
            wrapper.getClassList().add("pt-40");
            menuAside.getElement().appendChild(wrapper);
        }
        add(adminMenuWrapper);
    }

    private void navigateUrl(String route) {
        // For "orders?status=open", navigation goes to "orders" with query parameters status=open.
        // A route without "?" is passed to navigate unchanged.
        if (StringUtils.contains(route, "?")) {
            UI.getCurrent().navigate(StringUtil.subStringBefore(route, "?"), QueryParameters.fromString(StringUtil.subStringAfter(route, "?")));
        } else {
            UI.getCurrent().navigate(route);
        }
    }

}
