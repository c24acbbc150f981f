/*
 * Holds the files of a multi-file upload as a list of UploadFile objects, plus the asset URLs the
 * user removed. Assets are read and written by mapping between AttachAsset and UploadFile.
 * getCurrentAvailableAssets subtracts the removed URLs, and clone copies both lists so a copy can
 * change them without touching the original.
 */
package io.lanrara.common.presentation.component.field;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.jpa.domain.data.UploadFile;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.UploadFileType;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

/**
 * A field of several uploaded files: the files held, and the asset URLs the user removed.
 */
@Getter
@Setter
public class MultipleUploadField extends Field<MultipleUploadField, List<UploadFile>> {

    protected List<UploadFile> uploadedFiles = new ArrayList<>();

    /**
     * Asset URLs the user removed.
     */
    protected List<String> deleteFiles = new ArrayList<>();

    protected UploadFileType uploadFileType = UploadFileType.ALL;

    protected Integer maxCount;

    protected Integer maxSize;

    protected boolean showTag;

    public MultipleUploadField() {
        this.type = PresentationFieldType.UPLOAD_MULTIPLE;
    }

    /**
     * Returns the held list itself, not a copy, so changes to it change the field; getObjectValue
     * does the same.
     */
    public List<UploadFile> getFiles() {
        return uploadedFiles;
    }

    public List<AttachAsset> getAttachAssets() {
        return uploadedFiles.stream().map(UploadFile::getAttachAsset).collect(Collectors.toList());
    }

    /**
     * Holds the given assets as the uploaded files.
     */
    public void setAttachAssets(List<AttachAsset> assets) {
        // A null list becomes an empty one, so uploadedFiles stays non-null for the streams in the
        // getters.
        this.uploadedFiles = assets == null ? new ArrayList<>()
                : assets.stream().map(AttachAsset::getUploadFile).collect(Collectors.toList());
    }

    /**
     * The assets held, without the removed ones.
     */
    public List<AttachAsset> getCurrentAvailableAssets() {
        // An asset is left out when its URL is in deleteFiles; with assets at URLs a and b and
        // deleteFiles [b], only the asset at a is returned.
        return getAttachAssets().stream()
                .filter(asset -> !deleteFiles.contains(asset.getAssetUrl()))
                .collect(Collectors.toList());
    }

    @Override
    public List<UploadFile> getObjectValue() {
        return uploadedFiles;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setObjectValue(Object object) {
        if (object instanceof List) {
            List<UploadFile> files = new ArrayList<>();
            // Each item is converted by kind: an AttachAsset gives its upload file, an UploadFile
            // is kept, and anything else is dropped, so [asset A, "x", file B] becomes [A's upload
            // file, B].
            for (Object item : (List<Object>) object) {
                if (item instanceof AttachAsset) {
                    files.add(((AttachAsset) item).getUploadFile());
                } else if (item instanceof UploadFile) {
                    files.add((UploadFile) item);
                }
            }
            // The list is replaced, not merged, and deleteFiles stays as it was.
            this.uploadedFiles = files;
        } else {
            super.setObjectValue(object);
        }
    }

    @Override
    public MultipleUploadField clone() {
        MultipleUploadField field = super.clone();
        // Only the lists are copied; the UploadFile objects in them are shared with the original.
        field.uploadedFiles = new ArrayList<>(uploadedFiles);
        field.deleteFiles = new ArrayList<>(deleteFiles);
        return field;
    }

    public MultipleUploadField withUploadFileType(UploadFileType uploadFileType) {
        this.uploadFileType = uploadFileType;
        return this;
    }

    public MultipleUploadField withMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public MultipleUploadField withMaxSize(Integer maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public MultipleUploadField withShowTag(boolean showTag) {
        this.showTag = showTag;
        return this;
    }
}
