/*
 * Serves the admin screens for campaigns by calling remote client services and turning their
 * results into list, view and create components, then turning submitted forms back into create,
 * update and delete requests. Field metadata comes from CampaignDTO and is merged with the nested
 * AddedPresentation class. That class adds totalParticipatedCount, fieldGroups and groupFields,
 * which the view and create methods look up by those exact names and cast to concrete field types.
 * The tenant alias from the current web request is attached to searches, field-group lookups and
 * campaign creation.
 */
package io.lanrara.admin.view.service.entity.cms.campaign;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.campaign.data.CampaignApplyResultDTO;
import io.lanrara.cms.campaign.data.CampaignCreateForm;
import io.lanrara.cms.campaign.data.CampaignDTO;
import io.lanrara.cms.campaign.data.CampaignSearchForm;
import io.lanrara.cms.campaign.data.CampaignUpdateForm;
import io.lanrara.cms.field.data.FieldGroupDTO;
import io.lanrara.cms.field.data.FieldGroupSearchForm;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.CreateForm;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CheckboxField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.DateTimeField;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.field.NumericField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.CreateFormType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.CampaignClientService;
import io.lanrara.endpoint.cms.FieldClientService;
import io.lanrara.tenant.management.data.CustomOptionValueDTO;
import io.lanrara.tenant.management.service.CustomOptionServiceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 캠페인 정보 관리 서비스
 */
@Service
public class CampaignEntityService extends AbstractAdminEntityService<CampaignSearchForm> {

  /**
   * Returned by getMetadataEntityClass as the class whose metadata describes this section.
   */
  public static final Class<?> ENTITY_CLASS = CampaignDTO.class;

  private final CampaignClientService clientService;
  /**
   * Used only in getViewEntityForm, to find the board linked to a campaign.
   */
  protected final BoardClientService boardClientService;
  private final FieldClientService fieldClientService;

  @Override
  public EntityList collectEntityListData(EntityList entityList) {
    // The cast requires the list to carry a CampaignSearchForm, as initializeSearchForm builds
    // one; any other form type throws ClassCastException.
    CampaignSearchForm searchForm = (CampaignSearchForm) entityList.getSearchForm();

    ResponseListWrapper<CampaignDTO, CampaignSearchForm> response = clientService.searchCampaigns(searchForm);
    // On error the list keeps its incoming search form and gets only the message, so no rows are
    // added.
    if (response.isError()) {
      return entityList.withError(response.getError().getMessage());
    }
    // The server's search form replaces the request's, and the total count is copied onto it so
    // paging follows the server's totals.
    searchForm = response.getSearchForm();
    searchForm.setTotalCount(response.getTotalCount());
    entityList.setSearchForm(searchForm);

    // Category options are loaded only when there are rows to label.
    if (CollectionUtils.isNotEmpty(response.getList())) {
      Map<String,CustomOptionValueDTO> categoryTypeMap = new HashMap<>();
      List<CustomOptionValueDTO> categoryTypes = CustomOptionServiceHelper.getCustomOptionValues(TenantHelper.getTenantAliasFromWebRequestContext(), "campaignCategoryType");
      for ( CustomOptionValueDTO dto : CollectionUtils.emptyIfNull(categoryTypes)) {
        // Keys are option aliases; if two options share an alias, the later one wins.
        categoryTypeMap.put( dto.getAlias() , dto );
      }

      for (CampaignDTO dto : response.getList()) {
        // Header property names are fetched again for every row and decide which DTO properties
        // become record fields.
        List<String> propertyNames = getHeaderFieldPropertyNames();
        CollectionRecord record = new CollectionRecord().addFields(dto, propertyNames.toArray(String[]::new));
        // The alias is replaced by the option's display name only on a match. For example,
        // categoryType "EVENT" with an option named "Event" shows "Event". A blank or unknown
        // alias leaves whatever addFields copied.
        if ( StringUtils.isNotBlank( dto.getCategoryType() ) && categoryTypeMap.containsKey( dto.getCategoryType() )) {
          record.addField("categoryType", categoryTypeMap.get( dto.getCategoryType() ).getName());
        }
        // The campaign's attributes map is passed along so custom-field columns get values for
        // this row.
        addCollectionRecordWithCustomFields(entityList, record, dto.getAttributes());
      }
    }

    return entityList;
  }

