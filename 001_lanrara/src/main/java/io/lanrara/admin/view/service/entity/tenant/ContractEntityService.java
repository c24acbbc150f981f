/*
 * Connects contract records to the admin entity screens. Each override turns the admin screen's
 * generic list, create, view, update or delete request into a contract form and calls
 * ContractManageService. The service's ResponseData then goes back into an EntityList, EntityForm
 * or EntityOperationResult. Service failures come back as error messages on those objects instead
 * of being thrown. Search, create and the alias check all take the tenant alias from the current
 * web request context, so they only see or write contracts for that tenant.
 */
package io.lanrara.admin.view.service.entity.tenant;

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
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.tenant.data.ContractCreateForm;
import io.lanrara.tenant.data.ContractDTO;
import io.lanrara.tenant.data.ContractSearchForm;
import io.lanrara.tenant.data.ContractUpdateForm;
import io.lanrara.tenant.domain.Contract;
import io.lanrara.tenant.service.ContractManageService;
import io.lanrara.tenant.service.type.ContractType;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class ContractEntityService extends AbstractAdminEntityService<ContractSearchForm> {
    /**
     * Raw class reported by getMetadataEntityClass as the metadata type for this section.
     */
    public static final Class ENTITY_CLASS = Contract.class;
    protected final ContractManageService contractManageService;

    /**
     * The qualifiers pick the rcm-named beans; the four framework managers go straight to the
     * superclass and only the contract service is kept here.
     */
    public ContractEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager, @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager, @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager, @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager, @Qualifier("rcmContractManageService") ContractManageService contractManageService) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.contractManageService = contractManageService;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public ContractSearchForm initializeSearchForm() {
        // Each new search form is scoped to the calling request's tenant, so list queries cannot
        // cross tenants unless the alias is changed later.
        return (ContractSearchForm) new ContractSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        ContractSearchForm searchForm = (ContractSearchForm) entityList.getSearchForm();
        // Times two phases, the query and the record building, and prints them through
        // StopWatchUtil; on the error return the watch is left running and nothing is printed.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        ResponseListData<ContractDTO, ContractSearchForm> list = this.contractManageService.searchContracts(searchForm);
        if (list.isError()) {
            // Only the service error's message text is kept on the list; the error code is
            // dropped.
            return entityList.withError(list.getError().getMessage());
        } else {
            stopWatch.stop();
            stopWatch.start("리스트 CollectionRecord 생성");
            ResponseListWrapper<ContractDTO, ContractSearchForm> data = (ResponseListWrapper<ContractDTO, ContractSearchForm>) list.getBody();
            // Replaces the caller's search form with the one the service returned, so the screen
            // shows the criteria the service actually used.
            entityList.setSearchForm((FieldsSearchForm) data.getSearchForm());
            entityList.withTotalCount(data.getTotalCount());
            // An empty or null result list still returns the list with its total count and no
            // records.
            if (CollectionUtils.isNotEmpty(data.getList())) {
                Iterator iterator = data.getList().iterator();

                while (iterator.hasNext()) {
                    ContractDTO dto = (ContractDTO) iterator.next();
                    // Each DTO becomes one row with these eight columns; content and tenantAlias
                    // are not shown in the list.
                    CollectionRecord record = new CollectionRecord()
                            .addFields(dto, new String[]{"id", "priority", "contractType", "taxonomy", "required", "alias", "title", "createdAt"});
                    entityList.addRecord(record);
                }
            }

            stopWatch.stop();
            StopWatchUtil.print(stopWatch);
            return entityList;
        }
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        ContractCreateForm form = (ContractCreateForm) ((ContractCreateForm)
                ((ContractCreateForm) ((ContractCreateForm)
                        ((ContractCreateForm) ((ContractCreateForm) ((ContractCreateForm) (new ContractCreateForm())
                                .withAlias(entityCreateForm.getFieldValue("alias")))
                                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()))
                                .withTitle(entityCreateForm.getFieldValue("title")))
                                .withContent(entityCreateForm.getFieldValue("content")))
                                .withTaxonomy(entityCreateForm.getFieldValue("taxonomy")))
                                .withRequired(entityCreateForm.getFieldValueAsBoolean("required")))
                                .withPriority(entityCreateForm.getFieldValueAsInteger("priority"));
        // The enum is read from the contractType field, with ContractType.REGIST_MEMBER passed as
        // the default argument.
        ContractType contractType = (ContractType) entityCreateForm.getFieldValueAsEnumType("contractType", ContractType.class, ContractType.REGIST_MEMBER);
        form.setContractType(contractType);
        // On success the service's data is the new contract's id, which is returned so the screen
        // can open the created entity.
        ResponseData<Long> response = this.contractManageService.createContract(form);
        EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId((Long) response.getData());
        }

        return result;
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            // A non-null field that is not an EntityList means rows of a sub-collection are being
            // removed. A null field or an EntityList means whole contracts are deleted.
            if (collectionField != null && !((Object) collectionField instanceof EntityList)) {
                result = this.removeSubCollectionRecords(collectionField, ids);
            } else if (CollectionUtils.isNotEmpty(ids)) {
                // Ids arrive as strings and are parsed one by one, e.g. ["3","7"] becomes [3L,
                // 7L]; a non-numeric id throws NumberFormatException from Long.valueOf.
                List<Long> translateIds = (List) ids.stream().map(Long::valueOf).collect(Collectors.toList());
                // A successful delete leaves the result with neither an error nor an id.
                ResponseData<Boolean> response = this.contractManageService.deleteContracts((Long[]) translateIds.toArray(new Long[0]));
                if (response.isError()) {
                    result.setError(response.getError());
                }
            }
        } else {
            // An empty or null id list is reported as a 400 error instead of calling the service.
            result.setError(new ErrorDTO("삭제할 약관 정보를 찾을 수 없습니다.", 400));
        }

        return result;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if (id != null) {
            // NumberUtil.getLong converts the untyped id taken from the request before the lookup.
            ResponseData<ContractDTO> response = this.contractManageService.findContractById(NumberUtil.getLong(id));
            if (response.isError()) {
                return (new EntityForm()).withError(response.getError().getMessage());
            } else {
                ContractDTO dto = (ContractDTO) response.getData();
                // The view form is built from getFreshEntityForm and filled from the DTO.
                EntityForm entityForm = this.getFreshEntityForm();
                entityForm.setFieldValues(dto, new String[]{"id", "alias", "title", "content", "taxonomy", "contractType", "required", "tenantAlias", "createdAt", "updatedAt"});
                // Priority is written as text. A stored 5 becomes "5", and a null priority shows
                // as "100".
                entityForm.setFieldValue("priority", dto.getPriority() != null ? String.valueOf(dto.getPriority().intValue()) : "100");
                return entityForm;
            }
        } else {
            // A null id yields an error form without calling the service.
            return (new EntityForm()).withError("Id 를 식별할 수 없습니다.");
        }
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        ContractUpdateForm form = new ContractUpdateForm();
        // The id comes from the form's origin values, not the edited ones. A null or non-numeric
        // value makes Long.valueOf throw.
        Long id = Long.valueOf(entityForm.getOriginFieldValue("id"));
        form.setId(id);
        // Only required, title, content and taxonomy are sent; alias, priority and contractType
        // edits on the form are not part of the update.
        form.setRequired(entityForm.getFieldValueAsBoolean("required"));
        form.setTitle(entityForm.getFieldValue("title"));
        form.setContent(entityForm.getFieldValue("content"));
        form.setTaxonomy(entityForm.getFieldValue("taxonomy"));
        ResponseData<Boolean> response = this.contractManageService.updateContract(form);
        // On success the result carries the same id that was updated.
        return response.isError() ? (new EntityOperationResult()).withError(response.getError()) : (new EntityOperationResult()).withId(id);
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // The contract checks run only when the superclass step validation found no error.
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if (!error.isError()) {
            String alias = entityForm.getFieldValue("alias");
            // An empty alias is flagged as required, yet the duplicate search below still runs
            // with that empty alias.
            if (StringUtils.isEmpty(alias)) {
                error.error("alias", new String[]{"error.message.field.required"});
            }

            // Looks for an existing contract with the same alias in the current tenant. For
            // example, if alias "terms" already exists for that tenant, the search returns it and
            // the alias is rejected as duplicated.
            ContractSearchForm searchForm = (ContractSearchForm) ((ContractSearchForm) (new ContractSearchForm())
                    .withAlias(alias)).withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
            ResponseListData<ContractDTO, ContractSearchForm> response = this.contractManageService.searchContracts(searchForm);
            if (response.isError()) {
                // A failed search is reported on the alias field using the service's message text.
                error.error("alias", new String[]{response.getError().getMessage()});
            } else if (CollectionUtils.isNotEmpty(response.getData())) {
                error.error("alias", new String[]{"error.message.field.value.duplicated"});
            }
        }

        return error;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.CONTRACT;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        EntityCreateForm createForm = super.getEntityCreateForm();
        // The title is only set when the superclass actually supplied a create form; a null is
        // passed through unchanged.
        if (createForm != null) {
            createForm.setTitle("약관 정보 생성");
        }

        return createForm;
    }
}
