/*
 * Wraps an arbitrary Vaadin Component as a form field instead of an editable value. It never uses
 * a provider, reports the component as its value and no input value, and replaces the component
 * when an input value is set. The builder methods return this so calls can be chained.
 */
package io.lanrara.common.presentation.component.field;

import com.vaadin.flow.component.Component;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class ComponentField extends Field<ComponentField, Component> {

    public ComponentField(String propertyName) {
        super.propertyName = propertyName;

        useProvider = false;
    }

    /**
     * This always reports false, whatever value the inherited useProvider flag holds, so a later
     * setter call cannot switch providers on.
     */
    @Override
    public boolean isUseProvider() {
        return false;
    }

    protected Component component;

    protected boolean showLabel = false;

    @Override
    public Component getObjectValue() {
        return component;
    }

    @Override
    public Component getObjectInputValue() {
        // Input reads always get null, because a component has no user-entered value; writes go
        // through setObjectInputValue, which swaps the component.
        return null;
    }

    @Override
    public void setObjectInputValue(Component value) {
        setComponent(value);
    }

    @Override
    public ComponentField clone() {
        ComponentField field = super.clone(new ComponentField(propertyName).withComponent(component));

        return field.withShowLabel(showLabel);
    }

    //Builder
    public ComponentField withComponent(Component component) {
        this.component = component;
        return this;
    }

    public ComponentField withShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
        return this;
    }

    public ComponentField withDirtyCheck(DirtyCheck dirtyCheck) {
        this.dirtyCheck = dirtyCheck;
        return this;
    }
}
