/*
 * Manages sites for the tenant of the current web request in the admin SITE section, supporting
 * listing, viewing, creating, updating and deleting them through TenantManageService. Contract
 * choices come from ContractManageService. Search forms start with the request's tenant alias, so
 * both the list and the alias duplicate check are scoped to that tenant. The view and create forms
 * fill the siteContractXrefs checkbox with the tenant's contracts, mapping id to title. Create and
 * update turn the checked ids back into Long values. Step validation adds an exact-match alias
 * check on top of the base validation.
 */
package io.lanrara.admin.view.service.entity.tenant;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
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
import io.lanrara.common.web.request.data.SearchForm;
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
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class SiteEntityService extends AbstractAdminEntityService<SiteSearchForm> {

    /**
     * Both services are supplied through the constructor at the end of the class.
     */
    protected final TenantManageService tenantManageService;
    protected final ContractManageService contractManageService;

    /**
     * The Site domain class is the metadata source for the list, view and create forms.
     */
    public static final Class ENTITY_CLASS = Site.class;

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    /**
     * Initialize new search form
     *
     * @return T extends SearchForm
     */
    @Override
    public SiteSearchForm initializeSearchForm() {
        // checkDuplicateValidation also uses this method, so alias duplicates are searched only
        // within the request's tenant alias.
        return new SiteSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.SITE;
    }

    @Override
    protected String[] getExplicitHeaderFields() {
        // These header names match the properties copied into each record in
        // collectEntityListData. The two lists must change together or columns and values will not
        // line up.
        return new String[] { "id", "tenantAlias", "defaultSite", "alias", "name", "createdAt" };
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        SiteSearchForm searchForm = (SiteSearchForm) entityList.getSearchForm();
        ResponseListData<SiteDTO, SiteSearchForm> response = tenantManageService.searchSites(searchForm);
        // On a search error the list gets only the message and no records or total count.
        if (response.isError()) {
            return entityList.withError(response.getError().getMessage());
        }

        // The raw cast takes the body as a typed wrapper. Its search form then replaces the
        // request form so paging matches the returned page.
        ResponseListWrapper<SiteDTO, SiteSearchForm> data = (ResponseListWrapper) response.getBody();
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (SiteDTO dto : data.getList()) {
                // addFields reads the named properties from each SiteDTO in the same order as the
                // header fields.
                CollectionRecord record = new CollectionRecord()
                        .addFields(dto, "id", "tenantAlias", "defaultSite", "alias", "name", "createdAt");
                entityList.addRecord(record);
            }
        }
        return entityList;
    }


    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // A null id yields an error form instead of a lookup.
        if (id != null) {
            Long dataId = NumberUtil.getLong(id);
            ResponseData<SiteDTO> response = tenantManageService.getSite(dataId);
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }

            SiteDTO dto = response.getData();
            // The fresh form is built from the metadata; values from the fetched site are then
            // copied in by property name.
            EntityForm entityForm = getFreshEntityForm();
            entityForm.setFieldValues(dto, "id", "tenantAlias",  "alias", "name", "description", "defaultSite", "createdAt", "updatedAt");
            // The urls are set as a string array, separately from the scalar fields.
            entityForm.setStringArrayFieldValue("urls", dto.getUrls());

            LinkedHashMap<String, String> contractOptions = getSiteContractOptions();
            CheckboxField siteContractXrefs = (CheckboxField) entityForm.getFields().get("siteContractXrefs");
            // Options and the site's checked contracts are applied only when the tenant has
            // contracts. Otherwise the field gets a help text asking the user to register
            // contracts first.
            if (MapUtils.isNotEmpty(contractOptions)) {
                siteContractXrefs.setOptions(contractOptions);
                if (CollectionUtils.isNotEmpty(dto.getSiteContracts())) {
                    // Contract ids become a set of strings before merging. For example, contracts
                    // 3 and 5 give {"3","5"}; because it is a HashSet, their order is not fixed.
                    Set<String> values = new HashSet();
                    for (Long contractId : dto.getSiteContracts()) {
                        values.add(String.valueOf(contractId));
                    }
                    siteContractXrefs.setValue(StringUtil.merge(values.toArray(new String[]{})));
                }
            } else {
                siteContractXrefs.setHelpText("등록된 약관 정보가 없습니다. 약관 관리에서 약관을 등록해 주세요.");
            }

            // The auth provider sub-list is scoped to this site as parent id and to its tenant
            // alias, with 10 rows per page.
            CollectionField siteAuthProviders = (CollectionField) entityForm.getFields().get("siteAuthProviders");
            siteAuthProviders.setSearchForm((DefaultSearchForm) (new DefaultSearchForm())
                    .withParentId(dto.getId()).withPageSize(10).withTenantAlias(dto.getTenantAlias()));

            return entityForm;
        } else {
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        // A null or empty id list fails with an HTTP 400 error and calls no service.
        if (CollectionUtils.isNotEmpty(ids)) {
            // A sub-collection field (anything other than the main EntityList) deletes
            // sub-records. A null field or the main list deletes sites.
            if (collectionField != null && !(collectionField instanceof EntityList)) {
                // 콜렉션 데이터 삭제
                result = removeSubCollectionRecords(collectionField, ids);
            } else {
                // 메인 데이터 삭제
                List<Long> longIds = new ArrayList<>();
                // Each id is parsed with Long.valueOf, so a non-numeric id throws
                // NumberFormatException before any delete.
                ids.forEach(id -> longIds.add(Long.valueOf(id)));
                ResponseData<Boolean> response = tenantManageService.deleteSite(null, longIds.toArray(new Long[]{}));
                // On success the result carries neither an error nor an id.
                if (response.isError()) {
                    result.setError(response.getError());
                }
            }
        } else {
            result.setError(new ErrorDTO("삭제할 Site 정보를 찾을 수 없습니다.", HttpStatus.BAD_REQUEST.value()));
        }
        return result;
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        CheckboxField siteContractXrefs = (CheckboxField) entityForm.getFields().get("siteContractXrefs");

        // The checked contract ids are parsed to Long. For example, {"3","5"} becomes [3, 5]; a
        // non-numeric value throws NumberFormatException.
        Set<String> siteContracts = siteContractXrefs.getInputValues();
        List<Long> contracts = new ArrayList<>();
        for (String contract : siteContracts) {
            contracts.add( Long.valueOf(contract) );
        }

        // The site id comes from the form's id. The tenant alias is read with getOriginFieldValue,
        // while the text fields come from getObjectFieldValue.
        SiteUpdateForm siteUpdateForm = new SiteUpdateForm()
                .withSiteId(Long.valueOf(entityForm.getId()))
                .withTenantAlias(entityForm.getOriginFieldValue("tenantAlias"))
                .withDefaultSite(entityForm.getFieldValueAsBoolean("defaultSite"))
                .withDescription((String) entityForm.getObjectFieldValue("description"))
                .withName((String) entityForm.getObjectFieldValue("name"))
                .withAlias((String) entityForm.getObjectFieldValue("alias"))
                .withUrls(entityForm.getFieldValueAsStringArray("urls"))
                .withContracts(contracts);

        ResponseData<Boolean> result = tenantManageService.updateSite(siteUpdateForm);
        if (result.isError()) {
            return new EntityOperationResult().withError(result.getError());
        } else {
            // updateSite returns only a Boolean, so the result reports the form's own id.
            return new EntityOperationResult().withId(Long.valueOf(entityForm.getId()));
        }
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityForm) {
        CheckboxField siteContractXrefs = (CheckboxField) entityForm.getFields().get("siteContractXrefs");

        Set<String> siteContracts = siteContractXrefs.getInputValues();
        List<Long> contracts = new ArrayList<>();
        for (String contract : siteContracts) {
            contracts.add( Long.valueOf(contract) );
        }

        // The tenant alias here is the read-only value that getEntityCreateForm preset from the
        // request.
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
        } else {
            // The new site's id returned by createSite becomes the result id.
            return new EntityOperationResult().withId(result.getData());
        }
    }


    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // Base validation runs first. The alias lookup is made only if that found no error, so no
        // remote search is done for an invalid step.
        ValidationError error = super.validateStepForm(entityForm, currentOrder);

        if (!error.isError()) {
            // Only fields in the current step are checked. The alias is looked up only on its own
            // step and only when it is non-empty.
            List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
            for (String propertyName : fieldNames) {
                // alias 중복 체크
                if (propertyName.equals("alias") && StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
                    error = checkDuplicateValidation(entityForm, error, propertyName, "error.message.field.value.duplicated");
                }
            }
        }
        return error;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        EntityCreateForm createForm = super.getEntityCreateForm();
        // If the base class returns no form, null is passed back unchanged.
        if (createForm != null) {
            // tenantAlias 디폴트값 세팅, 편집 못하도록 ..
            createForm.setFieldValue("tenantAlias", TenantHelper.getTenantAliasFromWebRequestContext());
            ((Field) createForm.getFields().get("tenantAlias")).setReadOnly(true);

            // The contract options come from the same helper as the view form, so both forms offer
            // the same choices.
            LinkedHashMap<String, String> contractOptions = getSiteContractOptions();
            CheckboxField siteContractXrefs = (CheckboxField) createForm.getFields().get("siteContractXrefs");
            if (MapUtils.isNotEmpty(contractOptions)) {
                siteContractXrefs.setOptions(contractOptions);
            } else {
                siteContractXrefs.setHelpText("등록된 약관 정보가 없습니다. 약관 관리에서 약관을 등록해 주세요.");
            }
        }
        return createForm;
    }


    /**
     * 입력값 중복 체크
     */
    protected ValidationError checkDuplicateValidation(EntityCreateForm entityForm, ValidationError error,
                                                       String propertyName, String errorMessage)
    {
        // The search is exact-match on the one property, within the request tenant. If alias
        // "main" already exists there, the total count is 1 and the error key is added for alias.
        // A failed search adds no error, so validation passes.
        String inputValue = entityForm.getInputValue(propertyName);

        SiteSearchForm searchForm = initializeSearchForm();
        searchForm.setSearchValues(propertyName, inputValue, entityForm.getFieldType(propertyName));
        searchForm.setExactMatch(true);

        ResponseListData<SiteDTO, SiteSearchForm> result = tenantManageService.searchSites(searchForm);
        if (!result.isError()) {
            if (result.hasBody()
                    && ((ResponseListWrapper) result.getBody()).getTotalCount().intValue() > 0)
            {
                error.error(propertyName, new String[]{errorMessage});
            }
        }
        return error;
    }

    /**
     * Builds an ordered id-to-title map of the request tenant's contracts, in the order the
     * service returns them. A response without a body, or with a null list, gives an empty map,
     * which the callers treat as having no contracts.
     */
    private LinkedHashMap<String, String> getSiteContractOptions() {
        LinkedHashMap<String, String> contractOptions = new LinkedHashMap<>();
        ContractSearchForm searchForm = new ContractSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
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

    public SiteEntityService(final TenantManageService tenantManageService, final ContractManageService contractManageService) {
        this.tenantManageService = tenantManageService;
        this.contractManageService = contractManageService;
    }
}
