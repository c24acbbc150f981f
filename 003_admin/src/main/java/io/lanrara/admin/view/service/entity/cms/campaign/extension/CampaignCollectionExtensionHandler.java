/*
 * Extends the admin's campaign screens with board features backed by the remote CMS. After a
 * campaign is created with useBoard set, it creates the campaign's own board, tied to it by
 * service id and campaign id. It fills the campaign view's fieldGroups and articles collections,
 * removes field groups from the board, builds the picker that lists field groups not yet on the
 * board, and attaches the one picked. The fieldGroups operations find the board through the
 * collection's DefaultSearchForm, whose service entity id holds the board id. Each hook returns
 * NOT_HANDLED for properties it does not know, so other handlers can take them.
 */
package io.lanrara.admin.view.service.entity.cms.campaign.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.cms.campaign.CampaignEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.BoardCreateRequest;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.BoardFieldUpdateRequest;
import io.lanrara.cms.board.service.type.ArticleType;
import io.lanrara.cms.campaign.data.CampaignDTO;
import io.lanrara.cms.field.data.FieldGroupDTO;
import io.lanrara.cms.field.data.FieldGroupSearchForm;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CheckboxField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.ArticleClientService;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.CampaignClientService;
import io.lanrara.endpoint.cms.FieldClientService;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 10000)
@RequiredArgsConstructor
public class CampaignCollectionExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {
	
	private static final Logger log = LoggerFactory.getLogger(CampaignCollectionExtensionHandler.class);
	
	/**
	 * Remote CMS clients, set in declaration order by the Lombok-generated constructor.
	 */
	protected final CampaignClientService campaignClientService;
	protected final BoardClientService boardClientService;
	protected final ArticleClientService articleClientService;
	protected final FieldClientService fieldClientService;
	
	@Override
	protected Class<?> getAssignableClass() {
		return CampaignEntityService.ENTITY_CLASS;
	}
	
	/**
	 * Returns HANDLED_CONTINUE only when a board was created. A wrong entity class, an error
	 * result, a failed read-back, useBoard off or a failed board creation each return NOT_HANDLED,
	 * and the campaign stays created in every case.
	 */
	public ExtensionResultStatusType postCreateEntityProcess(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityCreateForm entityCreateForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
		// Exact class equality is required here, not just assignability.
		if (!metadataEntityClass.equals(getAssignableClass()) || resultHolder.getResult().isError())
 			return ExtensionResultStatusType.NOT_HANDLED;
			 
		Long campaignId = NumberUtil.getLong(resultHolder.getResult().getId());
		
		// The campaign is read back so that the board is built from its stored values rather than
		// from the form.
		ResponseWrapper<CampaignDTO> response = campaignClientService.viewCampaign(campaignId);
		if (response.isError()) {
			log.warn("Failed to created locational board due to retrieve campaign has failed. Result id is " + campaignId);
		 	return ExtensionResultStatusType.NOT_HANDLED;
		}
		CampaignDTO campaign = response.getData();
		if (campaign.isUseBoard()) {
			// A campaign with alias "spring" gets the board alias "campaign_spring", the alias
			// AttachCampaignArticleCollectionHandler looks up to show the articles.
			String boardAlias = "campaign_" + campaign.getAlias();
			String boardName = campaign.getName() + " 게시판";
			// The board is linked to the campaign by service id "CAMPAIGN" and the campaign id as
			// service entity id. It takes the campaign's priority and has feedback on, while
			// anonymous posts, approval and temporary delete are off and the board is visible.
			BoardCreateRequest request = new BoardCreateRequest()
					.withServiceId("CAMPAIGN")
					.withServiceEntityId(String.valueOf(campaign.getId()))
					.withServiceAlias(campaign.getAlias())
					.withAlias(boardAlias)
					.withName(boardName)
					.withArticleType(ArticleType.COMMON.getType())
					.withTags(campaign.getName()) // 캠페인 태그 -> 캠페인 이름.
					.withPriority(campaign.getPriority())
					.withUseFeedback(true)
					.withUseAnonymous(false)
					.withUseApproval(false)
					.withUseTemporaryDelete(false)
					.withHidden(false);
			
			// groupField set
			CheckboxField groupFields = (CheckboxField) entityCreateForm.getFields().get("groupFields");
			// Only numeric checkbox values are kept, so inputs ["3", "x", "7"] give field groups
			// [3, 7]. With no inputs, no field groups are set on the request.
			if (CollectionUtils.isNotEmpty(groupFields.getInputValues())) {
				List<Long> values = new ArrayList<>();
				for (String value : groupFields.getInputValues()) {
					if (NumberUtils.isCreatable(value)) {
						values.add(Long.valueOf(value));
					}
				}
				request.setFieldGroups(values);
			}
			// A failed creation is only logged; the caller sees NOT_HANDLED.
			ResponseWrapper<BoardDTO> result = boardClientService.createBoard(request);
			if (result.isError()) {
				log.warn("Failed to create board " + boardAlias + " via create campaign. Result id is " + campaignId);
				return ExtensionResultStatusType.NOT_HANDLED;
			}
			log.info("Board " + result.getData().getAlias() + " has created automatically via create campaign.");
			return ExtensionResultStatusType.HANDLED_CONTINUE;
		}
		
		return ExtensionResultStatusType.NOT_HANDLED;
	}
	
