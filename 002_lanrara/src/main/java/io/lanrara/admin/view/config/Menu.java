/*
 * Builds a tree of navigation entries whose string ids encode their position. A top entry's id is
 * its order, and each child appends "." plus its own order, so depth equals the number of dots
 * plus one. Static factories create top entries, and createSubMenu attaches children to a top
 * entry, either directly or under one of its direct children. Children live in a map keyed by id.
 * Opening any child marks the receiving entry as opened, along with the ancestors it can find
 * among its own items.
 */
package io.lanrara.admin.view.config;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class Menu
  implements Serializable
{
  private String id;
  private String friendlyName;
  private String parentId;
  private String name;
  private String icon;
  private String route;
  private Integer depth;
  private Integer order;
  private Boolean opened = Boolean.FALSE;
  /**
   * Sorted by id as text, so "1.10" comes before "1.2"; with ten or more siblings the items do not
   * list in numeric order.
   */
  private Map<String, Menu> menuItems = new TreeMap();
  
  /**
   * Instances come only from the static factories, which fill the fields through the private
   * setters.
   */
  private Menu() {}
  
  public static Menu createTopMenu(String name, String icon, int order) {
    return createTopMenu(name, null, icon, order);
  }
  
  public static Menu createTopMenu(String name, String friendlyName, String icon, int order)
  {
    Menu menu = new Menu();
    // The id of a top entry is its order, e.g. order 3 gives id "3" at depth 1.
    String id = String.valueOf(order);
    menu.setId(id);
    menu.setName(name);
    menu.setFriendlyName(friendlyName);
    menu.setIcon(icon);
    menu.setDepth(Integer.valueOf(1));
    menu.setOrder(Integer.valueOf(order));
    return menu;
  }
  
  public Menu createSubMenu(String name, String friendlyName, String route, Boolean opened)
  {
    // Without an order, the next position is one past the current item count: with two items
    // present, the new one gets order 3.
    return createSubMenu(name, friendlyName, route, opened, this.menuItems.size() + 1);
  }
  
  public Menu createSubMenu(String name, String friendlyName, String route, Boolean opened, int order)
  {
    return createSubMenu(null, name, friendlyName, route, opened, order);
  }
  
  public Menu createSubMenu(String parentId, String name, String friendlyName, String route, Boolean opened, int order)
  {
    Menu subMenu = new Menu();
    // A null parentId means the child hangs directly under this entry.
    if (parentId == null) {
      parentId = getId();
    }
    String id = parentId + "." + order;
    // Example: parentId "3.2" and order 1 give id "3.2.1", which has two dots, so depth 3.
    int depth = StringUtils.countMatches(id, ".") + 1;
    
    subMenu.setId(id);
    subMenu.setName(name);
    subMenu.setDepth(Integer.valueOf(depth));
    subMenu.setOrder(Integer.valueOf(order));
    subMenu.setRoute(route);
    subMenu.setOpened(opened);
    subMenu.setFriendlyName(friendlyName);
    subMenu.setParentId(parentId);
    
    // Depth-2 items and items whose parent is this menu are stored here directly. Other deeper
    // items go into the direct child whose id equals parentId, which must already be in this
    // menu's items or the lookup returns null.
    if ((!parentId.equals(getId())) && (depth != 2)) {
      Menu parent = this.menuItems.get(parentId);
      parent.addMenuItem(subMenu);
      // The parent is put again after gaining its child; its id is unchanged, so this replaces the
      // same map entry.
      addMenuItem(parent);
    } else {
      addMenuItem(subMenu);
    }
    // BooleanUtils treats a null opened as false, so only an explicit true opens this entry and
    // its ancestors.
    if (BooleanUtils.toBoolean(opened))
    {
      this.opened = Boolean.valueOf(true);
      setOpenedRecursive(parentId);
    }
    order++;
    
    // Returns this entry, not the new child, so calls can be chained on the same parent.
    return this;
  }
  
  // Walks up the parent chain, marking every known ancestor as opened
  private void setOpenedRecursive(String parentId)
  {
    // Lookups use only this entry's direct items, so the walk stops at the first id not among
    // them, such as this entry's own id; for a new child "3.2.1" it opens "3.2" and then stops at
    // "3".
    do
    {
      Menu parent = this.menuItems.get(parentId);
      if (parent == null) {
        return;
      }
      parent.setOpened(Boolean.valueOf(true));
      parentId = parent.getParentId();
    }
    while (true);
  }
  
  public Menu withRoute(String route)
  {
    this.route = route;
    return this;
  }
  
  public Menu withOpened(boolean opened)
  {
    this.opened = Boolean.valueOf(opened);
    return this;
  }
  
  public int getDepth()
  {
    // Depth is derived from the id when no factory set it, using the same dot count as
    // createSubMenu.
    if (this.depth == null) {
      this.depth = Integer.valueOf(StringUtils.countMatches(this.id, ".") + 1);
    }
    return this.depth.intValue();
  }
  
  private Menu addMenuItem(Menu subMenu)
  {
    // Adding an item whose id is already present replaces the earlier one.
    this.menuItems.put(subMenu.getId(), subMenu);
    return this;
  }
  
  public boolean isFoldable()
  {
    return !this.menuItems.isEmpty();
  }
  
  public String getDivId()
  {
    // Dots become underscores, e.g. "3.2.1" gives "3_2_1".
    return StringUtils.replace(this.id, ".", "_");
  }
  
  public boolean isOpened()
  {
    // A null opened value counts as closed.
    return BooleanUtils.toBoolean(this.opened);
  }
  
  public Menu withFriendlyName(String friendlyName)
  {
    this.friendlyName = friendlyName;
    return this;
  }
  
  public String toString()
  {
    return new ToStringBuilder(this).append("id", this.id).append("parentId", this.parentId).append("name", this.name).append("friendlyName", this.friendlyName).append("icon", this.icon).append("route", this.route).append("depth", this.depth).append("order", this.order).append("opened", this.opened).append("menuItems", this.menuItems).toString();
  }
  
  public String getId()
  {
    return this.id;
  }
  
  public String getFriendlyName()
  {
    return this.friendlyName;
  }
  
  public String getParentId()
  {
    return this.parentId;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public String getIcon()
  {
    return this.icon;
  }
  
  public String getRoute()
  {
    return this.route;
  }
  

  public Integer getOrder()
  {
    return this.order;
  }
  
  public Boolean getOpened()
  {
    return this.opened;
  }
  
  public Map<String, Menu> getMenuItems()
  {
    // Returns the internal map itself, so changes made by callers alter this tree.
    return this.menuItems;
  }
  
  private void setId(final String id)
  {
    this.id = id;
  }
  
  private void setFriendlyName(final String friendlyName)
  {
    this.friendlyName = friendlyName;
  }
  
  private void setParentId(final String parentId)
  {
    this.parentId = parentId;
  }
  
  private void setName(final String name)
  {
    this.name = name;
  }
  
  private void setIcon(final String icon)
  {
    this.icon = icon;
  }
  
  private void setRoute(final String route)
  {
    this.route = route;
  }
  
  private void setDepth(final Integer depth)
  {
    this.depth = depth;
  }
  
  private void setOrder(final Integer order)
  {
    this.order = order;
  }
  
  private void setOpened(final Boolean opened)
  {
    this.opened = opened;
  }
  
  private void setMenuItems(final Map<String, Menu> menuItems)
  {
    this.menuItems = menuItems;
  }
}
