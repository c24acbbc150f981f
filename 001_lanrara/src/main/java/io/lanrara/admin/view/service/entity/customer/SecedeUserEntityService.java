/*
 * Read-only admin view of seceded users, backed by CustomerClientService. collectEntityListData
 * sends the list's search form to the client and turns each SecedeUserDTO into a record of four
 * fixed columns. getViewEntityForm fetches one record by numeric id and copies all its values into
 * the preset form or a fresh one. Create, update and remove make no client calls, and search forms
 * start empty, with no tenant alias.
 */
package io.lanrara.admin.view.service.entity.customer;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.data.SecedeUserDTO;
import io.lanrara.customer.data.SecedeUserSearchForm;
import io.lanrara.endpoint.customer.CustomerClientService;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class SecedeUserEntityService extends AbstractAdminEntityService<SecedeUserSearchForm> {

    protected final CustomerClientService clientService;
    /**
     * SecedeUserDTO serves as the metadata class and as the source of the detail form values.
     */
    public static final Class<?> ENTITY_CLASS = SecedeUserDTO.class;
    public SecedeUserEntityService(
            CustomerClientService clientService,
            @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
            @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager adminEntityServiceProcessExtensionManager,
            @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
            @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager
    ) {
        super(extensionManager, adminEntityServiceProcessExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.clientService = clientService;
    }

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        // ignore
        return null;
    }

    @Override
    protected EntityForm getViewEntityForm(final EntityForm presetEntityForm, final Object id) {
        if(id != null) {
            // NumberUtil converts the raw id to a Long before the remote lookup.
            Long idValue = NumberUtil.getLong(id);
            ResponseWrapper<SecedeUserDTO> response = clientService.viewSecedeUser(idValue);
            // A client error returns a new form carrying only its message; the preset form is not
            // used on this path.
            if(response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            SecedeUserDTO dto = response.getData();
            // The caller's preset form is kept when given; no property list is passed, so the DTO
            // as a whole is copied in.
            final EntityForm entityForm =  presetEntityForm == null ? getFreshEntityForm() : presetEntityForm;
            entityForm.setFieldValues(dto);
            return entityForm;
        }
        // Korean message: the id cannot be identified.
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // ignore
        return null;
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        // ignore
        return null;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public SecedeUserSearchForm initializeSearchForm() {
        return new SecedeUserSearchForm();
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.SECEDE_USER;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The cast expects the form from initializeSearchForm; any other type throws
        // ClassCastException.
        SecedeUserSearchForm searchForm = (SecedeUserSearchForm) entityList.getSearchForm();
        // The client returns the list wrapper directly, so the error, search form, total and rows
        // all come from it.
        ResponseListWrapper<SecedeUserDTO, SecedeUserSearchForm> data = clientService.searchSecedeUsers(searchForm);
        if(data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        // A null or empty list adds no records, while the total count is still set.
        if(CollectionUtils.isNotEmpty(data.getList())) {
            CollectionRecord record;
            // Each row reads id, loginName, content and createdAt in that order, so two DTOs give
            // two four-field records.
            for(SecedeUserDTO menu: data.getList()) {
                record = new CollectionRecord()
                        .addFields(menu,"id", "loginName", "content", "createdAt");
                entityList.addRecord(record);
            }
        }
        return entityList;
    }
}
