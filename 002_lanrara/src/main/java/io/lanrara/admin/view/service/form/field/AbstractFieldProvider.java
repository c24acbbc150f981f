/*
 * Base for providers that build a Vaadin input from a form Field, read its value back as a string
 * and render read-only views. createField runs the subclass's canHandleCreate and create, tags the
 * component with the subclass's distinct attribute, then applies shared setup in configureField.
 * Later get, reset, set and validate calls act only on components carrying that tag, so a provider
 * leaves alone components that another provider built. setValues copies the input string into the
 * matching Field of an EntityFieldForm and marks it dirty when it differs from the stored value.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasHelper;
import com.vaadin.flow.component.HasLabel;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.ItemLabelGenerator;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.data.provider.HasListDataView;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.theme.metronic.fields.ValidateField;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.field.EnumerationField;
import io.lanrara.common.presentation.component.field.EnumerationFieldOption;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.RangeSearchField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractFieldProvider<T extends Component, V> implements FieldProvider<T, V> {

  /**
   * Attribute name used as this provider's tag; createField writes it with the name itself as the
   * value, and hasFieldAttribute checks only that it is present.
   */
  protected abstract String getDistinctFieldAttribute();

  @Override
  public boolean canHandleGet(final Component field) {
    // Needs both the subclass's type check and the tag, so a component of the right class built by
    // another provider is rejected.
    return canHandleGetValue(field) && hasFieldAttribute(field, getDistinctFieldAttribute());
  }

  @Override
  public T createField(final Field<?, ?> field, final V defaultValue) {
    // Returns null when the field is not handled or create returns null; a null component is never
    // tagged or configured.
    if (canHandleCreate(field)) {
      final T component = create(field, defaultValue);
      if (component != null) {
        component.getElement().setAttribute(getDistinctFieldAttribute(), getDistinctFieldAttribute());
        return configureField(field, component);
      }
    }
    return null;
  }

  @Override
  public String getValue(final T field) {
    if (canHandleGet(field)) {
      return getInputValue(field);
    }
    return null;
  }

  @Override
  public V getInputObjectValue(final Component fieldComponent) {
    // Unlike getValue, reads without the tag check and returns the string from getInputValue typed
    // as V.
    return (V) getInputValue((T) fieldComponent);
  }

  @Override
  public void resetValue(final T field) {
    if (canHandleGetValue(field) && hasFieldAttribute(field, getDistinctFieldAttribute())) {
      resetFormValues(field);
    }
  }

  protected abstract boolean canHandleGetValue(Component field);

  protected abstract void resetFormValues(T field);
  protected abstract String getInputValue(T field);

  protected abstract boolean canHandleCreate(final Field<?, ?> field);

  protected abstract T create(Field<?, ?> field, V defaultValue);

  protected T configureField(final Field<?, ?> field, final T component) {

    if (component instanceof HasHelper) {
      // Fills the helper text only when the component has none yet, and keeps the untranslated
      // help text in the helper-friendlyName attribute.
      if (StringUtils.isEmpty(((HasHelper) component).getHelperText())) {
        if (StringUtils.isNotEmpty(field.getOriginHelpText())) {
          ((HasHelper) component).setHelperText(field.getHelpText());
          component.getElement().setAttribute("helper-friendlyName", field.getOriginHelpText());
        }
      }
    }
    if (component instanceof HasValue) {
      // ID fields are always read-only, whatever field.isReadOnly() says.
      if (field.getType().equals(PresentationFieldType.ID)) {
        ((HasValue)component).setReadOnly(true);
      } else {
        ((HasValue)component).setReadOnly(field.isReadOnly());
      }
    }
    if (component instanceof HasLabel) {
      ((HasLabel) component).setLabel(field.getName());
    }
    if (component instanceof HasSize) {
      ((HasSize) component).setWidthFull();
    }
    if (ArrayUtils.isNotEmpty(field.getCssClass())) {
      if (component instanceof HasStyle) {
        ((HasStyle) component).addClassNames(field.getCssClass());
      }
    }
    // Hidden fields are still built and fully configured, only made invisible.
    if (field.isHidden()) {
      component.setVisible(false);
    }
    // These three helpers reach setters through reflection; each does nothing when the component
    // lacks the method.
    setDefaultPlaceHolder(field, component);
    setRequired(field, component);
    setLabel(field, component);
    component.getElement().setAttribute("propertyName", field.getPropertyName());
    component.getElement().setAttribute("autocomplete", "new-password");
    // friendlyName keeps the untranslated origin name, while the label uses getName.
    component.getElement().setAttribute("friendlyName", field.getOriginName());
    if (field.isCustomField()) {
      component.getElement().setAttribute("customField", "true");
    }
    if (field instanceof RangeSearchField) {
      // Marks the upper-bound input of a range search with RANGE_UNTIL_FIELD=true when the field's
      // attribute of that name is non-empty.
      if (StringUtils.isNotEmpty(field.getAttributeValue("RANGE_UNTIL_FIELD"))) {
        component.getElement().setAttribute("RANGE_UNTIL_FIELD", "true");
      }
    }
    return component;
  }

  /**
   * Runs after the HasLabel step, so it only acts when the component's label is still empty, then
   * sets the name translated through MessageSourceHelper.
   */
  private void setLabel(final Field<?, ?> field, final T component) {
    String label = field.getName();
    try {
      final Method getLabel = component.getClass().getMethod("getLabel");
      if (getLabel != null) {
        final String labelValue = (String) getLabel.invoke(component);
        if (StringUtils.isEmpty(labelValue)) {
          label = MessageSourceHelper.getMessage(label);
          final Method setLabel = component.getClass().getMethod("setLabel", String.class);
          setLabel.setAccessible(true);
          setLabel.invoke(component, label);
        }
      }
    } catch (final NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
    }
  }

  private void setDefaultPlaceHolder(final Field<?, ?> field, final T component) {
    if (StringUtils.isNotEmpty(field.getPlaceHolder())) {
      try {
        final Method setPlaceHolder = component.getClass().getMethod("setPlaceholder", String.class);
        if (setPlaceHolder != null) {
          setPlaceHolder.setAccessible(true);
          // The placeholder is treated as a message key and translated before it is set.
          setPlaceHolder.invoke(component, MessageSourceHelper.getMessage(field.getPlaceHolder()));
        }
      } catch (final NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
      }
    }
  }

  private void setRequired(final Field<?, ?> field, final T component) {
    // Only true is ever pushed; a field that is not required leaves the component's own required
    // state untouched.
    if (field.isRequired()) {
      try {
        final Method setRequired = component.getClass().getMethod("setRequired", boolean.class);
        setRequired.setAccessible(true);
        setRequired.invoke(component, field.isRequired());
      } catch (final NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
      }
    }
  }

  /**
   * Checks presence only; the attribute's value is never compared.
   */
  private boolean hasFieldAttribute(final Component field, final String attribute) {
    return field.getElement().getAttribute(attribute) != null;
  }

  /**
   * Fills a ComboBox or Select with enumeration options and preselects the default. An explicit
   * defaultValue wins; when it is empty, the field's current value is used. For example,
   * defaultValue "" with field value "A" selects the option whose value is "A". When nothing
   * matches, no option is selected.
   */
  protected void setEnumerationValues(String defaultValue, final EnumerationField comboField, final HasListDataView input, final boolean required) {
    final List<EnumerationFieldOption> options = comboField.getComboFieldOptions();
    // Optional fields get a blank option first, ordered Integer.MIN_VALUE and labelled by the
    // NullableOption_Key message, so "no value" can be chosen. It is inserted into the list that
    // getComboFieldOptions returned.
    if (!required) {
      options.add(0, new EnumerationFieldOption().withOrder(Integer.MIN_VALUE).withLabel(MessageSourceHelper.getMessage("NullableOption_Key")).withValue(""));
    }
    if (CollectionUtils.isNotEmpty(options)) {
      input.setItems(options.toArray(new EnumerationFieldOption[0]));
    }
    if (StringUtils.isEmpty(defaultValue)) {
      defaultValue = comboField.getValue();
    }
    if (StringUtils.isNotEmpty(defaultValue)) {
      for (final EnumerationFieldOption option : CollectionUtils.emptyIfNull(options)) {
        // The first option with an equal value is selected and the search stops.
        if (option.getValue().equals(defaultValue)) {
          if (input instanceof ComboBox) {
            ((ComboBox<EnumerationFieldOption>) input).setValue(option);
          } else if (input instanceof Select) {
            ((Select<EnumerationFieldOption>) input).setValue(option);
          }
          break;
        }
      }
    }
    // Items are shown by option.getLabel() rather than their toString.
    if (input instanceof ComboBox) {
      ((ComboBox<EnumerationFieldOption>) input).setItemLabelGenerator((ItemLabelGenerator<EnumerationFieldOption>) item -> item.getLabel());
    } else if (input instanceof Select) {
      ((Select<EnumerationFieldOption>) input).setItemLabelGenerator((ItemLabelGenerator<EnumerationFieldOption>) item -> item.getLabel());
    }
  }

  @Override
  public boolean validate(final Component field) {
    // Components that are not ValidateField, or not tagged by this provider, count as valid.
    if (field instanceof ValidateField) {
      if (canHandleGet(field)) {
        return ((ValidateField) field).validate();
      }
    }
    return true;
  }

  protected String getPropertyName(final T field) {
    return field.getElement().getAttribute("propertyName");
  }


  @Override
  public void setValues(EntityFieldForm entityForm, T fieldComponent) {
    final String propertyName = getPropertyName(fieldComponent);
    if (StringUtils.isNotEmpty(propertyName)) {
      final Field field = entityForm.getFields().get(propertyName);
      if (field != null) {
        final String inputValue = getInputValue(fieldComponent);
        // null and "" compare as equal: a stored null with input "" gives dirty false, while a
        // stored "a" with input "b" gives dirty true. The input value is stored either way.
        if (!StringUtils.equals(StringUtils.defaultString(field.getValue()), StringUtils.defaultString(inputValue))) {
          field.setDirty(true);
        } else {
          field.setDirty(false);
        }
        field.setInputValue(inputValue);
      }
    }
  }

  @Override
  public void setValue(T component, V value) {
    if (canHandleGet(component)) {
      setComponentValue(component, value);
    }
  }

  protected abstract void setComponentValue(final T component, final V value);

  @Override
  public boolean canHandleGetReadOnlyValue(Field<?, ?> field) {
    // By default a provider offers no read-only view, and getReadOnlyValue returns null.
    return false;
  }

  @Override
  public Component getReadOnlyValue(Field<?, ?> field) {
    return null;
  }

  /**
   * Wraps plain text in a styled Div and hands its element to the template overload.
   */
  protected Component getReadOnlyValueComponent(final Field<?, ?> field, final String strValue) {
    Div div = new Div();
    div.addClassNames("ms-2", "fs-6");
    div.setText(strValue);
    return getReadOnlyValueComponent(field, div.getElement());
  }

  protected Component getReadOnlyValueComponent(final Field<?, ?> field, final Element valueElement) {
    // Fills the readonly_field.htm template with the origin name as the label. The required
    // indicator is shown only for required fields, and the help text only when it is non-empty.
    // The value element goes into readonly_field_value.
    TemplateResourceParser parser = new TemplateResourceParser("templates/fields/readonly_field.htm");
    parser.setTextToTemplate("readonly_field_label", field.getOriginName());
    if (field.isRequired()) {
      parser.show("required-indicator");
    }

    if (StringUtils.isNotEmpty(field.getHelpText())) {
      parser.setTextToTemplate("help_text", field.getOriginHelpText());
    }
    parser.appendChild("readonly_field_value", valueElement);
    return (Component) parser.getComponent();
  }

  /**
   * Treats the field value as markup: it is parsed by TemplateResourceParser, and its body is
   * appended inside a fixed-height scroll Div. A blank value leaves that Div empty.
   */
  protected Component getReadOnlyTextFieldValue(final Field<?, ?> field) {
    final String value = field.getValue();
    final Div div = new Div();
    div.addClassNames("scroll h-300px px-1 py-1 fs-6");
    if (StringUtils.isNotBlank(value)) {
      final TemplateResourceParser parser = new TemplateResourceParser(value, false);
      div.getElement().appendChild(parser.getBodyElement());
    }
    return getReadOnlyValueComponent(field, div.getElement());
  }


}
