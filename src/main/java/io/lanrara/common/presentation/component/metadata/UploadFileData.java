/*
 * Holds one field's upload settings as a mutable bean whose with-methods each set one value and
 * return this, so calls can be chained. The upload count and size limits are stored as strings,
 * and nothing here parses them.
 */
package io.lanrara.common.presentation.component.metadata;

import io.lanrara.common.presentation.type.UploadFileType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Upload settings of an override (see the UploadFile annotation).
 */
@Getter
@Setter
public class UploadFileData implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    protected UploadFileType fileType;

    protected String maxUploadCount;

    protected String maxUploadSize;

    protected boolean showTag;

    public UploadFileData withFileType(UploadFileType fileType) {
        this.fileType = fileType;
        return this;
    }

    public UploadFileData withMaxUploadCount(String maxUploadCount) {
        this.maxUploadCount = maxUploadCount;
        return this;
    }

    public UploadFileData withMaxUploadSize(String maxUploadSize) {
        this.maxUploadSize = maxUploadSize;
        return this;
    }

    public UploadFileData withShowTag(boolean showTag) {
        this.showTag = showTag;
        return this;
    }

    @Override
    public UploadFileData clone() {
        try {
            // The field-by-field copy shares the same fileType object and the two limit Strings,
            // which are immutable.
            return (UploadFileData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
