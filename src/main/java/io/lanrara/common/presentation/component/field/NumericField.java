package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.type.PresentationFieldType;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * A whole number field with optional bounds and step.
 */
@Getter
@Setter
public class NumericField extends Field<NumericField, Integer> {

    protected Integer minValue;

    protected Integer maxValue;

    protected boolean useStep;

    protected Integer stepValue = 1;

    public NumericField() {
        this.type = PresentationFieldType.INTEGER;
    }

    /**
     * The value as a number; null when it is none.
     */
    public Integer getIntegerValue() {
        return toObjectValue(value);
    }

    @Override
    protected Integer toObjectValue(String text) {
        try {
            return NumberUtils.isCreatable(text) ? NumberUtils.createBigDecimal(text).intValue() : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
