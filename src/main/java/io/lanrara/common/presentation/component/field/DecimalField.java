/*
 * Holds a decimal as text in the inherited value and input, turning numbers into plain text on the
 * way in and text back into a BigDecimal at the field's scale and rounding mode on the way out.
 * Bounds and step are carried along as settings.
 */
package io.lanrara.common.presentation.component.field;

import io.lanrara.common.presentation.type.PresentationFieldType;

import java.math.BigDecimal;
import java.math.RoundingMode;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * A decimal (or money) field with a scale, a rounding mode, optional bounds and step.
 */
@Getter
@Setter
public class DecimalField extends Field<DecimalField, BigDecimal> {

    protected BigDecimal minValue;

    protected BigDecimal maxValue;

    protected boolean useStep;

    /**
     * Step between values, one unless set.
     */
    protected BigDecimal stepValue = BigDecimal.ONE;

    /**
     * Defaults to zero, so without withScale "12.5" reads back as 13 under HALF_UP.
     */
    protected int scale;

    protected RoundingMode roundingMode = RoundingMode.HALF_UP;

    public DecimalField(PresentationFieldType type) {
        this.type = type;
    }

    public void setInputValue(BigDecimal value) {
        // Plain text keeps exponent forms out, so 1E+3 is stored as "1000".
        this.inputValue = toTextValue(value);
    }

    public BigDecimal getBigDecimalValue() {
        return toObjectValue(value);
    }

    /**
     * The value as a number at the field's scale; null when it is none.
     */
    @Override
    protected BigDecimal toObjectValue(String text) {
        // Blank text becomes null, and commas are removed, so "1,234.5" parses as 1234.5.
        String number = StringUtils.remove(StringUtils.trimToNull(text), ',');
        // Null or non-numeric text gives null rather than an exception.
        if (!NumberUtils.isCreatable(number)) {
            return null;
        }
        // Texts isCreatable accepts but BigDecimal cannot read still throw, and also give null.
        try {
            return NumberUtils.createBigDecimal(number).setScale(scale, roundingMode);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected String toTextValue(BigDecimal object) {
        return object == null ? null : object.toPlainString();
    }

    public DecimalField withUseStep(boolean useStep) {
        this.useStep = useStep;
        return this;
    }

    public DecimalField withScale(int scale) {
        this.scale = scale;
        return this;
    }

    public DecimalField withRoundingMode(RoundingMode roundingMode) {
        this.roundingMode = roundingMode;
        return this;
    }
}
