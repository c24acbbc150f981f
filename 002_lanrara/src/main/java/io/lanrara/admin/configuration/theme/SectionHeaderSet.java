/*
 * Describes how each theme renders a section header: whether the title parts are laid out
 * horizontally or vertically, the markup placed between parts, and the CSS classes on the header
 * element.
 */
package io.lanrara.admin.configuration.theme;

import io.lanrara.common.util.ArrayUtil;

public enum SectionHeaderSet {
    /**
     * Both split codes are HTML fragments: METRONIC uses a small bullet span, and LIGHT_BLUE uses
     * an escaped greater-than sign padded with spaces.
     */
    METRONIC(HeaderTitleViewType.HORIZONTAL,
            "<span class=\"bullet bg-gray-200 w-5px h-2px\" />",
            ArrayUtil.make("toolbar", "bg-white", "section-header")),
    LIGHT_BLUE(HeaderTitleViewType.VERTICAL,
            " &gt; ",
            ArrayUtil.make("toolbar", "section-header"))
    ;

    public enum HeaderTitleViewType {
        HORIZONTAL, VERTICAL
    }

    private final String headerSplitCode;
    private final String[] sectionHeaderClasses;
    private final HeaderTitleViewType headerTitleViewType;

    SectionHeaderSet(HeaderTitleViewType headerTitleViewType, String headerSplitCode, String[] sectionHeaderClasses) {
        this.headerSplitCode = headerSplitCode;
        this.headerTitleViewType = headerTitleViewType;
        this.sectionHeaderClasses = sectionHeaderClasses;
    }

    public String getHeaderSplitCode() {
        return headerSplitCode;
    }

    public HeaderTitleViewType getHeaderTitleViewType() {
        return headerTitleViewType;
    }

    public String[] getSectionHeaderClasses() {
        return sectionHeaderClasses;
    }
}
