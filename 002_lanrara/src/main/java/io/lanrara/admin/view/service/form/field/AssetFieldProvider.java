/*
 * Renders upload fields as single-file AssetField components and moves asset values between them
 * and the form. create uses the given default asset, or else the upload field's own attach asset,
 * and builds the component with or without a preset value. Values are read back either as the
 * first available asset string (getInputValue) or as the first AttachAsset (getInputObjectValue).
 * Validation state is shown through the component's invalid flag and error message.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;

import io.lanrara.admin.view.theme.metronic.fields.AssetField;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.UploadField;

import java.util.Iterator;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class AssetFieldProvider extends AbstractFieldProvider<AssetField, AttachAsset> {

    private static final String FIELD_NAME = "assetField";

    @Override
    protected String getDistinctFieldAttribute() {
        return FIELD_NAME;
    }

    @Override
    protected void resetFormValues(AssetField field) {
        field.reset();
    }

    /**
     * Returns the first entry of the current available assets as a String, or null when there are
     * none.
     */
    @Override
    protected String getInputValue(AssetField field) {
        if (CollectionUtils.isNotEmpty(field.getCurrentAvailableAssets())) {
            Iterator iterator = field.getCurrentAvailableAssets().iterator();
            if (iterator.hasNext()) {
                return (String) iterator.next();
            }
        }
        return null;
    }

    @Override
    protected boolean canHandleGetValue(Component field) {
        // Only single-asset components are handled here. An AssetField with any other maximum
        // count is left to a different provider.
        return field instanceof AssetField && ((AssetField) field).getMaxCount() == 1;
    }

    @Override
    protected boolean canHandleCreate(Field<?, ?> field) {
        return field instanceof UploadField;
    }

    @Override
    protected AssetField create(Field<?, ?> field, AttachAsset defaultValue) {
        UploadField uploadField = (UploadField) field;
        // An explicit default wins; otherwise the upload field supplies its own attach asset.
        if (defaultValue == null) defaultValue = uploadField.getAttachAsset(true);

        // With no asset from either source, the component is built without a preset value. Both
        // constructors fix the maximum count at 1.
        if (defaultValue == null) return new AssetField(uploadField.getName(), uploadField.getPropertyName(), uploadField.isReadOnly(), uploadField.isRequired(), uploadField.isShowTag(), 1, uploadField.getMaxSize(), uploadField.getUploadFileType());

        return new AssetField(uploadField.getName(), uploadField.getPropertyName(), uploadField.isReadOnly(), uploadField.isRequired(), uploadField.isShowTag(), 1, uploadField.getMaxSize(), uploadField.getUploadFileType(), defaultValue);
    }


    @Override
    public int getOrder() {
        return FieldProviderPriority.ASSET.getOrder();
    }

    @Override
    public void setInvalid(AssetField field, String errorMessage) {
        field.setInvalid(true);
        field.setErrorMessage(errorMessage);
    }

    @Override
    public void resetValidation(AssetField field) {
        field.setInvalid(false);
        field.setErrorMessage("");
    }

    @Override
    public AttachAsset getInputObjectValue(Component fieldComponent) {
        AssetField assetField = (AssetField) fieldComponent;
        return assetField.findFirstAttachAsset();
    }

    @Override
    public void setComponentValue(AssetField component, AttachAsset value) {

    }

    @Override
    public void setReadonly(AssetField component) {
        component.setEnabled(false);
    }
}
