/*
 * Builds a year-month picker from an HTML template. The constructor takes the value, help, error
 * and required-indicator regions from the parsed template, fills two combo boxes (years newest
 * first, then months) and mounts the template root. The value is a "yyyy-MM" string:
 * setPresentationValue splits it into the pickers, while generateModelValue and getValue rebuild
 * it from them, and getValue falls back to the default when either part is missing. Any change of
 * the year clears the month, and the month picker is enabled only while a year is chosen.
 */
package io.lanrara.admin.view.theme.metronic.fields;

import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.ItemLabelGenerator;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.customfield.CustomField;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.field.YearMonthField;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StringUtil;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Field for selecting a year and a month, with the value formatted as "yyyy-MM".
 */
@Tag(Tag.DIV)
public class SelectMonthField extends CustomField<String> {

    private static final String TEMPLATE_SOURCE = "templates/fields/month_field.htm";
    private static final String MONTH_FIELD_VALUE_DIV = "month_field_value";
    private static final String MONTH_FIELD_DIV = "month_field";
    private static final String HELP_TEXT_DIV = "help_text";
    private static final String ERROR_MESSAGE_DIV = "error_message";
    private static final String REQUIRED_INDICATOR = "required-indicator";
    private static final String LABEL_WRAPPER = "month_field_label_wrapper";
    private static final String LABEL_DIV = "month_field_label";
    private static final String ZERO = "0";
    private static final String SPLIT = "-";

    /**
     * Parsed once per instance; every template region used below is looked up through this parser.
     */
    protected TemplateResourceParser parser = new TemplateResourceParser(TEMPLATE_SOURCE);

    protected String defaultValue;
    protected Div body;
    protected Div helpText;
    protected Div errorMessageDiv;
    protected Element requiredIndicator;
    protected String errorMessage;
    /**
     * Cached "yyyy" and "MM" parts, overwritten by whichever of setDefaultValue,
     * setPresentationValue, getValue or generateModelValue ran last.
     */
    protected String year;
    protected String month;
    protected boolean readOnly;
    protected boolean invalid = false;
    protected final boolean required;


    protected final ComboBox<Integer> yearPicker;
    protected final ComboBox<Month> monthPicker;

