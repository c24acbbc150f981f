/*
 * Lets a subclass take over data export and import for one exact entity class, chosen by matching
 * its class name against the metadata's class name. The four public methods decline with
 * NOT_HANDLED for any other entity. Export asks the subclass hook for an asset URL and always
 * sends a DataExportDTO record to TenantClientHelper, whether the hook reported an error or not.
 * Import hands the uploaded file to the subclass, throws if that reports an error, and otherwise
 * uploads the file and sends a DataTransferDTO record. Both report the record id through the
 * result holder and stop the extension chain with HANDLED_STOP.
 */
package io.lanrara.admin.view.service.transfer;

import io.lanrara.admin.router.SectionType;
import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.EntityExportResult;
import io.lanrara.common.presentation.component.EntityImportResult;
import io.lanrara.common.presentation.component.EntityTransferResult;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.asset.AssetUploadHelper;
import io.lanrara.endpoint.tenant.TenantClientHelper;
import io.lanrara.tenant.security.data.DataExportDTO;
import io.lanrara.tenant.security.data.DataTransferDTO;

import java.io.File;
import java.util.LinkedHashMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractDataTransferHandler implements DataTransferHandler {
    /**
     * Only this exact class's name is matched, so a subclass of the entity or a proxy with a
     * different name is not claimed.
     */
    protected abstract Class<?> getAssignableEntityClass();

    protected boolean isAssignable(EntityMetadata metadata) {
        return getAssignableEntityClass().getName().equals(metadata.getClassName());
    }

    /**
     * A null or empty result makes getExportableFields fall back to NOT_HANDLED rather than
     * publishing an empty column set.
     */
    protected abstract DataTransferProperties getExplicitExportableFields(EntityMetadata metadata);

    protected abstract DataTransferProperties getExplicitImportableFields(EntityMetadata metadata);

    /**
     * Export hook taking the whole request. By default it hands the search form, cause and columns
     * to {@link #processExportFields(EntityMetadata, SearchForm, String, LinkedHashMap)}.
     */
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, final DataExportRequest request) {
        return processExportFields(metadata, request.getSearchForm(), request.getCause(), request.getProperties());
    }

    /**
     * Export hook taking the search form, the cause and the columns (property name to title). A
     * handler overrides this form or the request form; null declines the export.
     */
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, SearchForm searchForm, String cause,
                                                          LinkedHashMap<String, String> properties) {
        return null;
    }

    /**
     * A null return declines the import. An error result is rethrown by the caller. A successful
     * result must carry non-null data, because its toHelpText() is called to build the record
     * description.
     */
    protected abstract ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata,
                                                                           final DataImportRequest request,
                                                                           File asset) throws Exception;

    @Override
    public ExtensionResultStatusType getExportableFields(EntityMetadata metadata,
                                                         ExtensionResultHolder<DataTransferProperties> erh) {
        // Even for an assignable entity the field list is only claimed when the subclass supplies
        // at least one property, so other handlers still get a chance.
        if (isAssignable(metadata)) {
            DataTransferProperties properties = getExplicitExportableFields(metadata);
            if (properties != null && properties.isNotEmpty()) {
                erh.setResult(properties);
                return ExtensionResultStatusType.HANDLED;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType getImportableFields(EntityMetadata metadata,
                                                         ExtensionResultHolder<DataTransferProperties> erh) {
        if (isAssignable(metadata)) {
            DataTransferProperties properties = getExplicitImportableFields(metadata);
            if (properties != null && properties.isNotEmpty()) {
                erh.setResult(properties);
                return ExtensionResultStatusType.HANDLED;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType processExportFields(SectionType sectionType,
                                                         EntityMetadata metadata,
                                                         DataExportRequest request,
                                                         ExtensionResultHolder<EntityTransferResult> erh) {
        if (isAssignable(metadata)) {

            // Selected ids narrow the search form only when they are all Long ids. Otherwise
            // the form's own criteria decide which rows are exported.
            if (CollectionUtils.isNotEmpty(request.getSelectedItemIds())
                    && request.getSelectedItemIdsAsLong().size() == request.getSelectedItemIds().size()) {
                request.getSearchForm().withIds((Long[]) request.getSelectedItemIdsAsLong().toArray(new Long[]{}));
            }

            // Calls the request-level hook, which by default unpacks the request into the
            // four-argument hook. A null result returns before any export record is built.
            ResponseWrapper<String> result = processExportFields(metadata, request);
            if (result == null) {
                return ExtensionResultStatusType.NOT_HANDLED;
            }
            // The record starts with success false and is only flipped below. The tenant alias
            // comes from the search form's "tenantAlias" value, and the request context is used
            // only when that value is blank.
            DataExportDTO data = (DataExportDTO) new DataExportDTO()
                    .withEntityClassName(metadata.getClassName())
                    .withSearchFormClassName(request.getSearchForm().getClass().getName())
                    .withSuccess(false)
                    .withCause(request.getCause())
                    .withSectionType(getSectionType(sectionType))
                    .withSectionUrl(getSectionUrl(sectionType))
                    .withTenantAlias(StringUtils.defaultIfBlank(request.getSearchForm()
                            .getSearchValue("tenantAlias"), TenantHelper.getTenantAliasFromWebRequestContext()));
            // On success the hook's data is an asset URL, and its asset-server prefix is stripped
            // before it is wrapped as the attached file.
            if (!result.isError()) {
                String assetUrl = result.getData();
                assetUrl = AssetUploadHelper.removeAssetServerUrlPrefix(assetUrl);
                AttachAsset asset = AttachAsset.create(assetUrl);
                data = (DataExportDTO) data.withFile(asset).withSuccess(true);
            }

            // This runs for failed exports too, so a failed attempt is recorded with success false
            // and no file. The id used below comes from the returned record.
            data = TenantClientHelper.createDataExport(data);

            // The hook's error is passed on as is. HANDLED_STOP keeps later handlers from
            // exporting the same request again.
            erh.setResult(new EntityExportResult()
                    .withError(result.getError())
                    .withDataId(data.getId()));
            return ExtensionResultStatusType.HANDLED_STOP;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType processImportData(SectionType sectionType,
                                                       EntityMetadata metadata,
                                                       File file,
                                                       DataImportRequest request,
                                                       ExtensionResultHolder<EntityTransferResult> erh) throws Exception {
        if (isAssignable(metadata)) {
            ResponseWrapper<DataImportResult> result = processImportData(metadata, request, file);
            // A null result from the subclass declines the import before anything is uploaded.
            if (result == null) {
                return ExtensionResultStatusType.NOT_HANDLED;
            }
            if (result.isError()) {
                // On an error the exception carries the error object, and the file is neither
                // uploaded nor recorded.
                throw new ErrorTypeException(result.getError().getMessage(), result.getError());
            } else {
                // The file is uploaded only after the subclass has processed it without error, and
                // the stored path has the asset-server prefix removed.
                String asset = AssetUploadHelper.uploadAsset(file);
                asset = AssetUploadHelper.removeAssetServerUrlPrefix(asset);
                AttachAsset attachAsset = AttachAsset.create(asset);

                // This branch runs only when the result has no error, so success is true and the
                // error message is the empty string here.
                DataTransferDTO data = new DataTransferDTO()
                        .withFile(attachAsset)
                        .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                        .withSectionType(getSectionType(sectionType))
                        .withSectionUrl(getSectionUrl(sectionType))
                        .withSuccess(!result.isError())
                        .withCause(request.getCause())
                        .withErrorMessage(result.isError() ? result.getError().getMessage() : "")
                        .withDescription(result.getData().toHelpText());

                data = TenantClientHelper.createDataImport(data);

                // The import result exposes both the subclass's data and the returned record's id
                // to the caller.
                erh.setResult(new EntityImportResult()
                        .withResult(result.getData())
                        .withError(result.getError())
                        .withDataId(data.getId())
                        .withSuccess(!result.isError()));
                return ExtensionResultStatusType.HANDLED_STOP;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    protected String getSectionUrl(SectionType sectionType) {
        // A null section yields "" for the URL and for the type, so both DTO fields are filled
        // without a null check at each call site.
        return sectionType == null ? "" : sectionType.getUrl();
    }

    protected String getSectionType(SectionType sectionType) {
        return sectionType == null ? "" : sectionType.getType();
    }
}
