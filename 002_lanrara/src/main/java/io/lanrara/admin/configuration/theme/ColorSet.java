/*
 * Holds each theme's primary color as a hex string, exposed through getPrimary.
 */
package io.lanrara.admin.configuration.theme;

public enum ColorSet {
    METRONIC("#009ef7"),
    LIGHT_BLUE("#1a6dff")
    ;

    private final String primary;

    ColorSet(String primary) {
        this.primary = primary;
    }

    public String getPrimary() {
        return primary;
    }
}
