package io.lanrara.common.presentation.type;

import io.lanrara.common.i18n.service.MessageSourceHelper;

/**
 * Which files an upload field accepts. ALL accepts any file (no MIME types); the others list the
 * accepted types and the message key shown when another file is chosen.
 */
public enum UploadFileType {
    ALL(new MimeType[0], null),
    CSV(new MimeType[]{MimeType.CSV}, "UploadFileType_CSV_ErrorMessage");

    private final MimeType[] mimeTypes;
    private final String errorMessage;

    UploadFileType(MimeType[] mimeTypes, String errorMessage) {
        this.mimeTypes = mimeTypes;
        this.errorMessage = errorMessage;
    }

    public MimeType[] getMimeTypes() {
        return mimeTypes.clone();
    }

    /**
     * The error message in the current locale; empty for ALL.
     */
    public String getTranslatedErrorMessage() {
        return errorMessage == null ? "" : MessageSourceHelper.getMessage(errorMessage);
    }
}
