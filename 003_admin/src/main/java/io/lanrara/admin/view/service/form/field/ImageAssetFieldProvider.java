/*
 * Adapts an image asset form field into an ImageAssetField component as a Spring service, by
 * overriding the hooks of AbstractFieldProvider. canHandleCreate accepts ImageField models and
 * create builds the component from one. canHandleGetValue accepts ImageAssetField components, and
 * getInputValue reads their string value back. The remaining overrides reset, validate and disable
 * the component in place.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;

import io.lanrara.admin.view.theme.metronic.fields.ImageAssetField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.ImageField;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ImageAssetFieldProvider extends AbstractFieldProvider<ImageAssetField, String> {

    /**
     * Returned by getDistinctFieldAttribute as the attribute value that tags components of this
     * provider.
     */
    private static final String FIELD_NAME = "imageAssetField";

    @Override
    protected String getDistinctFieldAttribute() {
        return FIELD_NAME;
    }

    @Override
    protected void resetFormValues(ImageAssetField field) {
        field.resetImage();
    }

    @Override
    protected String getInputValue(ImageAssetField field) {
        return field.getValue();
    }

    @Override
    protected boolean canHandleGetValue(Component field) {
        return field instanceof ImageAssetField;
    }

    @Override
    protected boolean canHandleCreate(Field<?, ?> field) {
        return field instanceof ImageField;
    }

    @Override
    protected ImageAssetField create(Field<?, ?> field, String defaultValue) {
        // The cast holds only for fields that canHandleCreate accepted; any other Field type
        // throws ClassCastException here.
        ImageField imageField = (ImageField) field;
        // A null or empty default falls back to the field's asset URL, so a caller-supplied URL
        // wins over the stored one.
        defaultValue = StringUtils.defaultIfEmpty(defaultValue, imageField.getAssetUrl());
        return new ImageAssetField(imageField, defaultValue);
    }

    @Override
    protected void setComponentValue(ImageAssetField component, String value) {
        component.setValue(value);
    }

    @Override
    public int getOrder() {
        return FieldProviderPriority.ASSET.getOrder();
    }

    @Override
    public void setInvalid(ImageAssetField field, String errorMessage) {
        field.setInvalid(true);
        field.setErrorMessage(errorMessage);
    }

    @Override
    public void resetValidation(ImageAssetField field) {
        field.setInvalid(false);
        // The message is cleared as well as the flag, so an old error text cannot show again when
        // the field is next marked invalid.
        field.setErrorMessage("");
    }

    @Override
    public void setReadonly(ImageAssetField component) {
        component.setEnabled(false);
    }
}
