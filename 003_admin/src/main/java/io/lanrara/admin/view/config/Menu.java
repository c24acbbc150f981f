/*
 * Builds a tree of navigation menu nodes whose string ids encode their position, so a top menu "3"
 * has children "3.1", "3.2" and grandchildren such as "3.2.1". A top menu is made with
 * createTopMenu, and the createSubMenu overloads are then called on it to hang new nodes under it
 * or under one of its direct children. Depth is derived by counting the dots in the id. Marking a
 * new node as opened also opens this menu and the parent the node was attached under, which lets a
 * view expand the path to the current page.
 */
package io.lanrara.admin.view.config;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Child nodes are kept in a TreeMap keyed by id, so they iterate in string order of id: "1.10"
 * comes before "1.2".
 */
public class Menu implements Serializable {

    private String id;
    private String parentId;
    private String name;
    private String icon;
    private String route;
    private Integer depth;
    private Integer order;
    private Boolean opened = false;
    private Map<String, Menu> menuItems = new TreeMap<>();

    /**
     * Instances come only from createTopMenu and createSubMenu, which set the id that every other
     * rule depends on.
     */
    private Menu() {

    }

    public static Menu createTopMenu(String name, String icon, int order) {
        Menu menu = new Menu();
        // A top menu's id is its order as text, so two top menus created with the same order get
        // the same id.
        String id = String.valueOf(order);
        menu.setId(id);
        menu.setName(name);
        menu.setIcon(icon);
        menu.setDepth(1);
        menu.setOrder(order);

        return menu;
    }

    public Menu createSubMenu(String name, String route, Boolean opened) {
        // The default order is the count of current direct items plus one: with two items present,
        // the new item gets order 3 and id "<this id>.3".
        return createSubMenu(name, route, opened, menuItems.size() + 1);
    }

    public Menu createSubMenu(String name, String route, Boolean opened, int order) {
        // A null parent id makes the new node a direct child of this menu.
        return createSubMenu(null, name, route, opened, order);
    }

    public Menu createSubMenu(String parentId, String name, String route, Boolean opened, int order) {
        Menu sub = new Menu();
        if (parentId == null) {
            // depth = 2
            parentId = this.getId();
        }

        // Example: parent "1.2" with order 3 gives id "1.2.3", which has two dots and so depth 3.
        String id = parentId + "." + order;
        int depth = StringUtils.countMatches(id, ".") + 1;

        sub.setId(id);
        sub.setName(name);
        sub.setDepth(depth);
        sub.setOrder(order);
        sub.setRoute(route);
        sub.setOpened(opened);
        sub.setParentId(parentId);

        // Depth-2 items and items whose parent is this menu go straight into this menu. Other
        // deeper items are looked up only among this menu's direct items, so their parent must
        // already be added here as a depth-2 item.
        if (parentId.equals(getId()) || depth == 2) {
            addMenuItem(sub);
        } else {
            Menu parent = menuItems.get(parentId);
            parent.addMenuItem(sub);
            addMenuItem(parent);
        }

        // Opened state propagates to all parents
        if (BooleanUtils.toBoolean(opened)) {
            this.opened = true;
            // The walk looks ids up only in this menu's direct items. For "1.2.3" it opens "1.2",
            // then reaches "1", which is not among the items, and stops. For a depth-2 node it
            // stops at once, leaving only this menu opened.
            setOpenedRecursive(parentId);
        }

        order++;

        // Returns the menu it was called on, not the new node, so further createSubMenu calls keep
        // adding to the same top menu.
        return this;
    }

    private void setOpenedRecursive(String parentId) {
        while (true) {
            Menu parent = this.menuItems.get(parentId);
            if (parent == null) {
                break;
            }
            parent.setOpened(true);
            parentId = parent.getParentId();
        }
    }

    public Menu withRoute(String route) {
        this.route = route;
        return this;
    }

    public Menu withOpened(boolean opened) {
        this.opened = opened;
        return this;
    }

    public int getDepth() {
        // A node built without a depth gets it from its id on first read and keeps it afterwards.
        if (depth == null) {
            depth = StringUtils.countMatches(id, ".") + 1;
        }
        return depth;
    }

    private Menu addMenuItem(Menu subMenu) {
        this.menuItems.put(subMenu.getId(), subMenu);
        return this;
    }

    public boolean isFoldable() {
        // True once any child has been added, whether directly or through a deeper parent.
        return !this.menuItems.isEmpty();
    }

    public String getDivId() {
        // Example: id "1.2" becomes "1_2".
        return StringUtils.replace(this.id, ".", "_");
    }

    public boolean isOpened() {
        // A null opened value reads as false.
        return BooleanUtils.toBoolean(opened);
    }

    public String toString() {
        return (new ToStringBuilder(this)).append("id", this.id).append("parentId", this.parentId).append("name", this.name).append("icon", this.icon).
                append("route", this.route).append("depth", this.depth).append("order", this.order).append("opened", this.opened).
                append("menuItems", this.menuItems).toString();
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getRoute() {
        return route;
    }

    public Integer getOrder() {
        return order;
    }

    public Boolean getOpened() {
        return opened;
    }

    public Map<String, Menu> getMenuItems() {
        return menuItems;
    }

    private void setId(final String id) {
        this.id = id;
    }

    private void setParentId(final String parentId) {
        this.parentId = parentId;
    }

    private void setName(final String name) {
        this.name = name;
    }

    private void setIcon(final String icon) {
        this.icon = icon;
    }

    private void setRoute(final String route) {
        this.route = route;
    }

    private void setDepth(final Integer depth) {
        this.depth = depth;
    }

    private void setOrder(final Integer order) {
        this.order = order;
    }

    private void setOpened(final Boolean opened) {
        this.opened = opened;
    }

    private void setMenuItems(final Map<String, Menu> menuItems) {
        this.menuItems = menuItems;
    }
}
