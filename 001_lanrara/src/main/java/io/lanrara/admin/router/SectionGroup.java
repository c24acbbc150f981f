/*
 * A tree node for admin sections: it holds a `SectionType` and optional child groups, and reports
 * the section's order through Spring's `Ordered`. The `with` methods and `addSubSectionGroup`
 * mutate this instance and return it for chaining.
 */
package io.lanrara.admin.router;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.collections4.CollectionUtils;
import org.springframework.core.Ordered;

@Setter
@Getter
@ToString
@EqualsAndHashCode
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
        // The given list is kept by reference, so later `addSubSectionGroup` calls append to the
        // caller's list and throw if that list is unmodifiable.
        this.subSectionGroups = subSectionGroups;
        return this;
    }

    public SectionGroup addSubSectionGroup(SectionGroup sectionGroup) {
        if (this.subSectionGroups == null) {
            // The list is created lazily, so `subSectionGroups` stays null until the first add or
            // an explicit set.
            this.subSectionGroups = new ArrayList<>();
        }
        this.subSectionGroups.add(sectionGroup);
        return this;
    }

    public boolean hasChildSection() {
        return CollectionUtils.isNotEmpty(subSectionGroups);
    }

    @Override
    public int getOrder() {
        // Throws `NullPointerException` if `sectionType` was set to null.
        return sectionType.getOrder();
    }

}
