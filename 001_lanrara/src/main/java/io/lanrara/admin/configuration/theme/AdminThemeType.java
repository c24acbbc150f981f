/*
 * Ties each admin theme to the same-named constant of four per-theme enums: colors, form buttons,
 * list grid and section header. Callers pick one constant and read every style set from it through
 * the getters, so the four stay consistent. A new theme needs a matching constant in each of the
 * four enums before it can be listed here.
 */
package io.lanrara.admin.configuration.theme;

/**
 * Admin theme, combining the color, button, list grid and section header sets of one template.
 */
public enum AdminThemeType {
    METRONIC(ColorSet.METRONIC, ButtonSet.METRONIC, ListGridSet.METRONIC, SectionHeaderSet.METRONIC),
    REFLEXION(ColorSet.REFLEXION, ButtonSet.REFLEXION, ListGridSet.REFLEXION, SectionHeaderSet.REFLEXION);

    private final ColorSet colorSet;

    private final ButtonSet buttonSet;
    private final ListGridSet listGridSet;
    private final SectionHeaderSet sectionHeaderSet;

    /**
     * Constructor arguments are stored as given, so a constant's sets never change after class
     * loading.
     */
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
