/*
 * Maps an InlineMapField model to a MapField component holding a MapValue, and writes edits back
 * to the model. create picks the starting value. getInputValue and getInputObjectValue read the
 * component as a string or as the object itself. setValues compares the edited value with the
 * model's stored value to set the dirty flag, then stores the edit. Validation hooks toggle the
 * invalid flag and the component's error messages.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;

import io.lanrara.admin.view.theme.metronic.fields.MapField;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.field.MapValue;
import io.lanrara.common.util.StringUtil;

import org.springframework.stereotype.Service;

@Service
public class MapFieldProvider extends AbstractFieldProvider<MapField, MapValue> {

    /**
     * Tag value returned by getDistinctFieldAttribute for map components.
     */
    private static final String FIELD_NAME = "inlineMapField";

    @Override
    protected String getDistinctFieldAttribute() {
        return FIELD_NAME;
    }

    @Override
    protected void resetFormValues(MapField field) {
        field.reset();
    }

    @Override
    protected String getInputValue(MapField field) {
        MapValue mapValue = field.getValue();
        // The string form of the value comes from StringUtil.toJson rather than from the component
        // itself.
        return StringUtil.toJson(mapValue);
    }

    @Override
    protected boolean canHandleGetValue(Component field) {
        return field instanceof MapField;
    }

    @Override
    protected boolean canHandleCreate(Field<?, ?> field) {
        return field instanceof InlineMapField;
    }

    @Override
    protected MapField create(Field<?, ?> field, MapValue defaultValue) {
        InlineMapField inlineMap = (InlineMapField) field;
        MapValue value = inlineMap.getMapValue();
        // A non-null default wins; otherwise the model's stored map value is used, which may
        // itself be null.
        value = defaultValue != null ? defaultValue : value;

        return new MapField(inlineMap, value);
    }

    @Override
    public int getOrder() {
        return FieldProviderPriority.INLINE_MAP.getOrder();
    }

    @Override
    public void setInvalid(MapField field, String errorMessage) {
        field.setInvalid(true);
        field.setErrorMessage(errorMessage);
    }

    @Override
    public void resetValidation(MapField field) {
        field.setInvalid(false);
        // Clears every displayed error, not just the flag.
        field.hideAllErrorMessages();
    }

    @Override
    public MapValue getInputObjectValue(Component fieldComponent) {
        return ((MapField) fieldComponent).getValue();
    }

    @Override
    public void setValues(EntityFieldForm entityForm, MapField fieldComponent) {
        // The component is tied to its model entry through the "propertyName" element attribute.
        String propertyName = fieldComponent.getElement().getAttribute("propertyName");
        // When the form's entry for that property is not an InlineMapField, the method changes
        // nothing.
        if (fieldComponent instanceof MapField && entityForm.getFields().get(propertyName) instanceof InlineMapField) {
            InlineMapField inlineMapField = (InlineMapField) entityForm.getFields().get(propertyName);
            MapValue value = fieldComponent.getValue();
            // Null and a value without content both count as empty. A non-empty edit is dirty only
            // if it differs from the stored value; for example, an edit equal to the stored map
            // leaves the entry clean.
            if (value != null && value.hasValue()) {
                if (!value.equals(inlineMapField.getMapValue())) {
                    inlineMapField.setDirty(true);
                } else {
                    inlineMapField.setDirty(false);
                }

            } else {
                // An empty edit is dirty only if it removes stored content. For example, null over
                // an empty stored map stays clean, while null over a filled one is dirty.
                if (inlineMapField.getMapValue() != null && inlineMapField.getMapValue().hasValue()) {
                    inlineMapField.setDirty(true);
                } else {
                    inlineMapField.setDirty(false);
                }
            }
            // The stored value is replaced after the dirty check in every case, including with
            // null, so the comparison must come first.
            inlineMapField.setMapValue(value);
        }
    }

    @Override
    protected void setComponentValue(MapField component, MapValue value) {
        component.setValue(value);
    }

    @Override
    public void setReadonly(MapField component) {
        component.setEnabled(false);
    }
}
