/*
 * Wraps one form field for display: its property name and type, the Vaadin component that shows
 * it, and whether that component is read-only. The constructor picks the component once and
 * nothing changes it later. Read-only fields ask FormHelper for a read-only view. If no read
 * provider exists, they fall back to an editable field. Any other error shows its message as text.
 * All other visible fields get an editable form field.
 */
package io.lanrara.admin.view.service.form.data;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Text;
import com.vaadin.flow.component.html.Div;

import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.admin.view.service.form.exception.AdminFormErrorType;
import io.lanrara.admin.view.service.form.exception.AdminFormException;
import io.lanrara.common.presentation.component.field.ComponentField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.util.EnumTypeUtil;

import java.io.Serializable;

public class PresentationField implements Serializable {
  private final String propertyName;
  private boolean readOnly;
  private final PresentationFieldType fieldType;
  private Component presentation;

  public PresentationField(final Field field) {
    propertyName = field.getPropertyName();
    fieldType = field.getType();

    // Hidden fields leave presentation null and readOnly false, so callers must cope with a null
    // component.
    if (!field.isHidden()) {
      // A ComponentField that does not use a provider skips the read-only lookup and always
      // becomes an editable form field.
      if (field.isUseProvider() || !(field instanceof ComponentField)) {
        if (field.isReadOnly()) {
          setReadOnly(true);
          try {
            final Component readOnlyValue = FormHelper.getReadOnlyValue(field);
            setPresentation(readOnlyValue);
          } catch (final AdminFormException e) {
            // Only the missing-provider error falls back to an editable field. Any other
            // AdminFormException is shown as its message in a Div in place of the value.
            if (EnumTypeUtil.equals((AdminFormErrorType) e.getErrorType(), AdminFormErrorType.NO_READ_VALUE_PROVIDER)) {
              setAdminField(field);
            } else {
              final Text text = new Text(e.getMessage());
              final Div div = new Div();
              div.add(text);
              setPresentation(div);
            }
          }
        } else {
          setAdminField(field);
        }
      } else {
        setPresentation(FormHelper.createFormField((field)));
        setReadOnly(false);
      }
    }
  }

  /**
   * Puts readOnly back to false, because the read-only branch set it true before the lookup
   * failed.
   */
  private void setAdminField(final Field field) {
    setReadOnly(false);
    setPresentation(FormHelper.createFormField(field));
  }


  public String getPropertyName() {
    return propertyName;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public PresentationFieldType getFieldType() {
    return fieldType;
  }

  public Component getPresentation() {
    return presentation;
  }

  private void setReadOnly(final boolean readOnly) {
    this.readOnly = readOnly;
  }

  private void setPresentation(final Component presentation) {
    this.presentation = presentation;
  }
}
