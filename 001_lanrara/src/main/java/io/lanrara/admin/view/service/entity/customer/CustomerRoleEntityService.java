/*
 * Admin screen for customer roles, backed by the remote CustomerClientService. It lists roles with
 * a tenant-scoped default search form, shows one role, and creates, updates and deletes roles.
 * Each change is sent as a CustomerRoleForm or a MultipleIdForm built from form field values. Each
 * client response is checked with isError, and its error is carried back on the list, form or
 * operation result instead of being thrown. Rows in a dependent sub-collection are removed through
 * the inherited removeSubCollectionRecords rather than the client.
 */
package io.lanrara.admin.view.service.entity.customer;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.data.CustomerRoleDTO;
import io.lanrara.customer.data.CustomerRoleForm;
import io.lanrara.endpoint.customer.CustomerClientService;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class CustomerRoleEntityService extends AbstractAdminEntityService<DefaultSearchForm> {
    protected final CustomerClientService customerClientService;
    public CustomerRoleEntityService(
            @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
            @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager adminEntityServiceProcessExtensionManager,
            @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
            @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager,
            @Qualifier("rcmCustomerClientService") CustomerClientService customerClientService) {
        super(extensionManager, adminEntityServiceProcessExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.customerClientService = customerClientService;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return CustomerRoleDTO.class;
    }

    @Override
    public DefaultSearchForm initializeSearchForm() {
        // New searches carry the tenant alias from the current web request context.
        return (DefaultSearchForm) new DefaultSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.CUSTOMER_ROLE;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The cast expects the form from initializeSearchForm; any other form type throws
        // ClassCastException.
        DefaultSearchForm searchForm = (DefaultSearchForm) entityList.getSearchForm();
        // The client returns the list wrapper directly, so the error, search form, total and rows
        // are all read from this one object.
        ResponseListWrapper<CustomerRoleDTO, DefaultSearchForm> list = customerClientService.getCustomerRoles(searchForm);
        if(list.isError()) {
            return entityList.withError(list.getError().getMessage());
        }
        entityList.setSearchForm(list.getSearchForm());
        entityList.withTotalCount(list.getTotalCount());
        if(CollectionUtils.isNotEmpty(list.getList())) {
            CollectionRecord record;
            for(CustomerRoleDTO dto: list.getList()) {
                // Four fixed columns per row, in this order.
                record = new CollectionRecord().addFields(dto, "id", "alias", "name", "createdAt");
                entityList.addRecord(record);
            }
        }
        return entityList;
    }

    @Override
    public EntityForm getViewEntityForm(final EntityForm presetEntityForm, final Object id) {
        if(id != null) {
            // NumberUtil converts the raw id to a Long before the remote lookup.
            Long idValue = NumberUtil.getLong(id);
            ResponseWrapper<CustomerRoleDTO> response = customerClientService.findCustomerRole(idValue);
            // A client error returns a new form that carries only the client's message.
            if(response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            CustomerRoleDTO dto = response.getData();
            // A fresh form is always built, and only the seven listed properties are copied from
            // the DTO.
            final EntityForm entityForm =  getFreshEntityForm();
            entityForm.setFieldValues(dto,
                    "id", "alias", "tenantAlias", "name", "description", "createdAt", "updatedAt");
            return entityForm;
        }
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        // The form id is read as a Long and used both in the request and in the success result.
        Long id = Long.valueOf(entityForm.getId());
        // An update sends only name and description; alias and tenant alias are not part of it.
        CustomerRoleForm form = new CustomerRoleForm()
                .withId(id)
                .withName(entityForm.getFieldValue("name"))
                .withDescription(entityForm.getFieldValue("description"));
        ResponseWrapper<Boolean> result = customerClientService.updateCustomerRole(form);
        if(result.isError()) {
            // The whole ErrorDTO is passed on, not just its message, so the result keeps the
            // client's error details.
            return new EntityOperationResult().withError(result.getError());
        }
        return new EntityOperationResult().withId(id);
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // A new role takes the tenant alias of the current request, plus name, alias and
        // description from the create form.
        CustomerRoleForm form = new CustomerRoleForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                .withName(entityCreateForm.getFieldValue("name"))
                .withAlias(entityCreateForm.getFieldValue("alias"))
                .withDescription(entityCreateForm.getFieldValue("description"));
        ResponseWrapper<CustomerRoleDTO> response = customerClientService.createCustomerRole(form);
        if(response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        // The id assigned by the client service becomes the result id.
        return new EntityOperationResult().withId(response.getData().getId());
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        // Null or empty ids skip every call and return an error with code 400 and a Korean message
        // that nothing to delete was found.
        if(CollectionUtils.isNotEmpty(ids)) {
            // A null field or the top-level EntityList means the role rows themselves; any other
            // collection field is treated as a dependent sub-collection.
            if(collectionField != null && !(collectionField instanceof EntityList)) {
                // 종속된 항목 삭제
                result = removeSubCollectionRecords(collectionField, ids);
            }else {
                // All ids go out in one request. Each one is parsed with Long.valueOf first, so
                // for example ["3", "x"] throws NumberFormatException and nothing is sent.
                MultipleIdForm form = new MultipleIdForm();
                for(String id: ids) {
                    form.addId(Long.valueOf(id));
                }
                ResponseWrapper<Boolean> response = customerClientService.removeCustomerRoles(form);
                // On success the result is returned with no error and no id set.
                if(response.isError()) {
                    result.setError(response.getError());
                }
            }
        }else {
            result.setError(new ErrorDTO("삭제할 정보를 찾을 수 없습니다.", 400));
        }
        return result;
    }
}
