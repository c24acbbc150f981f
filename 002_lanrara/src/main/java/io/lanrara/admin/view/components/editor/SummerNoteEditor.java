/*
 * Form field that wraps SummerNoteComponent with a label, an error message, help text and a
 * read-only HTML preview div, all inside one Div. Edits from the client raise the component's
 * change event, and the listener passes the value to setValue. AbstractCompositeField then calls
 * setPresentationValue, which writes the value back to the component, where the equality check
 * makes it a no-op. getValue reads the component's cached HTML, not the field's stored value.
 * Read-only mode shows the preview div and hides the editor, and the height is held at 480px or
 * more.
 */
package io.lanrara.admin.view.components.editor;

import com.vaadin.flow.component.AbstractCompositeField;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasHelper;
import com.vaadin.flow.component.HasLabel;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.HasValidation;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.html.Span;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StringUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class SummerNoteEditor extends AbstractCompositeField<Div, SummerNoteEditor, String>
        implements HasValidation, HasSize, HasHelper, HasLabel
{
    /**
     * Lower bound for the height; getHeightValue raises any smaller or unparsable height to this
     * value.
     */
    private static final int MIN_HEIGHT_NUMBER = 480;
    private static final String PX = "px";
    private static final String MIN_HEIGHT = MIN_HEIGHT_NUMBER + PX;
    private static final String HELP_TEXT_CLASS = "help_text";
    private static final String LABEL_CLASS = "entity_form_label";
    private static final String ERROR_MESSAGE_CLASS = "error-message";
    private static final String INNER_HTML = "innerHtml";
    private static final String[] EDITOR_WRAPPER_CLASSES = ArrayUtil.make("summer-note", "w-100");
    private static final String[] EDITOR_CLASSES = ArrayUtil.make("summer-note-editor");

    private Span errorMessageLabel = createErrorMessageLabel();
    private boolean invalid;
    private Div helpText = ComponentHelper.div(HELP_TEXT_CLASS);
    private Label label = createLabel();

    private SummerNoteComponent summernoteComponent = new SummerNoteComponent();
    private Div htmlContent = new Div();

    private Span createErrorMessageLabel() {
        Span span = new Span();
        span.addClassName(ERROR_MESSAGE_CLASS);
        span.setVisible(false);
        return span;
    }

    private Label createLabel() {
        Label label = new Label();
        label.addClassNames(LABEL_CLASS);
        return label;
    }


    public void setHelpText(String helpText) {
        // Null or empty text hides the help div. Other text goes through
        // MessageSourceHelper.getMessage before it is shown.
        if(StringUtils.isEmpty(helpText)) {
            ComponentHelper.hide(this.helpText);
        }
        else {
            this.helpText.setText(MessageSourceHelper.getMessage(helpText));
            ComponentHelper.show(this.helpText);
        }
    }

    public SummerNoteEditor(String propertyName, String defaultValue, String labelText, String helpText) {
        // EMPTY_VALUE becomes the field's empty value, so super.clear() and isEmpty() use that
        // markup.
        super(SummerNoteComponent.EMPTY_VALUE);

        setLabel(labelText);
        setHelpText(helpText);

        getElement().setAttribute("propertyName", propertyName);
        getContent().addClassNames(EDITOR_WRAPPER_CLASSES);
        // The children appear in this order: label, error, editor, read-only preview, help text.
        getContent().add(label, errorMessageLabel, summernoteComponent, htmlContent, this.helpText);

        htmlContent.addClassNames(EDITOR_CLASSES);

        // This listener connects client edits to the field value and fires the field's own
        // value-change events.
        summernoteComponent.addValueChangeListener(event -> setValue(event.getValue()));
        // initEditor runs again after the component is added to the content; its removeAll leaves
        // a single editor div.
        getSummernoteComponent().initEditor();

        // A null or empty default is skipped, so the value stays at its initial state.
        if (StringUtils.isNotEmpty(defaultValue)) {
            setValue(defaultValue); // default value
        }
    }

    @Override
    protected void setPresentationValue(String value) {
        _setValueBasedOnReadOnly(value, isReadOnly());
    }

    /**
     * 읽기 전용 여부에 따라 표시 영역 또는 에디터의 값을 비운다.
     */
    @Override
    public void clear() {
        // super.clear() sets the empty value through setPresentationValue; the branch below then
        // empties whichever area the current mode shows.
        super.clear();

        if(isReadOnly()) {
            this.htmlContent.getElement().removeProperty(INNER_HTML);
        }
        else {
            summernoteComponent.setHtmlContent(null);
        }
    }

    private void _setValueBasedOnReadOnly(String value, boolean isReadOnly) {
        // In read-only mode the component still receives the value while hidden, so getValue keeps
        // returning it.
        if(isReadOnly) {
            htmlContent.setVisible(true);
            htmlContent.getElement().setProperty(INNER_HTML, value);
            summernoteComponent.setHtmlContent(value);
            summernoteComponent.setVisible(false);
        }
        else {
            summernoteComponent.setVisible(true);
            summernoteComponent.setHtmlContent(value);
            htmlContent.setVisible(false);
        }
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessageLabel.setText(errorMessage);
        // The label is shown even if invalid is false; a later setInvalid call sets its visibility
        // again.
        ComponentHelper.show(this.errorMessageLabel);
    }

    public String getErrorMessage() {
        return this.errorMessageLabel.getText();
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
        this.errorMessageLabel.setVisible(invalid);
    }

    public boolean isInvalid() {
        return invalid;
    }


    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        // The current value is applied again so that the area matching the new mode shows it.
        _setValueBasedOnReadOnly(this.getValue(), readOnly);
    }


    @Override
    public String getHelperText() {
        return this.helpText.getText();
    }

    @Override
    public void setHelperText(String helperText) {
        // Unlike setHelpText, this sets the text as given, with no message lookup and no change to
        // visibility.
        this.helpText.setText(helperText);
    }

    @Override
    public void setHelperComponent(Component component) {
        this.helpText = (Div) component;
    }

    @Override
    public Component getHelperComponent() {
        return this.helpText;
    }

    @Override
    public void setLabel(String labelText) {
        if(StringUtils.isEmpty(labelText)) {
            ComponentHelper.hide(this.label);
        }
        else {
            // The label text goes through MessageSourceHelper.getMessage, as help text does.
            this.label.setText(MessageSourceHelper.getMessage(labelText));
            ComponentHelper.show(this.label);
        }
    }

    @Override
    public String getLabel() {
        return this.label.getText();
    }

    @Override
    public String getValue() {
        // This returns the component's cache, which holds the last HTML the client sent or that
        // setHtmlContent pushed.
        return summernoteComponent.getHtmlContent();
    }

    @Override
    public String getHeight() {
        // With no height set, this falls back to "480px", which is cut to "480" and becomes
        // "480px" again.
        String height = StringUtils.defaultString(HasSize.super.getHeight(), MIN_HEIGHT);
        // Only the part before "px" is kept, e.g. "600px" becomes "600" and getHeightValue returns
        // "600px".
        if(StringUtils.contains(height, PX)) {
            height = StringUtil.subStringBefore(height, PX);
        }

        return getHeightValue(height);
    }

    @Override
    public void setHeight(String height) {
        // The height is normalised the same way before it is stored, e.g. "300px" becomes "300"
        // and then "480px".
        if(StringUtils.contains(height, PX)) {
            height = StringUtil.subStringBefore(height, PX);
        }

        height = getHeightValue(height);

        HasSize.super.setHeight(height);
    }

    private String getHeightValue(String height) {
        if(StringUtils.isEmpty(height)) {
            return MIN_HEIGHT;
        }
        // Input that is not numeric, such as "50%" or "20em", falls to the else branch and becomes
        // "480px".
        if(NumberUtils.isCreatable(height)) {
            // Values below 480 are raised to it, and others get "px" added back, e.g. "700"
            // becomes "700px".
            if(MIN_HEIGHT_NUMBER > NumberUtil.getInteger(height)) {
                height = MIN_HEIGHT;
            }
            else {
                height = height + PX;
            }
        }
        else {
            height = MIN_HEIGHT;
        }
        return height;
    }

    public SummerNoteComponent getSummernoteComponent() {
        return summernoteComponent;
    }

}
