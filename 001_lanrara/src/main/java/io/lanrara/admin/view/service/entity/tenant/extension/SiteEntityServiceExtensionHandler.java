/*
 * Serves the admin screens for a site's child collection of auth providers. It lists the providers
 * into a collection field, deletes the selected ones, builds the edit form for one provider and
 * saves that form back, each step going through the tenant manage service. Only the property name
 * "siteAuthProviders" does real work. Other names get an empty page, NOT_HANDLED on remove, a form
 * with only id set, or HANDLED with nothing placed in the result holder. Remove reports service
 * failures by throwing, while save places them inside the result holder.
 */
package io.lanrara.admin.view.service.entity.tenant.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.admin.view.service.entity.tenant.SiteEntityService;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.field.MapValue;
import io.lanrara.common.presentation.component.field.MapValueItem;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.tenant.exception.TenantServiceErrorType;
import io.lanrara.common.tenant.exception.TenantServiceException;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.SiteAuthProviderType;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.tenant.data.SiteAuthProviderDTO;
import io.lanrara.tenant.data.SiteAuthProviderForm;
import io.lanrara.tenant.data.SiteDTO;
import io.lanrara.tenant.service.TenantManageService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 100)
public class SiteEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    /**
     * Every read and write in this handler goes through this service; no other state is kept.
     */
    protected final TenantManageService tenantManageService;

    public SiteEntityServiceExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager,
                                             @Qualifier("rcmTenantManageService") TenantManageService tenantManageService) {
        this.tenantManageService = tenantManageService;
    }

    @Override
    protected Class<?> getAssignableClass() {
        // Entity class this handler is matched against.
        return SiteEntityService.ENTITY_CLASS;
    }

    /**
     * Fills the collection field with one row per provider, using the field's own search form as
     * the query, then writes the page number and total count back onto that form. HANDLED is
     * returned even for an unknown property or a failed search.
     */
    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        collectionField.getHeaderFieldMap();
        // Both start at 0, so an unknown property or an error response still leaves an empty page
        // with a zero total on the search form.
        int page = 0;
        int totalCount = 0;
        switch (propertyName) {
            case "siteAuthProviders" : {
                collectionField.setViewLink("site-management");
                // The cast requires the field's search form to be a DefaultSearchForm; any other
                // type throws ClassCastException here.
                ResponseListData<SiteAuthProviderDTO, DefaultSearchForm> result = tenantManageService.searchSiteAuthProviders((DefaultSearchForm) collectionField.getSearchForm());
                if (!result.isError() && result.hasBody()) {
                    for (SiteAuthProviderDTO dto : result.getData()) {
                        // Each row carries only id, providerType and createdAt from the DTO.
                        CollectionRecord record = new CollectionRecord()
                                .addFields(dto, "id", "providerType", "createdAt");
                        collectionField.addRecord(record);
                    }
                    // Paging numbers come from the response body, not from the rows added, so a
                    // page of 10 rows can report a total of 57.
                    page = result.getBody().getPage();
                    totalCount = result.getBody().getTotalCount();
                }
                break;
            }
            default: break;
        }
        // The same form object gets the counts and is set back on the field, so whoever renders
        // the field sees the service's paging.
        FieldsSearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm((SearchForm) searchForm);
        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * Confirms the parent site exists first; a failed or empty lookup throws SITE_NOT_FOUND. Each
     * id string is parsed to Long, so a non-numeric id throws NumberFormatException before any
     * delete is sent.
     */
    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        final ResponseData<SiteDTO> data = tenantManageService.getSite(Long.valueOf(collectionField.getParentIdToString()));
        if (!data.isError() && data.hasBody()) {
            ResponseData result = null;
            if (propertyName.equals("siteAuthProviders")) {
                List<Long> authIds = new ArrayList<Long>();
                for (String id : ids) {
                    authIds.add(Long.valueOf(id));
                }
                // All ids go out in one call, e.g. ["4","9"] becomes {4L, 9L}; the site id is not
                // passed along.
                result = tenantManageService.deleteSiteAuthProviders(authIds.toArray(new Long[0]));
            }
            if (result != null) {
                if (result.isError()) {
                    // A typed service error becomes a TenantServiceException of that type;
                    // otherwise the message is wrapped in a RuntimeException.
                    if (result.getError().getServiceErrorType() != null) {
                        throw new TenantServiceException((TenantServiceErrorType) result.getError().getServiceErrorType());
                    }
                    throw new RuntimeException(result.getError().getMessage());
                }
                return ExtensionResultStatusType.HANDLED;
            }
            // The site exists but the property is not one this handler deletes, so nothing was
            // removed.
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        throw new TenantServiceException(TenantServiceErrorType.SITE_NOT_FOUND);
    }

    /**
     * Builds the form from the target entity's metadata and returns null when there is none. A
     * null recordId yields a blank create form. For an existing provider the DTO values are copied
     * in and the attribute map editor is filled.
     */
    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        final String propertyName = collectionField.getPropertyName();
        final EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
        if (metadata != null) {
            final EntityCreateForm form = metadata.getEntityCreateForm();
            form.setFieldValue("id", recordId);
            // The service is queried only when editing an existing provider.
            if (recordId != null && propertyName.equals("siteAuthProviders")) {
                final ResponseData<SiteAuthProviderDTO> response = tenantManageService.getSiteAuthProvider(Long.valueOf(recordId));
                if (response.hasBody()) {
                    final SiteAuthProviderDTO dto = response.getData();
                    form.setFieldValues(dto, "id", "providerType", "createdAt", "updatedAt");
                    final SiteAuthProviderType siteAuthProviderType = dto.getProviderType();
                    // The provider type's field map supplies the allowed keys for the map editor,
                    // whatever values are stored.
                    Map<String, String> fields = siteAuthProviderType.getFields();
                    final InlineMapField siteAuthProviderAttributes = (InlineMapField) form.getFields().get("siteAuthProviderAttributes");
                    siteAuthProviderAttributes.setRestrictKeys(fields.keySet().toArray(new String[0]));
                    // Stored attributes replace the type's own map as displayed values only when
                    // non-empty; a provider saved with no attributes shows each key of its type
                    // with the type's value.
                    if (MapUtils.isNotEmpty(dto.getAttributes())) {
                        fields = dto.getAttributes();
                    }
                    MapValue mapValue = new MapValue();
                    for (Map.Entry<String, String> entry : fields.entrySet()) {
                        mapValue.addValues(new MapValueItem().withName(entry.getKey()).withValue(entry.getValue()));
                    }
                    siteAuthProviderAttributes.setMapValue(mapValue);
                }
            }
            return form;
        }
        return null;
    }

    /**
     * Parses the parent id through its string form, checks that the site exists, then turns the
     * form into a SiteAuthProviderForm and saves it. On error the holder gets that error; on an
     * update it gets the existing id; on a create it gets an empty result.
     */
    @Override
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        final Long siteId = Long.valueOf(String.valueOf(parentId));
        final ResponseData<SiteDTO> data = tenantManageService.getSite(siteId);
        if (!data.isError() && data.hasBody()) {
            // The origin value of id, not the current one, decides below between update (present)
            // and create (empty).
            final String recordId = entityForm.getOriginFieldValue("id");
            if (propertyName.equals("siteAuthProviders")) {
                final String providerType = entityForm.getFieldValue("providerType");
                final InlineMapField siteAuthProviderAttributes = (InlineMapField) entityForm.getFields().get("siteAuthProviderAttributes");
                final Map<String, String> attributes = new HashMap<>();
                // Names repeated in the map editor collapse to the last value, because HashMap.put
                // overwrites.
                siteAuthProviderAttributes.getMapValue().getValues().forEach(e->attributes.put(e.getName(), e.getValue()));
                final SiteAuthProviderForm form = new SiteAuthProviderForm()
                        .withProviderType(EnumTypeUtil.getEnumType(SiteAuthProviderType.class, providerType))
                        .withAttributes(attributes);
                if (StringUtils.isNotEmpty(recordId)) {
                    form.setId(Long.valueOf(recordId));
                }
                final ResponseData result = tenantManageService.saveSiteAuthProvider(form);
                if (result.isError()) {
                    resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                }
                else if (StringUtils.isNotEmpty(recordId)) {
                    resultHolder.setResult(new EntityOperationResult().withId(Long.valueOf(recordId)));
                }
                else {
                    resultHolder.setResult(new EntityOperationResult());
                }
            }
            // Also returned for an unknown property, with nothing set on the holder.
            return ExtensionResultStatusType.HANDLED;
        }
        // The site lookup's error is passed back through the holder, and the call reports
        // NOT_HANDLED.
        resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
