/*
 * Serves the board entity's sub-collections in the admin screens: articles, boardManagers and
 * fieldGroups. Each hook checks the property name, calls the board, article or field client
 * service, and turns the reply into grid records, a form, an entity list or an operation result. A
 * property name that a hook's switch does not know returns NOT_HANDLED, or null from the form
 * builder, so other handlers can take it. Removing records and saving an item first look up the
 * board from the collection's parent id. The three injected client services are the only state.
 */
package io.lanrara.admin.view.service.entity.cms.board.extension;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.cms.board.BoardEntityService;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.cms.board.data.ArticleCreateRequest;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleDeleteRequest;
import io.lanrara.cms.board.data.ArticleIdentifier;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.BoardFieldUpdateRequest;
import io.lanrara.cms.board.data.BoardIdentifier;
import io.lanrara.cms.board.data.BoardManagerDTO;
import io.lanrara.cms.board.data.BoardManagerRequest;
import io.lanrara.cms.board.data.BoardManagerSearchForm;
import io.lanrara.cms.board.service.exception.BoardServiceErrorType;
import io.lanrara.cms.board.service.exception.BoardServiceException;
import io.lanrara.cms.board.service.type.BoardManagerType;
import io.lanrara.cms.field.data.FieldGroupDTO;
import io.lanrara.cms.field.data.FieldGroupSearchForm;
import io.lanrara.cms.profile.data.ProfileDTO;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.security.service.exception.UserServiceErrorType;
import io.lanrara.common.security.service.exception.UserServiceException;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.EntityFieldHelper;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.ArticleClientService;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.FieldClientService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

