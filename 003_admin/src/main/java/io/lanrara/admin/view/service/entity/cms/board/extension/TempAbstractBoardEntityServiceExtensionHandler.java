/*
 * Backs the admin screens for a board's two sub-collections, "articles" and "boardManagers", by
 * sending each list, form, save and remove operation to the board client service. In every
 * operation the collection's parent id is treated as the board alias. getRecords fills a
 * collection's rows and paging, getSubCollectionForm prepares the create or edit form for one row,
 * saveSubCollectionItemByEntityForm stores what that form sends, and removeRecords deletes the
 * selected rows. Subclasses supply the article link URL and the board type used to filter article
 * searches.
 */
package io.lanrara.admin.view.service.entity.cms.board.extension;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.cms.board.data.ArticleCreateRequest;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleDeleteRequest;
import io.lanrara.cms.board.data.ArticleDeleteResponse;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.BoardCompositeIdDTO;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.BoardManagerDTO;
import io.lanrara.cms.board.data.BoardManagerRequest;
import io.lanrara.cms.board.data.BoardManagerSearchForm;
import io.lanrara.cms.board.data.ProfileDTO;
import io.lanrara.cms.board.service.exception.BoardServiceErrorType;
import io.lanrara.cms.board.service.exception.BoardServiceException;
import io.lanrara.cms.board.service.type.BoardType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.security.service.exception.UserServiceErrorType;
import io.lanrara.common.security.service.exception.UserServiceException;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.BoardClientService;

import java.util.List;
import java.util.Optional;
import java.util.StringJoiner;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

@Deprecated
public abstract class TempAbstractBoardEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler  {

	/**
	 * Injected by bean name; every remote board call in this class goes through it.
	 */
	@Resource(name = "rcmBoardClientService")
	protected BoardClientService boardClientService;

	/**
	 * Used as the view link on the article list.
	 */
	protected abstract String getArticleSectionUrl();


	/**
	 * Applied as a filter when articles are searched.
	 */
	protected abstract BoardType getBoardType();

