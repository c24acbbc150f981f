/*
 * Spring service behind the admin screens for inquiry detail types, which creates, views, updates,
 * deletes and lists them through InquiryClientService. Each operation turns a failed
 * ResponseWrapper into an error on the returned EntityOperationResult, EntityForm or EntityList.
 * Each InquiryType is meant to be registered only once. The create form therefore offers only
 * types not yet registered and is null when none remain, and the entity list is marked
 * non-creatable once the registered count equals the number of InquiryType values. Registered
 * types are fetched from the client again on every such call, with no caching.
 */
package io.lanrara.admin.view.service.entity.cms.inquiry;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.inquiry.data.InquiryDetailTypeCreateForm;
import io.lanrara.cms.inquiry.data.InquiryDetailTypeDTO;
import io.lanrara.cms.inquiry.service.type.InquiryType;
import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.InquiryClientService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class InquiryDetailTypeEntityService extends AbstractAdminEntityService<DefaultSearchForm> {

  /**
   * Supplied through the constructor at the end of the class.
   */
  protected final InquiryClientService clientService;

  /**
   * Computed once when the class loads; getEntityList compares it with the registered count.
   */
  private final static int TOTAL_TYPE_COUNT = EnumType.getTypes(InquiryType.class).size();

  @Override
  protected EntityOperationResult updateEntity(EntityForm entityForm) {
    InlineMapField attributes = (InlineMapField) entityForm.getFields().get("attributes");
    Long id = Long.valueOf(entityForm.getId());
    InquiryDetailTypeDTO form = new InquiryDetailTypeDTO().<InquiryDetailTypeDTO>withId(id)
        .withInquiryType(entityForm.getFieldValueAsEnumType("inquiryType", InquiryType.class))
        .withAttributes(attributes.getSimpleMapValue());
    ResponseWrapper<Boolean> response = clientService.updateInquiryDetailType(form);
    EntityOperationResult result = new EntityOperationResult();
    if (response.isError()) {
      result.setError(response.getError());
    } else {
      result.setId(id);
    }
    return result;
  }

  @Override
  protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
    // A null id gives an error form without calling the client.
    if (id != null) {
      ResponseWrapper<InquiryDetailTypeDTO> response = clientService.viewInquiryDetailType(NumberUtil.getLong(id));
      if (response.isError()) {
        return new EntityForm().withError(response.getError().getMessage());
      }
      InquiryDetailTypeDTO dto = response.getData();
      // A preset form is filled in place when one is given; otherwise a fresh form receives the
      // DTO's values.
      EntityForm entityForm = (presetEntityForm == null) ? getFreshEntityForm() : presetEntityForm;
      entityForm.setFieldValues(dto);
      entityForm.getFields().get("attributes");
      return entityForm;
    }
    return new EntityForm().withError("Id 를 식별할 수 없습니다.");
  }

  @Override
  protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
    InlineMapField attributes = (InlineMapField) entityCreateForm.getFields().get("attributes");
    InquiryDetailTypeCreateForm form = new InquiryDetailTypeCreateForm()
        .withInquiryType(entityCreateForm.getFieldValueAsEnumType("inquiryType", InquiryType.class))
        .withAttributes(attributes.getSimpleMapValue());

    ResponseWrapper<Long> response = clientService.createInquiryDetail(form);
    EntityOperationResult result = new EntityOperationResult();
    if (response.isError()) {
      result.setError(response.getError());
    } else {
      result.setId(response.getData());
    }
    return result;
  }

  @Override
  protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
    EntityOperationResult result = new EntityOperationResult();
    if (CollectionUtils.isNotEmpty(ids)) {
      if (collectionField == null || collectionField instanceof EntityList) {
        List<Long> idValues = new ArrayList<>();
        for (String id : ids) {
          idValues.add(Long.valueOf(id));
        }
        ResponseWrapper<Boolean> response = clientService.deleteInquiryDetailType(new MultipleIdForm().withIds(idValues));
        if (response.isError()) {
          result.setError(response.getError());
        }
      } else {
        result = removeSubCollectionRecords(collectionField, ids);
      }
    } else {
      result.setError(new ErrorDTO("삭제할 InquiryDetailType 정보를 찾을 수 없습니다.", HttpStatus.BAD_REQUEST.value()));
    }
    return result;
  }

  @Override
  public Class<?> getMetadataEntityClass() {
    return InquiryDetailTypeDTO.class;
  }

  @Override
  public DefaultSearchForm initializeSearchForm() {
    return new DefaultSearchForm();
  }

  @Override
  public SectionType getSectionType() {
    return SectionType.INQUIRY_DETAIL_TYPE;
  }

  @Override
  public EntityCreateForm getEntityCreateForm() {
    // Narrows the "inquiryType" combo to unregistered types. For example, with explicit types A, B
    // and C and only B registered, the options become A and C.
    EntityCreateForm createForm = super.getEntityCreateForm();
    ComboField inquiryType = (ComboField) createForm.getFields().get("inquiryType");
    List<InquiryType> types = EnumTypeUtil.getExplicitEnumTypes(InquiryType.class);
    List<InquiryDetailTypeDTO> list = getRegisteredInquiryDetailType();
    for (InquiryDetailTypeDTO dto : CollectionUtils.emptyIfNull(list)) {
      types.remove(dto.getInquiryType());
    }
    if (CollectionUtils.isEmpty(types)) {
      // With every explicit type already registered there is nothing to create, so the caller
      // receives null instead of a form.
      return null;
    }
    List<String> availableOptions = types.stream()
        .map(EnumType::getType).collect(Collectors.toList());
    inquiryType.setExplicitOptions(ArrayUtil.make(availableOptions.toArray(new String[0])));
    return createForm;
  }

  @Override
  public EntityList getEntityList(DefaultSearchForm searchForm) {
    // Example: if InquiryType has 4 types and 4 detail types are registered, the list gets
    // withCreatable(false); with 3 registered it stays creatable.
    EntityList entityList = super.getEntityList(searchForm);
    // 등록된 문의 상세타입이 전체 타입의 개수와 일치하다면, 생성할 수 있는 타입은 없는 것으로 판단해야 함으로, 생성 제한의 플래그를 추가
    List<InquiryDetailTypeDTO> list = getRegisteredInquiryDetailType();
    if (list.size() == TOTAL_TYPE_COUNT) {
      entityList.withCreatable(false);
    }
    return entityList;
  }

  /**
   * Never returns null: an error or an empty response both give a new empty list.
   */
  protected List<InquiryDetailTypeDTO> getRegisteredInquiryDetailType() {
    ResponseListWrapper<InquiryDetailTypeDTO, DefaultSearchForm> data = clientService.searchInquiryDetailTypes();
    if (!data.isError() && CollectionUtils.isNotEmpty(data.getList())) {
      return data.getList();
    }
    return new ArrayList<>();
  }

  @Override
  public EntityList collectEntityListData(EntityList entityList) {
    // The search is made without the list's search form, so all types come back. The response's
    // search form and total count replace the list's own.
    ResponseListWrapper<InquiryDetailTypeDTO, DefaultSearchForm> data = clientService.searchInquiryDetailTypes();
    if (data.isError()) {
      return entityList.withError(data.getError().getMessage());
    }
    entityList.setSearchForm(data.getSearchForm());
    entityList.withTotalCount(data.getTotalCount());
    if (CollectionUtils.isNotEmpty(data.getList())) {
      // Each row holds the DTO values for the header's property names, in header order.
      String[] propertyNames = getHeaderFieldPropertyNames().toArray(new String[0]);
      for (InquiryDetailTypeDTO dto : data.getList()) {
        CollectionRecord record = new CollectionRecord()
            .addFields(dto, propertyNames);
        entityList.addRecord(record);
      }
    }
    return entityList;
  }

  /**
   * Constructor injection of the one client this service uses.
   */
  public InquiryDetailTypeEntityService(final InquiryClientService clientService) {
    this.clientService = clientService;
  }
}
