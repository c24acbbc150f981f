/*
 * Serves the admin screens for a group board's sub-collections (articles, board managers and
 * linked field groups) by turning their list, delete, create-form and save actions into calls on
 * the group and field client services. Every action first reads the parent's composite id through
 * GroupCompositeIdDTO to get the group alias and board alias, then switches on the collection's
 * property name. Listing fills the CollectionField with records and writes paging back into its
 * search form. Deletion and selection-based linking reuse the same board-field update request,
 * with removal ids and added ids respectively. Property names outside the handled cases return
 * NOT_HANDLED or leave the field untouched, depending on the method.
 */
package io.lanrara.admin.view.service.entity.cms.group.extension;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.cms.field.data.FieldGroupPresentation;
import io.lanrara.admin.view.service.entity.cms.group.GroupBoardEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.cms.board.data.ArticleCreateRequest;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleDeleteRequest;
import io.lanrara.cms.board.data.ArticleDeleteResponse;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.BoardManagerDTO;
import io.lanrara.cms.board.data.BoardManagerRequest;
import io.lanrara.cms.board.data.BoardManagerSearchForm;
import io.lanrara.cms.board.data.ProfileDTO;
import io.lanrara.cms.board.service.exception.BoardServiceErrorType;
import io.lanrara.cms.board.service.exception.BoardServiceException;
import io.lanrara.cms.board.service.type.BoardType;
import io.lanrara.cms.field.data.FieldGroupDTO;
import io.lanrara.cms.field.data.FieldGroupSearchForm;
import io.lanrara.cms.group.data.GroupBoardDTO;
import io.lanrara.cms.group.data.GroupBoardFieldUpdateRequest;
import io.lanrara.cms.group.data.GroupCompositeIdDTO;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityCreateForm;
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
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.FieldClientService;
import io.lanrara.endpoint.cms.GroupClientService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.StringJoiner;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Registered with the admin entity service extension manager at priority 300.
 */
