package io.lanrara.common.presentation.component.metadata;

import io.lanrara.common.presentation.type.DataManageType;
import io.lanrara.common.presentation.type.MimeType;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Export and import settings of an entity (see the DataTransfer annotation). Configured field
 * maps hold "FIELD_property" keys for form fields and "name" keys for extra columns.
 */
@Getter
@Setter
public class DataTransferConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    protected DataManageType type;

    protected Map<String, String[]> attributes = new LinkedHashMap<>();

    protected String provider;

    protected boolean refreshViewOnFinishImport = true;

    protected LinkedHashMap<String, String> exportableFields;

    protected LinkedHashMap<String, String> importableFields;

    protected MimeType importMimeType = MimeType.CSV;

    public DataTransferConfig(DataManageType type) {
        this.type = type == null ? DataManageType.NONE : type;
    }

    public boolean isEnableTransfer() {
        return isEnableExport() || isEnableImport();
    }

    public boolean isEnableExport() {
        return type.isExportable();
    }

    public boolean isEnableImport() {
        return type.isImportable();
    }

    public boolean getRefreshViewOnFinishImport() {
        return refreshViewOnFinishImport;
    }

    /**
     * The file type accepted by the import; CSV unless another is configured.
     */
    public MimeType getSupportedImportMimeType() {
        return importMimeType == null ? MimeType.CSV : importMimeType;
    }

    public boolean isCsvUpload() {
        return getSupportedImportMimeType() == MimeType.CSV;
    }

    /**
     * Media types and suffix (".csv") the import upload accepts.
     */
    public String[] getImportApplicationTypes() {
        MimeType mimeType = getSupportedImportMimeType();
        return new String[]{mimeType.getApplicationType(), "." + mimeType.getSuffix()};
    }
}