  @Override
  protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {

    // A null id skips every remote call and falls through to the error form at the end.
    if (id != null) {
      Long idValue = NumberUtil.getLong(id);
      ResponseWrapper<CampaignDTO> response = clientService.viewCampaign(idValue);
      if (response.isError()) {
        return new EntityForm().withError(response.getError().getMessage());
      }

      CampaignDTO dto = response.getData();
      // A fresh form built from the metadata is filled from the DTO. The fields below hold
      // structured or computed values and are set explicitly.
      EntityForm entityForm = getFreshEntityForm();
      entityForm.setFieldValues(dto);

      // This is a second remote call. If it fails, the view still opens, and
      // totalParticipatedCount keeps whatever setFieldValues gave it.
      ResponseWrapper<CampaignApplyResultDTO> applyResponse = clientService.viewCurrentApplyResult(dto.getId());

      if (!applyResponse.isError()) {
        NumericField totalParticipatedCount = (NumericField) entityForm.getFields().get("totalParticipatedCount");
        // A null accumulated count shows as "0", and 42 shows as "42". The cast depends on the
        // INTEGER type declared in AddedPresentation.
        totalParticipatedCount.setValue(applyResponse.getData().getAccumulatedCount() != null ? String.valueOf(applyResponse.getData().getAccumulatedCount()) : "0" );
      }

      MultipleUploadField assets = (MultipleUploadField) entityForm.getFields().get("assets");
      assets.setAttachAssets(dto.getAssets());

      InlineMapField attributes = (InlineMapField) entityForm.getFields().get("attributes");
      attributes.setSimpleAttributes(dto.getAttributes());

      setCustomFieldValuesToEntityForm(entityForm, dto.getAttributes());

      // Defaults are an empty search form and useBoard false. They change only when the campaign
      // uses a board and that board is found.
      CollectionField fieldGroups = (CollectionField) entityForm.getFields().get("fieldGroups");
      fieldGroups.setSearchForm(new DefaultSearchForm());
      fieldGroups.addProperty("useBoard", false);
      if (dto.isUseBoard()) {
        // The board alias is derived from the campaign alias, so a campaign aliased "summer" looks
        // up board "campaign_summer".
        ResponseWrapper<BoardDTO> boardResponse = boardClientService.findBoardByAlias("campaign_" + dto.getAlias());
        if (!boardResponse.isError()) {
          BoardDTO board = boardResponse.getData();
          fieldGroups.setParentId(board.getId());
          // The field-group list is scoped to the board's id under service "CAMPAIGN", starting at
          // page 0 with 10 rows.
          fieldGroups.setSearchForm(new DefaultSearchForm().withServiceEntityId(NumberUtil.toString(board.getId()))
            .withServiceId("CAMPAIGN")
            .withPage(0)
            .withPageSize(10));
          // This overwrites the false set by addProperty above, through the same properties map.
          fieldGroups.getProperties().put("useBoard", true);
        }
      }
      // The field is stored again under the same key after it has been set up.
      entityForm.getFields().put("fieldGroups", fieldGroups);
      return entityForm;
    }
    return new EntityForm().withError("Id 를 식별할 수 없습니다.");
  }

  @Override
  protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
    // Each field is fetched by name and cast. A missing field makes the getter calls below throw
    // NullPointerException.
    ImageField asset = (ImageField) entityCreateForm.getFields().get("asset");
    MultipleUploadField assets = (MultipleUploadField) entityCreateForm.getFields().get("assets");
    InlineMapField attributes = (InlineMapField) entityCreateForm.getFields().get("attributes");
    DateTimeField availableAt = (DateTimeField) entityCreateForm.getFields().get("availableAt");
    DateTimeField availableUntil = (DateTimeField) entityCreateForm.getFields().get("availableUntil");

    // The three counts above use the one-argument getInteger. The two max counts pass an explicit
    // null default, so blank input leaves them null. A blank priority becomes 100 ("" → 100, "5" →
    // 5), and non-numeric text throws NumberFormatException.
    CampaignCreateForm form = new CampaignCreateForm()
      .withDailyCampaign(entityCreateForm.getFieldValueAsBoolean("dailyCampaign"))
      .withMaxAttemptCountPerDay(NumberUtil.getInteger(entityCreateForm.getFieldValue("maxAttemptCountPerDay")))
      .withMaxCountPerUser(NumberUtil.getInteger(entityCreateForm.getFieldValue("maxCountPerUser")))
      .withParticipateCount(NumberUtil.getInteger(entityCreateForm.getFieldValue("participateCount")))
      .withMaxParticipateCount(NumberUtil.getInteger(entityCreateForm.getFieldValue("maxParticipateCount"), null))
      .withMaxParticipateCountPerDay(NumberUtil.getInteger(entityCreateForm.getFieldValue("maxParticipateCountPerDay"), null))
      .withAlias(entityCreateForm.getFieldValue("alias"))
      .withAsset(asset.getAttachAsset())
      .withAssets(assets.getAttachAssets())
      .withAttributes(attributes.getSimpleMapValue())
      .withAvailableAt(availableAt.getObjectInputValue())
      .withAvailableUntil(availableUntil.getObjectInputValue())
      .withDescription(entityCreateForm.getFieldValue("description"))
      .withLongDescription(entityCreateForm.getFieldValue("longDescription"))
      .withExternalId(entityCreateForm.getFieldValue("externalId"))
      .withName(entityCreateForm.getFieldValue("name"))
      .withPriority(StringUtils.isBlank(entityCreateForm.getFieldValue("priority")) ? 100 : Integer.valueOf(entityCreateForm.getFieldValue("priority")))
      .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
      .withCategoryType(entityCreateForm.getFieldValue("categoryType"))
      .withUseBoard(entityCreateForm.getFieldValueAsBoolean("useBoard"));

