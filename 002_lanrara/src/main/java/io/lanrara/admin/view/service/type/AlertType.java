/*
 * Maps each alert level to an icon color and derives button CSS classes from the lowercased
 * constant name, so DANGER yields btn-outline-danger and btn-light-danger.
 */
package io.lanrara.admin.view.service.type;

import lombok.Getter;

public enum AlertType {
    PRIMARY("#009ef7"),
    SUCCESS("#50cd89"),
    INFO("#7239ea"),
    WARNING("#ffc700"),
    DANGER("#f1416c");

    @Getter
    private final String iconColor;
    @Getter
    private final String btnOutlineCss;
    @Getter
    private final String btnLightCss;

    AlertType(String iconColor) {
        this.iconColor = iconColor;
        this.btnOutlineCss = "btn-outline-" + this.name().toLowerCase();
        this.btnLightCss = "btn-light-" + this.name().toLowerCase();
    }
}
