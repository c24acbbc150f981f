/*
 * A mutable holder passed to the per-section menu extension hook. It carries the section type and
 * the running menu order, sub-order and top Menu, and MenuConfig reads the last three back when
 * the hook reports that it handled the call. Equality and hashing cover all four fields.
 */
package io.lanrara.admin.view.config;

import io.lanrara.admin.router.SectionType;

import java.io.Serializable;

public class MenuContext implements Serializable {

    private SectionType sectionType;
    /**
     * Both counters are primitives, so an unset context reports 0 rather than null.
     */
    private int menuOrder;
    private int subOrder;
    private Menu menu;

    public SectionType getSectionType() {
        return sectionType;
    }

    public int getMenuOrder() {
        return menuOrder;
    }

    public int getSubOrder() {
        return subOrder;
    }

    public Menu getMenu() {
        return menu;
    }

    public void setSectionType(final SectionType sectionType) {
        this.sectionType = sectionType;
    }

    public void setMenuOrder(final int menuOrder) {
        this.menuOrder = menuOrder;
    }

    public void setSubOrder(final int subOrder) {
        this.subOrder = subOrder;
    }

    public void setMenu(final Menu menu) {
        this.menu = menu;
    }

    /**
     * Menu does not override equals, so two contexts are equal only when they hold the same Menu
     * instance and matching orders and section type.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof MenuContext)) return false;
        final MenuContext other = (MenuContext) o;
        // canEqual lets a subclass refuse equality with this class, keeping the comparison
        // symmetric.
        if (!other.canEqual((Object) this)) return false;
        if (this.getMenuOrder() != other.getMenuOrder()) return false;
        if (this.getSubOrder() != other.getSubOrder()) return false;
        final Object this$sectionType = this.getSectionType();
        final Object other$sectionType = other.getSectionType();
        if (this$sectionType == null ? other$sectionType != null : !this$sectionType.equals(other$sectionType))
            return false;
        final Object this$menu = this.getMenu();
        final Object other$menu = other.getMenu();
        if (this$menu == null ? other$menu != null : !this$menu.equals(other$menu)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof MenuContext;
    }

    public int hashCode() {
        // Uses the same four fields as equals, with 59 as multiplier and 43 for a null field, so
        // equal contexts hash alike.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getMenuOrder();
        result = result * PRIME + this.getSubOrder();
        final Object $sectionType = this.getSectionType();
        result = result * PRIME + ($sectionType == null ? 43 : $sectionType.hashCode());
        final Object $menu = this.getMenu();
        result = result * PRIME + ($menu == null ? 43 : $menu.hashCode());
        return result;
    }

    public String toString() {
        // Prints the Menu's own toString, which includes all of its child items.
        return "MenuContext(sectionType=" + this.getSectionType() + ", menuOrder=" + this.getMenuOrder() + ", subOrder=" + this.getSubOrder() + ", menu=" + this.getMenu() + ")";
    }
}
