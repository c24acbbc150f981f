/*
 * A tree node that wraps a SectionType with an optional list of child groups. The with methods and
 * addSubSectionGroup change the node in place and return it, so calls can be chained.
 */
package io.lanrara.admin.router;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import org.apache.commons.collections4.CollectionUtils;
import org.springframework.core.Ordered;

@Data
public class SectionGroup implements Serializable, Ordered {

  private SectionType sectionType;

  private List<SectionGroup> subSectionGroups;

  public SectionGroup(SectionType sectionType) {
    this.sectionType = sectionType;
  }

  public SectionGroup withSectionType(SectionType sectionType) {
    this.sectionType = sectionType;
    return this;
  }

  public SectionGroup withSubSectionGroups(List<SectionGroup> subSectionGroups) {
    this.subSectionGroups = subSectionGroups;
    return this;
  }

  public SectionGroup addSubSectionGroup(SectionGroup sectionGroup) {
    // The child list is created on first add, so a group that never gets children keeps a null
    // list.
    if (this.subSectionGroups == null) {
      this.subSectionGroups = new ArrayList<>();
    }
    this.subSectionGroups.add(sectionGroup);
    return this;
  }

  public boolean hasChildSection() {
    return CollectionUtils.isNotEmpty(this.subSectionGroups);
  }

  @Override
  public int getOrder() {
    // Spring ordering follows the section type's order. A null sectionType throws here.
    return sectionType.getOrder();
  }
}
