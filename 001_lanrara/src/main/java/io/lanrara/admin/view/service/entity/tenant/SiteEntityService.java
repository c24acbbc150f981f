/*
 * Backs the admin screens for sites: the list, the detail form, the create wizard and deletion,
 * and it turns form fields into SiteForm or SiteUpdateForm requests for TenantManageService. Three
 * places read the tenant alias from the current web request: list searches, the create form's
 * preset tenant and the contract options built through ContractManageService. Both the view form
 * and the create form fill the siteContractXrefs checkbox from the same contract option map, keyed
 * by contract id strings. Create and update then parse those checked keys back into Long contract
 * ids. Before a create step is accepted, the alias is checked with an exact-match site search.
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
import io.lanrara.common.presentation.component.field.CheckboxField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.tenant.data.ContractDTO;
import io.lanrara.tenant.data.ContractSearchForm;
import io.lanrara.tenant.data.SiteDTO;
import io.lanrara.tenant.data.SiteForm;
import io.lanrara.tenant.data.SiteSearchForm;
import io.lanrara.tenant.data.SiteUpdateForm;
import io.lanrara.tenant.domain.Site;
import io.lanrara.tenant.service.ContractManageService;
import io.lanrara.tenant.service.TenantManageService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * The generic parameter types the list search form as SiteSearchForm, so the casts in
 * collectEntityListData and checkDuplicateValidation assume the list and initializeSearchForm
 * supply that type.
 */
@Service
public class SiteEntityService extends AbstractAdminEntityService<SiteSearchForm> {

    /**
     * Used for every site search, read, create, update and delete in this class.
     */
    protected final TenantManageService tenantManageService;
    /**
     * Used only to build the contract checkbox options in getSiteContractOptions.
     */
    protected final ContractManageService contractManageService;

    public static final Class ENTITY_CLASS = Site.class;

