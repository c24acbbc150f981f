/*
 * Handles multi-file upload fields by building an AssetField from a MultipleUploadField model and
 * pushing the user's additions and deletions back to that model. create turns the model's uploaded
 * files into attach assets and sets a file-count limit. canHandleGetValue claims only components
 * whose limit is above one. getInputValue reports the assets currently shown as a string.
 * setValues runs the base behaviour first, then records deleted and uploaded files and marks the
 * model dirty when either list has entries.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;

import io.lanrara.admin.view.theme.metronic.fields.AssetField;
import io.lanrara.common.jpa.domain.data.UploadFile;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class MultipleAssetFieldProvider extends AbstractFieldProvider<AssetField, List<UploadFile>> {

    /**
     * Tag value returned by getDistinctFieldAttribute for multi-asset components.
     */
    private static final String MULTIPLE_ASSET_FIELD = "multipleAssetField";

    @Override
    protected String getDistinctFieldAttribute() {
        return MULTIPLE_ASSET_FIELD;
    }


    @Override
    protected void resetFormValues(AssetField field) {

    }

    @Override
    protected String getInputValue(AssetField field) {
        // Null and empty asset lists both give null instead of a string for an empty list.
        if (CollectionUtils.isNotEmpty(field.getCurrentAvailableAssets())) {
            return StringUtil.toJson(field.getCurrentAvailableAssets());
        }
        return null;
    }

    @Override
    protected boolean canHandleGetValue(Component field) {
        // An AssetField with a limit of one or less is not claimed by this provider.
        return field instanceof AssetField &&
                ((AssetField) field).getMaxCount() > 1;
    }

    @Override
    protected boolean canHandleCreate(Field<?, ?> field) {
        return field instanceof MultipleUploadField;
    }

    @Override
    protected AssetField create(Field<?, ?> field, List<UploadFile> defaultValue) {
        MultipleUploadField uploadField = (MultipleUploadField) field;
        // Starts empty so a model without uploaded files yields a component with no assets, not a
        // null array.
        List<AttachAsset> assets = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(uploadField.getUploadedFiles())) {
            assets = uploadField.getUploadedFiles()
                    .stream()
                    .map(UploadFile::getAttachAsset)
                    .collect(Collectors.toList());
        }

        Integer maxCount = uploadField.getMaxCount();
        // A missing limit becomes 10. For example, a model with no max count gives a component
        // with limit 10, which then passes the greater-than-one check in canHandleGetValue, while
        // a model limit of 1 does not.
        if (maxCount == null) {
            maxCount = 10;
        }

        AssetField assetField = new AssetField(uploadField.getName(), uploadField.getPropertyName(), uploadField.isReadOnly(),
                uploadField.isRequired(), uploadField.isShowTag(), maxCount, uploadField.getMaxSize(), uploadField.getUploadFileType(),
                assets.toArray(new AttachAsset[0]));

        return assetField;
    }

    @Override
    public int getOrder() {
        return FieldProviderPriority.MULTIPLE_ASSET.getOrder();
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
    public List<UploadFile> getInputObjectValue(Component fieldComponent) {
        AssetField assetField = (AssetField) fieldComponent;
        return assetField.getUploadFiles();
    }

    @Override
    public void setValues(EntityFieldForm entityForm, AssetField fieldComponent) {
        // The base behaviour runs first, so the dirty flags set below override anything it set.
        super.setValues(entityForm, fieldComponent);
        String propertyName = getPropertyName(fieldComponent);
        // The form entry for this property is assumed to be a MultipleUploadField; any other type
        // throws ClassCastException.
        MultipleUploadField uploadField = (MultipleUploadField) entityForm.getFields().get(propertyName);

        List<String> deletedAssets = fieldComponent.getDeletedAssets();
        List<UploadFile> uploadFiles = fieldComponent.getUploadFiles();
        // When neither list has entries, neither the lists nor the dirty flag are changed here,
        // and whatever the base call left stands.
        if (CollectionUtils.isNotEmpty(deletedAssets)) {
            uploadField.setDeleteFiles(deletedAssets);
            uploadField.setDirty(true);
        }

        if (CollectionUtils.isNotEmpty(uploadFiles)) {
            uploadField.setDirty(true);
            uploadField.setUploadedFiles(uploadFiles);
        }
    }

    @Override
    protected void setComponentValue(AssetField component, List<UploadFile> value) {

    }

    @Override
    public void setReadonly(AssetField component) {
        component.setEnabled(false);
    }
}