	/**
	 * Page and total count start at 0, so a case that loads nothing still writes page 0 and count
	 * 0 into the search form.
	 */
	@Override
	protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
		// If the board is unused, the call fails or the list is empty, page 0 and count 0 are written
		// back. Other properties (the rewards a module adds) are left to other handlers.
		int page = 0;
		int totalCount = 0;
		switch (propertyName) {
			case "fieldGroups":
				// The useBoard property is unboxed, so the view must have put a Boolean under that
				// key.
				boolean useBoard = (Boolean) collectionField.getProperties().get("useBoard");
				if (useBoard) {
					// The collection's search form names the board, so only that board's field
					// groups come back.
					ResponseListWrapper<FieldGroupDTO, DefaultSearchForm> data = boardClientService.getBoardFieldGroups((DefaultSearchForm) collectionField.getSearchForm());
					if (!data.isError()) {
						if (data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
							for (FieldGroupDTO dto : data.getList()) {
								// Each record is keyed by the field group id and shows its name
								// and creation time.
								CollectionRecord record = new CollectionRecord().addIdField(dto.getId());
								record.addFields(dto, "name", "createdAt");
								collectionField.addRecord(record);
							}
							// Page and count are taken from the response only when it has rows;
							// otherwise they stay 0.
							page = data.getPage();
							totalCount = data.getTotalCount();
						}
					}
				}
				break;
			case "articles":
				// The articles of the campaign's board, by the search form the campaign view gave the tab.
				ResponseListWrapper<ArticleDTO, ArticleSearchForm> articles = articleClientService.searchArticles((ArticleSearchForm) collectionField.getSearchForm());
				// As for field groups, records, page and count are set only for a successful,
				// non-empty response.
				if (!articles.isError() && CollectionUtils.isNotEmpty(articles.getList())) {
					for (ArticleDTO dto : articles.getList()) {
						collectionField.addRecord(new CollectionRecord().addIdField(dto.getId())
								.addFields(dto, "title", "nickname", "loginName", "viewCount", "boardName", "statusType", "hidden", "createdAt"));
					}
					page = articles.getPage();
					totalCount = articles.getTotalCount();
				}
				break;
			default:
				return ExtensionResultStatusType.NOT_HANDLED;
		}
		// The same search form object is updated and set back, so paging on the next request
		// starts from these values.
		SearchForm searchForm = collectionField.getSearchForm();
		searchForm.setPage(page);
		searchForm.setTotalCount(totalCount);
		collectionField.setSearchForm(searchForm);
		// A property of its own reports HANDLED, even when no records were added.
		return ExtensionResultStatusType.HANDLED;
	}
	
	/**
	 * Only fieldGroups is handled. Any other name leaves result null and returns NOT_HANDLED.
	 */
	@Override
	protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
		ResponseWrapper result = null;
		switch (propertyName) {
			case "fieldGroups":
				List<Long> fieldGroupIds = new ArrayList<>();
				// Each id is parsed with Long.valueOf, so a non-numeric id throws before any
				// request is sent.
				for (String id : ids) {
					fieldGroupIds.add(Long.valueOf(id));
				}
				BoardFieldUpdateRequest request = new BoardFieldUpdateRequest();
				// The board to update is the one whose id the collection's search form carries as
				// service entity id.
				request.setId(Long.valueOf(((DefaultSearchForm) collectionField.getSearchForm()).getServiceEntityId()));
				request.setRemovalFieldGroupIds(fieldGroupIds);
				// A successful removal returns HANDLED and a failed one throws with the
				// response's message.
				result = boardClientService.updateBoardFieldGroups(request);
				break;
		}
		
		if (result != null) {
			if (result.isError()) {
				throw new RuntimeException(result.getError().getMessage());
			}
			return ExtensionResultStatusType.HANDLED;
		}
		return ExtensionResultStatusType.NOT_HANDLED;
	}
	
	/**
	 * The target entity's metadata drives both results. For fieldGroups it returns a list of field
	 * groups to pick from; for other properties it returns the create form with its id set to the
	 * record id. It returns null when the target entity yields no metadata.
	 */
	@Override
	protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
		String propertyName = collectionField.getPropertyName();
		
		EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
		if (metadata != null) {
			EntityCreateForm form = metadata.getEntityCreateForm();
			form.setFieldValue("id", recordId);
			switch (propertyName) {
				case "fieldGroups":
					if (collectionField.getEntityClass() != null) {
						metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
					}
					
					if (metadata != null) {
						List<HeaderField> headerFields = new ArrayList<>();
						// Header fields are cloned and renumbered from 1, so three headers get
						// orders 1, 2 and 3 whatever their metadata order was.
						int i = 1;
						for (HeaderField headerField : metadata.getHeaderFields()) {
							headerFields.add(new HeaderField(i++, headerField.getField().clone()));
						}
						// The name typed into the collection's search carries over to the field
						// group search.
						FieldGroupSearchForm searchForm = new FieldGroupSearchForm().withName(
								collectionField.getSearchForm().getSearchValue("name"));
						List<Long> excludeFieldGroupIds = new ArrayList<>();
						
						// 게시판 필드그룹은 검색 대상에서 제외
						// The board is the one the collection's own search form names, as in removeRecords. The
						// picker's reloads carry the field group search form, which names no board, so they
						// look up without one.
						String boardId = collectionField.getSearchForm() instanceof DefaultSearchForm ? ((DefaultSearchForm) collectionField.getSearchForm()).getServiceEntityId() : null;
						ResponseListWrapper<FieldGroupDTO, DefaultSearchForm> excludeResponse = boardClientService.getBoardFieldGroups(new DefaultSearchForm().withServiceEntityId(boardId));
						if (!excludeResponse.isError()) {
							List<FieldGroupDTO> fieldGroups = excludeResponse.getList();
							for (FieldGroupDTO fieldGroup : CollectionUtils.emptyIfNull(fieldGroups)) {
								excludeFieldGroupIds.add(fieldGroup.getId());
							}
						}
						
						// The exclusion list is set only when the board already has field groups;
						// otherwise every field group matches.
						if (CollectionUtils.isNotEmpty(excludeFieldGroupIds)) {
							searchForm.setExcludeFieldGroupIds(excludeFieldGroupIds);
						}
						
						// Headers copied from the collection are cleared and replaced with the
						// renumbered clones. Search fields are initialized only after the new
						// search form is in place.
						EntityList entityList = new EntityList(collectionField);
						entityList.clearHeaderFields();
						entityList.withSearchForm(searchForm)
								.withHeaderFields(headerFields)
								.withParentId(collectionField.getParentId());
						entityList.initializeSearchFields();
						
						ResponseListWrapper<FieldGroupDTO, FieldGroupSearchForm> data = fieldClientService.searchFieldGroups(searchForm);
						
						// A failed search still returns the list, carrying the error message
						// instead of records.
						if (data.isError()) {
							return entityList.withError(data.getError().getMessage());
						}
						// The response's search form replaces the local one, so the list shows the
						// paging the service applied.
						entityList.setSearchForm(data.getSearchForm());
						entityList.withTotalCount(data.getTotalCount());
						
						if (CollectionUtils.isNotEmpty(data.getList())) {
							
							for (FieldGroupDTO fieldGroup : data.getList()) {
								// Each record has its own copies of the metadata's id, name and createdAt fields (the
								// metadata's own are shared); createdAt is a formatted string, left out when the
								// metadata has no such field.
								Field<?, ?> id = metadata.getField("id").clone().withValue(fieldGroup.getId().toString());
								Field<?, ?> name = metadata.getField("name").clone().withValue(fieldGroup.getName());
								Field<?, ?> createdAt = metadata.hasField("createdAt") ? metadata.getField("createdAt").clone().withValue(LocalDateTimeUtil.format(fieldGroup.getCreatedAt())) : null;
								
								// When createdAt is absent, a null is passed in its place.
								CollectionRecord record = new CollectionRecord().addField(id, name, createdAt);
								entityList.addRecord(record);
							}
						}
						
						return entityList;
					}
					// Reached only when the second analysis returns null; the create form is then
					// returned.
					break;
			}
			return form;
		}
		return null;
	}
	
	/**
	 * For fieldGroups, the picked row is attached to the board named by the search form, so row
	 * "12" sends field group ids [12]. On success, the result carries the collection's parent id
	 * and HANDLED is returned. A failed update throws with the response's message, and other
	 * properties return NOT_HANDLED.
	 */
	@Override
	protected ExtensionResultStatusType createSubCollectionBySelectionEntity(CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder) {
		switch (collectionField.getPropertyName()) {
			case "fieldGroups":
				BoardFieldUpdateRequest request = new BoardFieldUpdateRequest()
						.withId(Long.valueOf(((DefaultSearchForm) collectionField.getSearchForm()).getServiceEntityId()))
						.withFieldGroupIds(CollectionUtil.list(Long.valueOf(rowId)));
				ResponseWrapper<Boolean> response = boardClientService.updateBoardFieldGroups(request);
				if (response.isError()) {
					throw new RuntimeException(response.getError().getMessage());
				}
				resultHolder.setResult(new EntityOperationResult().withId(collectionField.getParentId()));
				return ExtensionResultStatusType.HANDLED;
		}
		return ExtensionResultStatusType.NOT_HANDLED;
	}
}