    public SiteEntityService(TenantManageService tenantManageService,
                             ContractManageService contractManageService,
                             @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                             @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                             @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                             @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.tenantManageService = tenantManageService;
        this.contractManageService = contractManageService;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public SiteSearchForm initializeSearchForm() {
        // The form carries the current request's tenant alias, so both list searches and the alias
        // duplicate check send it to searchSites.
        return new SiteSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.SITE;
    }
    @Override
    protected String[] getExplicitHeaderFields() {
        // These six header names match the six properties copied into each record in
        // collectEntityListData, so the two lists must change together.
        return new String[] {
                "id", "tenantAlias", "defaultSite", "alias", "name", "createdAt"
        };
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        SiteSearchForm searchForm = (SiteSearchForm) entityList.getSearchForm();

        ResponseListData<SiteDTO, SiteSearchForm> response = tenantManageService.searchSites(searchForm);
        // On a service error the list gets only the message, with no records and no total count.
        if (response.isError()) {
            return entityList.withError(response.getError().getMessage());
        }

        ResponseListWrapper<SiteDTO, SiteSearchForm> data = response.getBody();
        // The search form returned by the service replaces the one sent, so later rendering reads
        // the returned form's state.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        // A null or empty page leaves the list with its total count and no records.
        if(CollectionUtils.isNotEmpty(data.getList())) {
            for (SiteDTO dto : data.getList()) {
                // Each record copies the named properties from the DTO by name, in the same order
                // as the header fields.
                CollectionRecord record = new CollectionRecord()
                        .addFields(dto,
                                "id",
                                "tenantAlias",
                                "defaultSite",
                                "alias",
                                "name",
                                "createdAt"
                        );
                entityList.addRecord(record);
            }
        }
        return entityList;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if (id != null) {
            // The id can arrive as any object, so NumberUtil converts it to the Long that getSite
            // needs.
            Long dataId = NumberUtil.getLong(id);
            ResponseData<SiteDTO> response = tenantManageService.getSite(dataId);
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }

            SiteDTO dto = response.getData();
            // A fresh form is filled from the DTO; urls is set separately because it is an array
            // and goes in through setStringArrayFieldValue.
            EntityForm entityForm = getFreshEntityForm();
            entityForm.setFieldValues(dto,
                    "id",
                    "tenantAlias",
                    "alias",
                    "name",
                    "description",
                    "defaultSite",
                    "createdAt",
                    "updatedAt"
            );
            entityForm.setStringArrayFieldValue("urls", dto.getUrls());

            // Contract options are queried again on every view, so newly registered contracts
            // appear without other changes.
            LinkedHashMap<String, String> contractOptions = getSiteContractOptions();
            CheckboxField siteContractXrefs = entityForm.getFields().get("siteContractXrefs");
            // With no contracts at all, the existing site links are not shown; the field shows
            // help text telling the user to register contracts first.
            if (MapUtils.isNotEmpty(contractOptions)) {
                siteContractXrefs.setOptions(contractOptions);
                if (CollectionUtils.isNotEmpty(dto.getSiteContracts())) {
                   // Contract ids become strings so they match the option keys built from
                   // contract.getId().toString(); for example, links to contracts 3 and 7 give "3"
                   // and "7". The set drops repeats, and its order is not fixed.
                   Set<String> values = new HashSet<>();
                   for (Long contractId : dto.getSiteContracts()) {
                       values.add(String.valueOf(contractId));
                   }

                    // The checked keys are merged by StringUtil.merge into the single value the
                    // checkbox field holds.
                    siteContractXrefs.setValue(StringUtil.merge(values.toArray(new String[]{})));
                }
            } else {
                siteContractXrefs.setHelpText("등록된 약관 정보가 없습니다. 약관 관리에서 약관을 등록해 주세요.");
            }

            // The auth provider sub-collection only gets its search form here, scoped to this site
            // id and tenant alias with 10 rows per page. Unlike the tenant view's sites field, it
            // is not loaded through getSubCollectionRecords.
            CollectionField siteAuthProviders = entityForm.getFields().get("siteAuthProviders");
            siteAuthProviders.setSearchForm(new DefaultSearchForm()
                    .withParentId(dto.getId())
                    .withPageSize(10)
                    .withTenantAlias(dto.getTenantAlias()));


            return entityForm;
        } else {
            // A null id returns an error form saying the Id cannot be identified.
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            // A null field or an EntityList means the request came from the main site list. Any
            // other collection field deletes rows of a sub-collection on the detail form.
            if (null == collectionField || collectionField instanceof EntityList) { // to Delete Site
                List<Long> longIds = new ArrayList<>();
                // Each id must be numeric, because Long.valueOf throws NumberFormatException
                // otherwise.
                ids.forEach(e -> longIds.add(Long.valueOf(e)));

                // All ids go to one deleteSite call, with null as the first argument. On success
                // the result carries no id.
                ResponseData<Boolean> response = tenantManageService.deleteSite(null, longIds.toArray(new Long[]{}));
                if (response.isError()) {
                    result.setError(response.getError());
                }
            } else { // to Delete Sub CollectionRecords
                result = removeSubCollectionRecords(collectionField, ids);
            }
        } else {
            // A null or empty id list returns a 400 error without calling the service.
            result.setError(new ErrorDTO("삭제할 Site 정보를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        // The checked contract keys are parsed back to Long, so each option key must be a numeric
        // contract id.
        CheckboxField siteContractXrefs = entityForm.getFields().get("siteContractXrefs");
        Set<String> siteContracts = siteContractXrefs.getInputValues();
        List<Long> contracts = new ArrayList<>();
        for (String contract : siteContracts) {
            contracts.add(Long.valueOf(contract));
        }

        // tenantAlias comes from the origin value, so edits to that field on the form are not
        // sent. The other fields send their current values.
        SiteUpdateForm siteUpdateForm = new SiteUpdateForm()
                .withSiteId(Long.valueOf(entityForm.getId()))
                .withTenantAlias(entityForm.getOriginFieldValue("tenantAlias"))
                .withDefaultSite(entityForm.getFieldValueAsBoolean("defaultSite"))
                .withDescription(entityForm.getObjectFieldValue("description"))
                .withName(entityForm.getObjectFieldValue("name"))
                .withAlias(entityForm.getObjectFieldValue("alias"))
                .withUrls(entityForm.getFieldValueAsStringArray("urls"))
                .withContracts(contracts);

        ResponseData<Boolean> result = tenantManageService.updateSite(siteUpdateForm);
        if (result.isError()) {
            return new EntityOperationResult().withError(result.getError());
        }
        // On success the result carries the same site id that was updated.
        return new EntityOperationResult().withId(Long.valueOf(entityForm.getId()));
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityForm) {
        // The contract parsing works the same way as in updateEntity.
        CheckboxField siteContractXrefs = entityForm.getFields().get("siteContractXrefs");
        Set<String> siteContracts = siteContractXrefs.getInputValues();
        List<Long> contracts = new ArrayList<>();
        for (String contract : siteContracts) {
            contracts.add(Long.valueOf(contract));
        }

        // tenantAlias is read as a field value, which getEntityCreateForm presets from the request
        // and makes read-only.
        SiteForm siteForm = new SiteForm()
                .withTenantAlias(entityForm.getFieldValue("tenantAlias"))
                .withAlias(entityForm.getFieldValue("alias"))
                .withName(entityForm.getFieldValue("name"))
                .withDefaultSite(entityForm.getFieldValueAsBoolean("defaultSite"))
                .withDescription(entityForm.getFieldValue("description"))
                .withUrls(entityForm.getFieldValueAsStringArray("urls"))
                .withContracts(contracts);

        ResponseData<Long> result = tenantManageService.createSite(siteForm);
        if (result.isError()) {
            return new EntityOperationResult().withError(result.getError());
        }
        // On success the result carries the new site id returned by createSite.
        return new EntityOperationResult().withId(result.getData());
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // The alias search runs only after the base validation of this step passes, so a step that
        // already fails makes no remote call.
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if (!error.isError()) {
            // Only the fields of the current step are scanned, so the alias is checked only on the
            // step that contains it.
            List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
            for (String propertyName : fieldNames) {
                if (propertyName.equals("alias")) {
                    // An empty alias is not searched; any required-field rule is left to the base
                    // validation.
                    if (StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
                        error = checkDuplicateValidation(entityForm, error
                                , propertyName
                                , "error.message.field.value.duplicated");
                    }

                }
            }
        }
        return error;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        // A null form from the base class is returned unchanged.
        EntityCreateForm createForm = super.getEntityCreateForm();

        if (createForm != null) {
            // The tenant is fixed to the current request's tenant alias and made read-only, so new
            // sites are created under that tenant.
            createForm.setFieldValue("tenantAlias", TenantHelper.getTenantAliasFromWebRequestContext());
            createForm.getFields().get("tenantAlias").setReadOnly(true);

            // The contract options use the same rule as the view form: options when contracts
            // exist, otherwise help text.
            LinkedHashMap<String, String> contractOptions = getSiteContractOptions();
            CheckboxField siteContractXrefs = createForm.getFields().get("siteContractXrefs");
            if (MapUtils.isNotEmpty(contractOptions)) {
                siteContractXrefs.setOptions(contractOptions);
            } else {
                siteContractXrefs.setHelpText("등록된 약관 정보가 없습니다. 약관 관리에서 약관을 등록해 주세요.");
            }
        }
        return createForm;
    }

    /**
     * The property is searched with an exact match. Any total count above zero adds errorMessage
     * to that property. A service error or a missing body adds no error, so the value passes.
     */
    protected ValidationError checkDuplicateValidation(EntityCreateForm entityForm
            , ValidationError error
            , String propertyName
            , String errorMessage) {
        String inputValue = entityForm.getInputValue(propertyName);

        // Starts from the tenant-scoped form, so only the current request's tenant alias goes
        // along with the search value.
        SiteSearchForm searchForm = (SiteSearchForm) initializeSearchForm();
        searchForm.setSearchValues(propertyName, inputValue, entityForm.getFieldType(propertyName));
        searchForm.setExactMatch(true);

        ResponseListData<SiteDTO, SiteSearchForm> result = tenantManageService.searchSites(searchForm);
        if (!result.isError() && result.hasBody()) {
            ResponseListWrapper<SiteDTO, SiteSearchForm> data = result.getBody();
            if (data.getTotalCount().intValue() > 0) {
                error.error(propertyName, errorMessage);
            }
        }
        return error;
    }

    /**
     * Builds an id-to-title map in the order the service lists the contracts; LinkedHashMap keeps
     * that order for the checkbox. A missing body gives an empty map, which makes callers show
     * help text. emptyIfNull treats a null list as empty. If two contracts share an id, the later
     * title wins.
     */
    private LinkedHashMap<String, String> getSiteContractOptions() {
        LinkedHashMap<String, String> contractOptions = new LinkedHashMap<>();
        ContractSearchForm searchForm = new ContractSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());

        ResponseListData<ContractDTO, ContractSearchForm> contracts = contractManageService.searchContracts(searchForm);
        if (contracts.hasBody()) {
            for (ContractDTO contract : CollectionUtils.emptyIfNull(contracts.getBody().getList())) {
                String key = contract.getId().toString();
                String value = contract.getTitle();
                contractOptions.put(key, value);
            }
        }
        return contractOptions;
    }

}
