/*
 * Fixed set of login colour themes, each pairing a background hex colour string with CSS class
 * names for main text, secondary text and buttons; LoginFormSetting.getTheme picks one, BLUE by
 * default.
 */
package io.lanrara.admin.view.security.module.login;

public enum LoginTheme {

    BLUE("#006AF4", "text-light-primary", "text-dark-primary", "btn-primary"),
    LIGHT_BLUE("#009EF7", "text-light-primary", "text-primary", "btn-primary"),
    GREEN("#0fbc34", "text-light-success", "text-success", "btn-success"),
    LIGHT_GREEN("#50CD89", "text-light-success", "text-success", "btn-success"),
    VIOLET("#7239EA", "text-light-info", "text-info", "btn-info"),
    YELLOW("#FFC700", "text-gray-900", "text-warning", "btn-warning"),
    YELLOW_WHITE("#FFC700", "text-light-warning", "text-warning", "btn-warning"),
    HOT_PINK("#F1416C", "text-light-danger", "text-danger", "btn-danger"),
    RED("#D4062D", "text-light-danger", "text-danger", "btn-danger"),
    BLACK("#161616", "text-light-dark", "text-dark", "btn-dark");
    /**
     * The CSS class names are plain strings, so any change must match classes defined in the page
     * styles.
     */
    private final String textClass;
    private final String subTextClass;
    private final String bgColor;

    private final String buttonClass;

    /**
     * Parameters take the background colour first, matching the entries above, even though the
     * fields are declared in another order.
     */
    LoginTheme(String bgColor, String textClass, String subTextClass, String buttonClass) {
        this.textClass = textClass;
        this.bgColor = bgColor;
        this.subTextClass = subTextClass;
        this.buttonClass = buttonClass;
    }

    public String getTextClass() {
        return textClass;
    }

    public String getSubTextClass() {
        return subTextClass;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getButtonClass() {
        return buttonClass;
    }

}
