/*
 * Gives each admin theme one primary color as a hex CSS string, read through getPrimary.
 */
package io.lanrara.admin.configuration.theme;

/**
 * Primary color per admin theme.
 */
public enum ColorSet {
    /**
     * #009ef7
     */
    METRONIC("#009ef7"),
    /**
     * #1a6dff
     */
    REFLEXION("#1a6dff");

    private final String primary;

    ColorSet(String primary) {
        this.primary = primary;
    }

    public String getPrimary() {
        return primary;
    }
}
