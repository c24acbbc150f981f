/*
 * Builds a collapsible sidebar from `MenuConfig` out of plain Vaadin divs, spans and anchors. Each
 * menu group gets a translated section header and one accordion per top-level `Menu`.
 * `createSubMenu` walks each menu's item map recursively. Entries that have children become nested
 * accordions, and entries without children become links. Expanding and collapsing are left to the
 * page scripts `showMenu` and `hideUnSelectedMenu`, which find sections by the element ids built
 * here.
 */
package io.lanrara.admin.view.theme.metronic.menu;

import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.router.QueryParameters;

import io.lanrara.admin.view.components.common.DuotoneIcon;
import io.lanrara.admin.view.config.Menu;
import io.lanrara.admin.view.config.MenuConfig;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.CurrentRequestHelper;
import io.lanrara.admin.view.theme.metronic.SeparateHorizontal;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.util.StringUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

@Tag(Tag.DIV)
public class MetronicNavigation extends Div {
  /**
   * Holds the current route cut at the `?`, so `/users?page=2` becomes `/users`.
   */
  private String currentUrl;

  public MetronicNavigation() {
    currentUrl = StringUtil.subStringBefore(CurrentRequestHelper.getCurrentRoute(), "?");

    MenuConfig menuConfig = MenuConfig.initialize(true);


    setClassName("aside");

    getElement().getStyle().set("font-size", "13px");
    getElement().getStyle().set("background-color", "#1e1e2d");
    getElement().getStyle().set("padding", "0");

    Div wrapper = new Div();
    wrapper.addClassNames("aside-menu", "flex-column-fluid", "scroll", "h-100");

    Div subWrapper = new Div();
    subWrapper.addClassNames("hover-scroll-overlay-y", "px-2", "my-5", "my-lg-5");


    // Groups are rendered in the iteration order of the map returned by `getMenu()`.
    for (Map.Entry<String, List<Menu>> entry : menuConfig.getMenu().entrySet()) {
      Div column = new Div();
      column.addClassNames("menu", "menu-column", "menu-title-gray-800", "menu-state-title-primary", "menu-state-icon-primary", "menu-state-bullet-primary", "menu-arrow-gray-500");

      Div menuHeader = createMenuHeader(entry.getKey());
      column.add(menuHeader);

      for (Menu menu : entry.getValue()) {
        // The `menu_` prefix forms the id that `showMenu` and `hideUnSelectedMenu` receive, for
        // example a div id of `system` gives `menu_system`.
        String id = "menu_" + menu.getDivId();
        Div menuDiv = new Div();
        menuDiv.addClassNames("menu-item", "menu-accordion", "ps-3");
        menuDiv.getElement().setAttribute("template-id", "menu-accordion");

        if (menu.isOpened()) {
          menuDiv.addClassName("show");
        }

        menuDiv.setId(id);

        Div top = createTopMenu(menu, id);

        menuDiv.add(top);

        // Passing null as the parent makes first-level sub-containers attach directly to the top
        // accordion div.
        createSubMenu(menu, menuDiv, null);

        column.add(menuDiv);
      }

      subWrapper.add(column);
    }
    wrapper.add(subWrapper);
    add(wrapper);
  }

