/*
 * Static entry points for view code that works without injected beans. It delegates to
 * AdminFormService, which is looked up lazily from the application context. It also builds
 * specific Vaadin inputs directly (boolean radio group, asset upload, text area, two HTML editors,
 * text and integer fields) and lays out search-filter rows. Every builder tags its component with
 * a marker attribute, plus a friendlyName attribute that holds the Field's origin name.
 * getFilterFieldElement moves a component's label into a side column. For a range it puts the
 * start and end inputs side by side, with optional quick-range buttons that fill both.
 */
package io.lanrara.admin.view.service.form;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasLabel;
import com.vaadin.flow.component.Text;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.datepicker.DatePicker;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
import com.vaadin.flow.component.textfield.Autocomplete;
import com.vaadin.flow.component.textfield.IntegerField;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.components.editor.QuillEditor;
import io.lanrara.admin.view.components.editor.SummerNoteEditor;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.service.form.exception.AdminFormException;
import io.lanrara.admin.view.theme.metronic.fields.AssetField;
import io.lanrara.admin.view.theme.metronic.fields.SelectMonthField;
import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.field.BarChartField;
import io.lanrara.common.presentation.component.field.BooleanItem;
import io.lanrara.common.presentation.component.field.DateField;
import io.lanrara.common.presentation.component.field.DateSearchRangeUnit;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.HtmlField;
import io.lanrara.common.presentation.component.field.LineChartField;
import io.lanrara.common.presentation.component.field.LongTextField;
import io.lanrara.common.presentation.component.field.NumericField;
import io.lanrara.common.presentation.component.field.PieChartField;
import io.lanrara.common.presentation.component.field.UploadField;
import io.lanrara.common.presentation.component.field.YearMonthField;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.util.CollectionUtil;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class FormHelper {

    /**
     * Filled on the first call to getAdminFormService and kept for the life of the class. The
     * Spring context must therefore be ready before any delegating method is first used.
     */
    private static AdminFormService adminFormService;

    private static AdminFormService getAdminFormService() {
        if (adminFormService == null) {
            adminFormService = ApplicationContextHolder.getBean(AdminFormService.class);
        }
        return adminFormService;
    }

    public static Component createFormField(Field<?, ?> field) {
        // Passing no default makes the provider or the TextField fallback use the field's own
        // value.
        return createFormField(field, null);
    }

    public static Component createFormField(Field<?, ?> field, Object defaultValue) {
        return getAdminFormService().createField(field, defaultValue);
    }

    /**
     * Each component is sent on its own through AdminFormService.resetValue, which offers it to
     * every provider.
     */
    public static void resetValue(Component... components) {
        for (Component component : components) {
            getAdminFormService().resetValue(component);
        }
    }

    public static String getValue(Component fieldComponent) {
        return getAdminFormService().getValue(fieldComponent);
    }

    public static void setInvalid(Component field, String errorMessage) {
        getAdminFormService().setInvalid(field, errorMessage);
    }

    public static void resetValidation(Component... fields) {
        getAdminFormService().resetValidation(fields);
    }

    public static boolean preValidate(Component... fields) {
        // This is true when no fields are given or none of them is a ValidateField.
        return getAdminFormService().validate(fields);
    }

    public static Object getObjectInputOrDefaultValue(Component fieldComponent) {
        // Returns whatever the first accepting provider gives, or null when no provider accepts
        // the component.
        Object value = getAdminFormService().getInputObjectValue(fieldComponent);
        return value != null
                ? value
                : null;
    }

    public static void setValues(EntityFieldForm entityForm, Component fieldComponent) {
        getAdminFormService().setValues(entityForm, fieldComponent);
    }

    public static void setReadonly(Component fieldComponent) {
        getAdminFormService().setReadonly(fieldComponent);
    }

    public static String getPropertyName(Component fieldComponent) {
        // Reads the propertyName attribute from the component's element, which is null when the
        // element has no such attribute.
        return fieldComponent.getElement().getAttribute("propertyName");
    }

    public static Component createBooleanField(Field field, Boolean value) {
        RadioButtonGroup<BooleanItem> radioButtonGroup = new RadioButtonGroup();
        radioButtonGroup.setLabel(field.getName());
        if (StringUtils.isNotBlank(field.getHelpText())) {
            radioButtonGroup.setHelperText(field.getHelpText());
        }
        // Exactly two items are offered. Their labels are message keys that the renderer below
        // resolves as each item is shown.
        radioButtonGroup.setItems(CollectionUtil.list(BooleanItem.TRUE_VALUE, BooleanItem.FALSE_VALUE));
        radioButtonGroup.setRenderer(new ComponentRenderer<>(item -> {
            return new Text(MessageSourceHelper.getMessage(item.getLabel()));
        }));
        Boolean val = value;
        // A null value leaves both radio buttons unselected; true and false each pick their
        // matching item.
        if (val != null) {
            if (val) {
                radioButtonGroup.setValue(BooleanItem.TRUE_VALUE);
            } else {
                radioButtonGroup.setValue(BooleanItem.FALSE_VALUE);
            }
        }
        radioButtonGroup.setVisible(!field.isHidden());
        radioButtonGroup.setReadOnly(field.isReadOnly());
        Component fieldComponent = radioButtonGroup;
        // The marker attribute lets other code tell this radio group apart as a boolean field.
        fieldComponent.getElement().setAttribute("booleanField", "booleanField");
        fieldComponent.getElement().setAttribute("friendlyName", field.getOriginName());
        return fieldComponent;
    }

    public static Component createAssetField(UploadField field, AttachAsset value) {
        UploadField uploadField = field;
        AttachAsset asset = new AttachAsset();
        // A null value is replaced by an empty AttachAsset, so AssetField always receives an asset
        // object.
        if (value != null) {
            asset = value;
        }
        Component fieldComponent = new AssetField(
                uploadField.getName(),
                uploadField.getPropertyName(),
                uploadField.isReadOnly(),
                uploadField.isRequired(),
                uploadField.isShowTag(),
                1,
                uploadField.getMaxSize(),
                uploadField.getUploadFileType(),
                asset);
        fieldComponent.getElement().setAttribute("assetField", "assetField");
        fieldComponent.getElement().setAttribute("friendlyName", field.getOriginName());
        fieldComponent.setVisible(!field.isHidden());
        return fieldComponent;
    }

    public static TextArea createTextArea(Field field) {
        TextArea textArea = new TextArea();
        textArea.setLabel(field.getName());
        // The field must be a LongTextField, because the height comes from that subclass. A null
        // or empty value shows as an empty string.
        textArea.setHeight(((LongTextField) field).getHeight());
        textArea.setValue(StringUtils.defaultIfEmpty(field.getValue(), ""));
        textArea.setWidthFull();
        textArea.setAutocomplete(Autocomplete.OFF);
        textArea.getElement().setAttribute("longTextField", "longTextField");
        textArea.getElement().setAttribute("friendlyName", field.getOriginName());
        textArea.setVisible(!field.isHidden());
        textArea.setReadOnly(field.isReadOnly());
        return textArea;
    }

    public static Component createHtmlField(Field field, String value) {
        // The field must be an HtmlField. A blank value falls back to the field's stored value.
        HtmlField htmlField = (HtmlField) field;
        SummerNoteEditor editor = new SummerNoteEditor(htmlField.getPropertyName(), null, null, null);
        editor.setValue(StringUtils.defaultIfBlank(value, field.getValue()));
        editor.getElement().setAttribute("htmlField", "htmlField");
        editor.getElement().setAttribute("friendlyName", field.getOriginName());
        return editor;
    }

    public static QuillEditor createHtmlFieldWithQuillEditor(Field field, String value) {
        HtmlField htmlField = (HtmlField) field;
        QuillEditor quillEditor = new QuillEditor(field.getName(), field.getHelpText());
        quillEditor.setLabel(field.getName());
        // The toolbar chain turns off font decorators, code blocks and font choice, and then
        // initialises the editor, so initEditor must stay last.
        quillEditor.getToolbarConfigurator().noFontDecorators().noCodeBlocks().noFonts().initEditor();
        quillEditor.setWidthFull();
        // The field's height is used only when it is non-empty. Otherwise the editor fills its
        // container.
        if (StringUtils.isNotEmpty(htmlField.getHeight())) {
            quillEditor.setHeight(htmlField.getHeight());
        } else {
            quillEditor.setSizeFull();
        }
        quillEditor.setVisible(!field.isHidden());
        quillEditor.setReadOnly(field.isReadOnly());
        // Only the passed value is used, not the field's stored value, and null becomes an empty
        // string.
        String val = StringUtils.defaultString(value);
        quillEditor.setValue(val);
        quillEditor.getElement().setAttribute("htmlField", "htmlField");
        quillEditor.getElement().setAttribute("friendlyName", field.getOriginName());
        return quillEditor;
    }

    public static Component createTextField(Field field, String value) {
        TextField textField = new TextField();
        textField.setLabel(field.getName());
        textField.setSizeFull();
        textField.setValue(value);
        textField.setAutocomplete(Autocomplete.OFF);
        textField.setHelperText(StringUtils.defaultString(field.getHelpText()));
        textField.getElement().setAttribute("generalTextField", "generalTextField");
        textField.setVisible(!field.isHidden());
        textField.setReadOnly(field.isReadOnly());
        textField.getElement().setAttribute("friendlyName", field.getOriginName());

        return textField;
    }

    public static Component createIntegerField(Field field, Integer defaultValue) {

        // The field must be a NumericField.
        NumericField numericField = (NumericField) field;

        IntegerField integerField = new IntegerField();
        integerField.setLabel(field.getName());
        // An explicit default wins over the field's integer value: a default of 5 with a field
        // value of 3 shows 5, and with both null the input stays empty.
        Integer value = defaultValue == null
                ? numericField.getIntegerValue()
                : defaultValue;


        if (value != null) {
            integerField.setValue(value);
        }

        // Bounds are applied only when the field defines them, so a missing min or max leaves that
        // side open.
        if (numericField.getMaxValue() != null) {
            integerField.setMax(numericField.getMaxValue());
        }

        if (numericField.getMinValue() != null) {
            integerField.setMin(numericField.getMinValue());
        }

        // The step is set only when the field asks for one, so otherwise the IntegerField keeps
        // its own step.
        if (numericField.isUseStep()) {
            integerField.setStep(numericField.getStepValue());
        }

        integerField.setVisible(!field.isHidden());
        integerField.setReadOnly(field.isReadOnly());
        integerField.setSizeFull();
        integerField.setAutocomplete(Autocomplete.OFF);
        integerField.setLabel(field.getName());
        integerField.setHelperText(StringUtils.defaultString(field.getHelpText()));
        integerField.getElement().setAttribute("integerField", "integerField");
        integerField.getElement().setAttribute("friendlyName", field.getOriginName());

        return integerField;
    }

    public static Component getReadOnlyValue(Field<?, ?> field) throws AdminFormException {
        return getAdminFormService().getReadOnlyValue(field);
    }

    public static Element getFilterFieldElement(Field<?, ?> field, Component fieldComponent, Component untilFieldComponent) {


        // Components without a label are returned unchanged, with no row layout.
        if (fieldComponent instanceof HasLabel) {

            // The label text is kept, then cleared on the component so it appears only once, in
            // the side column.
            String label = ((HasLabel) fieldComponent).getLabel();

            ((HasLabel) fieldComponent).setLabel("");

            Div childDiv = new Div();
            childDiv.addClassNames("d-flex", "min-h-55px", "w-100", "align-items-center");
            Div labelDiv = ComponentHelper.div(childDiv, "field-label", "me-2");
            // The label column is pinned to 15% of the row width so labels line up across filter
            // rows.
            labelDiv.getStyle().set("min-width", "15%!important");
            labelDiv.getStyle().set("max-width", "15%!important");
            labelDiv.setText(label);

            Div fieldDiv = ComponentHelper.div(childDiv, "w-100");

            // A second component turns the row into a range: start, a "~" separator, then end. The
            // end component's label is cleared as well.
            if (untilFieldComponent != null) {
                if (untilFieldComponent instanceof HasLabel) {
                    ((HasLabel) untilFieldComponent).setLabel("");
                }
                Div subDiv = new Div();
                // DATETIME ranges use an inline layout capped at a maximum width, and other types
                // use a centred flex row.
                if (field.getType().equals(PresentationFieldType.DATETIME)) {
                    subDiv.addClassNames("d-flex-inline", "mw-500px");
                } else {
                    subDiv.addClassNames("d-flex", "align-items-center");
                }
                Span split = new Span();
                split.addClassNames("mx-3", "mt-3");
                split.setText(" ~ ");
                subDiv.add(fieldComponent, split, untilFieldComponent);
                // Quick-range buttons are added only for a DateField with at least one range unit.
                // Both components are then cast to DatePicker, so they must be date pickers.
                if (field instanceof DateField && CollectionUtils.isNotEmpty(((DateField) field).getSearchRangeUnits())) {
                    List<DateSearchRangeUnit> units = ((DateField) field).getSearchRangeUnits();
                    DatePicker startPicker = (DatePicker) fieldComponent;
                    DatePicker endPicker = (DatePicker) untilFieldComponent;
                    startPicker.setSizeUndefined();
                    endPicker.setSizeUndefined();
                    for (DateSearchRangeUnit unit : units) {
                        Button button = new Button();
                        button.addClassNames("btn", "btn-sm", "btn-light-primary", "ms-3");
                        button.setText(MessageSourceHelper.getMessage(unit.getFriendlyName()));
                        button.getElement().setAttribute("friendlyName", unit.getFriendlyName());
                        DateSearchRangeUnit.DateSearchRange range = unit.getDateSearchRange();
                        // The range object is asked for its dates when the button is clicked, not
                        // when the row is built.
                        button.addClickListener(event -> {
                            changeDateValue(startPicker, endPicker, range.getStartDate(), range.getEndDate());
                        });
                        subDiv.add(button);
                    }
                } else if (field instanceof YearMonthField && CollectionUtils.isNotEmpty(((YearMonthField) field).getSearchRangeUnits())) {
                    List<DateSearchRangeUnit> units = ((YearMonthField) field).getSearchRangeUnits();
                    SelectMonthField startPicker = (SelectMonthField) fieldComponent;
                    SelectMonthField endPicker = (SelectMonthField) untilFieldComponent;
                    startPicker.setSizeUndefined();
                    endPicker.setSizeUndefined();
                    for (DateSearchRangeUnit unit : units) {
                        Button button = new Button();
                        String name = MessageSourceHelper.getMessage(unit.getFriendlyName());
                        button.addClassNames("btn", "btn-sm", "btn-light-primary", "ms-3");
                        button.setText(name);
                        button.getElement().setAttribute("title", name);
                        button.getElement().setAttribute("friendlyName", unit.getFriendlyName());
                        DateSearchRangeUnit.DateSearchRange range = unit.getDateSearchRange();

                        // Here the range dates are read once, while the row is built, and cut down
                        // to year and month.
                        LocalDate startDate = range.getStartDate();
                        LocalDate endDate = range.getEndDate();
                        YearMonth startMonth = YearMonth.of(startDate.getYear(), startDate.getMonth());
                        YearMonth endMonth = YearMonth.of(endDate.getYear(), endDate.getMonth());

                        button.addClickListener(event -> {
                            // The pickers take the YearMonth string form, for example yyyy-MM.
                            startPicker.setValue(startMonth.toString());
                            endPicker.setValue(endMonth.toString());
                        });
                        subDiv.add(button);
                    }
                }
                fieldDiv.add(subDiv);
            } else {
                fieldDiv.add(fieldComponent);
            }
            return childDiv.getElement();
        }


        // Also reached for a labelled component that has no range: the label column and the field
        // column are returned as a new row element.
        return fieldComponent.getElement();
    }


    private static void changeDateValue(DatePicker startPicker, DatePicker endPicker, LocalDate startDate, LocalDate endDate) {
        // The start date is set before the end date.
        startPicker.setValue(startDate);
        endPicker.setValue(endDate);
    }

    public static Component createChart(Object chart) {
        // Null and any object that is not one of the three chart fields give null. Each chart goes
        // through createFormField, and so through the providers.
        if (chart == null) {
            return null;
        }
        if (chart instanceof BarChartField) {
            return FormHelper.createFormField((BarChartField) chart);
        } else if (chart instanceof LineChartField) {
            return FormHelper.createFormField((LineChartField) chart);
        } else if (chart instanceof PieChartField) {
            return FormHelper.createFormField((PieChartField) chart);
        }
        return null;
    }

    public static void setValue(Component component, Object value) {
        // Forwards to AdminFormService.setValue, which offers the value to every provider.
        getAdminFormService().setValue(component, value);
    }


}
