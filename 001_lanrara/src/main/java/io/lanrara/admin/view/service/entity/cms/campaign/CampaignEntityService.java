/*
 * Adapts the admin screen's generic entity operations to campaigns by routing list, view, create,
 * update, delete and activation requests through the campaign client service. Form fields become
 * request objects, and responses become list records and form values. The list path resolves each
 * campaign's category alias to a tenant-configured display name. The view path fills the form,
 * sets the participant count and then reshapes the article, field-group and comment fields
 * depending on whether the campaign uses a board. Create and update look up typed fields such as
 * assets, attributes and the two availability dates by name, so the merged metadata must supply
 * them with those field types. Errors reported by remote responses come back on the returned list,
 * form or operation result.
 */
package io.lanrara.admin.view.service.entity.cms.campaign;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.campaign.data.CampaignCreateForm;
import io.lanrara.cms.campaign.data.CampaignDTO;
import io.lanrara.cms.campaign.data.CampaignParticipantDTO;
import io.lanrara.cms.campaign.data.CampaignParticipantSearchForm;
import io.lanrara.cms.campaign.data.CampaignSearchForm;
import io.lanrara.cms.campaign.data.CampaignUpdateForm;
import io.lanrara.cms.field.data.FieldGroupDTO;
import io.lanrara.cms.field.data.FieldGroupSearchForm;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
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
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.field.NumericField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.CollectionFieldOperationType;
import io.lanrara.common.presentation.type.CollectionFieldViewType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DefaultSearchForm;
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
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class CampaignEntityService extends AbstractAdminEntityService<CampaignSearchForm> {

    /**
     * Returned by getMetadataEntityClass; overrideEntityMetadata merges the nested
     * AddedPresentation metadata into whatever metadata it is given.
     */
    public static final Class<?> ENTITY_CLASS = CampaignDTO.class;
    /**
     * The same literal is sent as the service id in the article and field-group search forms built
     * for the view form.
     */
    public static final String SERVICE_ID = "CAMPAIGN";
    
    protected final CampaignClientService clientService;
    protected final BoardClientService boardClientService;
    protected final FieldClientService fieldClientService;

    /**
     * The four qualified collaborators are handed straight to the base class; only the three
     * client services are kept here.
     */
    public CampaignEntityService(CampaignClientService campaignClientService, BoardClientService boardClientService, FieldClientService fieldClientService,
			@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager adminEntityServiceExtensionManager,
			@Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager adminEntityServiceProcessExtensionManager,
			@Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
			@Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
		super(adminEntityServiceExtensionManager, adminEntityServiceProcessExtensionManager, dataTransferManager, dataTransferMessageManager);
		this.clientService = campaignClientService;
		this.boardClientService = boardClientService;
		this.fieldClientService = fieldClientService;
	}

    @Override
	public EntityList collectEntityListData(EntityList entityList) {
		// The cast holds only if the list was given a CampaignSearchForm, such as the
		// tenant-scoped one from initializeSearchForm.
		CampaignSearchForm searchForm = (CampaignSearchForm)entityList.getSearchForm();
		ResponseListWrapper<CampaignDTO, CampaignSearchForm> response = clientService.searchCampaigns(searchForm);
		if (response.isError()) {
			return entityList.withError(response.getError().getMessage());
		}
		// 검색된 결과를 전달
		searchForm = response.getSearchForm();
		// The server's search form replaces the request's, and the total count is copied onto it
		// so paging reflects the actual result size.
		searchForm.setTotalCount(response.getTotalCount());

		entityList.setSearchForm(searchForm);
		
		if (CollectionUtils.isNotEmpty(response.getList())) {
			// The map is built once per call and keyed by option alias, so each row needs only a
			// constant-time lookup; a repeated alias keeps its last option.
			Map<String, CustomOptionValueDTO> categoryTypeMap = new HashMap<>();
			// Options are read for the tenant of the current web request, so a list built outside
			// a request has no tenant to resolve.
			List<CustomOptionValueDTO> categoryTypes = CustomOptionServiceHelper.getCustomOptionValues(TenantHelper.getTenantAliasFromWebRequestContext(), "campaignCategoryType");
			// A null option list is treated as empty, and category aliases then stay untranslated.
			for (CustomOptionValueDTO dto : CollectionUtils.emptyIfNull(categoryTypes)) {
				categoryTypeMap.put(dto.getAlias(), dto);
			}
			for (CampaignDTO dto : response.getList()) {
				// Header property names decide which DTO properties addFields copies into the
				// record.
				List<String> propertyNames = getHeaderFieldPropertyNames();
				CollectionRecord record = (new CollectionRecord()).addFields(dto, propertyNames.toArray(String[]::new));
				// A blank alias or one with no configured option leaves the record with whatever
				// addFields copied for categoryType.
				if (StringUtils.isNotBlank(dto.getCategoryType()) && categoryTypeMap.containsKey(dto.getCategoryType())) {
					record.addField("categoryType", categoryTypeMap.get(dto.getCategoryType()).getName());
				}
				// Campaign attributes also carry the custom field values that appear as extra
				// columns.
				addCollectionRecordWithCustomFields(entityList, record, dto.getAttributes());
			}
		}
		return entityList;
	}

	@Override
	protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
		// Without an id there is nothing to load, so an error form is returned instead of an empty
		// one.
		if (id != null) {
			Long idValue = NumberUtil.getLong(id);
			ResponseWrapper<CampaignDTO> response = clientService.viewCampaign(idValue);
			if (response.isError()) {
				return (new EntityForm()).withError(response.getError().getMessage());
			}
			CampaignDTO campaign = response.getData();
			// A fresh form is filled from the DTO, so each view starts from current metadata
			// rather than a reused instance.
			EntityForm entityForm = getFreshEntityForm();
			entityForm.setFieldValues(campaign);    // 엔터티 객체의 값을 이용하여 폼에 값을 설정한다
			
			ResponseListWrapper<CampaignParticipantDTO, CampaignParticipantSearchForm> participantResponse = clientService.searchParticipants((new CampaignParticipantSearchForm()).withCampaignId(campaign.getId()));
			
			// If the participant search fails, the count field keeps its default value; a
			// successful search with a null total shows "0".
			if (!participantResponse.isError()) {
				// The cast depends on totalParticipatedCount being declared in AddedPresentation
				// and rendered as a numeric field.
				NumericField totalParticipatedCount = (NumericField)entityForm.getFields().get("totalParticipatedCount");
				totalParticipatedCount.setValue(participantResponse.getTotalCount() != null ? String.valueOf(participantResponse.getTotalCount()) : "0");
			}
			
			// Attached assets are set explicitly because the multiple-upload field holds them
			// separately from the plain value that setFieldValues fills.
			MultipleUploadField assets =  (MultipleUploadField)entityForm.getFields().get("assets");
			assets.setAttachAssets(campaign.getAssets());

			// The same attributes map feeds both the inline key/value editor and, two lines below,
			// the individual custom fields.
			InlineMapField properties =  (InlineMapField)entityForm.getFields().get("attributes");
			properties.setSimpleAttributes(campaign.getAttributes());
			
			setCustomFieldValuesToEntityForm(entityForm, campaign.getAttributes());
			// Board-related fields are adjusted last because they depend on campaign id, alias and
			// useBoard, which are read directly from the DTO.
			setAdditionalFieldValuesToEntityForm(entityForm, campaign);

	        return entityForm;
		} else {
			return (new EntityForm()).withError("Id 를 식별할 수 없습니다.");
		}
	}
	
	/**
	 * The board is found by the alias "campaign_" plus the campaign alias, so a campaign with
	 * alias summer looks up board campaign_summer. If that lookup fails, all three fields stay as
	 * built from metadata.
	 */
	private void setAdditionalFieldValuesToEntityForm(EntityForm entityForm, CampaignDTO campaign) {
        CollectionField articles = (CollectionField)entityForm.getFields().get("articles");
        CollectionField fieldGroups = (CollectionField)entityForm.getFields().get("fieldGroups");
        // comments is dereferenced only in the no-board branch, so that field must exist in the
        // form whenever useBoard is false.
        CollectionField comments = (CollectionField)entityForm.getFields().get("comments");

		if (campaign.isUseBoard()) {
			ResponseWrapper<BoardDTO> boardResponse = boardClientService.findBoardByAlias("campaign_" + campaign.getAlias());
			if (!boardResponse.isError()) {
				Long boardId = boardResponse.getData().getId();

				// Articles use the campaign id as parent but the board id as service entity id in
				// their search, while field groups use the board id for both.
				articles.setParentId(campaign.getId());
				articles.setSearchForm((ArticleSearchForm)(new ArticleSearchForm()).withServiceId("CAMPAIGN").withServiceEntityId(NumberUtil.toString(boardId))
						.withPage(0).withPageSize(10));
				articles.getProperties().put("useBoard", true);
				entityForm.getFields().put("articles", articles);

				fieldGroups.setParentId(boardId);
				fieldGroups.setSearchForm((DefaultSearchForm)(new DefaultSearchForm()).withServiceEntityId(NumberUtil.toString(boardId)).withServiceId("CAMPAIGN")
						.withPage(0).withPageSize(10));
				fieldGroups.getProperties().put("useBoard", true);
				entityForm.getFields().put("fieldGroups", fieldGroups);
				
				// With a board, discussion goes through articles, so the comments field is
				// dropped.
				entityForm.removeFields("comments");
			}
		} else {
			// Without a board, articles are removed outright, while field groups stay in the form
			// but are hidden.
			entityForm.removeFields("articles");
			fieldGroups.setHidden(true);
			// The comments field gets the campaign alias so it can scope comments to this
			// campaign.
			comments.addProperty("serviceAlias", campaign.getAlias());
		}
	}

	@Override
	protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {

		// Each cast assumes the create form was built from metadata that gives these names these
		// field types.
		MultipleUploadField assets =  (MultipleUploadField)entityCreateForm.getFields().get("assets");
		InlineMapField attributes =  (InlineMapField)entityCreateForm.getFields().get("attributes");
		DateTimeField availableAt = (DateTimeField)entityCreateForm.getFields().get("availableAt");
		DateTimeField availableUntil = (DateTimeField)entityCreateForm.getFields().get("availableUntil");

		// The two maximum participation counts pass an explicit null fallback, unlike the three
		// other counts. Priority defaults to 100 when blank, so an empty input gives 100 and "5"
		// gives 5. Any other value must parse as an integer, or Integer.valueOf throws before any
		// request is sent.
		CampaignCreateForm form = (CampaignCreateForm) (new CampaignCreateForm())
				.withDailyCampaign(entityCreateForm.getFieldValueAsBoolean("dailyCampaign"))
				.withMaxAttemptCountPerDay(NumberUtil.getInteger(entityCreateForm.getFieldValue("maxAttemptCountPerDay")))
				.withMaxCountPerUser(NumberUtil.getInteger(entityCreateForm.getFieldValue("maxCountPerUser")))
				.withParticipateCount(NumberUtil.getInteger(entityCreateForm.getFieldValue("participateCount")))
				.withMaxParticipateCount(NumberUtil.getInteger(entityCreateForm.getFieldValue("maxParticipateCount"), null))
				.withMaxParticipateCountPerDay(NumberUtil.getInteger(entityCreateForm.getFieldValue("maxParticipateCountPerDay"), null))
				.withAlias(entityCreateForm.getFieldValue("alias"))
				.withAsset(entityCreateForm.getFieldValueAsAttachAsset("asset"))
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

		// Custom field inputs are added as attributes after the builder's attributes map has been
		// set.
		setCustomFieldValues(entityCreateForm, form);
		
		// The result carries either the new campaign id or the server error, never both.
		ResponseWrapper<Long> response = clientService.createCampaign(form);
		EntityOperationResult result = new EntityOperationResult();
		if (response.isError()) {
			result.setError(response.getError());
		} else {
			result.setId(response.getData());
		}
		return result;
	}
	
	/**
	 * Adds each custom field input to the create form as an attribute under the key returned by
	 * getCustomFieldInputValues.
	 */
	private void setCustomFieldValues(EntityCreateForm entityCreateForm, CampaignCreateForm form) {
		Map<String, String> attributes = getCustomFieldInputValues(entityCreateForm);
		attributes.keySet().forEach(prop -> form.addAttribute(prop, attributes.get(prop)));
	}
	
	@Override
	protected EntityOperationResult updateEntity(EntityForm entityForm) {
		// The form id must be numeric, or Long.valueOf throws before the update is sent.
		Long id = Long.valueOf(entityForm.getId());

		InlineMapField attributes =  (InlineMapField)entityForm.getFields().get("attributes");
		DateTimeField availableAt = (DateTimeField)entityForm.getFields().get("availableAt");
		DateTimeField availableUntil = (DateTimeField)entityForm.getFields().get("availableUntil");

		// Unlike create, the update sends neither daily flag, participation limits, alias, tenant
		// nor useBoard, so those values are not changed through this form.
		CampaignUpdateForm form = (CampaignUpdateForm) (new CampaignUpdateForm()).withId(id)
				.withAsset(entityForm.getFieldValueAsAttachAsset("asset"))
				.withAttributes(attributes.getSimpleMapValue())
				.withAvailableAt(availableAt.getObjectInputValue())
				.withPriority(StringUtils.isBlank(entityForm.getFieldValue("priority")) ? 100 : Integer.valueOf(entityForm.getFieldValue("priority")))
				.withAvailableUntil(availableUntil.getObjectInputValue())
				.withDescription(entityForm.getFieldValue("description"))
				.withLongDescription(entityForm.getFieldValue("longDescription"))
				.withExternalId((entityForm.getFieldValue("externalId")))
				.withName(entityForm.getFieldValue("name"))
				.withCategoryType(entityForm.getFieldValue("categoryType"));

		MultipleUploadField assets =  (MultipleUploadField)entityForm.getFields().get("assets");
		// Both the kept or new assets and the ones marked for deletion are sent, so removed
		// uploads are reported to the server.
		form.setAssets(assets.getAttachAssets());
		form.setDeletedAssets(assets.getDeleteFiles());
		
		// Custom field property names carry a CUSTOM_FIELD|| marker, and only the part after it is
		// used as the attribute key.
		List<String> customFieldPropertyNames = getEntityMetadata().getCustomFieldPropertyNames();
		for (String propertyName : CollectionUtils.emptyIfNull(customFieldPropertyNames)) {
			form.addAttribute(StringUtil.subStringAfter(propertyName, "CUSTOM_FIELD||"), entityForm.getFieldValue(propertyName));
		}

		// Only the error is read from the response; on success the result echoes the id that was
		// sent.
		ResponseWrapper response = clientService.updateCampaign(form);
		if (response.isError()) {
			return (new EntityOperationResult()).withError(response.getError());
		} else {
			return (new EntityOperationResult()).withId(id);
		}
	}

	/**
	 * A null collection or an EntityList means campaigns themselves are being deleted in one batch
	 * request; any other collection field is delegated to the base class's sub-collection removal.
	 */
	@Override
	protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
		EntityOperationResult result = new EntityOperationResult();
		if (CollectionUtils.isNotEmpty(ids)) {
			if (collectionField == null || (Object) collectionField instanceof EntityList) {
				List<Long> idValues = new ArrayList<>();
				for (String id : ids) {
					// Every id is parsed before the request, so a single non-numeric id throws and
					// nothing is deleted.
					idValues.add(Long.valueOf(id));
				}
				ResponseWrapper<Boolean> response = clientService.deleteCampaigns((MultipleIdForm)(new MultipleIdForm()).withIds(idValues));
				if (response.isError()) {
					result.setError(response.getError());
				}
			} else {
				result = removeSubCollectionRecords(collectionField, ids);
			}
		} else {
		    // An empty or null id list yields a 400 error result rather than a no-op success.
		    result.setError(new ErrorDTO("삭제할 캠페인 정보를 찾을 수 없습니다.", 400));
		}
		return result;
	}

	@Override
	public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
		ResponseWrapper<Boolean> response = clientService.changeActiveStatus(Long.valueOf(entityId), active);
		if (response.isError()) {
			return (new EntityOperationResult()).withError(response.getError());
		} else {
			return (new EntityOperationResult()).withId(entityId);
		}
	}
	
	@Override
	public Class<?> getMetadataEntityClass() {
	    return ENTITY_CLASS;
	}

	@Override
	public CampaignSearchForm initializeSearchForm() {
		// New searches are scoped to the tenant of the current web request.
		return (CampaignSearchForm)((new CampaignSearchForm()).withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()));
	}

	@Override
	public SectionType getSectionType() {
		return SectionType.CAMPAIGN;
	}

	@Override
	protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
		// AddedPresentation is analyzed on its own and merged in, adding the participation count,
		// article and field-group collections and the groupFields checkbox.
		EntityMetadata addedMetadata = EntityMetadataAnalyzer.analyze(AddedPresentation.class);
		metadata.mergeEntityMetadata(addedMetadata);
		return metadata;
	}
	
	@Override
	public EntityCreateForm getEntityCreateForm() {
		// The base form can be null, in which case it is returned unchanged without a field-group
		// search.
		EntityCreateForm createForm = super.getEntityCreateForm();
		if (createForm != null) {
			createForm.setTitle("캠페인 생성");
			
			// groupFields comes from AddedPresentation, and the cast assumes its metadata renders
			// it as a checkbox field.
			CheckboxField fieldGroups = (CheckboxField) createForm.getFields().get("groupFields");

			// 필드 그룹 정보 set 
			ResponseListWrapper<FieldGroupDTO, FieldGroupSearchForm> result = fieldClientService
					.searchFieldGroups((FieldGroupSearchForm) (new FieldGroupSearchForm()
							.withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()))
									.withPageSize(100));

			if (!result.isError() && CollectionUtils.isNotEmpty(result.getList())) {
				for (FieldGroupDTO dto : result.getList()) {
					fieldGroups.addOption(String.valueOf(dto.getId()), dto.getName());
				}
			} else {
				// On a search error or an empty result, a single placeholder option "NO" is
				// selected and locked, so the checkbox cannot submit a real group id.
				fieldGroups.addOption("NO", "등록된 필드 그룹이 없습니다.");
				fieldGroups.setValue("NO");
				fieldGroups.setReadOnly(true);
			}
		}
		return createForm;
	}
	
	/**
	 * Exists only to be analyzed for extra metadata, so its fields are never populated here; each
	 * field's name must match the key the service looks up in the form.
	 */
	public static class AddedPresentation implements Serializable {
		
		/**
		 * Filled on view from the participant search total, not from the campaign DTO.
		 */
		protected Integer totalParticipatedCount;

		/**
		 * A read-only article grid, mapped to the campaign DTO, is shown in the article tab and
		 * populated only when the campaign uses a board.
		 */
		@AdminCollectionField(name = "Campaign_Articles", order = 100, viewType = CollectionFieldViewType.LIST_GRID,
		        operationType = CollectionFieldOperationType.READ_ONLY, mappedBy = "io.lanrara.cms.campaign.data.CampaignDTO", 
		        targetEntity = "io.lanrara.cms.board.data.ArticleDTO",
				tab = @ViewTab(type = TabEnumType.ARTICLE),
				group = @ViewFieldGroup(type = GroupEnumType.ARTICLE),
				addType = CollectionFieldAddType.ENTITY_FORM)
	    protected List<ArticleDTO> articles;
	    
		/**
		 * Linked field groups, added by cross-reference, sit in the custom field group of the
		 * advanced tab and are hidden when the campaign has no board.
		 */
		@AdminCollectionField(name = "Campaign_BoardFieldGroups", order = 100, mappedBy = "io.lanrara.cms.campaign.data.CampaignDTO",
		        targetEntity = "io.lanrara.admin.view.service.entity.cms.field.data.FieldGroupPresentation",
				tab = @ViewTab(type = TabEnumType.ADVANCED),
				group = @ViewFieldGroup(type = GroupEnumType.CUSTOM_FIELD),  // 게시판 연계 필드 그룹
				addType = CollectionFieldAddType.XREF)
	    protected Object fieldGroups;

	    /**
	     * Without annotations, this field is turned into the groupFields checkbox whose options
	     * getEntityCreateForm fills.
	     */
	    protected Object groupFields;
	}
}
