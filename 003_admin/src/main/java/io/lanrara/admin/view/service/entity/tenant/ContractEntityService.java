/*
 * Spring service behind the admin section for tenant contracts (약관), turning the generic entity
 * list, view, create, update and delete screens into calls on ContractManageService. Submitted
 * field values are copied into the service's create, update or search forms, and the tenant alias
 * always comes from the current web request rather than from the form. Each service call returns a
 * ResponseData; its error is copied into the EntityList, EntityForm or EntityOperationResult the
 * screen receives, and on success the id or data is passed on instead. Step validation of the
 * create form adds a required check and a per-tenant duplicate check on alias.
 */
package io.lanrara.admin.view.service.entity.tenant;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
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

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * 약관 정보 Section 의 EntityListFormService
 */
@Service
public class ContractEntityService extends AbstractAdminEntityService<ContractSearchForm> {

  /**
   * Returned by getMetadataEntityClass, so the Contract domain class is the source of this
   * section's metadata.
   */
  public static final Class ENTITY_CLASS = Contract.class;

  /**
   * Injected by bean name, so a bean named "rcmContractManageService" must exist in the context.
   */
  @Resource(name = "rcmContractManageService")
  protected ContractManageService contractManageService;

  @Override
  public Class<?> getMetadataEntityClass() {
    return ENTITY_CLASS;
  }

  @Override
  public ContractSearchForm initializeSearchForm() {
    // Starts every search for this section with the tenant alias of the current web request.
    return new ContractSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
  }

  @Override
  public EntityList collectEntityListData(EntityList entityList) {
    // The cast assumes the list was built with a ContractSearchForm, such as the one from
    // initializeSearchForm; any other type throws ClassCastException.
    ContractSearchForm searchForm = (ContractSearchForm) entityList.getSearchForm();

    // Times the fetch and the record-building phases separately. An early error return leaves the
    // timings unprinted.
    StopWatch stopWatch = new StopWatch();
    stopWatch.start("데이터 조회");
    ResponseListData<ContractDTO, ContractSearchForm> list = contractManageService.searchContracts(searchForm);
    if (list.isError()) return entityList.withError(list.getError().getMessage());

    stopWatch.stop();
    stopWatch.start("리스트 CollectionRecord 생성");
    // The body wrapper holds the total count and the search form the service actually used.
    ResponseListWrapper<ContractDTO, ContractSearchForm> data = list.getBody();
    // Replaces the list's search form with the one in the response body, alongside the total count
    // from the same body.
    entityList.setSearchForm(data.getSearchForm());
    entityList.withTotalCount(data.getTotalCount());

    // A null or empty page adds no records, but the total count set above still stands.
    if (CollectionUtils.isNotEmpty(data.getList())) {
      for (ContractDTO dto : data.getList()) {
        // Each record holds only these eight DTO properties, in this order.
        CollectionRecord record = new CollectionRecord().addFields(dto, "id", "priority", "contractType", "taxonomy", "required", "alias", "title", "createdAt");
        entityList.addRecord(record);
      }
    }
    stopWatch.stop();
    StopWatchUtil.print(stopWatch);

    return entityList;
  }

  @Override
  public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
    ContractCreateForm form = new ContractCreateForm()
        .withAlias(entityCreateForm.getFieldValue("alias"))
        .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
        .withTitle(entityCreateForm.getFieldValue("title"))
        .withContent(entityCreateForm.getFieldValue("content"))
        .withTaxonomy(entityCreateForm.getFieldValue("taxonomy"))
        .withRequired(entityCreateForm.getFieldValueAsBoolean("required"))
        .withPriority(entityCreateForm.getFieldValueAsInteger("priority"));

    // The third argument is the fallback, so a create request without a usable contractType
    // becomes REGIST_MEMBER.
    ContractType contractType = entityCreateForm.getFieldValueAsEnumType("contractType", ContractType.class, ContractType.REGIST_MEMBER);
    form.setContractType(contractType);

