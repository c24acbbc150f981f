/*
 * Admin-side service for popular tags that forwards every read and write to the event client and
 * turns its response wrappers into the admin's list, form and operation-result objects. Listing
 * fetches one page of DTOs and converts each into a CollectionRecord holding only the header-field
 * properties. Create and update share a single path that builds a PopularTagForm from the
 * submitted fields plus the tenant of the current web request. Removal deletes tags in one batch
 * for the top-level list and leaves other collection fields to the inherited sub-collection
 * removal.
 */
package io.lanrara.admin.view.service.entity.event;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.search.data.PopularTagDTO;
import io.lanrara.event.search.data.PopularTagForm;
import io.lanrara.event.search.data.PopularTagSearchForm;
import io.lanrara.event.search.service.type.PopularWordType;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * 인기 태그 엔티티 서비스
 */
@Service("rcmPopularTagEntityService")
@RequiredArgsConstructor
public class PopularTagEntityService
    extends AbstractAdminEntityService<PopularTagSearchForm> {

  private final EventClientService clientService;

  @Override
  public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
    // The client's error is passed through unchanged; on success the result carries back the
    // caller's entityId rather than anything from the response data.
    ResponseWrapper<Boolean> response =
        this.clientService.changePopularTagActiveStatus(entityId, active);

    if (response.isError()) {
      return new EntityOperationResult().withError(response.getError());
    }

    return new EntityOperationResult().withId(entityId);
  }

  @Override
  public EntityList collectEntityListData(EntityList entityList) {
    // The cast relies on the list having been set up with the form that initializeSearchForm
    // builds.
    PopularTagSearchForm searchForm = (PopularTagSearchForm) entityList.getSearchForm();
    StopWatch stopWatch = new StopWatch();
    stopWatch.start("데이터 조회");
    ResponseListWrapper<PopularTagDTO, PopularTagSearchForm> list =
        this.clientService.searchPopularTags(searchForm);
    // This early return leaves the stopwatch running and unprinted, and the list carries only the
    // error message text.
    if (list.isError()) {
      return entityList.withError(list.getError().getMessage());
    }

    stopWatch.stop();
    stopWatch.start("리스트 CollectionRecord 생성");
    // The search form returned by the server replaces the one sent, so the paging shown reflects
    // the response.
    entityList.setSearchForm(list.getSearchForm());
    entityList.withTotalCount(list.getTotalCount());
    if (CollectionUtils.isNotEmpty(list.getList())) {
      // The property names are looked up once per page, so every record gets the same columns; a
      // page of 20 DTOs yields 20 records.
      List<String> propertyNames = this.getHeaderFieldPropertyNames();
      for (PopularTagDTO dto : list.getList()) {
        CollectionRecord record = new CollectionRecord().addFields(dto, propertyNames.toArray(new String[0]));
        entityList.addRecord(record);
      }
    }

    stopWatch.stop();

    StopWatchUtil.print(stopWatch);

    return entityList;
  }

  @Override
  protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
    // A null id skips the remote lookup and falls through to the error form at the end.
    if (id != null) {
      Long idValue = NumberUtil.getLong(id);
      ResponseWrapper<PopularTagDTO> response =
          this.clientService.viewPopularTag(idValue);

      if (response.isError()) {
        return new EntityForm().withError(response.getError().getMessage());
      }

      PopularTagDTO dto = response.getData();
      // A preset form is filled in place and returned; without one, a fresh form receives the
      // DTO's values.
      EntityForm entityForm =
          (presetEntityForm == null) ? this.getFreshEntityForm() : presetEntityForm;
      entityForm.setFieldValues(dto);

      return entityForm;
    }

    return new EntityForm().withError("Id 를 식별할 수 없습니다.");
  }

  @Override
  protected EntityOperationResult createEntity(EntityCreateForm entityForm) {
    return this.createOrUpdatePopularTag((EntityFieldForm) entityForm);
  }

  /**
   * Create and update both arrive here, and the form built below sets no id field.
   */
  protected EntityOperationResult createOrUpdatePopularTag(EntityFieldForm entityForm) {
    PopularTagForm form =
        new PopularTagForm()
            .withTag(entityForm.getFieldValue("tag"))
            .withPopularWordType(entityForm.getFieldValueAsEnumType("popularWordType", PopularWordType.class))
            .withSuggested(entityForm.getFieldValueAsBoolean("suggested"))
            .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
            .withPriority(entityForm.getFieldValueAsBigDecimal("priority"));
    ResponseWrapper<Long> response =
        this.clientService.createOrUpdatePopularTag(form);

    EntityOperationResult result = new EntityOperationResult();
    if (response.isError()) {
      result.setError(response.getError());
    } else {
      // On success, the id returned by the service becomes the result's id.
      result.setId(response.getData());
    }

    return result;
  }

  @Override
  protected EntityOperationResult updateEntity(EntityForm entityForm) {
    return this.createOrUpdatePopularTag((EntityFieldForm) entityForm);
  }

  @Override
  protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
    EntityOperationResult result = new EntityOperationResult();
    // A null or empty id list yields a 400 error without calling the service.
    if (CollectionUtils.isNotEmpty(ids)) {
      // A null field or the top-level EntityList deletes the tags themselves in one call; any
      // other collection field is handed to the inherited sub-collection removal.
      if (collectionField == null || collectionField instanceof EntityList) {
        MultipleIdForm form = MultipleIdForm.create(ids);
        ResponseWrapper<Boolean> response = this.clientService.deletePopularTags(form);
        // A successful batch delete leaves the result with neither an id nor an error.
        if (response.isError()) {
          result.setError(response.getError());
        }
      } else {
        result = this.removeSubCollectionRecords(collectionField, ids);
      }
    } else {
      result.setError(new ErrorDTO("삭제할 인기 해시태그 정보를 찾을 수 없습니다.", 400));
    }

    return result;
  }

  public static final Class<?> ENTITY_CLASS = PopularTagDTO.class;

  @Override
  public Class<?> getMetadataEntityClass() {
    return ENTITY_CLASS;
  }

  @Override
  public PopularTagSearchForm initializeSearchForm() {
    // Each new search form is scoped to the tenant of the current web request, so the list only
    // covers that tenant's tags.
    return new PopularTagSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
  }

  @Override
  public SectionType getSectionType() {
    return SectionType.POPULAR_TAG;
  }

}
