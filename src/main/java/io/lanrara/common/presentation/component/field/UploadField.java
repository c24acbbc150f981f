package io.lanrara.common.presentation.component.field;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.UploadFileType;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * A single file upload field. It holds the attached asset; the user's upload comes back as the
 * input text (asset URL with its key and size).
 */
@Getter
@Setter
public class UploadField extends Field<UploadField, AttachAsset> {

    protected AttachAsset attachAsset;

    protected UploadFileType uploadFileType = UploadFileType.ALL;

    /**
     * Maximum file size; null for no limit.
     */
    protected Integer maxSize;

    protected boolean showTag;

    public UploadField() {
        this.type = PresentationFieldType.UPLOAD;
    }

    /**
     * The uploaded asset when the user uploaded one, otherwise the attached one.
     */
    public AttachAsset getAttachAsset() {
        if (StringUtils.isNotEmpty(inputValue)) {
            return AssetUrls.toAttachAsset(inputValue);
        }
        return attachAsset;
    }

    /**
     * The attached asset; with fromValue an asset is made from the stored URL when none is
     * attached.
     */
    public AttachAsset getAttachAsset(boolean fromValue) {
        if (attachAsset == null && fromValue) {
            return AssetUrls.toAttachAsset(value);
        }
        return attachAsset;
    }

    @Override
    public AttachAsset getObjectValue() {
        return getAttachAsset(true);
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

    public void setAssetUrl(String assetUrl) {
        this.attachAsset = currentAsset().withAssetUrl(assetUrl);
        this.value = assetUrl;
    }

    public void setAssetKey(String assetKey) {
        this.attachAsset = currentAsset().withAssetKey(assetKey);
    }

    /**
     * A size that is not a number counts as 0.
     */
    public void setFileSize(String fileSize) {
        this.attachAsset = currentAsset().withFileSize(NumberUtils.toLong(fileSize, 0L));
    }

    private AttachAsset currentAsset() {
        return attachAsset == null ? new AttachAsset() : attachAsset;
    }

    public UploadField withUploadFileType(UploadFileType uploadFileType) {
        this.uploadFileType = uploadFileType;
        return this;
    }

    public UploadField withMaxSize(Integer maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public UploadField withShowTag(boolean showTag) {
        this.showTag = showTag;
        return this;
    }
}
