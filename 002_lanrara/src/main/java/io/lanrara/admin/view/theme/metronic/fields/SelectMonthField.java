/*
 * Builds a year-month picker from an HTML template and holds its value as a "year-month" string
 * such as "2021-10". Two combo boxes supply the parts: any year change empties the month, and the
 * month is enabled only when a year is set. setPresentationValue splits an incoming string into
 * the pickers, while generateModelValue and getValue join the picker values back, refreshing the
 * cached year and month fields each time. The constructor settles the default, builds the pickers,
 * applies read-only state and the initial value, then attaches the template's root div.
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

@Tag("div")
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

    protected TemplateResourceParser parser = new TemplateResourceParser(TEMPLATE_SOURCE);

    protected String defaultValue;
    /**
     * Template elements are looked up by id in the parsed template; the pickers are later added
     * into body.
     */
    protected Div body = (Div) parser.getComponentByTemplateId(MONTH_FIELD_VALUE_DIV);
    protected Div helpText = (Div) parser.getComponentByTemplateId(HELP_TEXT_DIV);
    protected Div errorMessageDiv = (Div) parser.getComponentByTemplateId(ERROR_MESSAGE_DIV);
    protected Element requiredIndicator = parser.getElementByTemplateId(REQUIRED_INDICATOR);

    protected String errorMessage;
    protected String year;
    protected String month;
    protected boolean readOnly;
    protected boolean invalid = false;
    protected final boolean required;

    protected final ComboBox<Integer> yearPicker;
    protected final ComboBox<Month> monthPicker;

    public SelectMonthField(YearMonthField field, String defaultValue) {
        /** Value of month field (VD: 2021-10) */
        if (!field.isReadOnly() && field.isRequired() && StringUtils.isEmpty(defaultValue)) {
            LocalDate now = LocalDate.now();
            defaultValue = now.getYear()+"-" + StringUtil.fill(String.valueOf(now.getMonthValue()), ZERO, 2);
        }
        this.defaultValue = defaultValue;

        readOnly = field.isReadOnly();
        errorMessage = field.getErrorMessage();
        required = field.isRequired();

        // These run before the pickers exist, which works because setRequired and setDefaultValue
        // touch only template elements and cached fields.
        setRequired(required);
        setDefaultValue();

        // The range is inclusive and newest first: minimum 2000 and maximum 2002 give 2002, 2001,
        // 2000.
        List<Integer> selectableYears = IntStream.range(field.getMinimumYear(), field.getMaximumYear() + 1).boxed().sorted(Collections.reverseOrder()).collect(Collectors.toList());
        yearPicker = new ComboBox<>("", selectableYears);
        yearPicker.setWidth(6, Unit.EM);
        // This fires on programmatic year changes as well as user picks, so setting a year always
        // resets the month picker.
        yearPicker.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<ComboBox<Integer>, Integer>> & Serializable) comboBoxIntegerComponentValueChangeEvent -> {
            updateMonthPicker();
        });

        monthPicker = new ComboBox<>("", Month.values());
        monthPicker.setItemLabelGenerator((ItemLabelGenerator<Month> & Serializable) month -> month.getDisplayName(TextStyle.FULL, Locale.getDefault()));
        monthPicker.setWidth(6, Unit.EM);
        // Without a default there is no year yet, so the month stays disabled until the year
        // listener enables it.
        if (StringUtils.isEmpty(defaultValue))
            monthPicker.setEnabled(false);

        // This must follow picker creation because setReadOnly forwards the flag to both combo
        // boxes.
        setReadOnly(this.readOnly);

        setPresentationValue(defaultValue);

        body.add(new HorizontalLayout(yearPicker, monthPicker));

        Div div = (Div) parser.getComponentByTemplateId(MONTH_FIELD_DIV);
        add(div);
    }

    public void setRequired(boolean required) {
        setRequiredIndicatorVisible(required);
    }

    @Override
    public void setRequiredIndicatorVisible(boolean requiredIndicatorVisible) {
        super.setRequiredIndicatorVisible(requiredIndicatorVisible);
        if (requiredIndicatorVisible)
            ComponentHelper.show(requiredIndicator);
        else ComponentHelper.hide(requiredIndicator);
    }

    /**
     * Both branches clear the month, so an old month is never paired with a new year; only the
     * enabled state depends on whether a year is selected.
     */
    private void updateMonthPicker() {
        if (yearPicker.getValue() == null) {
            monthPicker.setValue(null);
            monthPicker.setEnabled(false);
        }
        else {
            monthPicker.setValue(null);
            monthPicker.setEnabled(true);
        }
    }

    @Override
    public String getValue() {
        year = String.valueOf(yearPicker.getValue());
        if (monthPicker.getValue() != null)
            month = StringUtil.fill(String.valueOf(monthPicker.getValue().getValue()), ZERO, 2);
        else month = null;
        if (StringUtils.isEmpty(year) || StringUtils.isEmpty(month))
            return defaultValue;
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
        // The cached message is never null after this call, but the raw argument still goes to the
        // parent and to the error div.
        this.errorMessage = StringUtils.defaultString(errorMessage);
        super.setErrorMessage(errorMessage);
        errorMessageDiv.setText(errorMessage);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
        super.setInvalid(invalid);
        if (invalid)
            ComponentHelper.show(errorMessageDiv);
        else ComponentHelper.hide(errorMessageDiv);
    }

    @Override
    protected String generateModelValue() {
        // The cached parts are refreshed from the pickers before the value is built. Null unless
        // both are present.
        year = yearPicker.getValue() == null ? null : String.valueOf(yearPicker.getValue());
        // Month.getValue runs from 1 to 12, so OCTOBER gives "10", and smaller numbers are filled
        // with "0" to length 2 to match the "2021-10" form.
        month = monthPicker.getValue() == null ? null : StringUtil.fill(String.valueOf(monthPicker.getValue().getValue()), ZERO, 2);
        if (StringUtil.isNotEmpty(year, month))
            return year + SPLIT + month;
        else return null;
    }


    @Override
    protected void setPresentationValue(String value) {
        // Only a string that splits on "-" into exactly two parts is applied, so "2021-10" sets
        // 2021 and Month.OCTOBER. A value such as "2021" leaves the pickers and cached parts
        // unchanged.
        if (StringUtils.isNotEmpty(value)) {
            String[] values = StringUtil.splitArray(value, SPLIT);
            if (ArrayUtils.isNotEmpty(values) && values.length == 2) {
                year = values[0];
                month = values[1];

                // The year must be set before the month, because the year listener clears the
                // month picker and would wipe a month set earlier.
                yearPicker.setValue(NumberUtil.getInteger(year));
                // Month.of throws DateTimeException for numbers outside 1 to 12, as in "2021-13".
                monthPicker.setValue(Month.of(NumberUtil.getInteger(month)));
            }
        }
        else {
            year = null;
            month = null;
            yearPicker.setValue(null);
            monthPicker.setValue(null);
        }
    }

    public boolean isInvalid() {
        return invalid;
    }

    @Override
    public void setHelperText(String helperText) {
        super.setHelperText(helperText);
        // The help div is shown on every call, even when the text is empty.
        helpText.setText(helperText);
        ComponentHelper.show(helpText);
    }

    /**
     * Only re-caches year and month from defaultValue and leaves the pickers alone, which is why
     * the constructor can call it before they exist.
     */
    protected void setDefaultValue() {
        if (StringUtils.isNotEmpty(defaultValue)) {
            String[] values = StringUtil.splitArray(defaultValue, SPLIT);
            if (ArrayUtils.isNotEmpty(values) && values.length == 2) {
                year = values[0];
                month = values[1];
            }
        }
        else {
            year = null;
            month = null;
        }
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        setPresentationValue(value);
    }

    /**
     * Restores the default in both the cached parts and the pickers.
     */
    public void reset() {
        setDefaultValue();
        setPresentationValue(this.defaultValue);
    }

    @Override
    public void setLabel(String label) {
        super.setLabel(label);
        if (StringUtils.isNotEmpty(label)) {
            parser.show(LABEL_WRAPPER);
            // The label is used as a message key and resolved through MessageSourceHelper before
            // it is displayed.
            parser.setText(LABEL_DIV, MessageSourceHelper.getMessage(label));
        } else parser.hide(LABEL_WRAPPER);
    }
}