    ResponseData<Long> response = contractManageService.createContract(form);
    EntityOperationResult result = new EntityOperationResult();
    // On success the result carries the new contract's id from the response data.
    if (response.isError()) result.setError(response.getError());
    else result.setId(response.getData());
    return result;
  }

  @SuppressWarnings("all")
  @Override
  public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
    EntityOperationResult result = new EntityOperationResult();
    // A null or empty id list never reaches the service and yields a BAD_REQUEST error instead.
    if (CollectionUtils.isNotEmpty(ids)) {
      // A non-null field that is not the main EntityList means rows of a sub-collection, which the
      // inherited removeSubCollectionRecords handles.
      if (collectionField != null && !(collectionField instanceof EntityList)) {
        // 서브 엔티티의 레코드 삭제
        result = removeSubCollectionRecords(collectionField, ids);
      } else {
        // 메인 엔티티의 레코드 삭제
        if (CollectionUtils.isNotEmpty(ids)) {
          // Long.valueOf throws NumberFormatException on a non-numeric id before any delete runs.
          // All ids then go to the service in one deleteContracts call.
          List<Long> contractIds = ids.stream().map(str -> Long.valueOf(str)).collect(Collectors.toList());
          ResponseData<Boolean> response = contractManageService.deleteContracts(contractIds.toArray(new Long[]{}));
          if (response.isError()) {
            // TODO 실패 존재
            result.setError(response.getError());
          }
        }
      }
    } else {
      result.setError(new ErrorDTO("삭제할 약관 정보를 찾을 수 없습니다.", HttpStatus.BAD_REQUEST.value()));
    }
    return result;
  }

  @Override
  public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
    if (id != null) {
      ResponseData<ContractDTO> response = contractManageService.findContractById(NumberUtil.getLong(id));
      if (response.isError()) return new EntityForm().withError(response.getError().getMessage());
      ContractDTO dto = response.getData();

      // Fills a fresh form from the loaded DTO. The priority is set separately below because it
      // must be turned into a string.
      EntityForm entityForm = getFreshEntityForm();
      entityForm.setFieldValues(dto, "id", "alias", "title", "content", "taxonomy", "contractType", "required", "tenantAlias", "createdAt", "updatedAt");
      // A null priority is shown as "100"; for example, priority 5 is shown as "5".
      entityForm.setFieldValue("priority", dto.getPriority() != null ? String.valueOf(dto.getPriority()) : "100");

      return entityForm;
    }
    return new EntityForm().withError("Id 를 식별할 수 없습니다.");
  }

  @Override
  public EntityOperationResult updateEntity(EntityForm entityForm) {
    ContractUpdateForm form = new ContractUpdateForm();
    // The id comes from getOriginFieldValue, not from the edited values. Long.valueOf throws if it
    // is missing or not numeric.
    Long id = Long.valueOf(entityForm.getOriginFieldValue("id"));
    form.setId(id);
    // Only required, title, content and taxonomy are sent. Alias, contractType and priority are
    // not changed by an update.
    form.setRequired(entityForm.getFieldValueAsBoolean("required"));
    form.setTitle(entityForm.getFieldValue("title"));
    form.setContent(entityForm.getFieldValue("content"));
    form.setTaxonomy(entityForm.getFieldValue("taxonomy"));

    ResponseData<Boolean> response = contractManageService.updateContract(form);
    if (response.isError()) return new EntityOperationResult().withError(response.getError());

    return new EntityOperationResult().withId(id);
  }

  /*
  validateStepForm 메서드 오버라이드
   */
  @Override
  public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
    // 기본 유효성 체크
    ValidationError error = super.validateStepForm(entityForm, currentOrder);
    // The alias checks run only when the base step validation found no error.
    if (!error.isError()) {

      // 중복 여부 체크
      String alias = entityForm.getFieldValue("alias");

      // 조건 유효성 체크
      if (StringUtils.isEmpty(alias)) {
        // An empty alias is flagged as required, and the duplicate search below still runs.
        error.error("alias", new String[]{"error.message.field.required"});
      }

      ContractSearchForm searchForm = new ContractSearchForm().withAlias(alias).withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
      // Looks up contracts of the current tenant with this alias. Any returned row marks the alias
      // as duplicated.
      ResponseListData<ContractDTO, ContractSearchForm> response = contractManageService.searchContracts(searchForm);
      if (response.isError()) {
        // A failed lookup puts the service's error message on the alias field instead of a message
        // key.
        error.error("alias", new String[]{response.getError().getMessage()});
      } else if (CollectionUtils.isNotEmpty(response.getData())) {
        // 중복된 값이 존재합니다.
        error.error("alias", new String[]{"error.message.field.value.duplicated"});
        return error;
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
    // The title is set only when the base class supplied a form; a null form is returned as is.
    if (createForm != null) createForm.setTitle("약관 정보 생성");

    return createForm;
  }
}
