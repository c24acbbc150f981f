/*
 * Supplies board-specific behaviour for the admin screens of the entity class
 * BoardEntityService.ENTITY_CLASS, covering three sub-collections of a board: articles,
 * boardManagers and fieldGroups. Each overridden hook switches on the collection's property name
 * and turns it into calls on the board, article and field client services. It then maps the
 * responses into collection records, forms, selection lists or operation results. Several hooks
 * first parse the collection's parent id with BoardIdentifier.toBoardIdentifier, so that id must
 * be in the string form that method accepts.
 */
package io.lanrara.admin.view.service.entity.cms.board.extension;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.cms.board.BoardEntityService;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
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
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.security.service.exception.UserServiceErrorType;
import io.lanrara.common.security.service.exception.UserServiceException;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.ArticleClientService;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.FieldClientService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Registers the handler with the extension manager named rcmAdminEntityServiceExtensionManager at
 * priority 300.
 */
@RegisterExtensionHandler(
        manager = "rcmAdminEntityServiceExtensionManager",
        priority = 300
)
public class BoardEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {
    /**
     * Remote clients for board, field-group and article operations; they are set once in the
     * constructor and never reassigned.
     */
    protected final BoardClientService boardClientService;
    protected final FieldClientService fieldClientService;
    protected final ArticleClientService articleClientService;

    public BoardEntityServiceExtensionHandler(
            @Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager,
            BoardClientService boardClientService,
            FieldClientService fieldClientService,
            ArticleClientService articleClientService) {
        this.boardClientService = boardClientService;
        this.fieldClientService = fieldClientService;
        this.articleClientService = articleClientService;
    }

    /**
     * The class returned here is also what postGetSubCollectionForm compares the collection's
     * entity classes against.
     */
    @Override
    protected Class<?> getAssignableClass() {
        return BoardEntityService.ENTITY_CLASS;
    }

