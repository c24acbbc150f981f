/*
 * Lays out a sample form that shows many input components in one Div, each configured and then
 * passed to a single add call in a fixed order, with SeparateHorizontal spacers between groups.
 * Nothing here binds the fields to a bean or submits them. Only two fields react to input: the
 * image field logs every value change, and the text area updates a character counter.
 */
package io.lanrara.admin.view.theme.metronic.form;

import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.checkbox.CheckboxGroup;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.datepicker.DatePicker;
import com.vaadin.flow.component.datetimepicker.DateTimePicker;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.component.textfield.EmailField;
import com.vaadin.flow.component.textfield.NumberField;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.value.ValueChangeMode;

import io.lanrara.admin.view.components.editor.QuillEditor;
import io.lanrara.admin.view.theme.metronic.SeparateHorizontal;
import io.lanrara.admin.view.theme.metronic.fields.ImageAssetField;
import io.lanrara.admin.view.theme.metronic.fields.ManyToOneField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.tenant.data.AdminUserDTO;
import io.lanrara.tenant.data.TenantDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Tag(Tag.DIV)
public class FormSample extends Div {

    /**
     * Used only by the image field's value change listener.
     */
    private static final Logger log = LoggerFactory.getLogger(FormSample.class);

    public FormSample() {

        // Create UI components

        TextField textField = new TextField();
        textField.setLabel("Text");
        textField.setSizeFull();
        // Marks the field as required; nothing in this class reads its value or checks it.
        textField.setRequired(true);

        // The referenced field is built from the AdminUserDTO and TenantDTO class names, with
        // property name "test" and display name "Tenant".
        ManyToOneField manyToOneField = new ManyToOneField(new ReferencedField(AdminUserDTO.class.getName(), TenantDTO.class.getName()).withPropertyName("test").withName("Tenant"), null);

        ImageAssetField imageAssetField = new ImageAssetField("이미지", "test-upload");

        // The old and new values are logged as Strings, so this listener expects a string value from
        // the image field.
        imageAssetField.addValueChangeListener(event -> {
            // Each change writes three log lines: a notice, the previous value and the new value.
            log.info("이미지 필드에 값이 변경되었다.");
            log.info("기존 값: " + event.getOldValue());
            log.info(event.getValue());
        });

        NumberField numberField = new NumberField();

        numberField.setSizeFull();
        numberField.setLabel("Number");

        CheckboxGroup<String> checkboxGroup = new CheckboxGroup<>();

        checkboxGroup.setLabel("Checkbox");
        // The checkbox group and the combo box are given the same six strings.
        checkboxGroup.setItems("Java", "Hibernate", "Hibernate Search",
                "MYSQL", "Mongodb", "Vaadin");

        ComboBox<String> comboBox = new ComboBox<>();

        comboBox.setLabel("Combo");
        comboBox.setSizeFull();
        comboBox.setItems("Java", "Hibernate", "Hibernate Search",
                "MYSQL", "Mongodb", "Vaadin");

        DatePicker datePicker = new DatePicker();

        datePicker.setSizeFull();
        datePicker.setLabel("Date");


        // The two date-time pickers are independent; nothing here ties one value to the other.
        DateTimePicker availableAtPicker = new DateTimePicker();
        availableAtPicker.setLabel("Available at");

        DateTimePicker availableUntilPicker = new DateTimePicker();
        availableUntilPicker.setLabel("Available until");



        EmailField emailField = new EmailField();

        emailField.setSizeFull();
        emailField.setLabel("Email");

        RadioButtonGroup<String> radioButtonGroup = new RadioButtonGroup<>();
        radioButtonGroup.setLabel("Radio");
        radioButtonGroup.setItems("A", "B", "C");

        Select<String> select = new Select<>();

        select.setSizeFull();
        select.setLabel("Sort by");
        select.setItems("Most recent first", "Rating: high to low",
                "Rating: low to high", "Price: high to low",
                "Price: low to high");
        // The preset value is one of the items listed above, so the select opens with a visible
        // choice.
        select.setValue("Most recent first");

        PasswordField passwordField = new PasswordField();

        passwordField.setLabel("Password");
        passwordField.setSizeFull();
        passwordField.setRequired(true);
        passwordField.setErrorMessage("에러 메시지 표시");

        passwordField.setClearButtonVisible(true);

        // One variable feeds both the length limit and the counter text, so the two always agree.
        int maxLength = 2000;
        TextArea textArea = new TextArea();
        textArea.setLabel("텍스트 에어리어");
        textArea.setMaxLength(maxLength);
        textArea.setSizeFull();
        textArea.setHeight("300px");
        // EAGER mode fires the listener on each keystroke rather than on blur, so the counter
        // stays live.
        textArea.setValueChangeMode(ValueChangeMode.EAGER);
        // For example, typing "hello" sets the helper text to "5/2000". Until the first change
        // there is no helper text.
        textArea.addValueChangeListener(e -> e.getSource().setHelperText(e.getValue().length() + "/" + maxLength)
        );

        QuillEditor quillEditor = new QuillEditor("이름", "");
        // The chained toolbar options end with initEditor, which finishes the toolbar setup for
        // this editor.
        quillEditor.getToolbarConfigurator().noFontDecorators().noCodeBlocks().noFonts().initEditor();
        quillEditor.setWidthFull();
        quillEditor.setHeight("300px");

        QuillEditor noToolbarQuillEditor = new QuillEditor("이름2", "");
        // This editor has its toolbar removed entirely.
        noToolbarQuillEditor.getToolbarConfigurator().noToolbar();
        noToolbarQuillEditor.setWidthFull();
        noToolbarQuillEditor.setHeight("300px");

        // Add styling using CSS classes
        addClassNames("p-10", "flex-row");

        // Build the layout
        add(textField, imageAssetField, manyToOneField,
                new SeparateHorizontal(2),
                numberField,
                new SeparateHorizontal(2),
                checkboxGroup,
                new SeparateHorizontal(2),
                comboBox,
                new SeparateHorizontal(2),
                datePicker,
                new SeparateHorizontal(2),
                availableAtPicker,
                availableUntilPicker,
                new SeparateHorizontal(2),
                emailField,
                new SeparateHorizontal(2),
                radioButtonGroup,
                new SeparateHorizontal(2),
                select,
                new SeparateHorizontal(2),
                passwordField, new SeparateHorizontal(2),
                textArea, quillEditor);
    }

}
