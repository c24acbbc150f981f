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
     * The accepted media types, as an upload component takes them.
     */
    public String[] getAcceptableApplicationTypes() {
        String[] types = new String[mimeTypes.length];
        for (int i = 0; i < mimeTypes.length; i++) {
            types[i] = mimeTypes[i].getApplicationType();
        }
        return types;
    }

    /**
     * The message key shown when another file is chosen; null for ALL.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The error message in the current locale; empty for ALL.
     */
    public String getTranslatedErrorMessage() {
        return errorMessage == null ? "" : MessageSourceHelper.getMessage(errorMessage);
    }
}