    public SelectMonthField(YearMonthField field, String defaultValue) {
        // These regions must be resolved before setRequired runs below, because
        // setRequiredIndicatorVisible shows or hides requiredIndicator.
        this.body = (Div) parser.getComponentByTemplateId(MONTH_FIELD_VALUE_DIV);
        this.helpText = (Div) parser.getComponentByTemplateId(HELP_TEXT_DIV);
        this.errorMessageDiv = (Div) parser.getComponentByTemplateId(ERROR_MESSAGE_DIV);
        this.requiredIndicator = parser.getElementByTemplateId(REQUIRED_INDICATOR);


        // An editable required field with no default starts on the current month, with the month
        // zero-padded to two digits so that month 3 becomes "03".
        if (!field.isReadOnly() && field.isRequired() && StringUtils.isEmpty(defaultValue)) {
            LocalDate now = LocalDate.now();
            defaultValue = now.getYear() + SPLIT + StringUtil.fill(String.valueOf(now.getMonthValue()), ZERO, 2);
        }
        this.defaultValue = defaultValue;
        this.readOnly = field.isReadOnly();
        this.errorMessage = field.getErrorMessage();
        this.required = field.isRequired();

        setRequired(required);
        setDefaultValue();

        // IntStream.range excludes its upper bound, hence the +1: minimum 2020 and maximum 2022
        // give [2022, 2021, 2020]. A minimum above the maximum yields an empty list.
        List<Integer> selectableYears = IntStream.range(field.getMinimumYear(), field.getMaximumYear() + 1)
                .boxed()
                .sorted(Collections.reverseOrder())
                .collect(Collectors.toList());

        yearPicker = new ComboBox<>("", selectableYears);
        yearPicker.setWidth(6, Unit.EM);
        // The intersection cast makes the lambda Serializable so it can be serialized along with
        // the component.
        yearPicker.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<ComboBox<Integer>, Integer>> & Serializable) event -> {
            updateMonthPicker();
        });

        monthPicker = new ComboBox<>("", Month.values());
        monthPicker.setItemLabelGenerator((ItemLabelGenerator<Month> & Serializable) item -> item.getDisplayName(TextStyle.FULL, Locale.getDefault()));
        monthPicker.setWidth(6, Unit.EM);
        // With no default the month stays disabled until a year is picked; the year listener
        // enables it.
        if (StringUtils.isEmpty(defaultValue)) {
            monthPicker.setEnabled(false);
        }

        // Runs only after both pickers exist, because the override pushes read-only state into
        // them.
        setReadOnly(this.readOnly);

        setPresentationValue(defaultValue);

        this.body.add(new HorizontalLayout(yearPicker, monthPicker));

        Div div = (Div) parser.getComponentByTemplateId(MONTH_FIELD_DIV);
        add(div);
    }

    public void setRequired(boolean required) {
        setRequiredIndicatorVisible(required);
    }

    @Override
    public void setRequiredIndicatorVisible(boolean requiredIndicatorVisible) {
        super.setRequiredIndicatorVisible(requiredIndicatorVisible);
        if (requiredIndicatorVisible) {
            ComponentHelper.show(requiredIndicator);
        } else {
            ComponentHelper.hide(requiredIndicator);
        }
    }

    /**
     * Any year change, including one made by setPresentationValue, drops the month so a stale
     * month is never combined with a new year.
     */
    private void updateMonthPicker() {
        if (yearPicker.getValue() == null) {
            monthPicker.setValue(null);
            monthPicker.setEnabled(false);
            return;
        }
        monthPicker.setValue(null);
        monthPicker.setEnabled(true);
    }

    @Override
    public String getValue() {
        // Unlike generateModelValue, this returns defaultValue instead of null when either picker
        // is empty.
        year = yearPicker.getValue() == null ? null : String.valueOf(yearPicker.getValue());
        month = monthPicker.getValue() == null ? null : StringUtil.fill(String.valueOf(monthPicker.getValue().getValue()), ZERO, 2);
        if (StringUtils.isEmpty(year) || StringUtils.isEmpty(month)) {
            return this.defaultValue;
        }
        return year + SPLIT + month;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        this.readOnly = readOnly;
        yearPicker.setReadOnly(readOnly);
        monthPicker.setReadOnly(readOnly);
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        // The cached copy is null-safe through defaultString, while the raw argument goes to the
        // superclass and the error div.
        this.errorMessage = StringUtils.defaultString(errorMessage);
        super.setErrorMessage(errorMessage);
        this.errorMessageDiv.setText(errorMessage);
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    @Override
    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
        super.setInvalid(invalid);
        if (invalid) {
            ComponentHelper.show(this.errorMessageDiv);
        } else {
            ComponentHelper.hide(this.errorMessageDiv);
        }
    }

    @Override
    protected String generateModelValue() {
        // The cached parts are refreshed from the pickers before the value is built.
        year = yearPicker.getValue() == null ? null : String.valueOf(yearPicker.getValue());
        month = monthPicker.getValue() == null ? null : StringUtil.fill(String.valueOf(monthPicker.getValue().getValue()), ZERO, 2);
        // Builds "yyyy-MM" only when both parts pass the emptiness check; otherwise the model
        // value is null.
        if (StringUtil.isNotEmpty(year, month)) {
            return year + SPLIT + month;
        }
        return null;
    }

    @Override
    protected void setPresentationValue(String value) {
        if (StringUtils.isNotEmpty(value)) {
            // Only a value that splits on "-" into exactly two parts updates the pickers;
            // something like "2024" leaves them unchanged.
            String[] values = StringUtil.splitArray(value, SPLIT);
            if (ArrayUtils.isNotEmpty(values) && values.length == 2) {
                this.year = values[0];
                this.month = values[1];
                // The year must be set before the month, because the year listener clears the
                // month picker.
                this.yearPicker.setValue(NumberUtil.getInteger(this.year));
                // Month.of throws DateTimeException for any number outside 1..12, so "2024-13"
                // fails here.
                this.monthPicker.setValue(Month.of(NumberUtil.getInteger(this.month)));
            }
        } else {
            this.year = null;
            this.month = null;
            this.yearPicker.setValue(null);
            this.monthPicker.setValue(null);
        }
    }

    public boolean isInvalid() {
        return this.invalid;
    }


    @Override
    public void setHelperText(String helperText) {
        super.setHelperText(helperText);
        this.helpText.setText(helperText);
        ComponentHelper.show(this.helpText);
    }

    /**
     * Only refreshes the cached parts from defaultValue; the pickers are not touched, which is why
     * reset follows it with setPresentationValue.
     */
    protected void setDefaultValue() {
        if (StringUtils.isNotEmpty(this.defaultValue)) {
            String[] values = StringUtil.splitArray(this.defaultValue, SPLIT);
            if (ArrayUtils.isNotEmpty(values) && values.length == 2) {
                this.year = values[0];
                this.month = values[1];
            }
        } else {
            this.year = null;
            this.month = null;
        }
    }

    @Override
    public void setValue(String value) {
        // Updates the model through the superclass first, then mirrors the same string into the
        // pickers.
        super.setValue(value);
        setPresentationValue(value);
    }

    public void reset() {
        setDefaultValue();
        setPresentationValue(this.defaultValue);
    }

    @Override
    public void setLabel(String label) {
        super.setLabel(label);
        if (StringUtils.isNotEmpty(label)) {
            this.parser.show(LABEL_WRAPPER);
            // The label is treated as a message key and resolved through MessageSourceHelper
            // before display.
            this.parser.setText(LABEL_DIV, MessageSourceHelper.getMessage(label));
        } else {
            this.parser.hide(LABEL_WRAPPER);
        }
    }


}
