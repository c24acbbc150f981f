/*
 * Connects MultipleUploadField definitions to AssetField upload components that hold several
 * files. create turns the definition's uploaded files into AttachAsset entries for the component.
 * After editing, setValues writes deleted assets and newly uploaded files back into the definition
 * and marks it dirty. getInputValue offers the assets still on the component as JSON, and
 * getInputObjectValue returns its uploaded files as a list.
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

    private static final String MULTIPLE_ASSET_FIELD = "multipleAssetField";

    @Override
    protected String getDistinctFieldAttribute() {
        return MULTIPLE_ASSET_FIELD;
    }

    @Override
    protected void resetFormValues(AssetField field) {
    }

    /**
     * Returns null rather than an empty JSON list when no assets remain, so an empty field reads
     * as having no value.
     */
    @Override
    protected String getInputValue(AssetField field) {
        if (CollectionUtils.isNotEmpty(field.getCurrentAvailableAssets())) {
            return StringUtil.toJson(field.getCurrentAvailableAssets());
        }
        return null;
    }

    /**
     * An AssetField is claimed only when its maxCount is above 1; one that allows a single file is
     * not handled by this provider.
     */
    @Override
    protected boolean canHandleGetValue(Component field) {
        return field instanceof AssetField && ((AssetField) field).getMaxCount() > 1;
    }

    @Override
    protected boolean canHandleCreate(Field<?, ?> field) {
        return field instanceof MultipleUploadField;
    }

    @Override
    protected AssetField create(Field<?, ?> field, List<UploadFile> defaultValue) {

        MultipleUploadField muf = (MultipleUploadField) field;
        // Starts as an empty list so a definition without uploaded files yields a component with
        // an empty asset array rather than a null one.
        List<AttachAsset> assets = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(muf.getUploadedFiles())) {
            assets = muf.getUploadedFiles().stream()
                    .map(UploadFile::getAttachAsset).collect(Collectors.toList());
        }
        Integer maxCount = muf.getMaxCount();
        // With no limit on the definition, the component allows at most 10 files.
        if (maxCount == null) {
            maxCount = 10;
        }
        AssetField assetField = new AssetField(
                muf.getName(),
                muf.getPropertyName(),
                muf.isReadOnly(),
                muf.isRequired(),
                muf.isShowTag(),
                maxCount,
                muf.getMaxSize(),
                muf.getUploadFileType(),
                assets.toArray(new AttachAsset[]{}));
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
        List<UploadFile> files = assetField.getUploadFiles();
        return files;
    }

    /**
     * Runs the superclass copy first, then layers the upload-specific changes on top of it.
     */
    @Override
    public void setValues(EntityFieldForm entityForm, AssetField fieldComponent) {
        super.setValues(entityForm, fieldComponent);
        String propertyName = getPropertyName(fieldComponent);
        MultipleUploadField uploadField = (MultipleUploadField) entityForm.getFields().get(propertyName);
        List<String> deletedAssets = fieldComponent.getDeletedAssets();
        List<UploadFile> uploadFiles = fieldComponent.getUploadFiles();
        // Each non-empty list marks the definition dirty. Empty lists leave both the stored data
        // and the dirty flag as they were, so nothing here ever sets dirty back to false.
        if (CollectionUtils.isNotEmpty(deletedAssets)) {
            uploadField.setDeleteFiles(deletedAssets);
            uploadField.setDirty(true);
        }
        if (CollectionUtils.isNotEmpty(uploadFiles)) {
            uploadField.setDirty(true);
            // New uploads replace the definition's uploaded file list as a whole rather than being
            // appended to it.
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
