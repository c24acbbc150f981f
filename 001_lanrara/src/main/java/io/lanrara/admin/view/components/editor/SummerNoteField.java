/*
 * Wraps a client-side rich-text editor in a Vaadin Div, adding a label, the editor div, optional
 * help text and a hidden error span as children in that order. The server-side value starts as the
 * default and, for fields built from an HtmlField, is refreshed only when the client fires
 * "changeValue"; a JavaScript call then reads the editor content asynchronously. clear and
 * setEnabled call page JavaScript functions keyed by the editor div's id. The "htmlField"
 * attribute marks the component so form providers can find it.
 */
package io.lanrara.admin.view.components.editor;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.function.SerializableConsumer;

import elemental.json.JsonValue;

import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.field.HtmlField;
import io.lanrara.common.util.UUIDUtil;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

@Tag(Tag.DIV)
public class SummerNoteField extends Div {

    private Span errorMessageLabel;
    private Div helpText;
    private boolean invalid;
    private Div editor;
    private Label label;
    private String defaultValue;
    private String value;
    /**
     * Built as "html_" + property name + compressed UUID, so two fields for the same property get
     * distinct DOM ids; it is also spliced into JavaScript strings.
     */
    private final String id;
    public SummerNoteField(HtmlField field, String defaultValue){
        this.errorMessageLabel = new Span();
        this.invalid = false;
        this.label = new Label();
        this.id = "html_"+field.getPropertyName()+UUIDUtil.compressUUID();
        // A hidden field returns before any child is added, leaving editor, defaultValue and value
        // null.
        if(field.isHidden()){
            return;
        }
        this.defaultValue = defaultValue;
        this.value = defaultValue;
        setLabel(field.getName());
        setEditor(field, defaultValue);
        setHelpText(field);
        setErrorMessage();
        // Must match the provider's FIELD_ATTRIBUTE.
        getElement().setAttribute("htmlField", "htmlField");
    }

    /**
     * Unlike the HtmlField constructor, this adds no help text, height, placeholder or
     * "changeValue" listener, so getValue keeps the default unless clear resets it.
     */
    public SummerNoteField(String propertyName, String label, String defaultValue){
        this.errorMessageLabel = new Span();
        this.invalid = false;
        this.label = new Label();
        this.id = "html_"+propertyName+UUIDUtil.compressUUID();
        this.defaultValue = defaultValue;
        this.value = defaultValue;
        setLabel(label);
        constructEditorDiv(defaultValue);
        add(editor);
        setErrorMessage();
        getElement().setAttribute("htmlField", "htmlField");
    }

    private void setLabel(String label){
        this.label.addClassNames("entity_form_label");
        setLabelText(label);
        add(this.label);
    }


    private void setEditor(HtmlField field, String defaultValue) {
        constructEditorDiv(defaultValue);
        // A blank height becomes "350".
        editor.getElement().setAttribute("height", StringUtils.defaultIfBlank(field.getHeight(), "350"));
        editor.getElement().setAttribute("enable", field.isReadOnly()?"disabled":"enabled");
        editor.getElement().setAttribute("placeHolder", StringUtils.defaultString(field.getPlaceHolder(), ""));
        if(StringUtils.isNotBlank(defaultValue)){
            // Parses the default HTML into elements appended under the editor div, so the initial
            // content is already present in the DOM.
            TemplateResourceParser parser = new TemplateResourceParser(defaultValue, false);
            editor.getElement().appendChild(parser.getContents().toArray(new Element[0]));
        }
        // on client-side change, pull the editor content back into the server-side value
        editor.getElement().addEventListener("changeValue", (DomEventListener & Serializable) event -> {
            // The result arrives in a later callback, so getValue read right after a change may
            // still hold the earlier content; this needs a current UI.
            UI.getCurrent().getPage().executeJs("return getSummerNoteValue('"+id+"')").then((SerializableConsumer<JsonValue> & Serializable) result -> {
                System.out.println(id+" field value is ");
                System.out.println(result.asString());
                this.value = result.asString();
            });

        });
        add(editor);
    }

    private void constructEditorDiv(String defaultValue) {
        // A new Div is created on each call, replacing any earlier editor reference; a null
        // default gives an empty "value" attribute.
        editor = new Div();
        editor.setId(id);
        editor.addClassNames("summer-note", "w-100");
        editor.getElement().setAttribute("editor", "summer-note");
        editor.getElement().setAttribute("value", StringUtils.defaultString(defaultValue));
    }
    private void setHelpText(HtmlField field){
        // Help text is a message key translated through MessageSourceHelper and is added only when
        // non-empty.
        if(StringUtils.isNotEmpty(field.getHelpText())){
            helpText = new Div();
            helpText.addClassNames("help_text", "mt-1", "ms-2");
            helpText.setText(MessageSourceHelper.getMessage(field.getHelpText()));
            add(helpText);
        }
    }
    private void setErrorMessage(){
        errorMessageLabel.addClassName("error-message");
        // Stays hidden until setInvalid(true, ...) shows it.
        errorMessageLabel.setVisible(false);
        add(errorMessageLabel);
    }
    public String getValue() {
        return value;
    }

    public void setInvalid(boolean invalid, String errorMessage) {
        this.invalid = invalid;
        // On false the message is ignored and the span is emptied and hidden, so a null message is
        // fine there.
        if(invalid){
            this.errorMessageLabel.setText(errorMessage);
            ComponentHelper.show(this.errorMessageLabel);
        } else {
            this.errorMessageLabel.setText("");
            ComponentHelper.hide(this.errorMessageLabel);
        }
    }
    public void clear() {
        // Restores the server value and asks the client function to reset the editor; needs a
        // current UI.
        this.value = defaultValue;
        UI.getCurrent().getPage().executeJs("resetSummerNote('"+id+"')");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The editor is null for a hidden field, in which case only the superclass state changes.
        if(editor != null){
            // Inverted mapping: enabled false gives "disabled".
            editor.getElement().setAttribute("enable", !enabled?"disabled":"enabled");
            UI.getCurrent().getPage().executeJs("enableSummerNote('"+id+"', "+enabled+")");
        }
    }

    public void setLabelText(String label) {
        if(StringUtils.isNotEmpty(label)){
            this.label.setText(MessageSourceHelper.getMessage(label));
        } else {
            // An empty label stays a child but is disabled and hidden.
            this.label.setEnabled(false);
            ComponentHelper.hide(this.label);
        }
    }

    public boolean isInvalid() {
        return invalid;
    }
}