@RegisterExtensionHandler(priority = 300, manager = "rcmAdminEntityServiceExtensionManager")
public class BoardEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

	/**
	 * Remote clients for boards, fields and articles, set once in the constructor and used by
	 * every hook.
	 */
	protected final BoardClientService boardClientService;
	protected final FieldClientService fieldClientService;
	protected final ArticleClientService articleClientService;

	@Override
	protected Class<?> getAssignableClass() {
		// The class comes from BoardEntityService. postGetSubCollectionForm compares collection
		// classes against it directly.
		return BoardEntityService.ENTITY_CLASS;
	}

	/**
	 * Fills a sub-collection grid for articles, boardManagers or fieldGroups from the remote
	 * services. Other property names (the rewards a module adds) are left to other handlers.
	 */
	@Override
	protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
		// Both stay 0 unless a fetch succeeds with rows, and are written to the grid's search form
		// after the switch.
		int page = 0;
		int totalCount = 0;
		switch (propertyName) {
			case "articles":
				collectionField.setViewLink("article");
				ArticleSearchForm searchForm = (ArticleSearchForm) collectionField.getSearchForm();
				ResponseListWrapper<ArticleDTO, ArticleSearchForm> data = articleClientService.searchArticles(searchForm);
				// If the call errors or returns no rows, no record is added and the paging stays
				// at 0.
				if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
					for (ArticleDTO dto : data.getList()) {
						ArticleIdentifier identifier = dto.getIdentifier();
						// The row id is the identifier's string form, which removeRecords parses
						// back with ArticleIdentifier.toArticleIdentifier.
						CollectionRecord record = new CollectionRecord().addIdField(identifier.toIdentifier())
								.addFields(dto,
										"topic",
										"title",
										"viewCount",
										"boardName",
										"noticeType",
										"createdAt");
						collectionField.addRecord(record);
					}
					page = data.getPage();
					totalCount = data.getTotalCount();
				}
				break;
			case "boardManagers":
				BoardManagerSearchForm managerSearchForm = (BoardManagerSearchForm) collectionField.getSearchForm();
				ResponseListWrapper<BoardManagerDTO, BoardManagerSearchForm> managerResponse = boardClientService.searchBoardManagers(managerSearchForm);
				// Unlike articles, a successful but empty list still copies the response's page
				// and total count.
				if (!managerResponse.isError() && managerResponse.getList() != null) {
					for (BoardManagerDTO dto : managerResponse.getList()) {
						// Manager rows use the numeric id. removeRecords reads it with
						// Long.valueOf and getSubCollectionForm with NumberUtil.getLong.
						CollectionRecord record = new CollectionRecord().addIdField(dto.getId());
						record.addFields(dto,
								"boardManagerType",
								"loginName",
								"userName",
								"createdAt");
						collectionField.addRecord(record);
					}
					page = managerResponse.getPage();
					totalCount = managerResponse.getTotalCount();
				}
				break;
			case "fieldGroups":
				// The grid's search form is cast to DefaultSearchForm, so any other form type
				// throws ClassCastException here.
				ResponseListWrapper<FieldGroupDTO, DefaultSearchForm> response = boardClientService.getBoardFieldGroups((DefaultSearchForm) collectionField.getSearchForm());
				if (!response.isError()) {
					if (response.getList() != null && CollectionUtils.isNotEmpty(response.getList())) {
						for (FieldGroupDTO dto : response.getList()) {
							// No id field is added for field groups; "id" travels as an ordinary
							// field beside name and createdAt.
							CollectionRecord record = new CollectionRecord().addFields(dto, "id", "name", "createdAt");
							collectionField.addRecord(record);
						}
						page = response.getPage();
						totalCount = response.getTotalCount();
					}
				}
				break;
			default:
				// Returning here skips the paging write-back below, so a grid owned by another
				// handler is left as it is.
				return ExtensionResultStatusType.NOT_HANDLED;
		}
		// The paging written back comes from this fetch only. If the call fails or returns nothing,
		// page and totalCount are reset to 0 on the grid's search form.
		SearchForm searchForm = collectionField.getSearchForm();
		searchForm.setPage(page);
		searchForm.setTotalCount(totalCount);
		collectionField.setSearchForm(searchForm);
		return ExtensionResultStatusType.HANDLED;
	}

	/**
	 * Builds a profileName field that shows in lists as HTML from the loginName list template. The
	 * profile image src is set only when the asset URL is non-empty, and dto.getProfileAsset()
	 * must be non-null. The later setValue replaces the value given by withValue with the raw
	 * name.
	 */
	protected GeneralField setNameField(ProfileDTO dto) {
		GeneralField name = new GeneralField().withPropertyName("profileName")
				.withValue(EntityFieldHelper.getStringValue(dto.getName()));
		name.setShowListWithHtml(true);
		TemplateResourceParser parser = new TemplateResourceParser("templates/listgrid/list_loginName.htm", true);
		if (StringUtils.isNotEmpty(dto.getProfileAsset().getAssetUrl())) {
			parser.setAttribute("profile", "src", dto.getProfileAsset().getAssetUrl());
		}
		parser.setText("name", dto.getName());
		name.setValue(dto.getName());
		name.setDisplayValue(parser.getOuterHTML());
		return name;
	}

	@Override
	protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
		// The parent id must parse as a board identifier. If the board cannot be found,
		// BOARD_NOT_FOUND is thrown before anything is deleted.
		BoardIdentifier boardIdentifier = BoardIdentifier.toBoardIdentifier(collectionField.getParentIdToString());
		ResponseWrapper<BoardDTO> data = boardClientService.findBoard(boardIdentifier.getId());
		if (!data.isError() && data.getData() != null) {
			ResponseWrapper result = null;
			BoardDTO board = data.getData();
			switch (propertyName) {
				case "articles":
					ArticleDeleteRequest request = new ArticleDeleteRequest();
					boardIdentifier.createArticleIdentifier();
					// Each id is an article identifier string of the form getRecords produced.
					for (String id : ids) {
						request.addIdentifiers(ArticleIdentifier.toArticleIdentifier(id));
					}
					result = articleClientService.deleteArticles(request);
					break;
				case "boardManagers":
					MultipleIdForm form = new MultipleIdForm();
					// Ids are parsed as Long, so a non-numeric id throws NumberFormatException
					// before the delete call.
					form.setIds(ids.stream().map(Long::valueOf).toArray(Long[]::new));
					result = boardClientService.deleteBoardManagers(form);
					break;
				case "fieldGroups":
					List<Long> fieldGroupIds = new ArrayList<>();
					for (String id : ids) {
						fieldGroupIds.add(Long.valueOf(id));
					}
					// Field groups are detached from the board through an update that carries
					// removal ids, using the fetched board's id; the groups themselves are not
					// deleted here.
					BoardFieldUpdateRequest fieldUpdateRequest = new BoardFieldUpdateRequest();
					fieldUpdateRequest.setId(board.getId());
					fieldUpdateRequest.setRemovalFieldGroupIds(fieldGroupIds);
					result = boardClientService.updateBoardFieldGroups(fieldUpdateRequest);
					break;
			}
			// result stays null only for property names the switch does not know, which gives
			// NOT_HANDLED. A remote error is rethrown as a RuntimeException carrying its message.
			if (result != null) {
				if (result.isError()) {
					throw new RuntimeException(result.getError().getMessage());
				} else {
					return ExtensionResultStatusType.HANDLED;
				}
			} else {
				return ExtensionResultStatusType.NOT_HANDLED;
			}
		} else {
			throw new BoardServiceException(BoardServiceErrorType.BOARD_NOT_FOUND);
		}
	}

	/**
	 * Builds the form shown for one row of a board sub-collection. For fieldGroups it returns a
	 * selectable list of field groups instead of a form. Returns null when no metadata can be
	 * built for the target entity, and for the sub-collections of other handlers (rewards).
	 */
	protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
		// The create form of the target entity's metadata is prefilled with recordId as "id". The
		// board lookup's error flag is not checked, so dto may be null.
		String propertyName = collectionField.getPropertyName();
		EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
		if (metadata != null) {
			EntityCreateForm form = metadata.getEntityCreateForm();
			form.setFieldValue("id", recordId);
			BoardIdentifier identifier = BoardIdentifier.toBoardIdentifier(collectionField.getParentIdToString());
			ResponseWrapper<BoardDTO> response = boardClientService.findBoard(identifier.getId());
			BoardDTO dto = response.getData();
			switch (propertyName) {
				case "articles":
					// Without board data the article form is returned as is, with no topic options
					// and nothing hidden.
					if (dto == null) {
						break;
					}
					ComboField topicField = (ComboField) form.getFields().get("topic");
					// Each board topic becomes a combo option whose key and label are the same
					// string. A board without topics hides the field, and the anonymous field is
					// hidden unless the board config allows anonymous posts.
					if (ArrayUtils.isNotEmpty(dto.getTopics())) {
						for (String topic : dto.getTopics()) {
							topicField.addOption(topic, topic);
						}
					} else {
						topicField.setHidden(true);
					}
					if (!dto.getConfig().isUseAnonymous()) {
						BooleanField anonymousField = (BooleanField) form.getFields().get("anonymous");
						anonymousField.setHidden(true);
					}
					break;
				case "boardManagers":
					// A non-null recordId means an existing manager whose stored values are
					// loaded.
					if (recordId != null) {
						ResponseWrapper<BoardManagerDTO> managerResponse = boardClientService.viewBoardManger(NumberUtil.getLong(recordId));

						if (!managerResponse.isError() && managerResponse.getData() != null) {
							BoardManagerDTO manager = managerResponse.getData();
							form.setFieldValues(manager, "alias", "boardManagerType", "userId", "loginName", "userName", "createdAt", "updatedAt");
							// The admin setting picks the label shown for users: "loginName" shows
							// the login name, and any other value shows the user name. The
							// reference field keeps userId and is read-only, so an existing
							// manager's user cannot be changed here.
							String gridUserField = AdminSetting.getAdminSetting().getGridUserField();
							ReferencedField loginName = (ReferencedField) form.getFields().get("loginName");
							loginName.withValue(manager.getUserId()).withDisplayValue(gridUserField.equals("loginName") ? manager.getLoginName() : manager.getUserName()).withReadOnly(true);
							// createdBy and updatedBy are not in the copied field list; they are
							// set only when the user lookup returns a user.
							if (manager.getCreatedBy() != null) {
								User user = UserServiceHelper.getUserData(manager.getCreatedBy());
								if (user != null) {
									form.setFieldValue("createdBy", gridUserField.equals("loginName") ? user.getLoginName() : user.getName());
								}
							}
							if (manager.getUpdatedBy() != null) {
								User user = UserServiceHelper.getUserData(manager.getUpdatedBy());
								if (user != null) {
									form.setFieldValue("updatedBy", gridUserField.equals("loginName") ? user.getLoginName() : user.getName());
								}
							}
						}
					} else {
						// With no recordId the form is for a new manager: nothing is loaded and
						// the form's loginName field is added again at index 0.
						form.addFields(0, form.getFields().get("loginName"));
					}
					break;
				// For field groups an EntityList of groups that can be attached is returned in
				// place of the form.
				case "fieldGroups":
					if (collectionField.getEntityClass() != null) {
						metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
					}
					if (metadata != null) {
						List<HeaderField> headerFields = new ArrayList<>();
						// Header fields are renumbered from 1 and hold cloned fields, so the list
						// works on copies of the metadata's fields.
						int i = 1;
						for (HeaderField headerField : metadata.getHeaderFields()) {
							headerFields.add(new HeaderField(i++, headerField.getField().clone()));
						}
						// The candidate search is filtered by the "name" value from the
						// collection's current search form.
						FieldGroupSearchForm searchForm = new FieldGroupSearchForm().withName(collectionField.getSearchForm().getSearchValue("name"));
						List<Long> excludeFieldGroupIds = new ArrayList<>();
						// The ids of this board's field groups are excluded from the candidates.
						// The exclusion is set only when at least one id was found.
						ResponseListWrapper<FieldGroupDTO, DefaultSearchForm> excludeResponse = boardClientService.getBoardFieldGroups(
								new DefaultSearchForm().withServiceEntityId(NumberUtil.toString(identifier.getId())));
						// If this lookup errors, no exclusion is set, and groups already attached
						// appear among the candidates.
						if (!excludeResponse.isError()) {
							List<FieldGroupDTO> fieldGroups = excludeResponse.getList();
							for (FieldGroupDTO fieldGroup : CollectionUtils.emptyIfNull(fieldGroups)) {
								excludeFieldGroupIds.add(fieldGroup.getId());
							}
						}
						if (CollectionUtils.isNotEmpty(excludeFieldGroupIds)) {
							searchForm.setExcludeFieldGroupIds(excludeFieldGroupIds);
						}
						// The list starts from the collection field, then its header fields are
						// cleared and replaced before initializeSearchFields runs on the new
						// headers.
						EntityList entityList = new EntityList(collectionField);
						entityList.clearHeaderFields();
						entityList.withSearchForm(searchForm)
								.withHeaderFields(headerFields)
								.withParentId(collectionField.getParentId());
						entityList.initializeSearchFields();
						ResponseListWrapper<FieldGroupDTO, FieldGroupSearchForm> data = fieldClientService.searchFieldGroups(searchForm);
						// A remote error returns the list with the message and headers but no
						// records.
						if (data.isError()) {
							return entityList.withError(data.getError().getMessage());
						}
						// Paging and the total count come from the service's reply, not from the
						// request form.
						entityList.setSearchForm(data.getSearchForm());
						entityList.withTotalCount(data.getTotalCount());
						if (CollectionUtils.isNotEmpty(data.getList())) {
							for (FieldGroupDTO fieldGroup : data.getList()) {
								// Each candidate row carries the id as a string, which
								// createSubCollectionBySelectionEntity later receives as rowId,
								// and createdAt formatted by LocalDateTimeUtil.
								Field id = metadata.getField("id").withValue(fieldGroup.getId().toString());
								Field name = metadata.getField("name").withValue(fieldGroup.getName());
								Field createdAt = metadata.getField("createdAt").withValue(LocalDateTimeUtil.format(fieldGroup.getCreatedAt()));
								CollectionRecord record = new CollectionRecord().addField(id, name, createdAt);
								entityList.addRecord(record);
							}
						}
						return entityList;
					}
					break;
				default:
					// Property names of other handlers get null; articles and boardManagers fall
					// through to return the prepared form.
					return null;
			}
			return form;
		}
		// Also null when no metadata can be built for the target entity.
		return null;
	}

	/**
	 * Creates an article or a board manager under the board named by parentId. A failed board
	 * lookup copies its error into the holder and returns NOT_HANDLED. Otherwise it returns
	 * HANDLED, with any creation error placed in the holder; other property names (rewards) are
	 * NOT_HANDLED.
	 */
	protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
		// parentId is turned into text with String.valueOf before it is parsed as a board
		// identifier.
		BoardIdentifier identifier = BoardIdentifier.toBoardIdentifier(String.valueOf(parentId));
		ResponseWrapper<BoardDTO> data = boardClientService.findBoard(identifier.getId());
		BoardDTO board = data.getData();
		if (!data.isError() && data.getData() != null) {
			switch (propertyName) {
				case "articles":
					// The article identifier comes from the board identifier, so the new article
					// is created under this board.
					ArticleIdentifier articleIdentifier = identifier.createArticleIdentifier();
					ArticleCreateRequest request = new ArticleCreateRequest().<ArticleCreateRequest>withServiceIdentifier(articleIdentifier)
							.withTopic(entityForm.getFieldValue("topic"))
							.withNoticeType(entityForm.getFieldValue("noticeType"))
							.withTitle(entityForm.getFieldValue("title"))
							.withContent(entityForm.getFieldValue("content"))
							.withAnonymous(entityForm.getFieldValueAsBoolean("anonymous"))
							.withTags(entityForm.getFieldValueAsStringArray("tags"));
					ResponseWrapper<ArticleDTO> result = articleClientService.createArticle(request);
					if (result.isError()) {
						resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
					} else {
						resultHolder.setResult(new EntityOperationResult());
					}
					break;
				case "boardManagers":
					// The loginName field holds the user id, which is the value
					// getSubCollectionForm puts in the reference field. The manager type is read
					// with MASTER as the default.
					String userId = entityForm.getFieldValue("loginName");
					BoardManagerType boardManagerType = entityForm.getFieldValueAsEnumType("boardManagerType", BoardManagerType.class, BoardManagerType.MASTER);
					try {
						User user = UserServiceHelper.getUserData(userId);
						// An unknown user becomes a USER_NOT_FOUND error in the holder; the method
						// still returns HANDLED.
						if (user == null) {
							throw new UserServiceException(UserServiceErrorType.USER_NOT_FOUND);
						}
						BoardManagerRequest managerRequest = new BoardManagerRequest().withBoardId(board.getId())
								.<BoardManagerRequest>addUserId(user.getId())
								.withBoardManagerType(boardManagerType);
						ResponseWrapper<Boolean> managerResponse = boardClientService.setBoardManager(managerRequest);
						if (managerResponse.isError()) {
							resultHolder.setResult(new EntityOperationResult().withError(managerResponse.getError()));
						} else {
							resultHolder.setResult(new EntityOperationResult());
						}
					} catch (UserServiceException e) {
						resultHolder.setResult(new EntityOperationResult().withError(new ErrorDTO(e)));
					}
					break;
				default:
					return ExtensionResultStatusType.NOT_HANDLED;
			}
			return ExtensionResultStatusType.HANDLED;
		} else {
			resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
			return ExtensionResultStatusType.NOT_HANDLED;
		}
	}

	@Override
	protected ExtensionResultStatusType createSubCollectionBySelectionEntity(CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder) {
		// Only fieldGroups is handled. rowId is the selected group's id from the candidate list
		// and is parsed with Long.valueOf, so non-numeric text throws.
		BoardIdentifier identifier = BoardIdentifier.toBoardIdentifier(collectionField.getParentIdToString());
		switch (collectionField.getPropertyName()) {
			case "fieldGroups":
				BoardFieldUpdateRequest request = new BoardFieldUpdateRequest().withId(identifier.getId())
						.withFieldGroupIds(CollectionUtil.list(Long.valueOf(rowId)));
				ResponseWrapper<Boolean> updateResponse = boardClientService.updateBoardFieldGroups(request);
				if (updateResponse.isError()) {
					resultHolder.setResult(new EntityOperationResult().withError(updateResponse.getError()));
				} else {
					// On success the result carries the parent id, which is the board's id.
					resultHolder.setResult(new EntityOperationResult().withId(collectionField.getParentId()));
				}
				return ExtensionResultStatusType.HANDLED;
		}
		return ExtensionResultStatusType.NOT_HANDLED;
	}

	@Override
	public ExtensionResultStatusType postGetSubCollectionForm(CollectionField collectionField, String recordId, ExtensionResultHolder<EntitySupported> resultHolder) {
		// Applies when the collection's entity class is the board class or its target entity is
		// assignable to it.
		if (getAssignableClass().equals(collectionField.getEntityClass()) ||
				getAssignableClass().isAssignableFrom(collectionField.getTargetEntity())) {
			// Loads the detail form for recordId through the board entity service and copies its
			// values into the form already in the holder. That holder result must be an
			// EntityCreateForm, or the cast fails; fields are then made read-only for edit mode.
			EntityForm entityForm = AdminEntityServiceHelper.getService(getAssignableClass()).getDetailViewEntityForm(new EntityRequest().withId(recordId));
			EntityCreateForm createForm = (EntityCreateForm) resultHolder.getResult();
			createForm.copyValues((EntityFieldForm) entityForm);
			createForm.setReadOnlyOnEditMode();
			return ExtensionResultStatusType.HANDLED;
		}
		return ExtensionResultStatusType.NOT_HANDLED;
	}

	/**
	 * The three clients are passed in by the container or caller, and none of them is replaced
	 * later.
	 */
	public BoardEntityServiceExtensionHandler(final BoardClientService boardClientService, final FieldClientService fieldClientService,
										   final ArticleClientService articleClientService) {
		this.boardClientService = boardClientService;
		this.fieldClientService = fieldClientService;
		this.articleClientService = articleClientService;
	}
}
