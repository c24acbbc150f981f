package io.lanrara.common.presentation.component.field;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.UploadFileType;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;

/**
 * An image upload field: the attached image, shown as a picture.
 */
@Getter
@Setter
public class ImageField extends Field<ImageField, AttachAsset> {

    protected AttachAsset attachAsset;

    /**
     * File types the image upload accepts; null for any.
     */
    protected UploadFileType uploadFieldType;

    public ImageField() {
        this.type = PresentationFieldType.IMAGE;
    }

    /**
     * URL of the attached image, or the stored value.
     */
    public String getAssetUrl() {
        if (attachAsset != null && StringUtils.isNotEmpty(attachAsset.getAssetUrl())) {
            return attachAsset.getAssetUrl();
        }
        return value;
    }

    @Override
    public AttachAsset getObjectValue() {
        return attachAsset != null ? attachAsset : AssetUrls.toAttachAsset(value);
    }

    @Override
    protected AttachAsset toObjectValue(String text) {
        return AssetUrls.toAttachAsset(text);
    }

    @Override
    public void setObjectValue(Object object) {
        if (object instanceof AttachAsset) {
            this.attachAsset = (AttachAsset) object;
            this.value = attachAsset.getAssetUrl();
        } else {
            super.setObjectValue(object);
        }
    }
}
