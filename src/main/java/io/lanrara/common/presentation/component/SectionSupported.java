package io.lanrara.common.presentation.component;

import org.apache.commons.lang3.StringUtils;

/**
 * Something a section header can be shown for: title, subtitle, help text, breadcrumb and the
 * entity class whose service adds header buttons.
 */
public interface SectionSupported {

    BreadCrumb getBreadCrumb();

    String getTitle();

    String getSubTitle();

    String getHelpText();

    Class<?> getAssignedEntityClass();

    /**
     * The header shows a tooltip when there is a subtitle or help text to put in it.
     */
    default boolean useHeaderTooltip() {
        return StringUtils.isNotEmpty(getSubTitle()) || StringUtils.isNotEmpty(getHelpText());
    }

    /**
     * Whether a view showing this object puts a section header above it.
     */
    default boolean useSectionHeader() {
        return false;
    }
}