    // Runs after withAttributes, so custom-field inputs are added through addAttribute on top of
    // the inline attribute map.
    setCustomFieldValues(entityCreateForm, form);

    ResponseWrapper<Long> response = clientService.createCampaign(form);
    EntityOperationResult result = new EntityOperationResult();
    if (response.isError()) {
      result.setError(response.getError());
    } else {
      // On success the result carries the new campaign id that the server returned.
      result.setId(response.getData());
    }

    return result;
  }

  /**
   * 생성 시 추가되는 컬럼 값들 설정
   *
   * @param entityCreateForm
   * @param form
   */
  private void setCustomFieldValues(EntityCreateForm entityCreateForm, CampaignCreateForm form) {
    // Keys from getCustomFieldInputValues are passed as they are. updateEntity instead strips the
    // "CUSTOM_FIELD||" prefix from metadata property names.
    Map<String,String> attributes = getCustomFieldInputValues(entityCreateForm);
    attributes.keySet().forEach(prop -> form.addAttribute(prop, attributes.get(prop)));
  }

  @Override
  protected EntityOperationResult updateEntity(EntityForm entityForm) {
    // A missing or non-numeric form id throws here, before any remote call.
    Long id = Long.valueOf(entityForm.getId());
    ImageField asset = (ImageField) entityForm.getFields().get("asset");
    InlineMapField attributes = (InlineMapField) entityForm.getFields().get("attributes");
    DateTimeField availableAt = (DateTimeField) entityForm.getFields().get("availableAt");
    DateTimeField availableUntil = (DateTimeField) entityForm.getFields().get("availableUntil");

    // Only these fields are sent on update. dailyCampaign, the counts, alias and useBoard are not
    // sent, so editing them on the form has no effect through this path. Priority uses the same
    // blank-to-100 rule as creation.
    CampaignUpdateForm form = new CampaignUpdateForm()
      .withId(id)
      .withAsset(asset.getAttachAsset())
      .withAttributes(attributes.getSimpleMapValue())
      .withAvailableAt(availableAt.getObjectInputValue())
      .withPriority(StringUtils.isBlank(entityForm.getFieldValue("priority")) ? 100 : Integer.valueOf(entityForm.getFieldValue("priority")))
      .withAvailableUntil(availableUntil.getObjectInputValue())
      .withDescription(entityForm.getFieldValue("description"))
      .withLongDescription(entityForm.getFieldValue("longDescription"))
      .withExternalId(entityForm.getFieldValue("externalId"))
      .withName(entityForm.getFieldValue("name"))
      .withCategoryType(entityForm.getFieldValue("categoryType"));
    MultipleUploadField assets = (MultipleUploadField) entityForm.getFields().get("assets");
    // Assets to keep or add and files marked for deletion are both taken from the same upload
    // field.
    form.setAssets(assets.getAttachAssets());
    form.setDeletedAssets(assets.getDeleteFiles());

    List<String> customFieldPropertyNames = getEntityMetadata().getCustomFieldPropertyNames();
    for(String propertyName : CollectionUtils.emptyIfNull(customFieldPropertyNames)){
      // Every custom field in the metadata is sent, even when blank. The prefix is stripped, so
      // "CUSTOM_FIELD||color" becomes attribute "color".
      form.addAttribute(StringUtil.subStringAfter(propertyName, "CUSTOM_FIELD||"), entityForm.getFieldValue(propertyName));
    }

    ResponseWrapper response = clientService.updateCampaign(form);
    // Only the error flag is checked. On success the id from the form is returned.
    if (response.isError()) {
      return new EntityOperationResult().withError(response.getError());
    }
    return new EntityOperationResult().withId(id);
  }

  @Override
  protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
    EntityOperationResult result = new EntityOperationResult();

    if (CollectionUtils.isNotEmpty(ids)) {
      // A non-list collection field means records of a sub-collection are being removed, not
      // campaigns. A null field or the main EntityList deletes campaigns.
      if (collectionField != null && !(collectionField instanceof EntityList)) {
        result = removeSubCollectionRecords(collectionField, ids);
      } else {

        List<Long> idValues = new ArrayList<>();
        for (String id : ids) {
          // Each id must parse as a long; a non-numeric id throws NumberFormatException.
          idValues.add(Long.valueOf(id));
        }

        ResponseWrapper<Boolean> response = clientService.deleteCampaigns(new MultipleIdForm().withIds(idValues));
        if (response.isError()) {
          // The Boolean payload is ignored. Success returns a result with neither id nor error.
          result.setError(response.getError());
        }
      }
    } else {
      // An empty or null id list is rejected with status 400 without calling the server.
      result.setError(new ErrorDTO("삭제할 캠페인 정보를 찾을 수 없습니다.", 400));
    }

    return result;
  }

  @Override
  public Class<?> getMetadataEntityClass() {
    return ENTITY_CLASS;
  }

  @Override
  public CampaignSearchForm initializeSearchForm() {
    // Each new search is limited to the tenant of the current web request.
    return new CampaignSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
  }

  @Override
  public SectionType getSectionType() {
    return SectionType.CAMPAIGN;
  }

  @Override
  protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
    // AddedPresentation's annotated fields are analysed and merged into the campaign metadata.
    // This is what makes the fields cast by name elsewhere available.
    EntityMetadata addedMetadata = EntityMetadataAnalyzer.analyze(AddedPresentation.class);
    metadata.mergeEntityMetadata(addedMetadata);
    return metadata;
  }

  /**
   * 생성 폼의 제목을 설정하고, 필드 그룹 선택 옵션을 채웁니다.
   * @return
   */
  @Override
  public EntityCreateForm getEntityCreateForm() {
    // If the base class returns null, it is passed back unchanged without filling options.
    EntityCreateForm createForm = super.getEntityCreateForm();

    if (createForm != null) {
      createForm.setTitle("캠페인 생성");

      CheckboxField groupFields = (CheckboxField) createForm.getFields().get("groupFields");
      // Only one request with page size 100 is made, so at most 100 field groups become options,
      // keyed by their id.
      ResponseListWrapper<FieldGroupDTO, FieldGroupSearchForm> result = fieldClientService.searchFieldGroups(
        new FieldGroupSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
          .withPageSize(100));
      if (!result.isError() && CollectionUtils.isNotEmpty(result.getList())) {
        for (FieldGroupDTO dto : result.getList()) {
          groupFields.addOption(String.valueOf(dto.getId()), dto.getName());
        }
      } else {
        // On an error or an empty result, a single "NO" placeholder is selected and the field is
        // locked so no group can be chosen.
        groupFields.addOption("NO", "등록된 필드 그룹이 없습니다.");
        groupFields.setValue("NO");
        groupFields.setReadOnly(true);
      }
    }

    return createForm;
  }

  /**
   * 캠페인 화면에 추가로 표시할 필드를 정의하는 클래스입니다.
   */
  @AdminEntity(name = "AddedPresentation")
  public static class AddedPresentation implements Serializable {

    /**
     * Shown only when modifying and never editable. Its value is filled from the apply result in
     * getViewEntityForm.
     */
    @AdminField(name = "Campaign_TotalParticipatedCount", fieldType = PresentationFieldType.INTEGER, modifiableType = ModifiableType.MODIFY_ONLY, readOnly = true, order = 100, group = @ViewFieldGroup(name = "Campaign_Group_Status", order = 100, id = "CampaignGroupStatusId"))
    protected Integer totalParticipatedCount;

    /**
     * Lists field groups on the advanced tab as an XREF collection. getViewEntityForm sets its
     * parent and search scope from the campaign's board.
     */
    @AdminCollectionField(name = "Campaign_BoardFieldGroups", order = 100, tab = @ViewTab(type = TabEnumType.ADVANCED), group = @ViewFieldGroup(type = GroupEnumType.CUSTOM_FIELD), addType = CollectionFieldAddType.XREF, mappedBy = "io.lanrara.cms.campaign.data.CampaignDTO", targetEntity = "io.lanrara.admin.view.service.entity.cms.field.data.FieldGroupPresentation")
    protected Object fieldGroups;

    /**
     * Hidden in the view and shown only on the create form. Its checkbox options are filled in
     * getEntityCreateForm.
     */
    @AdminField(name = "Campaign_CreateFieldGroups", order = 100, fieldType = PresentationFieldType.ENUMERATION_MULTIPLE, modifiableType = ModifiableType.VIEW_HIDDEN, createForm = @CreateForm(type = CreateFormType.CUSTOM_FIELD))
    protected Object groupFields;

  }

  /**
   * All three clients are required and are supplied by constructor injection.
   */
  public CampaignEntityService(final CampaignClientService clientService,
                               final BoardClientService boardClientService,
                               final FieldClientService fieldClientService) {
    this.clientService = clientService;
    this.boardClientService = boardClientService;
    this.fieldClientService = fieldClientService;
  }

}
