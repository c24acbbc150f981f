/*
 * Carries the settings of one create-form step: type, order, title, subtitle and whether the step
 * is required. The with methods set a field and return the same object, and clone copies it.
 */
package io.lanrara.common.presentation.component.metadata;

import io.lanrara.common.presentation.type.CreateFormType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Create-form step settings of an override (see the CreateForm annotation).
 */
@Getter
@Setter
public class CreateFormData implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to DEFAULT, while order defaults to 0 and required to false.
     */
    protected CreateFormType type = CreateFormType.DEFAULT;

    protected int order;

    protected String title;

    protected String subTitle;

    protected boolean required;

    public CreateFormData withType(CreateFormType type) {
        this.type = type;
        return this;
    }

    public CreateFormData withOrder(int order) {
        this.order = order;
        return this;
    }

    public CreateFormData withTitle(String title) {
        this.title = title;
        return this;
    }

    public CreateFormData withSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public CreateFormData withRequired(boolean required) {
        this.required = required;
        return this;
    }

    @Override
    public CreateFormData clone() {
        try {
            // Object.clone copies each field, and all of them are an enum, primitives or Strings,
            // so the copy is independent of the original; the catch cannot fire because the class
            // implements Cloneable.
            return (CreateFormData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
