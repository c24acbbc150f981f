/*
 * Admin-side board management: it lists, creates, shows, updates, deletes and activates boards by
 * turning admin form components into board requests for a remote board client, and turning the
 * returned BoardDTOs back into form fields and list records. Boards travel as string identifiers
 * made by BoardIdentifier.toIdentifier and parsed back with toBoardIdentifier, so ids from the
 * list and create paths must round-trip into view, update, delete and status changes. Permission
 * settings go both ways: the instance setBoardAuths fills toggle, combo and tag fields from a
 * board's auth map, and the static setBoardAuths reads those same fields back into request auth
 * entries. Metadata from BoardAddedPresentation is merged into the base metadata, adding fields
 * such as groupFields, fieldGroups and the permission toggles that these methods look up by name.
 */
package io.lanrara.admin.view.service.entity.cms.board;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.board.data.AbstractBoardForm;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.BoardAuthDTO;
import io.lanrara.cms.board.data.BoardCreateRequest;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.BoardIdentifier;
import io.lanrara.cms.board.data.BoardManagerSearchForm;
import io.lanrara.cms.board.data.BoardSearchForm;
import io.lanrara.cms.board.data.BoardStatusRequest;
import io.lanrara.cms.board.data.BoardUpdateRequest;
import io.lanrara.cms.board.service.type.ArticleManageType;
import io.lanrara.cms.board.service.type.BoardAuthType;
import io.lanrara.cms.field.data.FieldGroupDTO;
import io.lanrara.cms.field.data.FieldGroupSearchForm;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.CheckboxField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.StringListField;
import io.lanrara.common.presentation.component.field.UploadField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.BooleanUtil;
import io.lanrara.common.util.EntityFieldHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.ArticleClientService;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.FieldClientService;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class BoardEntityService extends AbstractAdminEntityService<BoardSearchForm> {

    /**
     * Raw class handed back by getMetadataEntityClass as the entity this service describes.
     */
    public final static Class ENTITY_CLASS = BoardDTO.class;

    /**
     * Used for every board search, lookup, create, update, delete and status call.
     */
    protected final BoardClientService boardClientService;

    /**
     * Used only to count each board's articles when building list records.
     */
    protected final ArticleClientService articleClientService;

    /**
     * Used only to fill the field-group options of the create form.
     */
    protected final FieldClientService fieldClientService;

    /**
     * The qualifiers pick specific manager beans, which are passed through to the superclass
     * unchanged.
     */
    public BoardEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                              @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                              @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                              @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager,
                              BoardClientService boardClientService,
                              ArticleClientService articleClientService,
                              FieldClientService fieldClientService) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.boardClientService = boardClientService;
        this.articleClientService = articleClientService;
        this.fieldClientService = fieldClientService;

    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.BOARD;
    }

    /**
     * Each new search is scoped to service id "GENERAL" and the tenant alias of the current web
     * request. checkDuplicateValidationAlias starts from this form, so alias duplicates are only
     * checked within that same scope.
     */
    @Override
    public BoardSearchForm initializeSearchForm() {
        return new BoardSearchForm().withServiceId("GENERAL").withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    /**
     * Takes the base create form and, when one exists, sets its title and fills the groupFields
     * checkbox with field groups read from the field client. If the lookup fails or returns
     * nothing, one placeholder option "NO" is added, selected and made read-only. createEntity
     * later drops it because it is not numeric.
     */
    @Override
    public EntityCreateForm getEntityCreateForm() {
        final EntityCreateForm createForm = super.getEntityCreateForm();
        if (createForm != null) {
            createForm.setTitle("게시판 생성");
            // Cast assumes groupFields is a CheckboxField, which it is once
            // BoardAddedPresentation's metadata has been merged in.
            final CheckboxField fieldGroups = ((CheckboxField) createForm.getFields().get("groupFields"));

            // Page size 100 caps the options, so groups beyond the first 100 results are not
            // offered.
            ResponseListWrapper<FieldGroupDTO, FieldGroupSearchForm> result = fieldClientService
                    .searchFieldGroups(new FieldGroupSearchForm()
                            .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                            .withPageSize(100));

            // Each option uses the group id as its value and the group name as its label, the
            // value that createEntity parses back with Long.valueOf.
            if (!result.isError() && CollectionUtils.isNotEmpty(result.getList())) {
                for (final FieldGroupDTO dto : result.getList()) {
                    fieldGroups.addOption(String.valueOf(dto.getId()), dto.getName());
                }
            } else {
                fieldGroups.addOption("NO", "등록된 필드 그룹이 없습니다.");
                fieldGroups.setValue("NO");
                fieldGroups.setReadOnly(true);
            }
        }
        return createForm;
    }

    /**
     * Fills the list in two timed phases: a board search, then one record per board. Each record
     * needs its own article search to get a count, so a page of 20 boards costs 21 remote calls.
     */
    @Override
    public EntityList collectEntityListData(final EntityList entityList) {
        final StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        final BoardSearchForm searchForm = (BoardSearchForm) entityList.getSearchForm();
        final ResponseListWrapper<BoardDTO, BoardSearchForm> data = this.boardClientService.searchBoards(searchForm);
        // On a failed search the list comes back with only the error message; no records, total
        // count or returned search form are set.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();

        stopWatch.start("리스트 CollectionRecord 생성");
        // The search form comes from the response rather than the request, so values the server
        // sets on it, such as paging, are what the list keeps.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        final String[] propertyNames = getHeaderFieldPropertyNames().toArray(new String[] {});
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (final BoardDTO dto : data.getList()) {
                BoardIdentifier identifier = dto.getBoardIdentifier();
                String id = identifier.toIdentifier();
                // The record id is the composite identifier string, not the numeric board id.
                // createdBy is copied from the DTO and then added again as the creator's name from
                // UserServiceHelper.
                final CollectionRecord record = new CollectionRecord().addIdField(id)
                        .addFields(dto, "name", "description", "active", "createdAt", "createdBy", "hidden", "priority")
                        .addField("createdBy", UserServiceHelper.getUserData(dto.getCreatedBy()).getName())
                        ;

                // The article search is keyed by the board's service id and numeric id as a
                // string. Only the total count of the response is used.
                ResponseListWrapper<ArticleDTO, ArticleSearchForm> articleResponse = articleClientService
                        .searchArticles(new ArticleSearchForm()
                                .withServiceId(identifier.getServiceId())
                                .withServiceEntityId(identifier.getId().toString()));

                // A failed count lookup yields 0 rather than failing the whole list.
                int articleCount = 0;
                if (!articleResponse.isError()) {
                    articleCount = articleResponse.getTotalCount();
                }

                record.addField("articleCount", articleCount);

                // This field holds the numeric board id as its value and the board name as its
                // display value.
                GeneralField boardAlias = new GeneralField().withPropertyName("boardAlias")
                        .withName("Board_Name")
                        .withValue(String.valueOf(dto.getId())).withDisplayValue(dto.getName());
                record.addField(boardAlias);

                entityList.addRecord(record);
            }
        }
        stopWatch.stop();

        StopWatchUtil.print(stopWatch);

        return entityList;
    }


    /**
     * Builds a BoardCreateRequest from the create form and returns the new board's composite
     * identifier, or the client's error.
     */
    @Override
    public EntityOperationResult createEntity(final EntityCreateForm entityCreateForm) {
        UploadField asset = (UploadField) entityCreateForm.getFields().get("asset");
        BoardIdentifier identifier;
        // A caller can put a preset BoardIdentifier into the form properties under
        // "boardIdentifier". Without one, the board falls under service id "GENERAL".
        if (entityCreateForm.getProperties().containsKey("boardIdentifier")) {
            identifier = (BoardIdentifier) entityCreateForm.getProperties().get("boardIdentifier");
        } else {
            identifier = new BoardIdentifier().withServiceId("GENERAL");
        }

        BoardCreateRequest request = new BoardCreateRequest();

        // Generic field values are copied first. The identifier and priority are set after that
        // copy, so these explicit values are what the request carries. Priority falls back to 100
        // when the field gives no value.
        request = EntityFieldHelper.setBasicFieldValuesToObject(request, entityCreateForm);
        request = (BoardCreateRequest) request.withServiceIdentifier(identifier)
                .withPriority(entityCreateForm.getFieldValueAsBigDecimal("priority", BigDecimal.valueOf(100)));

        // The static helper returns the same form it was given, so the cast back to
        // BoardCreateRequest holds.
        request = (BoardCreateRequest) setBoardAuths(request, entityCreateForm);

        final CheckboxField groupFields = ((CheckboxField) entityCreateForm.getFields().get("groupFields"));
        // Only numeric entries are kept. For example, inputs ["3", "NO", "7"] become [3, 7]. With
        // no inputs at all, setFieldGroups is not called.
        if (CollectionUtils.isNotEmpty(groupFields.getInputValues())) {
            List<Long> values = new ArrayList<>();
            for (String value : groupFields.getInputValues()) {
                if (NumberUtils.isCreatable(value)) {
                    values.add(Long.valueOf(value));
                }
            }
            request.setFieldGroups(values);
        }

        ResponseWrapper<BoardDTO> response = boardClientService.createBoard(request);

        EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            // The id in the result comes from the board the server returned, not from the
            // identifier built above.
            identifier = response.getData().getBoardIdentifier();
            result.setId(identifier.toIdentifier());
        }

        return result;
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if (!error.isError()) {
            List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
            for (String propertyName : fieldNames) {
                if (propertyName.equals("alias")) {
                    String checkAlias = entityForm.getInputValue(propertyName);
                    if (StringUtils.isNotEmpty(checkAlias)) {
                        error = checkDuplicateValidationAlias(entityForm, error, propertyName, "error.message.field.value.duplicated");
                    }
                }
            }
        }
        return error;
    }

    /**
     * Runs an exact-match alias search in the default service and tenant scope. A search failure
     * records the client's message on the field, and any hit (total count above 0) records
     * errorMessage instead. The error object passed in is changed and returned.
     */
    public ValidationError checkDuplicateValidationAlias(EntityCreateForm entityForm, ValidationError error, String propertyName, String errorMessage) {
        String inputValue = entityForm.getInputValue(propertyName);
        BoardSearchForm searchForm = initializeSearchForm();
        searchForm.withAlias(inputValue);
        searchForm.setExactMatch(true);
        ResponseListWrapper<BoardDTO, BoardSearchForm> result = boardClientService.searchBoards(searchForm);
        if (result.isError()) {
            error.error(propertyName, result.getError().getMessage());
        } else if (result.getTotalCount() > 0) {
            error.error(propertyName, errorMessage);
        }
        return error;
    }

    /**
     * Loads one board by the numeric part of the composite id and fills a fresh entity form from
     * it. It also sets up the three sub-collections (articles, boardManagers, fieldGroups) with
     * the board as parent and a first page of 10. A null id yields an error form instead.
     */
    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if (id != null) {
            BoardIdentifier identifier = BoardIdentifier.toBoardIdentifier(String.valueOf(id));
            final ResponseWrapper<BoardDTO> response = boardClientService.findBoard(identifier.getId());
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }

            final BoardDTO board = response.getData();
            final EntityForm entityForm = getFreshEntityForm();

            // Generic copy from the DTO first. The config flags sit in a nested config object and
            // the tags and topics are arrays, so each is set explicitly afterwards as a
            // "true"/"false" string or a string array.
            entityForm.setFieldValues(board);
            entityForm.setFieldValue("useFeedback", String.valueOf(board.getConfig().isUseFeedback()));
            entityForm.setFieldValue("useAnonymous", String.valueOf(board.getConfig().isUseAnonymous()));
            entityForm.setFieldValue("useApproval", String.valueOf(board.getConfig().isUseApproval()));
            entityForm.setFieldValue("useTemporaryDelete", String.valueOf(board.getConfig().isUseTemporaryDelete()));

            entityForm.setStringArrayFieldValue("tags", board.getTags());
            entityForm.setStringArrayFieldValue("topics", board.getTopics());
            AttachAsset asset = board.getAsset();
            // The attach-asset helper is called with the form field "asset" and the label key
            // "Board_Banner".
            setAttachAsset(entityForm, asset,"asset", "Board_Banner");

            CollectionField articles = (CollectionField) entityForm.getFields().get("articles");
            articles.setParentId(board.getId());
            articles.addAttribute("boardName", board.getName());
            // Articles are searched by the board's service id and the numeric board id as a
            // string, the same keys the list path uses to count them.
            articles.setSearchForm(new ArticleSearchForm()
                    .withServiceEntityId(NumberUtil.toString(board.getId()))
                    .withServiceId(board.getServiceId())
                    .withPage(0)
                    .withPageSize(10));
            // Stores the configured field back under the same key it was read from.
            entityForm.getFields().put("articles", articles);

            CollectionField boardManagers = (CollectionField) entityForm.getFields().get("boardManagers");
            boardManagers.setParentId(board.getId());
            // The manager collection is searched by board id and is the only one of the three with
            // filtering enabled.
            boardManagers.setFilterEnabled(true);
            boardManagers.setSearchForm(new BoardManagerSearchForm()
                    .withBoardId(board.getId())
                    .withPage(0)
                    .withPageSize(10));
            entityForm.getFields().put("boardManagers", boardManagers);

            // Must run after setFieldValues so the permission fields reflect the board's auth map.
            setBoardAuths(board, entityForm);

            CollectionField fieldGroups = ((CollectionField) entityForm.getFields().get("fieldGroups"));
            fieldGroups.setParentId(board.getId());
            fieldGroups.setSearchForm(new DefaultSearchForm()
                    .withServiceEntityId(NumberUtil.toString(board.getId())).withServiceId(board.getServiceId()).withPage(0).withPageSize(10));
            entityForm.getFields().put("fieldGroups", fieldGroups);

            return entityForm;
        }

        return new EntityForm().withError("Alias 를 식별할 수 없습니다.");
    }

    /**
     * The auth map is keyed by uppercased operation names. The list, create and read operations
     * get a toggle plus type and tags, while update, delete and comment get a single boolean.
     */
    protected void setBoardAuths(final BoardDTO board, final EntityForm entityForm) {
        Map<String, BoardAuthDTO> authMap = board.getAuths();
        setBoardAuthFields(entityForm, authMap, "listView", "create", "read");
        setBoardAuthBooleanFields(entityForm, authMap, "update", "delete", "comment");
    }

    /**
     * For each name, looks up its uppercased key. For example "listView" reads key "LISTVIEW" and
     * sets listViewType, listViewBoardAuthType and listViewTags. When the key is absent only the
     * toggle is set, to "false", and the type and tags fields keep whatever they held.
     */
    protected void setBoardAuthFields(final EntityForm entityForm, final Map<String, BoardAuthDTO> authMap, final String... fieldNames) {
        for (String fieldName : fieldNames) {
            String type = fieldName.toUpperCase();
            if (authMap.containsKey(type)) {
                BoardAuthDTO auth = authMap.get(type);
                entityForm.setFieldValue(fieldName + "Type", "true");
                entityForm.setFieldValue(fieldName + "BoardAuthType", auth.getBoardAuthType().getType());
                entityForm.setFieldValue(fieldName + "Tags", auth.getInlineTags());
            } else {
                entityForm.setFieldValue(fieldName + "Type", "false");
            }
        }
    }

    /**
     * When the key is present, the toggle is "false" only for NOT_PERMITTED and "true" for any
     * other auth type. An absent key also gives "true". So UPDATE mapped to ALL shows "true" and
     * DELETE mapped to NOT_PERMITTED shows "false", the reverse of what the static setBoardAuths
     * writes.
     */
    protected void setBoardAuthBooleanFields(final EntityFieldForm entityForm, final Map<String, BoardAuthDTO> authMap, final String... fieldNames) {
        for (String fieldName : fieldNames) {
            String type = fieldName.toUpperCase();
            if (authMap.containsKey(type)) {
                BoardAuthDTO auth = authMap.get(type);
                entityForm.setFieldValue(fieldName + "Type", BooleanUtils.toStringTrueFalse(!auth.getBoardAuthType().equals(BoardAuthType.NOT_PERMITTED)));
            } else {
                entityForm.setFieldValue(fieldName + "Type", "true");
            }
        }
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        BoardUpdateRequest request = new BoardUpdateRequest();
        BoardIdentifier identifier = BoardIdentifier.toBoardIdentifier(entityForm.getId());
        // When a flag's value is missing, the second argument of getBooleanValue is its fallback.
        // Feedback, anonymous, approval and active fall back to true, and temporary delete to
        // false. Priority falls back to 100 as in createEntity.
        request = request.withId(identifier.getId())
                .withServiceId(identifier.getServiceId())
                .withName(entityForm.getFieldValue("name"))
                .withDescription(entityForm.getFieldValue("description"))
                .withLongDescription(entityForm.getFieldValue("longDescription"))
                .withExternalId(entityForm.getFieldValue("externalId"))
                .withTags(entityForm.getFieldValueAsStringArray("tags"))
                .withTopics(entityForm.getFieldValueAsStringArray("topics"))
                .withPriority(entityForm.getFieldValueAsBigDecimal("priority", BigDecimal.valueOf(100)))
                .withAsset(entityForm.getFieldValueAsAttachAsset("asset"))
                .withUseFeedback(BooleanUtil.getBooleanValue(entityForm.getFieldValue("useFeedback"), true))
                .withUseAnonymous(BooleanUtil.getBooleanValue(entityForm.getFieldValue("useAnonymous"), true))
                .withUseApproval(BooleanUtil.getBooleanValue(entityForm.getFieldValue("useApproval"), true))
                .withUseTemporaryDelete(BooleanUtil.getBooleanValue(entityForm.getFieldValue("useTemporaryDelete"), false))
                .withActive(BooleanUtil.getBooleanValue(entityForm.getFieldValue("active"), true))
        ;

        request = (BoardUpdateRequest) setBoardAuths(request, entityForm);

        ResponseWrapper<BoardDTO> response = boardClientService.updateBoard(request);

        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }

        return new EntityOperationResult().withId(identifier.toIdentifier());
    }

    @Override
    public EntityOperationResult removeEntity(final CollectionField<?> collectionField, final List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            // A null field or an EntityList means the top-level board list. Every composite id is
            // reduced to its numeric id and all are deleted in one call. A successful deletion
            // returns a result with no id.
            if (collectionField == null || collectionField instanceof EntityList) {

                MultipleIdForm multipleIdForm = new MultipleIdForm();
                for (String id : ids) {
                    BoardIdentifier identifier = BoardIdentifier.toBoardIdentifier(id);
                    multipleIdForm.addId(identifier.getId());
                }

                ResponseWrapper<Boolean> wrapper = boardClientService.deleteBoards(multipleIdForm);

                if (wrapper.isError()) {
                    result.setError(wrapper.getError());
                }
            } else {
                // Any other collection field, such as articles or managers in the board view, goes
                // through the superclass's sub-collection removal.
                result = removeSubCollectionRecords(collectionField, ids);
            }
        } else {
            result.setError(new ErrorDTO("삭제할 Board 를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    protected EntityMetadata overrideEntityMetadata(final EntityMetadata metadata) {
        EntityMetadata addedMetadata = EntityMetadataAnalyzer.analyze(BoardAddedPresentation.class);
        metadata.mergeEntityMetadata(addedMetadata);
        return metadata;
    }

    @Override
    public EntityOperationResult changeActiveStatus(String id, boolean active) {
        BoardIdentifier boardIdentifier = BoardIdentifier.toBoardIdentifier(id);
        ResponseWrapper<Boolean> response = boardClientService.updateBoardActiveStatus(new BoardStatusRequest()
                .withId(boardIdentifier.getId()).withActive(active));
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(id);
    }


    /**
     * Field-only class that is analyzed purely for presentation metadata. Its fields name the
     * extra form fields that the service methods fetch by property name.
     */
    public static class BoardAddedPresentation implements Serializable {

        protected List<ArticleDTO> articles = new ArrayList<>();

        protected Integer articleCount;

        /**
         * Shown on the advanced tab in the custom-field group as a cross-reference collection of
         * field groups. getViewEntityForm sets its parent id and search form.
         */
        @AdminCollectionField(name = "Board_FieldGroups", order = 100,
                tab = @ViewTab(type = TabEnumType.ADVANCED), group = @ViewFieldGroup(type = GroupEnumType.CUSTOM_FIELD),
                addType = CollectionFieldAddType.XREF,
                mappedBy = "io.lanrara.cms.board.data.BoardDTO",
                targetEntity = "io.lanrara.admin.view.service.entity.cms.field.data.FieldGroupPresentation")
        protected Object fieldGroups;

        /**
         * Backs the create-form checkbox that getEntityCreateForm fills and createEntity reads.
         */
        protected Object groupFields;

        private final static int VIEW_GROUP_ORDER = 100000;
        private final static String VIEW_GROUP_NAME = "BoardAuth_Group_";
        private final static String VIEW_GROUP_ID = "BoardAuth_Group_Id_";

        private final static int AUTH_CREATE_FORM_ORDER = 10000;
        private final static String AUTH_CREATE_FORM_TITLE = "AuthCreateFormName_";
        private final static String AUTH_CREATE_FORM_SUBTITLE = "AuthCreateFormSubTitle_";

        /**
         * For each of list view, create and read there is a trio of toggle, auth type and tags,
         * matching the suffixes written by setBoardAuthFields.
         */
        protected Object listViewType;

        protected Object listViewBoardAuthType;

        protected Object listViewTags;

        protected Object createType;

        protected Object createBoardAuthType;

        protected Object createTags;

        protected Object readType;

        protected Object readBoardAuthType;

        protected Object readTags;

        /**
         * Update, delete and comment are single booleans, matching setBoardAuthBooleanFields.
         */
        protected boolean updateType;

        protected boolean deleteType;

        protected boolean commentType;

    }

    /**
     * Reads the twelve permission fields from the form and adds one auth entry per operation to
     * the given request, then returns that same request. Each cast requires the field to be of
     * exactly that component type. Unboxing the toggle value throws a NullPointerException if a
     * toggle has neither input nor default.
     */
    public static AbstractBoardForm setBoardAuths(AbstractBoardForm form, EntityFieldForm entityForm) {
        BooleanField listViewType = (BooleanField) entityForm.getFields().get("listViewType");
        BooleanField createType = (BooleanField) entityForm.getFields().get("createType");
        BooleanField readType = (BooleanField) entityForm.getFields().get("readType");
        BooleanField updateType = (BooleanField) entityForm.getFields().get("updateType");
        BooleanField deleteType = (BooleanField) entityForm.getFields().get("deleteType");
        BooleanField commentType = (BooleanField) entityForm.getFields().get("commentType");
        ComboField listViewBoardAuthType = (ComboField) entityForm.getFields().get("listViewBoardAuthType");
        ComboField createBoardAuthType = (ComboField) entityForm.getFields().get("createBoardAuthType");
        ComboField readBoardAuthType = (ComboField) entityForm.getFields().get("readBoardAuthType");
        StringListField listViewTags = (StringListField) entityForm.getFields().get("listViewTags");
        StringListField createTags = (StringListField) entityForm.getFields().get("createTags");
        StringListField readTags = (StringListField) entityForm.getFields().get("readTags");

        // 게시판, ListView
        if ((Boolean) listViewType.getInputOrDefaultObjectValue()) {
            form.addBoardAuth(ArticleManageType.LISTVIEW.getType(), listViewBoardAuthType.getInputValue(), listViewTags.getArrayInputOrDefaultValues());
        } else {
            form.addBoardAuth(ArticleManageType.LISTVIEW.getType(), BoardAuthType.ALL.getType());
        }

        if ((Boolean) createType.getInputOrDefaultObjectValue()) {
            // 게시판, Create
            form.addBoardAuth(ArticleManageType.CREATE.getType(), createBoardAuthType.getInputValue(), createTags.getArrayInputOrDefaultValues());
        } else {
            form.addBoardAuth(ArticleManageType.CREATE.getType(), BoardAuthType.ALL.getType());
        }

        if ((Boolean) readType.getInputOrDefaultObjectValue()) {
            // 게시판, Read
            form.addBoardAuth(ArticleManageType.READ.getType(), readBoardAuthType.getInputValue(), readTags.getArrayInputOrDefaultValues());
        } else {
            form.addBoardAuth(ArticleManageType.READ.getType(), BoardAuthType.ALL.getType());
        }

        // An enabled toggle grants ALL and a disabled one writes NOT_PERMITTED, which
        // setBoardAuthBooleanFields reads back as "false".
        if ((Boolean) updateType.getInputOrDefaultObjectValue()) {
            // 게시판, Update
            form.addBoardAuth(ArticleManageType.UPDATE.getType(), BoardAuthType.ALL.getType());
        } else {
            form.addBoardAuth(ArticleManageType.UPDATE.getType(), BoardAuthType.NOT_PERMITTED.getType());
        }

        if ((Boolean) deleteType.getInputOrDefaultObjectValue()) {
            // 게시판, Delete
            form.addBoardAuth(ArticleManageType.DELETE.getType(), BoardAuthType.ALL.getType());
        } else {
            form.addBoardAuth(ArticleManageType.DELETE.getType(), BoardAuthType.NOT_PERMITTED.getType());
        }

        // Same on/off mapping as update and delete, so each of the six operations always receives
        // exactly one entry.
        if ((Boolean) commentType.getInputOrDefaultObjectValue()) {
            // 게시판, Comment
            form.addBoardAuth(ArticleManageType.COMMENT.getType(), BoardAuthType.ALL.getType());
        } else {
            form.addBoardAuth(ArticleManageType.COMMENT.getType(), BoardAuthType.NOT_PERMITTED.getType());
        }

        return form;
    }

}
