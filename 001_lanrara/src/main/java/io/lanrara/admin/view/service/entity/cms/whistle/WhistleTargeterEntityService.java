/*
 * Builds the admin list of per-user whistle entries (WhistlerDTO, each with a user id and a
 * whistle count), backed by the targeter search of WhistleClientService. getEntityList and
 * collectEntityListData both retitle the list and relabel the whistleCount column and search
 * field. The data step then fills records from the search response. Records are created without
 * the default link, and a WhistleProcessExtensionManager handler is asked to attach a view link
 * keyed by the user id.
 */
package io.lanrara.admin.view.service.entity.cms.whistle;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.cms.whistle.extension.WhistleProcessExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.whistle.data.WhistlerDTO;
import io.lanrara.cms.whistle.data.WhistlerSearchForm;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.WhistleClientService;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class WhistleTargeterEntityService extends AbstractAdminEntityService<WhistlerSearchForm> {

    /**
     * DTO class returned as the metadata entity class for this section.
     */
    public static final Class<?> ENTITY_CLASS = WhistlerDTO.class;
    protected final WhistleClientService clientService;
    protected final WhistleProcessExtensionManager whistleProcessExtensionManager;

    public WhistleTargeterEntityService(WhistleClientService clientService, WhistleProcessExtensionManager whistleProcessExtensionManager, @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager, @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager, @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager, @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.clientService = clientService;
        this.whistleProcessExtensionManager = whistleProcessExtensionManager;
    }

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return null;
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        return null;
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        return null;
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        return null;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public WhistlerSearchForm initializeSearchForm() {
        // Each new search is scoped to the tenant alias of the current web request.
        return (WhistlerSearchForm) new WhistlerSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.WHISTLE_TARGETER;
    }

    @Override
    public EntityList getEntityList() {
        // Takes the list built by the base class and overrides its title and the whistleCount
        // column label. If no whistleCount header exists, setName is called on null and throws a
        // NullPointerException.
        final EntityList entityList = super.getEntityList();
        entityList.setTitle("WhistleTargeter");
        ((HeaderField)entityList.getHeaderFieldMap().get("whistleCount")).setName("WhistleTargeter_WhistleCount");
        // The search field with the same property gets the same label, so the filter and the
        // column read alike.
        entityList.getSearchFields().forEach(e ->{
                    if(e.getField().getPropertyName().equals("whistleCount"))
                        e.getField().setName("WhistleTargeter_WhistleCount");
                }
        );
        return entityList;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        WhistlerSearchForm searchForm = (WhistlerSearchForm) entityList.getSearchForm();

        // The same relabeling is repeated here, so a list passed straight to the data step carries
        // the targeter labels even if it was not built through getEntityList.
        entityList.setTitle("WhistleTargeter");
        ((HeaderField)entityList.getHeaderFieldMap().get("whistleCount")).setName("WhistleTargeter_WhistleCount");
        entityList.getSearchFields().forEach(e ->{
                    if(e.getField().getPropertyName().equals("whistleCount"))
                        e.getField().setName("WhistleTargeter_WhistleCount");
                }
        );

        ResponseListWrapper<WhistlerDTO, WhistlerSearchForm> response = this.clientService.searchWhistleTargeter(searchForm);

        // A remote error returns the list with the error message and no new records.
        if(response.isError()) {
            return entityList.withError(response.getError().getMessage());
        }

        // The service's search form replaces the request's and gets the total count, keeping
        // paging in step with the response.
        searchForm = response.getSearchForm();
        searchForm.setTotalCount(response.getTotalCount());
        entityList.setSearchForm(searchForm);

        List<String> headerFields = getHeaderFieldPropertyNames();
        if (CollectionUtils.isNotEmpty(response.getList())) {
            for (WhistlerDTO dto : response.getList()) {
                CollectionRecord record = new CollectionRecord(dto, headerFields.toArray(new String[0]));
                // The default record link is turned off, and the extension handler receives the
                // record and the DTO's user id to add a view link in its place.
                record.setEnableLink(false);
                this.whistleProcessExtensionManager.getProxy().addWhistlerViewLink(record, dto.getUserId());
                entityList.addRecord(record);
            }
        }

        return entityList;
    }

}
