package io.lanrara.admin.configuration.theme;

import io.lanrara.common.util.ArrayUtil;

/**
 * Section header layout, title separator and CSS classes, per admin theme.
 */
public enum SectionHeaderSet {

    /**
     * Section Header Set for metronic
     */
    METRONIC(HeaderTitleViewType.HORIZONTAL, "<span class=\"bullet bg-gray-200 w-5px h-2px\" />", ArrayUtil.make("toolbar", "bg-white", "section-header")),
    /**
     * Section Header Set for reflexion
     */
    REFLEXION(HeaderTitleViewType.VERTICAL, " &gt; ", ArrayUtil.make("toolbar", "section-header"));

    /**
     * Already HTML: a bullet span for METRONIC and an escaped " > " for REFLEXION, so it must be
     * written unescaped; escaping again would show &gt; literally.
     */
    private final String headerSplitCode;
    private final HeaderTitleViewType headerTitleViewType;
    private final String[] sectionHeaderClasses;

    /**
     * Argument order differs from field order: view type comes first, then the separator.
     */
    SectionHeaderSet(final HeaderTitleViewType headerTitleViewType, final String headerSplitCode, final String[] sectionHeaderClasses) {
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

    public enum HeaderTitleViewType {
        /**
         * @apiNote text directions from left to right <code>Section title] &gt;&gt; [Detail title</code>
         */
        HORIZONTAL,
        /**
         * @apiNote text directions from up to down
         * <pre>
         * Section title
         *         |
         *         |
         *         v
         * Detail title
         * </pre>
         */
        VERTICAL,
    }
}
