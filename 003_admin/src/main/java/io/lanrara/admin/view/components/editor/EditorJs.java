/*
 * Form field whose value is the JSON string held by an EditorJsComponent. Edits in the editor
 * reach the field through a value-change listener that calls setValue, and values set on the
 * server go back to the editor through setPresentationValue. In read-only mode the editor is
 * hidden and the value is written as innerHTML of the jsonContent div instead. setReadOnly and
 * clear switch between these two displays. The label, error message and help text are separate
 * children of the root Div.
 */
package io.lanrara.admin.view.components.editor;

import com.vaadin.flow.component.AbstractCompositeField;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasHelper;
import com.vaadin.flow.component.HasLabel;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.HasValidation;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.html.Span;

import io.lanrara.admin.view.resolver.ComponentHelper;

public class EditorJs extends AbstractCompositeField<Div, EditorJs, String> implements HasValidation, HasSize, HasStyle, HasHelper,
    HasLabel {

  private Span errorMessageLabel = new Span();
  private boolean invalid;
  private Div helpText;
  private Label label;
  private Div jsonContent = new Div();
  private EditorJsComponent component;

  /**
   * defaultValue is both the field's initial value and the editor's initial content.
   */
  public EditorJs(String labelText, String defaultValue, boolean readonly) {
    super(defaultValue);

    label = new Label(labelText);
    label.addClassNames("entity_form_label");
    getContent().add(label);
    getContent().add(label);

    Div editor = new Div();
    editor.addClassNames("editor-js-container", "ms-6", "w-100", "border", "border-gray-200", "rounded", "bg-white", "py-2", "px-2");
    editor.getElement().getStyle()
        .set("max-width", "650px");
    // The readonly flag reaches the editor only here; later mode changes go through setReadOnly,
    // which swaps the visible display.
    component = new EditorJsComponent(defaultValue, readonly);
    editor.add(component);

    getContent().add(errorMessageLabel, editor, jsonContent);

    jsonContent.addClassNames("editor-js-content-container");
    jsonContent.setVisible(false);

    // When the value comes from the editor, setValue leads to setPresentationValue and then
    // setJsonContent with the same string, and that stops there because the component already
    // stores it.
    component.addValueChangeListener(e -> {
      this.setValue(e.getValue());
    });

    getContent().addClassNames("w-100");
    errorMessageLabel.addClassName("error-message");
    errorMessageLabel.setVisible(false);

    component.setHeight("90%");

    helpText = ComponentHelper.div("help_text");
    getContent().add(helpText);
  }

  @Override
  public String getValue() {
    return super.getValue();
  }

  @Override
  public String getHelperText() {
    return helpText.getText();
  }

  @Override
  public void setHelperText(String helperText) {
    this.helpText.setText(helperText);
  }

  /**
   * The component must be a Div or the cast throws ClassCastException; it replaces the element
   * that getHelperText and setHelperText read and write.
   */
  public void setHelperComponent(Component component) {
    this.helpText = (Div) component;
  }

  public Component getHelperComponent() {
    return helpText;
  }

  @Override
  public void setLabel(String label) {
    this.label.setText(label);
  }

  @Override
  public String getLabel() {
    return this.label.getText();
  }

  /**
   * Updates the editor or the read-only div, depending on the current mode.
   */
  @Override
  protected void setPresentationValue(String newPresentationValue) {
    if (isReadOnly()) {
      _setValueBasedOnReadOnly(newPresentationValue, isReadOnly());
    } else {
      component.setJsonContent(newPresentationValue);
    }


  }

  @Override
  public void clear() {
    // Besides resetting the value, empties the display in use: the innerHTML property in read-only
    // mode, the editor content otherwise.
    super.clear();
    if (isReadOnly()) {
      jsonContent.getElement().removeProperty("innerHTML");
    } else {
      component.setJsonContent(null);
    }
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessageLabel.setText(errorMessage);
  }

  public String getErrorMessage() {
    return this.errorMessageLabel.getText();
  }

  /**
   * Only shows or hides the error label; its text is set separately through setErrorMessage.
   */
  public void setInvalid(boolean invalid) {
    this.invalid = invalid;
    this.errorMessageLabel.setVisible(invalid);
  }

  public boolean isInvalid() {
    return this.invalid;
  }

  @Override
  public void setReadOnly(boolean readOnly) {
    super.setReadOnly(readOnly);
    // Redraws the current value in the display for the new mode.
    _setValueBasedOnReadOnly(getValue(), readOnly);


  }

  private void _setValueBasedOnReadOnly(String value, boolean isReadOnly) {
    if (isReadOnly) {
      jsonContent.setVisible(true);
      // The value string becomes the div's innerHTML property as given.
      jsonContent.getElement().setProperty("innerHTML", value);
      component.setVisible(false);
    } else {
      component.setVisible(true);
      component.setJsonContent(value);
      jsonContent.setVisible(false);
    }
  }
}
