/*
 * Carries one module's menu under construction and its order counters from MenuConfig.initialize
 * to a per-section extension handler, which may change them; initialize reads them back when the
 * handler reports a handled status.
 */
package io.lanrara.admin.view.config;

import io.lanrara.admin.router.SectionType;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * The explicit accessors take precedence over the ones Lombok would generate; equals, hashCode and
 * toString use all four fields.
 */
@Data
@EqualsAndHashCode
@ToString
public class MenuContext
  implements Serializable
{
  private SectionType sectionType;
  private int menuOrder;
  private int subOrder;
  private Menu menu;
  
  public SectionType getSectionType()
  {
    return this.sectionType;
  }
  
  public int getMenuOrder()
  {
    return this.menuOrder;
  }
  
  public int getSubOrder()
  {
    return this.subOrder;
  }
  
  public Menu getMenu()
  {
    return this.menu;
  }
  
  public void setSectionType(final SectionType sectionType)
  {
    this.sectionType = sectionType;
  }
  
  public void setMenuOrder(final int menuOrder)
  {
    this.menuOrder = menuOrder;
  }
  
  public void setSubOrder(final int subOrder)
  {
    this.subOrder = subOrder;
  }
  
  public void setMenu(final Menu menu)
  {
    this.menu = menu;
  }
}
