/*
 * A tree node that wraps one SectionType and may hold child groups. Lombok @Data supplies the
 * accessors. The order comes from the wrapped section, so lists of groups can be sorted through
 * Ordered.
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

    public SectionGroup withSubSectionGroups(List<SectionGroup> sectionGroups) {
        this.subSectionGroups = sectionGroups;
        return this;
    }

    /**
     * Creates the child list on first use, so subSectionGroups stays null until the first add or
     * an explicit set.
     */
    public SectionGroup addSubSectionGroup(SectionGroup sectionGroup) {
        if (this.subSectionGroups == null) {
            this.subSectionGroups = new ArrayList<>();
        }
        this.subSectionGroups.add(sectionGroup);
        return this;
    }

    /**
     * True only when the child list is non-null and holds at least one element.
     */
    public boolean hasChildSection() {
        return CollectionUtils.isNotEmpty(subSectionGroups);
    }

    @Override
    public int getOrder() {
        // Reads the order from the wrapped section, so a null sectionType makes this throw
        // NullPointerException.
        return sectionType.getOrder();
    }
}