    /**
     * Fills the collection with one record per item from the matching search, then writes page and
     * total count back onto the collection's search form. A failed search, a null list or an
     * unknown property leaves page and total count at 0, and the result is still HANDLED.
     */
    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        int page = 0;
        int totalCount = 0;
        switch (propertyName) {
            case "articles":
                collectionField.setViewLink("article");
                // The collection's search form must be an ArticleSearchForm here, or the cast
                // throws ClassCastException.
                ArticleSearchForm searchForm = (ArticleSearchForm) collectionField.getSearchForm();
                ResponseListWrapper<ArticleDTO, ArticleSearchForm> data = articleClientService.searchArticles(searchForm);
                if (!data.isError() && data.getList() != null) {
                    // Topics are looked up by the same service entity id as the article search,
                    // and only after that search succeeds; they become the options of the topic
                    // search filter.
                    ResponseListWrapper<String, DefaultSearchForm> topicResponse = boardClientService.getBoardTopics(
                            (DefaultSearchForm) new DefaultSearchForm().withServiceEntityId(searchForm.getServiceEntityId()));
                    if (!topicResponse.isError()) {
                        List<String> topics = topicResponse.getList();
                        // With no topics, the topic filter keeps whatever options it already had.
                        if (CollectionUtils.isNotEmpty(topics)) {
                            // The LinkedHashMap keeps topics in the order returned, and each topic
                            // is both key and label, so a repeated topic collapses into one
                            // option.
                            LinkedHashMap<String, String> topicValues = new LinkedHashMap<>();
                            for (String topic: topics) {
                                topicValues.put(topic, topic);
                            }
                            // Only the first search field whose wrapped field has the property
                            // name topic is updated. Each search field checked is cast to
                            // HeaderField, and the match is cast to ComboField, so another type
                            // there throws ClassCastException.
                            collectionField.getSearchFields().stream()
                                    .filter(searchField -> StringUtils.equals(((HeaderField) searchField).getField().getPropertyName(), "topic"))
                                    .findFirst().ifPresent(searchField -> {
                                        ((ComboField) ((HeaderField) searchField).getField()).setOptions(topicValues);
                                    });
                        }
                    }
                    if (CollectionUtils.isNotEmpty(data.getList())) {
                        for (ArticleDTO dto: data.getList()) {
                            ArticleIdentifier identifier = dto.getIdentifier();
                            // The id column holds the identifier's string form, which
                            // removeRecords parses back with
                            // ArticleIdentifier.toArticleIdentifier. The featured column shows the
                            // featured values for featured articles and a fixed label for all
                            // others.
                            CollectionRecord record = new CollectionRecord().addIdField(identifier.toIdentifier())
                                    .addFields(dto, new String[] {"topic", "title", "nickname", "loginName", "viewCount",
                                            "boardName", "statusType", "hidden", "createdAt"
                                    })
                                    .addField("featured", dto.isFeatured() ? dto.getFeaturedArticleValues() : "\uc77c\ubc18\uae00");
                            collectionField.addRecord(record);
                        }
                        // Page and total count are copied only when at least one article came
                        // back, so an empty result keeps both at 0.
                        page = data.getPage();
                        totalCount = data.getTotalCount();
                    }
                }
                break;
            case "boardManagers":
                BoardManagerSearchForm searchForm1 = (BoardManagerSearchForm) collectionField.getSearchForm();
                ResponseListWrapper<BoardManagerDTO, BoardManagerSearchForm> data1 = boardClientService.searchBoardManagers(searchForm1);
                // Unlike articles, page and total count are copied here even when the list is
                // empty.
                if (!data1.isError() && data1.getList() != null) {
                    for (BoardManagerDTO dto: data1.getList()) {
                        // Records are keyed by the numeric manager id, which removeRecords
                        // converts back with Long.valueOf.
                        CollectionRecord record = new CollectionRecord().addIdField(dto.getId());
                        record.addFields(dto, new String[]{"boardManagerType", "loginName", "userName", "createdAt"});
                        collectionField.addRecord(record);
                    }
                    page = data1.getPage();
                    totalCount = data1.getTotalCount();
                }
                break;
            case "fieldGroups":
                // The field groups are fetched with the collection's own search form, which must
                // be a DefaultSearchForm.
                ResponseListWrapper<FieldGroupDTO, DefaultSearchForm> data2 = boardClientService.getBoardFieldGroups((DefaultSearchForm) collectionField.getSearchForm());
                if (!data2.isError() && data2.getList() != null && CollectionUtils.isNotEmpty(data2.getList())) {
                    for (FieldGroupDTO dto: data2.getList()) {
                        // These records carry id as an ordinary field rather than through
                        // addIdField.
                        CollectionRecord record = new CollectionRecord().addFields(dto, new String[] {"id", "name", "createdAt"});
                        collectionField.addRecord(record);
                    }
                    page = data2.getPage();
                    totalCount = data2.getTotalCount();
                }
                break;
        }
        // Runs for every property name, so an unmatched name still ends with page 0 and total
        // count 0 on the form.
        FieldsSearchForm searchForm1 = collectionField.getSearchForm();
        searchForm1.setPage(page);
        searchForm1.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm1);
        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * Removes the given record ids from the named sub-collection of the board identified by the
     * parent id. A missing board throws BoardServiceException with BOARD_NOT_FOUND before anything
     * is removed. An error response is rethrown as a RuntimeException carrying its message, and an
     * unknown property returns NOT_HANDLED.
     */
    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        BoardIdentifier boardIdentifier = BoardIdentifier.toBoardIdentifier(collectionField.getParentIdToString());

        ResponseWrapper<BoardDTO> data = boardClientService.findBoard(boardIdentifier.getId());
        if (!data.isError() && data.getData() != null) {
            ResponseWrapper result = null;

            BoardDTO board = data.getData();

            switch (propertyName) {
                case "articles":
                    ArticleDeleteRequest request = new ArticleDeleteRequest();
                    boardIdentifier.createArticleIdentifier();
                    // Each id must be the string form written by getRecords; all of them go out in
                    // one delete request.
                    for (String id : ids) {
                        request.addIdentifiers(ArticleIdentifier.toArticleIdentifier(id));
                    }
                    ResponseWrapper<Boolean> wrapper = articleClientService.deleteArticles(request);
                    result = wrapper;
                    break;
                case "boardManagers":
                    MultipleIdForm form = new MultipleIdForm();
                    // Ids must be numeric strings, or Long.valueOf throws NumberFormatException
                    // before any call; for example ["4", "9"] becomes the array {4L, 9L}.
                    form.setIds(ids.stream().map(Long::valueOf).toArray(Long[]::new));
                    ResponseWrapper<Boolean> response = boardClientService.deleteBoardManagers(form);
                    result = response;
                    break;

                // Field groups are not deleted; their ids are sent as removal ids in a board field
                // update, which unlinks them from this board.
                case "fieldGroups":
                    List<Long> fieldGroupIds = new ArrayList<>();
                    for (String id: ids) {
                        fieldGroupIds.add(Long.valueOf(id));
                    }
                    BoardFieldUpdateRequest request1 = new BoardFieldUpdateRequest();
                    request1.setId(board.getId());
                    request1.setRemovalFieldGroupIds(fieldGroupIds);
                    ResponseWrapper<Boolean> response1 = boardClientService.updateBoardFieldGroups(request1);
                    result = response1;
                    break;
            }

            // The result stays null only when no case matched the property name.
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

    /**
     * Builds what is shown when a sub-collection row is opened or added. It starts from the create
     * form of the target entity's metadata with id set to recordId, and tailors it per property.
     * For fieldGroups it returns a selection EntityList of groups not yet linked instead of the
     * form. It returns null when the target entity has no metadata.
     */
    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        String propertyName = collectionField.getPropertyName();
        EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());

        if (metadata != null) {
            EntityCreateForm form = metadata.getEntityCreateForm();
            form.setFieldValue("id", recordId);
            BoardIdentifier identifier = BoardIdentifier.toBoardIdentifier(collectionField.getParentIdToString());
            ResponseWrapper<BoardDTO> response = boardClientService.findBoard(identifier.getId());
            // Of the three cases, only articles reads the board, and it returns the form unchanged
            // when the board is null.
            BoardDTO dto = response.getData();

            switch (propertyName) {
                case "articles":
                    if (dto == null) {
                        break;
                    }
                    // The create form must hold a topic ComboField; the board's topics become its
                    // options, and a board with no topics hides the field.
                    ComboField topicField = (ComboField) form.getFields().get("topic");
                    if (ArrayUtils.isNotEmpty(dto.getTopics())) {
                        for (String topic: dto.getTopics()) {
                            topicField.addOption(topic, topic);
                        }
                    } else {
                        topicField.setHidden(true);
                    }
                    // The anonymous field is hidden unless the board's config enables anonymous
                    // posting; getConfig must not return null here.
                    if (!dto.getConfig().isUseAnonymous()) {
                        BooleanField anonymousField = (BooleanField) form.getFields().get("anonymous");
                        anonymousField.setHidden(true);
                    }
                    break;
                case "boardManagers":
                    // A non-null recordId means an existing manager is being edited; null means a
                    // new manager is being added.
                    if (recordId != null) {
                        ResponseWrapper<BoardManagerDTO> managerResponse = boardClientService.viewBoardManger(NumberUtil.getLong(recordId));
                        if (!managerResponse.isError() && managerResponse.getData() != null) {
                            BoardManagerDTO manager = managerResponse.getData();
                            form.setFieldValues(manager, new String[] {"alias", "boardManagerType", "userId", "loginName", "userName", "createdAt", "updatedAt"});
                            // The admin setting gridUserField chooses which user attribute is
                            // shown: the value loginName shows login names, and any other value
                            // shows names. For example, with gridUserField set to userName the
                            // loginName field displays manager.getUserName().
                            String gridUserField = AdminSetting.getAdminSetting().getGridUserField();
                            // The loginName field keeps the user id as its value and the chosen
                            // name as its display value, and is made read-only while editing.
                            ReferencedField loginName = (ReferencedField) form.getFields().get("loginName");
                            ((ReferencedField) loginName.withValue(manager.getUserId()))
                                    .withDisplayValue(gridUserField.equals("loginName") ? manager.getLoginName() : manager.getUserName())
                                    .withReadOnly(true);
                            // createdBy and updatedBy are shown as user names resolved from their
                            // ids; each stays unset when its id is null or no user is found.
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
                        // For a new manager the loginName field is added at position 0 of the
                        // form.
                        form.addFields(0, form.getFields().get("loginName"));
                    }
                    break;
                case "fieldGroups":
                    // The metadata is analyzed again from the target entity only when the
                    // collection has an entity class; otherwise the metadata from the start of the
                    // method is used.
                    if (collectionField.getEntityClass() != null) {
                        metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
                    }
                    if (metadata != null) {
                        List<HeaderField> headerFields = new ArrayList<>();
                        // Header fields are cloned and numbered from 1, so the selection list's
                        // columns do not share field objects with the metadata.
                        int i = 1;
                        for (HeaderField headerField: metadata.getHeaderFields()) {
                            headerFields.add(new HeaderField(i++, headerField.getField().clone()));
                        }
                        // The name filter from the collection's search form carries over to the
                        // field group search.
                        FieldGroupSearchForm searchForm = (FieldGroupSearchForm) new FieldGroupSearchForm().withName(collectionField.getSearchForm().getSearchValue("name"));
                        List<Long> excludeFieldGroupIds = new ArrayList<>();
                        // This board's groups, as getBoardFieldGroups returns them, are excluded from
                        // the selection list. If that call fails or returns none, nothing is excluded.
                        ResponseListWrapper<FieldGroupDTO, DefaultSearchForm> excludeResponse = boardClientService.getBoardFieldGroups(
                                (DefaultSearchForm) new DefaultSearchForm().withServiceEntityId(NumberUtil.toString(identifier.getId())));
                        if (!excludeResponse.isError()) {
                            List<FieldGroupDTO> fieldGroups = excludeResponse.getList();
                            for (FieldGroupDTO fieldGroup: CollectionUtils.emptyIfNull(fieldGroups)) {
                                excludeFieldGroupIds.add(fieldGroup.getId());
                            }
                        }
                        // The exclusion is set only when at least one group is linked, so an empty
                        // list never reaches the search form.
                        if (CollectionUtils.isNotEmpty(excludeFieldGroupIds)) {
                            searchForm.setExcludeFieldGroupIds(excludeFieldGroupIds);
                        }
                        // The list starts from the collection, drops its inherited headers for the
                        // cloned ones, and initializes its search fields only after both the
                        // search form and headers are set.
                        EntityList entityList = new EntityList(collectionField);
                        entityList.clearHeaderFields();
                        ((EntityList) ((EntityList) entityList.withSearchForm(searchForm)).withHeaderFields(headerFields)).withParentId(collectionField.getParentId());
                        entityList.initializeSearchFields();
                        ResponseListWrapper<FieldGroupDTO, FieldGroupSearchForm> data = fieldClientService.searchFieldGroups(searchForm);
                        // On a failed search the list carries the error message and no records.
                        if (data.isError()) {
                            return entityList.withError(data.getError().getMessage());
                        } else {
                            // The search form returned by the service replaces the one built
                            // above.
                            entityList.setSearchForm(data.getSearchForm());
                            entityList.withTotalCount(data.getTotalCount());
                            if (CollectionUtils.isNotEmpty(data.getList())) {
                                for (FieldGroupDTO fieldGroup: data.getList()) {
                                    // Each record takes its values from one group: the id as a
                                    // string, the name, and createdAt formatted with
                                    // LocalDateTimeUtil.
                                    Field<?, ?> id = metadata.getField("id").withValue(fieldGroup.getId().toString());
                                    Field<?, ?> name = metadata.getField("name").withValue(fieldGroup.getName());
                                    Field<?, ?> createdAt = metadata.getField("createdAt").withValue(LocalDateTimeUtil.format(fieldGroup.getCreatedAt()));
                                    CollectionRecord record = new CollectionRecord().addField(id, name, createdAt);
                                    entityList.addRecord(record);
                                }
                            }
                            return entityList;
                        }
                    }
                    // Reached only when metadata is null after the second analysis; the create
                    // form is then returned as it is.
                    break;
            }
            return form;
        }
        return null;
    }

    /**
     * Creates an article or assigns a board manager from a submitted create form, under the board
     * given by parentId. Service failures are reported through resultHolder, not thrown. A missing
     * board stores the lookup's error and returns NOT_HANDLED, while a found board returns HANDLED
     * even for an unknown property, with resultHolder left unset.
     */
    @Override
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        BoardIdentifier identifier = BoardIdentifier.toBoardIdentifier(String.valueOf(parentId));
        ResponseWrapper<BoardDTO> data = boardClientService.findBoard(identifier.getId());
        BoardDTO board = data.getData();
        if (!data.isError() && data.getData() != null) {
            switch (propertyName) {
                case "articles":
                    // The new article's service identifier is derived from the board identifier,
                    // so the article is created in this board.
                    ArticleIdentifier articleIdentifier = identifier.createArticleIdentifier();
                    // Copies topic, notice, title, content, anonymous and tags from the form into
                    // the request; the casts are needed because each with method's declared return
                    // type is not ArticleCreateRequest.
                    ArticleCreateRequest request = (ArticleCreateRequest) ((ArticleCreateRequest) ((ArticleCreateRequest) ((ArticleCreateRequest) ((ArticleCreateRequest)
                            ((ArticleCreateRequest) ((ArticleCreateRequest) new ArticleCreateRequest().withServiceIdentifier(articleIdentifier))
                            .withTopic(entityForm.getFieldValue("topic")))
                            .withNotice(entityForm.getFieldValueAsBoolean("notice")))
                            .withTitle(entityForm.getFieldValue("title")))
                            .withContent(entityForm.getFieldValue("content")))
                            .withAnonymous(entityForm.getFieldValueAsBoolean("anonymous")))
                            .withTags(entityForm.getFieldValueAsStringArray("tags"));
                    ResponseWrapper<ArticleDTO> result = articleClientService.createArticle(request);
                    if (result.isError()) {
                        resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                    } else {
                        resultHolder.setResult(new EntityOperationResult());
                    }
                    break;
                case "boardManagers":
                    // The loginName field's value is passed to UserServiceHelper.getUserData as a
                    // user id, matching the value set by getSubCollectionForm.
                    String userId = entityForm.getFieldValue("loginName");
                    // MASTER is passed as the fallback manager type.
                    BoardManagerType boardManagerType = (BoardManagerType) entityForm.getFieldValueAsEnumType("boardManagerType", BoardManagerType.class, BoardManagerType.MASTER);
                    try {
                        User user = UserServiceHelper.getUserData(userId);
                        // An unknown user becomes a UserServiceException, which is caught below
                        // and turned into an error result instead of propagating.
                        if (user == null) {
                            throw new UserServiceException(UserServiceErrorType.USER_NOT_FOUND);
                        }
                        // The board id comes from the board fetched above, not from the parsed
                        // identifier.
                        BoardManagerRequest request1 = new BoardManagerRequest().withBoardId(board.getId()).addUserId(user.getId())
                                .withBoardManagerType(boardManagerType);
                        ResponseWrapper<Boolean> result1 = boardClientService.setBoardManager(request1);
                        if (result1.isError()) {
                            resultHolder.setResult(new EntityOperationResult().withError(result1.getError()));
                        } else {
                            resultHolder.setResult(new EntityOperationResult());
                        }
                    } catch (UserServiceException e) {
                        resultHolder.setResult(new EntityOperationResult().withError(new ErrorDTO(e)));
                    }
                    break;
            }
            return ExtensionResultStatusType.HANDLED;
        } else {
            resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
            return ExtensionResultStatusType.NOT_HANDLED;
        }
    }

    /**
     * Links the field group picked in the selection list to the board. rowId must be a numeric
     * group id; for example "12" sends fieldGroupIds [12]. The result carries the parent id, plus
     * the error when the update fails. Other properties return NOT_HANDLED without setting a
     * result.
     */
    @Override
    protected ExtensionResultStatusType createSubCollectionBySelectionEntity(CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        BoardIdentifier identifier = BoardIdentifier.toBoardIdentifier(collectionField.getParentIdToString());
        switch (collectionField.getPropertyName()) {
            case "fieldGroups":
                BoardFieldUpdateRequest request = new BoardFieldUpdateRequest().withId(identifier.getId())
                        .withFieldGroupIds(CollectionUtil.list(Long.valueOf(rowId)));
                ResponseWrapper<Boolean> response = boardClientService.updateBoardFieldGroups(request);
                EntityOperationResult operationResult = new EntityOperationResult().withId(collectionField.getParentId());
                if (response.isError()) {
                    operationResult.withError(response.getError());
                }
                resultHolder.setResult(operationResult);
                return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Runs after a sub-collection form is built. It applies when the collection's entity class is
     * the board class or its target entity is a subtype of it. The board's detail view form for
     * recordId is then loaded and its values copied into the form held by resultHolder, which must
     * be an EntityCreateForm. That form is then made read-only for edit mode.
     */
    @Override
    public ExtensionResultStatusType postGetSubCollectionForm(CollectionField collectionField, String recordId, ExtensionResultHolder<EntitySupported> resultHolder) {
        if (getAssignableClass().equals(collectionField.getEntityClass()) ||
                getAssignableClass().isAssignableFrom(collectionField.getTargetEntity())) {
            EntityForm entityForm = AdminEntityServiceHelper.getService(getAssignableClass())
                    .getDetailViewEntityForm(new EntityRequest().withId(recordId));
            EntityCreateForm createForm = (EntityCreateForm) resultHolder.getResult();
            createForm.copyValues((EntityFieldForm) entityForm);
            createForm.setReadOnlyOnEditMode();
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
