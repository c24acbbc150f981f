/*
 * Maps UploadField descriptions to AssetField components that hold at most one asset, and reads
 * the chosen asset back. create takes the explicit default value, or else the upload field's own
 * asset. getInputValue returns the first available asset key, and getInputObjectValue returns the
 * first AttachAsset. Validation sets or clears both the invalid flag and the error message.
 */
package io.lanrara.admin.view.service.form.field;

import com.vaadin.flow.component.Component;

import io.lanrara.admin.view.theme.metronic.fields.AssetField;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.UploadField;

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

	@Override
	protected String getInputValue(AssetField field) {
		
		// The loop returns on its first pass, so the result is the first key in iteration order.
		// It is null when there are no assets.
		if ( CollectionUtils.isNotEmpty(field.getCurrentAvailableAssets()) ) {
			for ( String assetKey : field.getCurrentAvailableAssets() ) {
				return assetKey;
			}
		}
		return null;
	}

	@Override
	protected boolean canHandleGetValue(Component field) {
		// Only single-asset components are claimed here. Components with any other maxCount are
		// left to other providers.
		return field instanceof AssetField && ((AssetField) field).getMaxCount() == 1 ;
	}

	@Override
	protected boolean canHandleCreate(Field<?, ?> field) {
		return field instanceof UploadField;
	}

	@Override
	protected AssetField create(Field<?, ?> field, AttachAsset defaultValue) {
		UploadField uploadField = (UploadField)field;
		// An explicit default wins over the upload field's stored asset. When both are null, the
		// constructor without an initial asset is used, and maxCount is fixed at 1 in both
		// branches.
		if ( defaultValue == null )
			defaultValue = uploadField.getAttachAsset();
		if ( defaultValue == null ) 
			return new AssetField(uploadField.getName(), 
					uploadField.getPropertyName(), 
					uploadField.isReadOnly(), 
					uploadField.isRequired(), 
					uploadField.isShowTag(), 
					1, // maxCount 
					uploadField.getMaxSize(),
					uploadField.getUploadFileType());
		else
			return new AssetField(uploadField.getName(), 
				uploadField.getPropertyName(), 
				uploadField.isReadOnly(), 
				uploadField.isRequired(), 
				uploadField.isShowTag(), 
				1, // maxCount 
				uploadField.getMaxSize(),
				uploadField.getUploadFileType(), 
				defaultValue);
		
		
		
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
		AssetField assetField = (AssetField)fieldComponent;
		return assetField.findFirstAttachAsset();
	}

	@Override
	public void setComponentValue(AssetField component, AttachAsset value) {
		
	}

	@Override
	public void setReadonly(AssetField component) {
		// Read-only is achieved by disabling the whole component, not by a read-only flag.
		component.setEnabled(false);
	}

}
