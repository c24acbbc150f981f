/*
 * Lists subjective survey answers in the admin survey section. Each search form is given the
 * tenant alias from the current request. collectEntityListData fetches
 * SurveyResultSubjectiveItemDTO entries from SurveyClientService and turns each into a record of
 * the header fields. The view, update, create and remove overrides return null, so this service
 * only builds the list.
 */
package io.lanrara.admin.view.service.entity.cms.survey;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.survey.data.SurveyResultSubjectiveItemDTO;
import io.lanrara.cms.survey.data.SurveyResultSubjectiveSearchForm;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.SurveyClientService;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class SurveySubjectiveEntityService extends AbstractAdminEntityService<SurveyResultSubjectiveSearchForm> {

  /**
   * SurveyResultSubjectiveItemDTO is the class the list metadata and header fields are analysed
   * from.
   */
  public static final Class ENTITY_CLASS = SurveyResultSubjectiveItemDTO.class;

  @Override
  public Class<?> getMetadataEntityClass() {
    return ENTITY_CLASS;
  }

  @Override
  public SurveyResultSubjectiveSearchForm initializeSearchForm() {
    // The tenant alias comes from the current web request, so each subjective result search is
    // sent with that tenant.
    return new SurveyResultSubjectiveSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
  }

  /**
   * The SURVEY section places this list with the survey screens.
   */
  public SectionType getSectionType() {
    return SectionType.SURVEY;
  }

  @Override
  public EntityList collectEntityListData(EntityList entityList) {
    SurveyResultSubjectiveSearchForm searchForm = (SurveyResultSubjectiveSearchForm) entityList.getSearchForm();

    ResponseListWrapper<SurveyResultSubjectiveItemDTO, SurveyResultSubjectiveSearchForm> data = this.clientService.getSubjectiveResults(searchForm);
    // On error the list carries only the message; its search form, total count and records stay
    // unchanged.
    if (data.isError()) {
      return entityList.withError(data.getError().getMessage());
    }

    // The server's search form replaces the one sent, so the paging state it returns is kept for
    // the next request.
    entityList.setSearchForm(data.getSearchForm());
    entityList.withTotalCount(data.getTotalCount());
    List<String> propertyNames = getHeaderFieldPropertyNames();

    if (CollectionUtils.isNotEmpty(data.getList())) {
      for (SurveyResultSubjectiveItemDTO dto : data.getList()) {
        // Each record copies only the header property names, in header order; a null or empty page
        // adds no records while the total count is still set.
        CollectionRecord record = new CollectionRecord().addFields(dto, propertyNames.toArray(new String[0]));

        entityList.addRecord(record);
      }
    }

    return entityList;
  }

  @Override
  public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
    return null;
  }

  @Override
  protected EntityOperationResult updateEntity(EntityForm entityForm) {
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

  private final SurveyClientService clientService;

  public SurveySubjectiveEntityService(final SurveyClientService clientService) {
    this.clientService = clientService;
  }
}
