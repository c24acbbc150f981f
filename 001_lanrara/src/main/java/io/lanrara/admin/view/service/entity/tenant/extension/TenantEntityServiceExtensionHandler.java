/*
 * Serves the admin screens for a tenant's child collection of sites. It lists the sites, deletes
 * the selected ones, builds a site's edit form, and creates or updates a site from that form, all
 * through the tenant manage service. Only the property name "sites" does real work. Delete and
 * save first look up the parent tenant. Delete reports service errors by throwing, while save
 * passes them back in the result holder.
 */
package io.lanrara.admin.view.service.entity.tenant.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.admin.view.service.entity.tenant.TenantEntityService;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.StringListField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.tenant.exception.TenantServiceErrorType;
import io.lanrara.common.tenant.exception.TenantServiceException;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.tenant.data.SiteDTO;
import io.lanrara.tenant.data.SiteForm;
import io.lanrara.tenant.data.SiteSearchForm;
import io.lanrara.tenant.data.SiteUpdateForm;
import io.lanrara.tenant.data.TenantDTO;
import io.lanrara.tenant.service.TenantManageService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 100)
public class TenantEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    /**
     * Every read and write in this handler goes through this service.
     */
    protected final TenantManageService tenantManageService;

    public TenantEntityServiceExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager,
                                               @Qualifier("rcmTenantManageService") TenantManageService tenantManageService) {
        this.tenantManageService = tenantManageService;
    }

    @Override
    protected Class<?> getAssignableClass() {
        // Entity class this handler is matched against.
        return TenantEntityService.ENTITY_CLASS;
    }

    /**
     * Fills the field with one row per site, using the field's search form as the query, then
     * copies the page and total back onto that form. HANDLED is returned even when the property is
     * unknown or the search fails.
     */
    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        collectionField.getHeaderFieldMap();
        // Zero defaults leave an empty page when nothing is fetched.
        int page = 0;
        int totalCount = 0;
        switch (propertyName) {
            case "sites" : {
                collectionField.setViewLink("site-management");
                // The field's search form must be a SiteSearchForm, or the cast throws
                // ClassCastException.
                ResponseListData<SiteDTO, SiteSearchForm> result = tenantManageService.searchSites((SiteSearchForm) collectionField.getSearchForm());
                if (!result.isError() && result.hasBody()) {
                    for (SiteDTO dto : result.getData()) {
                        CollectionRecord record = new CollectionRecord()
                                .addFields(dto, "id", "tenantAlias", "defaultSite", "alias", "name", "createdAt");
                        collectionField.addRecord(record);
                    }
                    // The total is the service's count across all pages, not the number of rows
                    // just added.
                    page = result.getBody().getPage();
                    totalCount = result.getBody().getTotalCount();
                }
                break;
            }
            default: break;
        }
        FieldsSearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm((SearchForm) searchForm);
        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * Looks up the parent tenant first and throws TENANT_NOT_FOUND if it is missing or errored.
     * The view's id strings are parsed to Long, so a bad id throws NumberFormatException before
     * deleting.
     */
    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        final ResponseData<TenantDTO> data = tenantManageService.retrieveTenantById(Long.valueOf(collectionField.getParentIdToString()));
        if (!data.isError() && data.hasBody()) {
            ResponseData result = null;
            if (propertyName.equals("sites")) {
                List<Long> siteIds = new ArrayList<Long>();
                for (String id : ids) {
                    siteIds.add(Long.valueOf(id));
                }
                // The tenant id is taken from the lookup response and sent with the site ids, e.g.
                // tenant 3 with {5L, 8L}.
                result = tenantManageService.deleteSite(data.getData().getId(), siteIds.toArray(new Long[0]));
            }
            if (result != null) {
                if (result.isError()) {
                    // A typed error becomes a TenantServiceException of that type; otherwise its
                    // message is rethrown as a RuntimeException.
                    if (result.getError().getServiceErrorType() != null) {
                        throw new TenantServiceException((TenantServiceErrorType) result.getError().getServiceErrorType());
                    }
                    throw new RuntimeException(result.getError().getMessage());
                }
                return ExtensionResultStatusType.HANDLED;
            }
            // The tenant exists but the property is not "sites", so nothing was deleted.
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        throw new TenantServiceException(TenantServiceErrorType.TENANT_NOT_FOUND);
    }

    /**
     * Builds the form from the target entity's metadata and returns null if there is none. With a
     * recordId under "sites", each site property is written as a string field value.
     */
    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        final String propertyName = collectionField.getPropertyName();
        final EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
        if (metadata != null) {
            final EntityCreateForm form = metadata.getEntityCreateForm();
            form.setFieldValue("id", recordId);
            // A null recordId means a new site, so the form stays blank apart from id.
            if (recordId != null && propertyName.equals("sites")) {
                final ResponseData<SiteDTO> response = tenantManageService.getSite(Long.valueOf(recordId));
                if (response.hasBody()) {
                    final SiteDTO dto = response.getData();
                    form.setFieldValue("name", dto.getName());
                    form.setFieldValue("alias", dto.getAlias());
                    form.setFieldValue("description", dto.getDescription());
                    form.setFieldValue("urls", StringUtil.mergeWithSplitCode(",", dto.getUrls()));
                    // BooleanUtils gives "true" or "false", and null when the site's flag is null.
                    form.setFieldValue("defaultSite", BooleanUtils.toStringTrueFalse(dto.getDefaultSite()));
                    form.setFieldValue("createdAt", LocalDateTimeUtil.format(dto.getCreatedAt()));
                    form.setFieldValue("updatedAt", LocalDateTimeUtil.format(dto.getUpdatedAt()));
                }
            }
            return form;
        }
        return null;
    }

    /**
     * Parses the parent id as the tenant id and checks that the tenant exists. It then creates or
     * updates a site from the form fields and places either the service error or an empty result
     * in the holder.
     */
    @Override
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        final Long tenantId = Long.valueOf(String.valueOf(parentId));
        final ResponseData<TenantDTO> data = tenantManageService.retrieveTenantById(tenantId);
        if (!data.isError() && data.hasBody()) {
            // The origin id value picks the path: empty creates, present updates.
            final String recordId = entityForm.getOriginFieldValue("id");
            if (propertyName.equals("sites")) {
                // URLs are read as the list field's input values, not as a single string value.
                final StringListField urlsField = (StringListField) entityForm.getFields().get("urls");
                final String alias = entityForm.getFieldValue("alias");
                final String name = entityForm.getFieldValue("name");
                final Boolean defaultSite = entityForm.getFieldValueAsBoolean("defaultSite");
                final String description = entityForm.getFieldValue("description");
                ResponseData result;
                // A create is scoped to the tenant, while an update is keyed by the site id alone.
                if (StringUtils.isEmpty(recordId)) {
                    SiteForm siteForm = new SiteForm()
                            .withAlias(alias)
                            .withName(name)
                            .withDefaultSite(defaultSite)
                            .withDescription(description)
                            .withUrls(urlsField.getInputValues());
                    result = tenantManageService.createSite(tenantId, siteForm);
                }
                else {
                    SiteUpdateForm updateForm = new SiteUpdateForm()
                            .withSiteId(Long.valueOf(recordId))
                            .withAlias(alias)
                            .withName(name)
                            .withDefaultSite(defaultSite)
                            .withDescription(description)
                            .withUrls(urlsField.getInputValues());
                    result = tenantManageService.updateSite(updateForm);
                }
                if (result.isError()) {
                    resultHolder.setResult(new EntityOperationResult().withError(result.getError()));

                }
                else {
                    // A successful create or update carries no id back.
                    resultHolder.setResult(new EntityOperationResult());
                }
            }
            // Also returned for properties other than "sites", with the holder left unset.
            return ExtensionResultStatusType.HANDLED;
        }
        // A failed tenant lookup puts its error in the holder and reports NOT_HANDLED.
        resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