	@Override
	protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
		// These zeros remain when a search fails or returns nothing, so the pager then shows page
		// 0 of 0.
		int page = 0, totalCount = 0;
		switch (propertyName) {
			case "articles":
				// Clears old rows first so rows from an earlier page are not kept beside the new
				// ones.
				collectionField.getRecords().clear();
				collectionField.setViewLink(getArticleSectionUrl());
				// The parent id must be a String board alias, otherwise this cast throws
				// ClassCastException.
				String boardAlias = (String)collectionField.getParentId();
				// Sorts by sequence descending, then depth ascending, then creation time
				// descending.
				ResponseListWrapper<ArticleDTO, ArticleSearchForm> data = boardClientService.searchArticles(
					((ArticleSearchForm)collectionField.getSearchForm())
						.withBoardType(getBoardType().getType())
						.withBoardAlias(boardAlias).withSort(ArrayUtil.make("sequence desc",
					"depth asc", "created.createdAt desc")));
				// Rows and paging change only for a successful, non-empty list.
				if (data.isError() == false && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {

					for (ArticleDTO dto : data.getList()) {
						// Each row's id combines the board alias and the article id, and the
						// boardAlias column shows the field's "boardName" attribute instead of the
						// alias.
						CollectionRecord record = new CollectionRecord()
							.addIdField(BoardCompositeIdDTO.create(boardAlias, dto.getId()))
							.addFields(dto, "topic", "title")
							.addField("boardAlias", collectionField.getAttributeValue("boardName"))
							.addField(setNameField(dto.getProfile()))
							.addField("noticeType", dto.getNoticeType().getDescription())
							.addField("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
						collectionField.addRecord(record);
					}
					page = data.getPage();
					totalCount = data.getTotalCount();
				}
				break;
			case "boardManagers":
				collectionField.getRecords().clear();
				boardAlias = (String)collectionField.getParentId();
				ResponseListWrapper<BoardManagerDTO, BoardManagerSearchForm> managers = boardClientService.searchBoardManagers(
					((BoardManagerSearchForm)collectionField.getSearchForm()).withBoardAlias(boardAlias));

				// Unlike the article case, an empty manager list still copies its page and total
				// count.
				if (managers.isError() == false && managers.getList() != null) {
					for (BoardManagerDTO dto : managers.getList()) {
						CollectionRecord record = new CollectionRecord()
							.addIdField(dto.getId());
						record.addFields(dto, "username", "name", "emailAddress", "phoneNumber");
						collectionField.addRecord(record);
					}
					page = managers.getPage();
					totalCount = managers.getTotalCount();
				}
				break;
		}
		// Writes the paging back even when neither case matched.
		SearchForm searchForm = collectionField.getSearchForm();
		searchForm.setPage(page);
		searchForm.setTotalCount(totalCount);
		collectionField.setSearchForm(searchForm);
		return ExtensionResultStatusType.HANDLED;
	}

	/**
	 * Builds the "profileName" column as HTML from a template with the name text, and sets the
	 * image src only when the asset URL is non-empty. The profile and its profile asset must be
	 * non-null.
	 */
	protected GeneralField setNameField(ProfileDTO dto) {
		GeneralField name = new GeneralField().withPropertyName("profileName").withValue(StringUtil.getStringValue(dto.getName()));
		name.setShowListWithHtml(true);
		TemplateResourceParser parser = new TemplateResourceParser("template/listgrid/list_username.htm", true);
		if (StringUtils.isNotEmpty(dto.getProfileAsset().getAssetUrl())) {
			parser.setAttribute("profile", "src", dto.getProfileAsset().getAssetUrl());
		}
		parser.setText("name", dto.getName());
		// Replaces the value set at construction with the raw name.
		name.setValue(dto.getName());
		name.setDisplayValue(parser.getOuterHTML());
		return name;
	}

	@Override
	protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField,
													  List<String> ids) throws Exception {
		String boardAlias = (String)collectionField.getParentId();
		ResponseWrapper<BoardDTO> data = boardClientService.findBoard(boardAlias);
		if (data.isError() == false && data.getData() != null) {
			ResponseWrapper result = null;
			switch(propertyName) {
				case "articles":
					ArticleDeleteRequest request = new ArticleDeleteRequest();
					// Puts all selected ids into a single delete request for this board.
					for (String id: ids) {
						request.addArticleId(data.getData().getBoardAlias(), NumberUtil.getLong(id), null);
					}
					ResponseWrapper<ArticleDeleteResponse> wrapper = boardClientService.deleteArticles(request);
					result = wrapper;
					ArticleDeleteResponse response = wrapper.getData();
					// The response data can be null, which skips the per-article error check.
					List<ArticleDeleteResponse.ArticleIdResponseDTO> mergedArticleIds = response != null ? response.getMergedArticleIds() : null;
					StringJoiner joiner = new StringJoiner(",");
					// Joins each failed article as "id : message" with commas, for example "3 :
					// msg,7 : msg". Any entry makes the whole result a 500 error, even when other
					// articles were deleted.
					if (CollectionUtils.isNotEmpty(mergedArticleIds)) {
						for (ArticleDeleteResponse.ArticleIdResponseDTO dto : CollectionUtils.emptyIfNull(mergedArticleIds)) {
							if (dto.getError().isError()) {
								joiner.add(dto.getId() + " : " + dto.getError().getMessage());
							}
						}
						if (joiner.length() > 0) {
							result.setError(new ErrorDTO(joiner.toString(), 500));
						}
					}
					break;
				case "boardManagers":
					MultipleIdForm form = new MultipleIdForm();
					// Long.valueOf throws NumberFormatException for any id that is not numeric.
					form.setIds(ids.stream().map(Long::valueOf).toArray(Long[]::new));
					ResponseWrapper<Boolean> deleteResponse = boardClientService.deleteBoardManagers(boardAlias, form);
					result = deleteResponse;
					if (deleteResponse.isError()) {
						result.setError(deleteResponse.getError());
					}
					break;
			}
			// The result is null only when the property name matched neither case.
			if (result != null) {
				if (result.isError()) {
					throw new RuntimeException(result.getError().getMessage());
				}
				return ExtensionResultStatusType.HANDLED;
			}
			return ExtensionResultStatusType.NOT_HANDLED;
		} else {
			throw new BoardServiceException(BoardServiceErrorType.BOARD_NOT_FOUND);
		}
	}

