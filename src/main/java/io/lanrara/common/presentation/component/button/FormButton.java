package io.lanrara.common.presentation.component.button;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * A button of an entity screen: text (message key or text), icon, order, CSS classes, extra
 * attributes and the action run on click.
 *
 * @param <F> the concrete button type, returned by the fluent methods
 */
@Getter
@Setter
public abstract class FormButton<F extends FormButton<F>> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String text;

    protected String icon;

    protected int order;

    protected String[] cssClass;

    protected boolean disabled;

    protected ButtonAction action;

    protected Map<String, String[]> attributes = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    protected F self() {
        return (F) this;
    }

    public F withText(String text) {
        this.text = text;
        return self();
    }

    public F withIcon(String icon) {
        this.icon = icon;
        return self();
    }

    public F withOrder(int order) {
        this.order = order;
        return self();
    }

    /**
     * Replaces the CSS classes.
     */
    public F withCssClass(String... cssClass) {
        this.cssClass = cssClass;
        return self();
    }

    /**
     * Adds one CSS class; a blank one is ignored.
     */
    public F addCssClass(String cssClass) {
        if (StringUtils.isNotBlank(cssClass)) {
            this.cssClass = ArrayUtils.add(this.cssClass == null ? new String[0] : this.cssClass, cssClass);
        }
        return self();
    }

    public F withAction(ButtonAction action) {
        this.action = action;
        return self();
    }
}