@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 300)
public class GroupBoardEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    /**
     * Client for every group, board, article and board-manager call made here.
     */
    @Resource(name = "rcmGroupClientService")
    protected GroupClientService groupClientService;

    /**
     * Used only to search field groups when building the field-group selection list.
     */
    @Resource(name = "rcmFieldClientService")
    protected FieldClientService fieldClientService;

    /**
     * Returns the entity class this handler is scoped to, taken from GroupBoardEntityService.
     */
    @Override
    protected Class<?> getAssignableClass() {
        return GroupBoardEntityService.ENTITY_CLASS;
    }

    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        // Both stay 0 unless a branch gets a usable response, so an unknown property, an error or
        // an empty result leaves the search form at page 0 with a total of 0.
        int page = 0, totalCount = 0;
        String compositeId = String.valueOf(collectionField.getParentId());
        // The parent id is a composite key that GroupCompositeIdDTO splits into the group alias
        // and the board alias; the same parsing is repeated in every action below.
        String groupAlias = GroupCompositeIdDTO.get(compositeId).getGroupAlias();
        String boardAlias = GroupCompositeIdDTO.get(compositeId).getBoardAlias();

        switch (propertyName) {
            case "articles": {
                // Old records are cleared before the fetch, so a failed fetch leaves an empty list
                // rather than stale rows.
                collectionField.getRecords().clear();
                collectionField.setViewLink("group-board");
                // The search is forced to the group board type and the current aliases, and is
                // sorted by sequence descending, then depth ascending, then newest creation time.
                ResponseListWrapper<ArticleDTO, ArticleSearchForm> data = groupClientService.searchGroupArticles(
                        ((ArticleSearchForm) collectionField.getSearchForm())
                                .withBoardType(BoardType.GROUP.getType())
                                .withGroupAlias(groupAlias)
                                .withBoardAlias(boardAlias)
                                .withSort(
                                        ArrayUtil.make("sequence desc", "depth asc", "created.createdAt desc")
                                )
                );
                // Stops on a service error, a null list or an empty list, leaving the paging
                // values at 0.
                if (data.isError() || data.getList() == null || !CollectionUtils.isNotEmpty(data.getList()))
                    break;
                for (ArticleDTO dto : data.getList()) {
                    // The row id is rebuilt as a composite of group alias, board alias and article
                    // id, so row actions can parse both aliases back out of it.
                    CollectionRecord record = new CollectionRecord()
                            .addIdField(GroupCompositeIdDTO.create(groupAlias, boardAlias, dto.getId()))
                            .addFields(dto, "topic", "title", "viewCount")
                            .addField("boardAlias", collectionField.getAttributeValue("boardName"))
                            .addField(setNameField(dto.getProfile()))
                            .addField("noticeType", dto.getNoticeType().getDescription())
                            .addField("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                    collectionField.addRecord(record);
                }
                page = data.getPage();
                totalCount = data.getTotalCount();
                break;
            }

            case "boardManagers": {
                collectionField.getRecords().clear();
                ResponseListWrapper<BoardManagerDTO, BoardManagerSearchForm> data = groupClientService.searchGroupBoardManagers(
                        ((BoardManagerSearchForm) collectionField.getSearchForm()).withBoardAlias(boardAlias));

                // An empty list needs no check here because the loop simply adds nothing, though
                // the paging values are still copied below.
                if (data.isError() || data.getList() == null)
                    break;

                for (BoardManagerDTO dto : data.getList()) {
                    CollectionRecord record = new CollectionRecord()
                            .addIdField(dto.getId());

                    record.addFields(dto, "username", "name", "emailAddress", "phoneNumber");
                    collectionField.addRecord(record);
                }

                page = data.getPage();
                totalCount = data.getTotalCount();
                break;
            }

            case "fieldGroups": {
                collectionField.getRecords().clear();
                ResponseListWrapper<FieldGroupDTO, DefaultSearchForm> data = groupClientService.getGroupBoardFieldGroups(
                        groupAlias, boardAlias, (DefaultSearchForm) collectionField.getSearchForm());

                if (data.isError() || data.getList() == null || !CollectionUtils.isNotEmpty(data.getList())) {
                    break;
                }
                for (FieldGroupDTO dto : data.getList()) {
                    // No separate id field is added; the id travels as an ordinary "id" field
                    // copied from the DTO.
                    CollectionRecord record = new CollectionRecord()
                            .addFields(dto, "id", "name", "createdAt");
                    collectionField.addRecord(record);
                }
                page = data.getPage();
                totalCount = data.getTotalCount();
                break;
            }
        }
        // Paging from the last successful branch is written back into the collection's own search
        // form, and the method reports HANDLED for every property name, including unknown ones.
        SearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);
        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * Builds the author column: the value is the profile name, and the display value is HTML
     * rendered from the list_username template, with the avatar's src set only when the profile
     * asset has a non-empty URL.
     */
    protected GeneralField setNameField(ProfileDTO dto) {
        // 리스트에 보여질 필드 설정
        GeneralField name = new GeneralField()
                .withPropertyName("profileName")
                .withValue(StringUtil.getStringValue(dto.getName()));
        name.setShowListWithHtml(true);
        TemplateResourceParser parser = new TemplateResourceParser("template/listgrid/list_username.htm", true);
        if (StringUtils.isNotEmpty(dto.getProfileAsset().getAssetUrl())) {
            parser.setAttribute("profile", "src", dto.getProfileAsset().getAssetUrl());
        }
        parser.setText("name", dto.getName());
        // Replaces the value set in the builder above with the raw profile name.
        name.setValue(dto.getName());
        name.setDisplayValue(parser.getOuterHTML());
        return name;
    }

    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        // Same composite-id parsing as in getRecords, using the string form of the parent id.
        String compositeId = collectionField.getParentIdToString();
        String groupAlias = GroupCompositeIdDTO.get(compositeId).getGroupAlias();
        String boardAlias = GroupCompositeIdDTO.get(compositeId).getBoardAlias();

        // The board is looked up before any deletion; a failed or empty lookup stops everything
        // with BOARD_NOT_FOUND.
        ResponseWrapper<GroupBoardDTO> data = groupClientService.findGroupBoard(groupAlias, boardAlias);
        if (data.isError() || data.getData() == null) {
            throw new BoardServiceException(BoardServiceErrorType.BOARD_NOT_FOUND);
        }

        ResponseWrapper result = null;
        switch (propertyName) {
            case "articles": {
                // All selected ids go into one delete request under the fetched board's alias;
                // each id is converted with NumberUtil.getLong.
                ArticleDeleteRequest request = new ArticleDeleteRequest();
                for (String id : ids) {
                    request.addArticleId(data.getData().getBoardAlias(), NumberUtil.getLong(id), null);
                }
                ResponseWrapper<ArticleDeleteResponse> wrapper = groupClientService.deleteGroupArticles(request);
                result = wrapper;
                if (wrapper.isError()) {
                    break;
                }

                ArticleDeleteResponse response = wrapper.getData();

                // The whole call can succeed while single articles fail; each failed entry adds
                // "id : message" to a comma-joined text, so failures on articles 5 and 9 give "5 :
                // msgA,9 : msgB", which then becomes a 500 error on the result.
                List<ArticleDeleteResponse.ArticleIdResponseDTO> mergedArticleIds = response.getMergedArticleIds();
                StringJoiner joiner = new StringJoiner(",");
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
            }
            case "boardManagers": {
                MultipleIdForm form = new MultipleIdForm();
                // Ids are parsed with Long.valueOf, so ["3","7"] becomes [3, 7] and a non-numeric
                // id throws NumberFormatException.
                form.setIds(ids.stream().map(Long::valueOf).toArray(Long[]::new));
                ResponseWrapper<Boolean> response = groupClientService.deleteGroupBoardManagers(boardAlias, form);
                result = response;
                if (response.isError()) {
                    result.setError(response.getError());
                }
                break;
            }
            case "fieldGroups": {
                List<Long> fieldGroupIds = new ArrayList<>();
                for (String id : ids) {
                    fieldGroupIds.add(Long.valueOf(id));
                }
                // Unlinking goes through the board-field update with removal ids;
                // createSubCollectionBySelectionEntity uses the same request with added ids.
                GroupBoardFieldUpdateRequest request = new GroupBoardFieldUpdateRequest();
                request.setGroupAlias(groupAlias);
                request.setBoardAlias(boardAlias);
                request.setRemovalFieldGroupIds(fieldGroupIds);
                ResponseWrapper<Boolean> response = groupClientService.updateGroupBoardFieldGroups(groupAlias, boardAlias, request);
                result = response;
                if (response.isError()) {
                    result.setError(response.getError());
                }
                break;
            }
        }
        // A null result means the property name matched no case, which gives NOT_HANDLED; any
        // error left on the result is raised as a RuntimeException carrying its message.
        if (result != null) {
            if (result.isError()) {
                throw new RuntimeException(result.getError().getMessage());
            }
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        String propertyName = collectionField.getPropertyName();

        // The form comes from the collection's target entity metadata; when analysis returns null,
        // the method returns null.
        EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
        if (metadata != null) {
            Optional<EntityCreateForm> createForm = Optional.ofNullable(metadata.getEntityCreateForm());
            EntityCreateForm form = createForm.get();

            // recordId is null when creating a new entry and holds the row id when editing an
            // existing one.
            form.setFieldValue("id", recordId);

            String compositeId = collectionField.getParentIdToString();
            String groupAlias = GroupCompositeIdDTO.get(compositeId).getGroupAlias();
            String boardAlias = GroupCompositeIdDTO.get(compositeId).getBoardAlias();

            // The parent board supplies the alias, name, topics and anonymous setting used to
            // shape the form below.
            ResponseWrapper<GroupBoardDTO> response = groupClientService.findGroupBoard(groupAlias, boardAlias);
            GroupBoardDTO dto = response.getData();

            switch (propertyName) {
                case "articles": {
                    // The board field is fixed to this board, showing its name and made read-only,
                    // so a new article cannot be posted to another board.
                    ReferencedField boardAliasField = (ReferencedField) form.getFields().get("boardAlias");
                    boardAliasField.setValue(dto.getBoardAlias());
                    boardAliasField.setDisplayValue(dto.getName());
                    boardAliasField.setReadOnly(true);
                    ComboField topicField = (ComboField) form.getFields().get("topic");

                    // The topic choices are the board's own topics; a board without topics hides
                    // the topic field instead of offering an empty combo.
                    if (ArrayUtils.isNotEmpty(dto.getTopics())) {
                        for (String topic : dto.getTopics()) {
                            topicField.addOption(topic, topic);
                        }
                    } else {
                        topicField.setHidden(true);
                    }
                    // The anonymous toggle is shown only when the board allows anonymous posts.
                    if (!dto.getUseAnonymous()) {
                        BooleanField anonymousField = (BooleanField) form.getFields().get("anonymous");
                        anonymousField.setHidden(true);
                    }
                    break;
                }
                case "boardManagers": {
                    // Only edits prefill the form from the stored manager; a lookup error or empty
                    // data leaves the form blank.
                    if (recordId != null) {
                        ResponseWrapper<BoardManagerDTO> managerResponse = groupClientService.findGroupBoardManager(dto.getBoardAlias(), NumberUtil.getLong(recordId));
                        if (!managerResponse.isError() && managerResponse.getData() != null) {
                            BoardManagerDTO manager = managerResponse.getData();
                            form.setFieldValues(manager, "boardAlias", "userId", "username", "emailAddress", "phoneNumber", "name");
                        }
                    }
                    break;
                }
                // Instead of a create form, this branch returns an EntityList of field groups that
                // can be picked and linked; linking happens in
                // createSubCollectionBySelectionEntity.
                case "fieldGroups": {
                    // When the collection has an entity class, the columns come from
                    // FieldGroupPresentation metadata rather than the target entity's metadata.
                    if (collectionField.getEntityClass() != null) {
                        metadata = EntityMetadataAnalyzer.analyze(FieldGroupPresentation.class);
                    }
                    if (metadata != null) {
                        List<HeaderField> headerFields = new ArrayList<>();
                        int i = 1;
                        // Header fields are copied with clone() and renumbered from 1 in metadata
                        // order.
                        for (HeaderField headerField : metadata.getHeaderFields()) {
                            headerFields.add(new HeaderField(i++, headerField.getField().clone()));
                        }
                        // The name filter comes from the collection's current search form, so the
                        // picker respects a search the user has already typed.
                        FieldGroupSearchForm searchForm = new FieldGroupSearchForm()
                                .withName(collectionField.getSearchForm().getSearchValue("name"));

                        // 이미 연결된 필드 그룹은 선택 목록에서 제외
                        List<Long> excludeFieldGroupIds = new ArrayList<>();
                        // The currently linked groups are fetched with a default search form, and
                        // their ids are added to the exclude list.
                        ResponseListWrapper<FieldGroupDTO, DefaultSearchForm> excludeResponse = groupClientService.getGroupBoardFieldGroups(dto.getGroupAlias(), dto.getBoardAlias(), new DefaultSearchForm());
                        if (!excludeResponse.isError()) {
                            List<FieldGroupDTO> fieldGroups = excludeResponse.getList();
                            for (FieldGroupDTO fieldGroup : CollectionUtils.emptyIfNull(fieldGroups)) {
                                excludeFieldGroupIds.add(fieldGroup.getId());
                            }
                        }
                        // The exclude filter is set only when at least one group is already
                        // linked.
                        if (CollectionUtils.isNotEmpty(excludeFieldGroupIds)) {
                            searchForm.setExcludeFieldGroupIds(excludeFieldGroupIds);
                        }

                        EntityList entityList = new EntityList(collectionField);
                        entityList.clearHeaderFields();

                        entityList.withSearchForm(searchForm)
                                .withHeaderFields(headerFields)
                                .withParentId(collectionField.getParentId());
                        // Search fields are initialized after the search form and headers are
                        // attached, because they are built from what is attached.
                        entityList.initializeSearchFields();

                        ResponseListWrapper<FieldGroupDTO, FieldGroupSearchForm> data = fieldClientService.searchFieldGroups(searchForm);
                        if (data.isError()) {
                            // A search error is returned as the list itself carrying the message,
                            // not as an exception.
                            return entityList.withError(data.getError().getMessage());
                        }
                        // The service's returned search form replaces the local one so that paging
                        // reflects the response.
                        entityList.setSearchForm(data.getSearchForm());
                        entityList.withTotalCount(data.getTotalCount());
                        if (CollectionUtils.isNotEmpty(data.getList())) {
                            for (FieldGroupDTO fieldGroup : data.getList()) {
                                // Each row is built from the metadata's id, name and createdAt
                                // fields, with the id as a string and the date passed through
                                // LocalDateTimeUtil.format.
                                Field<?, ?> id = metadata.getField("id")
                                        .withValue(fieldGroup.getId().toString());
                                Field<?, ?> name = metadata.getField("name")
                                        .withValue(fieldGroup.getName());
                                Field<?, ?> createdAt = metadata.getField("createdAt")
                                        .withValue(LocalDateTimeUtil.format(fieldGroup.getCreatedAt()));

                                CollectionRecord record = new CollectionRecord()
                                        .addField(id, name, createdAt);
                                entityList.addRecord(record);
                            }
                        }
                        return entityList;

                    }
                    break;
                }
            }
            // Also reached from the fieldGroups branch when metadata is null, in which case the
            // plain create form is returned.
            return form;
        }
        return null;
    }

    @Override
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        // form로 등록되는 것만 처리하도록 한다.
        String compositeId = String.valueOf(parentId);
        // The aliases from the parent id drive the board check and the service paths for both
        // cases.
        String groupAlias = GroupCompositeIdDTO.get(compositeId).getGroupAlias();
        String boardAlias = GroupCompositeIdDTO.get(compositeId).getBoardAlias();

        ResponseWrapper<GroupBoardDTO> data = groupClientService.findGroupBoard(groupAlias, boardAlias);
        // When the board is missing, the error goes into the result holder and NOT_HANDLED is
        // returned.
        if (data.isError() || data.getData() == null) {
            resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
            return ExtensionResultStatusType.NOT_HANDLED;
        }

        switch (propertyName) {
            case "articles": {
                // Form inputs become the create request: "anonymous" goes through
                // BooleanUtils.toBoolean, so null gives false, and tags are split on commas, so
                // "a,b" gives ["a","b"].
                ArticleCreateRequest request = new ArticleCreateRequest()
                        .withBoardType(BoardType.GROUP.getType())
                        .withBoardAlias(entityForm.getInputValue("boardAlias"))
                        .withTopic(entityForm.getInputValue("topic"))
                        .withNoticeType(entityForm.getInputValue("noticeType"))
                        .withTitle(entityForm.getInputValue("title"))
                        .withContent(entityForm.getInputValue("content"))
                        .withAnonymous(BooleanUtils.toBoolean(entityForm.getInputValue("anonymous")))
                        .withTags(StringUtil.splitArray(entityForm.getInputValue("tags"), ","));
                // The service path uses the parent's aliases, while the request body carries the
                // board alias read from the form's read-only field.
                ResponseWrapper<ArticleDTO> result = groupClientService.createGroupArticle(groupAlias, boardAlias, request);
                if (result.isError()) {
                    resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                } else {
                    resultHolder.setResult(new EntityOperationResult());
                }
                break;
            }
            case "boardManagers": {
                // userId is resolved to a User first; a null user is raised as USER_NOT_FOUND and
                // caught below, so every failure ends up as an error result rather than a thrown
                // exception.
                String userId = entityForm.getInputValue("userId");
                try {
                    User user = UserServiceHelper.getUserData(userId);
                    if(user == null) {
                        throw new UserServiceException(UserServiceErrorType.USER_NOT_FOUND);
                    }
                    BoardManagerRequest request = new BoardManagerRequest();
                    request.setBoardAlias(boardAlias);
                    // setRemove(false) makes this request add the user as a manager rather than
                    // remove one.
                    request.setRemove(false);
                    request.addUserId(user.getId());
                    ResponseWrapper<Boolean> result = groupClientService.setGroupBoardManager(request);
                    if (result.isError()) {
                        resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                    } else {
                        resultHolder.setResult(new EntityOperationResult());
                    }
                } catch (UserServiceException e) {
                    resultHolder.setResult(new EntityOperationResult().withError(new ErrorDTO(e)));
                }
                break;
            }
        }
        // Also returned for property names with no case, such as fieldGroups, which leave the
        // holder without a result.
        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    protected ExtensionResultStatusType createSubCollectionBySelectionEntity(CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        String compositeId = collectionField.getParentIdToString();
        String groupAlias = GroupCompositeIdDTO.get(compositeId).getGroupAlias();
        String boardAlias = GroupCompositeIdDTO.get(compositeId).getBoardAlias();

        switch (collectionField.getPropertyName()) {
            case "fieldGroups": {
                GroupBoardFieldUpdateRequest request = new GroupBoardFieldUpdateRequest();
                request.setGroupAlias(groupAlias);
                request.setBoardAlias(boardAlias);
                // The selected row id is parsed as a Long and sent as the one group id to add; a
                // non-numeric id throws NumberFormatException.
                request.setFieldGroupIds(
                        CollectionUtil.list(Long.valueOf(rowId)));

                ResponseWrapper<Boolean> response = groupClientService.updateGroupBoardFieldGroups(groupAlias, boardAlias, request);
                if (response.isError()) {
                    resultHolder.setResult(new EntityOperationResult().withError(response.getError()));
                } else {
                    // On success the result carries the parent composite id, not the id of the
                    // linked field group.
                    resultHolder.setResult(new EntityOperationResult().withId(collectionField.getParentId()));
                }
                return ExtensionResultStatusType.HANDLED;
            }
            default:
                return ExtensionResultStatusType.NOT_HANDLED;
        }
    }
}