	@Override
	protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
		String propertyName = collectionField.getPropertyName();
		EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
		if (metadata != null) {
			Optional<EntityCreateForm> createForm = Optional.ofNullable(metadata.getEntityCreateForm());
			// If the metadata has no create form, the Optional is empty and get() throws
			// NoSuchElementException.
			EntityCreateForm form = createForm.get();
			form.setFieldValue("id", recordId);
			ResponseWrapper<BoardDTO> response = boardClientService.findBoard(collectionField.getParentIdToString());
			BoardDTO dto = response.getData();
			if (response.isError() || dto == null) {
				return null;
			}

			switch (propertyName) {
				case "articles":
					// Locks the board field to this board, showing the board's name while storing
					// its alias.
					ReferencedField boardAliasField = (ReferencedField)form.getFields().get("boardAlias");
					boardAliasField.setValue(dto.getBoardAlias());
					boardAliasField.setDisplayValue(dto.getName());
					boardAliasField.setReadOnly(true);
					ComboField topicField = (ComboField)form.getFields().get("topic");
					// Each topic becomes a combo option whose value and label are the same. A
					// board with no topics hides the combo.
					if (ArrayUtils.isNotEmpty(dto.getTopics())) {
						for (String topic : dto.getTopics()) {
							topicField.addOption(topic, topic);
						}
					} else {
						topicField.setHidden(true);
					}
					// Hides the anonymous checkbox when the board does not allow anonymous posts.
					if (dto.getUseAnonymous() == false) {
						BooleanField anonymousField = (BooleanField) form.getFields().get("anonymous");
						anonymousField.setHidden(true);
					}
					break;
				case "boardManagers":
					// A null recordId leaves the manager fields empty. A failed manager lookup
					// returns the form with only its id set.
					if (recordId != null) {
						ResponseWrapper<BoardManagerDTO> managerResponse = boardClientService.findBoardManager(dto.getBoardAlias(), NumberUtil.getLong(recordId));
						if (managerResponse.isError() == false && managerResponse.getData() != null) {
							BoardManagerDTO manager = managerResponse.getData();
							form.setFieldValues(manager, "boardAlias", "userId", "username", "emailAddress", "phoneNumber", "name");

						}
					}
					break;
			}

			return form;
		}
		return null;
	}

	@Override
	protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName,
																		  EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
		String boardAlias = String.valueOf(parentId);
		ResponseWrapper<BoardDTO> data = boardClientService.findBoard(boardAlias);
		if (data.isError() == false && data.getData() != null) {
			switch (propertyName) {
				case "articles":
					// The alias comes from the form input, not from parentId, and the board type
					// is fixed to GENERAL. Tags are split on commas, and BooleanUtils turns null
					// or unrecognised text into false.
					ArticleCreateRequest request = 
						new ArticleCreateRequest().withBoardType(BoardType.GENERAL.getType())
							.withBoardAlias(entityForm.getInputValue("boardAlias"))
							.withTopic(entityForm.getInputValue("topic"))
							.withNoticeType(entityForm.getInputValue("noticeType"))
							.withTitle(entityForm.getInputValue("title"))
							.withContent(entityForm.getInputValue("content"))
							.withAnonymous(BooleanUtils.toBoolean(entityForm.getInputValue("anonymous")))
							.withTags(StringUtil.splitArray(entityForm.getInputValue("tags"), ","));
					ResponseWrapper<ArticleDTO> result = boardClientService.createArticle(request.getBoardAlias(), request);
					if (result.isError()) {
						resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
					} else {
						resultHolder.setResult(new EntityOperationResult());
					}
					break;
				case "boardManagers":
					// A missing user throws USER_NOT_FOUND, which the catch below turns into an
					// error result instead of letting it propagate.
					String userId = entityForm.getInputValue("userId");
					try {
						User user = UserServiceHelper.getUserData(userId);
						if (user == null) {
							throw new UserServiceException(UserServiceErrorType.USER_NOT_FOUND);
						}
						BoardManagerRequest managerRequest = new BoardManagerRequest();
						managerRequest.setBoardAlias(boardAlias);
						// The same request type carries a remove flag, which is false here, and
						// adds the user's resolved id.
						managerRequest.setRemove(false);
						managerRequest.addUserId(user.getId());
						ResponseWrapper<Boolean> managerResult = boardClientService.setBoardManager(managerRequest);
						if (managerResult.isError()) {
							resultHolder.setResult(new EntityOperationResult().withError(managerResult.getError()));
						} else {
							resultHolder.setResult(new EntityOperationResult());
						}
					} catch (UserServiceException e) {
						resultHolder.setResult(new EntityOperationResult().withError(new ErrorDTO(e)));
					}
					break;

			}

			return ExtensionResultStatusType.HANDLED;
		}
		// Hands the board lookup's error to the caller through the holder.
		resultHolder.setResult(new EntityOperationResult().withError(data.getError()));

		return ExtensionResultStatusType.NOT_HANDLED;
	}

}