  /**
   * Adds one `menu-sub` div for each entry in the menu's item map. An entry that has its own items
   * becomes an accordion, and the method recurses with the same `menuDiv` and that accordion as
   * `subMenuDiv`, so deeper levels nest under their parent. An entry without items becomes a link.
   * A null `subMenuDiv` means the current level belongs directly under `menuDiv`.
   */
  private void createSubMenu(Menu menu, Div menuDiv, Div subMenuDiv) {

    for (Map.Entry<String, Menu> sub : menu.getMenuItems().entrySet()) {
      Div subDiv = new Div();
      subDiv.addClassNames("menu-sub", "menu-sub-accordion", "menu-active-bg");

      String subId = sub.getKey();
      Menu subMenu = sub.getValue();

      if (MapUtils.isNotEmpty(subMenu.getMenuItems())) {

        Div div = new Div();
        div.addClassNames("menu-item", "menu-accordion");
        // Dots in the key become underscores, so `system.user` gives `menu_system_user`; this
        // keeps the id usable inside the `showMenu('...')` script string.
        String divId = "menu_" + StringUtils.replace(subId, ".", "_");
        div.setId(divId);
        div.getElement().setAttribute("onclick", "showMenu('" + divId + "')");

        Span menuTitle = new Span();
        menuTitle.addClassName("menu-link");

        menuTitle.add(createMenuBullet());


        Span title = new Span();
        title.addClassName("menu-title");
        title.setText(subMenu.getName());

        menuTitle.add(title);

        // The arrow is added only while the accordion is closed.
        if (!subMenu.isOpened()) {
          Span arrow = new Span();
          arrow.addClassName("menu-arrow");
          menuTitle.add(arrow);
        }

        div.add(menuTitle);

        if (MapUtils.isNotEmpty(subMenu.getMenuItems())) {
          createSubMenu(subMenu, menuDiv, div);
        }

        subDiv.add(div);
        if (subMenuDiv == null) {
          menuDiv.add(subDiv);
        } else {
          subMenuDiv.add(subDiv);
        }
      } else {
        Div link = new Div();
        link.addClassNames("menu-item", "py-1");

        Anchor anchor = new Anchor();

        // The route is copied into a local variable so the lambda captures it; entries without a
        // route get no navigation listener and only change the highlight on click.
        String route = subMenu.getRoute();
        if (StringUtils.isNotEmpty(subMenu.getRoute())) {

          anchor.getElement().addEventListener("click", (DomEventListener & Serializable) e -> navigateUrl(route));
        }

        if (subMenu.isOpened()) {
          anchor.addClassName("active");
        }

        anchor.add(createMenuBullet());

        Span linkText = new Span(subMenu.getName());
        linkText.addClassName("menu-title");
        anchor.add(linkText);


        anchor.addClassName("menu-link");

        if (subMenu.isOpened()) {
          anchor.addClassName("active");
        }

        // A second click listener runs alongside the navigation one. It removes `active` from
        // every `menu-link` anchor in this sidebar and then highlights the clicked anchor.
        anchor.getElement().addEventListener("click", (DomEventListener & Serializable) event -> {

          List<Element> elements =
              ComponentHelper.retrieveElements(getElement(), new ComponentHelper.MatchNode() {

                @Override
                public boolean match(Element child, String... value) {
                  try {
                    // Nodes that throw `UnsupportedOperationException` here count as non-matching,
                    // so the search continues past them.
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

          anchor.addClassName("active");

          // Walking up three levels goes from the anchor to its link div, then its `menu-sub` div,
          // then the accordion that holds it. That is `menu_<divId>` for first-level links or
          // `menu_<key>` for nested ones.
          String parentMenuId = event.getSource().getParent().getParent().getParent().getAttribute("id");

          UI.getCurrent().getPage().executeJs("hideUnSelectedMenu('" + parentMenuId + "')");
        });


        link.add(anchor);
        subDiv.add(link);

        if (subMenuDiv == null) {
          menuDiv.add(subDiv);
        } else {
          subMenuDiv.add(subDiv);
        }
      }
    }
  }


  /**
   * A route with a query is split at the `?`, so `/report?from=1&to=2` navigates to `/report` with
   * parameters `from=1` and `to=2`.
   */
  private void navigateUrl(String route) {

    if (StringUtils.contains(route, "?")) {
      UI.getCurrent().navigate(StringUtil.subStringBefore(route, "?"), QueryParameters.fromString(StringUtil.subStringAfter(route, "?")));
    } else {
      UI.getCurrent().navigate(route);
    }
  }

  /**
   * The clickable header calls `showMenu` with the same id as its accordion div. The icon is added
   * only when the name is set and `DuotoneIcon` resolves it; a spacer, the title and an arrow
   * always follow.
   */
  private Div createTopMenu(Menu menu, String id) {
    Div top = new Div();
    top.getElement().setAttribute("onclick", "showMenu('" + id + "')");

    Span menuLink = ComponentHelper.span(top, "menu-link");

    if (menu.isOpened()) {
      menuLink.addClassNames("color-light-primary");
    }

    if (StringUtils.isNotEmpty(menu.getIcon())) {
      Icon icon = DuotoneIcon.get(menu.getIcon());

      if (icon != null) {
        menuLink.add(icon);
      }
    }

    menuLink.add(new SeparateHorizontal(2));

    Span title = ComponentHelper.span(menuLink, "menu-title");
    title.setText(menu.getName());

    ComponentHelper.span(menuLink, "menu-arrow");

    return top;
  }

  /**
   * The group key is used as a message key, so the header shows the translated text.
   */
  private Div createMenuHeader(String menuName) {
    Div menuHeader = new Div();
    menuHeader.addClassName("menu-item");

    Div menuHeaderSub = new Div();
    menuHeaderSub.addClassNames("menu-content", "pb-2");

    Span title = new Span();
    title.addClassNames("menu-section", "text-muted", "text-uppercase", "fs-8", "ls-1");
    title.setText(MessageSourceHelper.getMessage(menuName));

    menuHeaderSub.add(title);
    menuHeader.add(menuHeaderSub);
    return menuHeader;
  }

  /**
   * Builds the dot bullet placed before each sub-entry title.
   */
  private Span createMenuBullet() {
    Span span = new Span();
    span.addClassName("menu-bullet");

    Span sub = new Span();
    sub.addClassNames("bullet", "bullet-dot");

    span.add(sub);
    return span;
  }
}
