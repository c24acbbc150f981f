package io.lanrara.common.presentation.component.validation;

import lombok.Getter;
import lombok.Setter;

/**
 * Presence and length check of a field's input: required input must not be blank, and a
 * non-empty input must have at least minLength and at most maxLength characters (a bound of 0 or
 * less is no bound).
 */
@Getter
@Setter
public class StringItem extends ValidationItem {

    private static final long serialVersionUID = 1L;

    protected boolean required;

    protected int minLength;

    protected int maxLength;

    public StringItem withRequired(boolean required) {
        this.required = required;
        return this;
    }

    public StringItem withMinLength(int minLength) {
        this.minLength = minLength;
        return this;
    }

    public StringItem withMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    @Override
    public StringItem clone() {
        return (StringItem) super.clone();
    }
}
