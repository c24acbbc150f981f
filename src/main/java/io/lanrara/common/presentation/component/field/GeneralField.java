package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.type.PresentationFieldType;

import lombok.Getter;
import lombok.Setter;

/**
 * A plain text field; lists may show its display value as HTML.
 * <p>
 * The builder methods are repeated here so that a raw {@code new GeneralField()} chain still
 * returns a GeneralField.
 *
 * @param <V> type of the value the field stands for
 * @param <T> type the field hands its value out as
 */
@Getter
@Setter
public class GeneralField<V, T> extends Field<GeneralField<V, T>, T> {

    protected boolean showListWithHtml;

    public GeneralField withShowListWithHtml(boolean showListWithHtml) {
        this.showListWithHtml = showListWithHtml;
        return this;
    }

    @Override
    public GeneralField<V, T> withPropertyName(String propertyName) {
        return super.withPropertyName(propertyName);
    }

    @Override
    public GeneralField<V, T> withName(String name) {
        return super.withName(name);
    }

    @Override
    public GeneralField<V, T> withHelpText(String helpText) {
        return super.withHelpText(helpText);
    }

    @Override
    public GeneralField<V, T> withType(PresentationFieldType type) {
        return super.withType(type);
    }

    @Override
    public GeneralField<V, T> withValue(String value) {
        return super.withValue(value);
    }

    @Override
    public GeneralField<V, T> withDisplayValue(String displayValue) {
        return super.withDisplayValue(displayValue);
    }
}
