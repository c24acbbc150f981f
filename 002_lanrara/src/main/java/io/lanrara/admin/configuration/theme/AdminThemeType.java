/*
 * Bundles one choice from each of four theme enums (colors, button classes, list grid classes and
 * section header settings) under a single theme name, so picking a theme constant fixes all four
 * together. Each constant passes the same-named constants of those enums, and the getters return
 * them unchanged.
 */
package io.lanrara.admin.configuration.theme;

public enum AdminThemeType {
    METRONIC(ColorSet.METRONIC, ButtonSet.METRONIC, ListGridSet.METRONIC, SectionHeaderSet.METRONIC),
    LIGHT_BLUE(ColorSet.LIGHT_BLUE, ButtonSet.LIGHT_BLUE, ListGridSet.LIGHT_BLUE, SectionHeaderSet.LIGHT_BLUE);

    private final ColorSet colorSet;
    private final ButtonSet buttonSet;
    private final ListGridSet listGridSet;
    private final SectionHeaderSet sectionHeaderSet;

    AdminThemeType(final ColorSet colorSet, final ButtonSet buttonSet, final ListGridSet listGridSet, final SectionHeaderSet sectionHeaderSet) {
        this.colorSet = colorSet;
        this.buttonSet = buttonSet;
        this.listGridSet = listGridSet;
        this.sectionHeaderSet = sectionHeaderSet;
    }

    public ColorSet getColorSet() {
        return colorSet;
    }

    public ButtonSet getButtonSet() {
        return buttonSet;
    }

    public ListGridSet getListGridSet() {
        return listGridSet;
    }

    public SectionHeaderSet getSectionHeaderSet() {
        return sectionHeaderSet;
    }
}
