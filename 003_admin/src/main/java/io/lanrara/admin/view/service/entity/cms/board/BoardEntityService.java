/*
 * Serves the admin screens for CMS boards: it builds the board search form, list rows, and the
 * create, view and edit forms, and turns each submitted form into a call on the remote board
 * client. A board is passed around as the string from BoardIdentifier.toIdentifier and parsed back
 * with toBoardIdentifier, and only its numeric id goes to the remote calls. Metadata comes from
 * BoardDTO merged with the annotations of the nested BoardAddedPresentation, which adds the
 * article, field group and authority fields. Authorities make a round trip: the instance
 * setBoardAuths fills the toggle, type and tag fields from a board's auth map for viewing, and the
 * static setBoardAuths turns those fields back into auth entries on a create or update request.
 */
package io.lanrara.admin.view.service.entity.cms.board;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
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
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.CreateForm;
import io.lanrara.common.presentation.annotation.DerivedVisibleValue;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.OverrideMetadata;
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
import io.lanrara.common.presentation.type.CreateFormType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.BooleanUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.FieldClientService;
import io.lanrara.endpoint.customer.CustomerClientService;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * Registered as a Spring service. It plugs into AbstractAdminEntityService with BoardSearchForm as
 * the search form type, and the section it reports is SectionType.BOARD.
 */
@Service
public class BoardEntityService extends AbstractAdminEntityService<BoardSearchForm> {

    /**
     * The board client is injected by bean name and handles every board search, read, create,
     * update, delete and status change in this class.
     */
    @Resource(name = "rcmBoardClientService")
    protected BoardClientService boardClientService;

    @Resource(name = "rcmCustomerClientService")
    protected CustomerClientService customerClientService;

    /**
     * In the code shown, the field client is used only by getEntityCreateForm, to list the
     * tenant's field groups as choices on the create form.
     */
    @Resource(name = "rcmFieldClientService")
    protected FieldClientService fieldClientService;

    /**
     * A raw Class constant returned by getMetadataEntityClass, so BoardDTO's annotations give the
     * base metadata that overrideEntityMetadata then extends.
     */
    public static final Class ENTITY_CLASS = BoardDTO.class;

    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    public SectionType getSectionType() {
        return SectionType.BOARD;
    }

    @Override
    public BoardSearchForm initializeSearchForm() {
        // Every search made through this method is scoped to the "GENERAL" service and to the
        // tenant alias of the current web request. This includes the alias duplicate check, so an
        // alias is only compared against boards of the same tenant and service.
        BoardSearchForm searchForm = new BoardSearchForm();
        return searchForm.withServiceId("GENERAL").withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    /**
     * Fills the groupFields checkbox with one option per field group, using the group id as the
     * value and its name as the label. If the lookup fails or returns nothing, a single read-only
     * "NO" option is shown and selected. createEntity later drops "NO" because it is not numeric,
     * so a board made from that form gets no field groups.
     */
    @Override
    public EntityCreateForm getEntityCreateForm() {
        EntityCreateForm createForm = super.getEntityCreateForm();
        if (createForm != null) {
            // A copy, so the field group options of this call stay out of the cached metadata's form.
            createForm = createForm.clone();
            createForm.setTitle("게시판 생성");
            // The cast expects the create form to hold the groupFields field, declared in
            // BoardAddedPresentation, as a checkbox field. If it is missing, the addOption calls
            // below fail.
            CheckboxField groupFields = (CheckboxField) createForm.getFields().get("groupFields");
            // A single request with page size 100 is made, so only the first 100 field groups of
            // the tenant can become options.
            ResponseListWrapper<FieldGroupDTO, FieldGroupSearchForm> result = fieldClientService.searchFieldGroups(new FieldGroupSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()).withPageSize(100));
            if (!result.isError() && CollectionUtils.isNotEmpty(result.getList())) {
                for (FieldGroupDTO dto : result.getList()) {
                    groupFields.addOption(String.valueOf(dto.getId()), dto.getName());
                }
            } else {
                groupFields.addOption("NO", "등록된 필드 그룹이 없습니다.");
                groupFields.setValue("NO");
                groupFields.setReadOnly(true);
            }
        }
        return createForm;
    }

    /**
     * Runs one board search with the list's search form and turns each returned BoardDTO into a
     * CollectionRecord. If the remote call reports an error, its message goes on the list and no
     * records are added. The two StopWatch tasks time the search and the record building, and they
     * are printed together at the end.
     */
    public EntityList collectEntityListData(EntityList entityList) {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        BoardSearchForm searchForm = (BoardSearchForm) entityList.getSearchForm();
        ResponseListWrapper<BoardDTO, BoardSearchForm> data = boardClientService.searchBoards(searchForm);
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");
        // The list takes the search form from the response, along with the total count. The paging
        // and filters shown are therefore the ones the server answered with, not only the ones
        // sent.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        // The header property names are worked out once, before the loop. Each record then copies
        // those properties from its DTO.
        String[] propertyNames = getHeaderFieldPropertyNames().toArray(new String[]{});
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (BoardDTO dto : data.getList()) {
                BoardIdentifier identifier = dto.getBoardIdentifier();
                String id = identifier.toIdentifier();
                // The record id is the full identifier string. This is the form that
                // getViewEntityForm, updateEntity, removeEntity and changeActiveStatus parse back
                // with BoardIdentifier.toBoardIdentifier.
                CollectionRecord record = new CollectionRecord()
                        .addIdField(id)
                        .addFields(dto, propertyNames)
                        .addField("createdBy", UserServiceHelper.getUserData(dto.getCreatedBy()).getName());
                // The boardAlias field holds the numeric board id as its value and the board name
                // as the text shown. For example, a board with id 7 named "Notice" gives the value
                // "7" and the display "Notice".
                GeneralField boardAlias = new GeneralField().withPropertyName("boardAlias").withName("Board_Name").withValue(String.valueOf(dto.getId())).withDisplayValue(dto.getName());
                record.addField(boardAlias);
                entityList.addRecord(record);
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    /**
     * Builds a BoardCreateRequest from the create form, adds the six authority entries and the
     * chosen field group ids, and sends it. On success, the result id is the identifier string of
     * the created board. If no "boardIdentifier" property was preset on the form, the board goes
     * under the "GENERAL" service.
     */
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // The cast expects an "asset" upload field on the create form. Its attached asset is
        // passed on as it is.
        UploadField asset = (UploadField) entityCreateForm.getFields().get("asset");
        BoardIdentifier identifier;
        if (entityCreateForm.getProperties().containsKey("boardIdentifier")) {
            identifier = (BoardIdentifier) entityCreateForm.getProperties().get("boardIdentifier");
        } else {
            identifier = new BoardIdentifier().withServiceId("GENERAL");
        }
        BoardCreateRequest request = new BoardCreateRequest()
                .withServiceIdentifier(identifier)
                .withAlias(entityCreateForm.getFieldValue("alias"))
                .withArticleType(entityCreateForm.getFieldValue("articleType"))
                .withExternalId(entityCreateForm.getFieldValue("externalId"))
                .withTopics(entityCreateForm.getFieldValueAsStringArray("topics"))
                .withName(entityCreateForm.getFieldValue("name"))
                .withDescription(entityCreateForm.getFieldValue("description"))
                .withLongDescription(entityCreateForm.getFieldValue("longDescription"))
                .withTags(entityCreateForm.getFieldValueAsStringArray("tags"))
                .withAsset(asset.getAttachAsset())
                .withPriority(entityCreateForm.getFieldValueAsBigDecimal("priority", BigDecimal.valueOf(100)))
                .withUseFeedback(entityCreateForm.getFieldValueAsBoolean("useFeedback"))
                .withUseAnonymous(entityCreateForm.getFieldValueAsBoolean("useAnonymous"))
                .withUseApproval(entityCreateForm.getFieldValueAsBoolean("useApproval"))
                .withUseTemporaryDelete(entityCreateForm.getFieldValueAsBoolean("useTemporaryDelete"));
        // The static setBoardAuths returns the same form object it receives, so casting it back to
        // BoardCreateRequest keeps the request built above.
        request = (BoardCreateRequest) setBoardAuths(request, entityCreateForm);
        CheckboxField groupFields = (CheckboxField) entityCreateForm.getFields().get("groupFields");
        // Only numeric choices become field group ids. For example, the inputs ["3", "NO", "12"]
        // give [3, 12]. If every input is non-numeric, an empty list is still set, while no input
        // at all leaves the field groups unset.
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
            // The identifier is replaced with the one on the returned board, because the id the
            // server assigned is known only from the response.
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
                    if (StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
                        error = checkDuplicateValidationAlias(entityForm, error, propertyName, "error.message.field.value.duplicated");
                    }
                }
            }
        }
        return error;
    }

    /**
     * Looks up boards whose alias exactly matches the input, within the tenant and "GENERAL"
     * service set by initializeSearchForm. It records an error on the property if the lookup
     * fails, using the remote message, or if at least one board matches, using the given message
     * key. The ValidationError passed in is changed in place and returned, so earlier errors are
     * kept.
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
     * Loads the board by the numeric id taken from the identifier string and fills a fresh form
     * with it. A null id or a failed lookup gives a form that carries only an error message.
     */
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if (id != null) {
            BoardIdentifier identifier = BoardIdentifier.toBoardIdentifier(String.valueOf(id));
            ResponseWrapper<BoardDTO> response = boardClientService.findBoard(identifier.getId());
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            BoardDTO board = response.getData();
            EntityForm entityForm = getFreshEntityForm();
            entityForm.setFieldValues(board);
            // The four feature flags are read from the board's nested config and written as the
            // strings "true" or "false". These are the same strings that updateEntity reads back
            // with BooleanUtil.
            entityForm.setFieldValue("useFeedback", String.valueOf(board.getConfig().isUseFeedback()));
            entityForm.setFieldValue("useAnonymous", String.valueOf(board.getConfig().isUseAnonymous()));
            entityForm.setFieldValue("useApproval", String.valueOf(board.getConfig().isUseApproval()));
            entityForm.setFieldValue("useTemporaryDelete", String.valueOf(board.getConfig().isUseTemporaryDelete()));
            entityForm.setStringArrayFieldValue("tags", board.getTags());
            entityForm.setStringArrayFieldValue("topics", board.getTopics());
            AttachAsset asset = board.getAsset();
            // The banner asset is put into the "asset" upload field, labelled with the
            // "Board_Banner" key.
            setAttachAsset(entityForm, asset, "asset", "Board_Banner");
            // The three sub-collection fields get the board id as their parent and a first page of
            // 10 rows. Articles are scoped by the board id as service entity id plus the board's
            // service id, managers by the board id, and field groups the same way as articles.
            CollectionField articles = (CollectionField) entityForm.getFields().get("articles");
            articles.setParentId(board.getId());
            articles.addAttribute("boardName", board.getName());
            articles.setSearchForm(new ArticleSearchForm().withServiceEntityId(NumberUtil.toString(board.getId())).withServiceId(board.getServiceId()).withPage(0).withPageSize(10));
            entityForm.getFields().put("articles", articles);
            CollectionField boardManagers = (CollectionField) entityForm.getFields().get("boardManagers");
            boardManagers.setParentId(board.getId());
            // Filtering is switched on for the manager collection only, among the three
            // collections set here.
            boardManagers.setFilterEnabled(true);
            boardManagers.setSearchForm(new BoardManagerSearchForm().withBoardId(board.getId()).withPage(0).withPageSize(10));
            entityForm.getFields().put("boardManagers", boardManagers);
            // Fills the authority tab from the board's auth map, the reverse of what the static
            // setBoardAuths does when saving.
            setBoardAuths(board, entityForm);
            CollectionField fieldGroups = (CollectionField) entityForm.getFields().get("fieldGroups");
            fieldGroups.setParentId(board.getId());
            fieldGroups.setSearchForm(new DefaultSearchForm().withServiceEntityId(NumberUtil.toString(board.getId())).withServiceId(board.getServiceId()).withPage(0).withPageSize(10));
            entityForm.getFields().put("fieldGroups", fieldGroups);
            return entityForm;
        }
        return new EntityForm().withError("Alias 를 식별할 수 없습니다.");
    }

    /**
     * Splits the authority kinds into two groups. listView, create and read carry a type and tags,
     * while update, delete and comment are only on/off switches, each filled by its own helper.
     */
    protected void setBoardAuths(BoardDTO board, EntityForm entityForm) {
        Map<String, BoardAuthDTO> authMap = board.getAuths();
        setBoardAuthFields(entityForm, authMap, "listView", "create", "read");
        setBoardAuthBooleanFields((EntityFieldForm) entityForm, authMap, "update", "delete", "comment");
    }

    /**
     * The auth map is read with the upper-cased field name as the key, for example "listView"
     * becomes "LISTVIEW". If an entry is found, the toggle is set to "true" and the type and
     * inline tags are copied. Otherwise the toggle becomes "false" and the type and tag fields
     * keep their form defaults.
     */
    protected void setBoardAuthFields(EntityForm entityForm, Map<String, BoardAuthDTO> authMap, String... fieldNames) {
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
     * A switch is "true" unless the board has that kind stored as NOT_PERMITTED, and a missing
     * entry also counts as "true". For example, DELETE stored as NOT_PERMITTED gives deleteType
     * "false", while no COMMENT entry gives commentType "true". This matches the saving side,
     * which stores ALL for on and NOT_PERMITTED for off.
     */
    protected void setBoardAuthBooleanFields(EntityFieldForm entityForm, Map<String, BoardAuthDTO> authMap, String... fieldNames) {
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

    /**
     * Sends the edited board as a BoardUpdateRequest, keyed by the id and service id taken from
     * the form's identifier string. When a feature flag is blank, useFeedback, useAnonymous,
     * useApproval and active fall back to true and useTemporaryDelete falls back to false. On
     * success the same identifier string is returned.
     */
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        BoardUpdateRequest request = new BoardUpdateRequest();
        UploadField asset = (UploadField) entityForm.getFields().get("asset");
        BoardIdentifier identifier = BoardIdentifier.toBoardIdentifier(entityForm.getId());
        request
                .withId(identifier.getId())
                .withServiceId(identifier.getServiceId())
                .withTopics(StringUtil.splitArray(entityForm.getFieldValue("topics"), ","))
                .withName(entityForm.getFieldValue("name"))
                .withDescription(entityForm.getFieldValue("description"))
                .withLongDescription(entityForm.getFieldValue("longDescription"))
                .withExternalId(entityForm.getFieldValue("externalId"))
                .withTags(StringUtil.splitArray(entityForm.getFieldValue("tags"), ","))
                .withPriority(entityForm.getFieldValueAsBigDecimal("priority", BigDecimal.valueOf(100)))
                .withUseFeedback(BooleanUtil.getBooleanValue(entityForm.getFieldValue("useFeedback"), true))
                .withUseAnonymous(BooleanUtil.getBooleanValue(entityForm.getFieldValue("useAnonymous"), true))
                .withUseApproval(BooleanUtil.getBooleanValue(entityForm.getFieldValue("useApproval"), true))
                .withUseTemporaryDelete(BooleanUtil.getBooleanValue(entityForm.getFieldValue("useTemporaryDelete"), false))
                .withAsset(asset.getAttachAsset())
                .withActive(BooleanUtil.getBooleanValue(entityForm.getFieldValue("active"), true));
        request = (BoardUpdateRequest) setBoardAuths(request, (EntityFieldForm) entityForm);
        ResponseWrapper<BoardDTO> response = boardClientService.updateBoard(request);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(identifier.toIdentifier());
    }

    /**
     * Deletes whole boards when called from the board list, which passes either no collection
     * field or an EntityList. In that case every id string is reduced to its numeric id and all of
     * them go in a single deleteBoards call. Removals from any other collection field are handed
     * to removeSubCollectionRecords. An empty or null id list gives a 400 error, and a successful
     * result carries no id.
     */
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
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
                result = removeSubCollectionRecords(collectionField, ids);
            }
        } else {
            result.setError(new ErrorDTO("삭제할 Board 를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    /**
     * Merges the annotations of BoardAddedPresentation into the board metadata. This is how the
     * articles, field group and authority fields used by the form methods in this class become
     * part of the forms.
     */
    protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
        EntityMetadata addedMetadata = EntityMetadataAnalyzer.analyze(BoardAddedPresentation.class);
        metadata.mergeEntityMetadata(addedMetadata);
        return metadata;
    }

    /**
     * Only the numeric id is sent with the new active flag. On success the result carries back the
     * identifier string it was given.
     */
    public EntityOperationResult changeActiveStatus(String id, boolean active) {
        BoardIdentifier boardIdentifier = BoardIdentifier.toBoardIdentifier(id);
        ResponseWrapper<Boolean> response = boardClientService.updateBoardActiveStatus(new BoardStatusRequest().withId(boardIdentifier.getId()).withActive(active));
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(id);
    }

    /**
     * Turns the authority fields of a form into auth entries on a board create or update request,
     * adding exactly one entry for each of the six kinds. For listView, create and read, a toggle
     * that is on stores the chosen type and tags, and one that is off stores ALL with no tags. For
     * example, createType on with CUSTOMER_ROLE and tags ["vip"] stores CREATE as CUSTOMER_ROLE
     * for "vip".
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
        // Each toggle must resolve to a Boolean, either the input or the field default. A null
        // value or a non-Boolean value fails here. The BOOLEAN fields in
        // BoardAddedPresentation are required and carry a defaultValue so that a value is always
        // present.
        if (listViewType.getInputOrDefaultObjectValue()) {
            form.addBoardAuth(ArticleManageType.LISTVIEW.getType(), listViewBoardAuthType.getInputValue(), listViewTags.getArrayInputOrDefaultValues());
        } else {
            form.addBoardAuth(ArticleManageType.LISTVIEW.getType(), BoardAuthType.ALL.getType());
        }
        if (createType.getInputOrDefaultObjectValue()) {
            form.addBoardAuth(ArticleManageType.CREATE.getType(), createBoardAuthType.getInputValue(), createTags.getArrayInputOrDefaultValues());
        } else {
            form.addBoardAuth(ArticleManageType.CREATE.getType(), BoardAuthType.ALL.getType());
        }
        if (readType.getInputOrDefaultObjectValue()) {
            form.addBoardAuth(ArticleManageType.READ.getType(), readBoardAuthType.getInputValue(), readTags.getArrayInputOrDefaultValues());
        } else {
            form.addBoardAuth(ArticleManageType.READ.getType(), BoardAuthType.ALL.getType());
        }
        // 기본항목
        if (updateType.getInputOrDefaultObjectValue()) {
            form.addBoardAuth(ArticleManageType.UPDATE.getType(), BoardAuthType.ALL.getType());
        } else {
            form.addBoardAuth(ArticleManageType.UPDATE.getType(), BoardAuthType.NOT_PERMITTED.getType());
        }
        if (deleteType.getInputOrDefaultObjectValue()) {
            form.addBoardAuth(ArticleManageType.DELETE.getType(), BoardAuthType.ALL.getType());
        } else {
            form.addBoardAuth(ArticleManageType.DELETE.getType(), BoardAuthType.NOT_PERMITTED.getType());
        }
        if (commentType.getInputOrDefaultObjectValue()) {
            form.addBoardAuth(ArticleManageType.COMMENT.getType(), BoardAuthType.ALL.getType());
        } else {
            form.addBoardAuth(ArticleManageType.COMMENT.getType(), BoardAuthType.NOT_PERMITTED.getType());
        }
        return form;
    }

    /**
     * Read only for its annotations, by EntityMetadataAnalyzer in overrideEntityMetadata. Its
     * field values are never read in this class, only the field names and annotation settings.
     */
    @AdminEntity(name = "BoardAddedPresentation")
    public static class BoardAddedPresentation implements Serializable {

        /**
         * Articles are listed on the article tab and added through a full entity form, with
         * groupAlias left out of the article metadata. getViewEntityForm scopes this list to the
         * board being shown.
         */
        @AdminCollectionField(name = "Board_Articles", order = 1600, targetEntity = "io.lanrara.cms.board.data.ArticleDTO", overrideFieldMetadata = @OverrideMetadata(propertyName = "groupAlias", exclude = true), tab = @ViewTab(type = TabEnumType.ARTICLE), addType = CollectionFieldAddType.ENTITY_FORM)
        private List<ArticleDTO> articles = new ArrayList<>();

        /**
         * Field groups are linked to the board as cross references on the advanced tab, under the
         * custom field group.
         */
        @AdminCollectionField(name = "Board_FieldGroups", order = 100, tab = @ViewTab(type = TabEnumType.ADVANCED), group = @ViewFieldGroup(type = GroupEnumType.CUSTOM_FIELD), addType = CollectionFieldAddType.XREF, mappedBy = "io.lanrara.cms.board.data.BoardDTO", targetEntity = "io.lanrara.admin.view.service.entity.cms.field.data.FieldGroupPresentation")
        protected Object fieldGroups;

        /**
         * A multiple choice field shown only on the create form. Its options are filled at run
         * time by getEntityCreateForm, and createEntity reads the checked values.
         */
        @AdminField(name = "Board_CreateFieldGroups", order = 1000, fieldType = PresentationFieldType.ENUMERATION_MULTIPLE, modifiableType = ModifiableType.VIEW_HIDDEN, createForm = @CreateForm(type = CreateFormType.CUSTOM_FIELD))
        protected Object groupFields;
        // 콤보 선택필드를 ViewFieldGroup 으로 생성해서 나머지를 derivedVisible 로 숨기는 형태
        private static final int VIEW_GROUP_ORDER = 100000;
        /**
         * The group name and id are prefixes completed with a suffix for each kind. For example,
         * "ListView" gives the group "BoardAuth_Group_ListView" with the id
         * "BoardAuth_Group_Id_ListView".
         */
        private static final String VIEW_GROUP_NAME = "BoardAuth_Group_";
        private static final String VIEW_GROUP_ID = VIEW_GROUP_NAME + "Id_";
        /**
         * The create form steps are ordered 10010, 10020, 10030 and 10040, and the view groups
         * 100010 to 100040. This keeps the authority sections in the order ListView, Create, Read,
         * Other.
         */
        private static final int AUTH_CREATE_FORM_ORDER = 10000;
        private static final String AUTH_CREATE_FORM_TITLE = "AuthCreateFormName_";
        private static final String AUTH_CREATE_FORM_SUBTITLE = "AuthCreateFormSubTitle_";

        /**
         * An off-by-default toggle. When it is "true", the type combo and tags for list viewing
         * are shown, and on saving it decides whether the chosen type is used or ALL is stored.
         */
        @AdminField(order = 100, name = "Board_ListViewType", fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false", required = true, createForm = @CreateForm(title = AUTH_CREATE_FORM_TITLE + "ListView", subTitle = AUTH_CREATE_FORM_SUBTITLE + "ListView", order = AUTH_CREATE_FORM_ORDER + 10), tab = @ViewTab(type = TabEnumType.AUTHORITY), group = @ViewFieldGroup(name = VIEW_GROUP_NAME + "ListView", id = VIEW_GROUP_ID + "ListView", order = VIEW_GROUP_ORDER + 10), derivedVisible = @DerivedVisibleValue(value = "true", derivedPropertyName = {"listViewBoardAuthType", "listViewTags"}))
        protected Object listViewType;
        /**
         * Defaults to ALL, and because no value list is given, every BoardAuthType value can be
         * chosen. The tags field is shown only when CUSTOMER_ROLE is chosen.
         */
        @AdminField(name = "BoardAuthType_Type_ListView", order = 120, fieldType = PresentationFieldType.ENUMERATION, createForm = @CreateForm(title = AUTH_CREATE_FORM_TITLE + "ListView", subTitle = AUTH_CREATE_FORM_SUBTITLE + "ListView", order = AUTH_CREATE_FORM_ORDER + 10), enumeration = @Enumeration(enumType = "io.lanrara.cms.board.service.type.BoardAuthType"), required = true, defaultValue = "ALL", tab = @ViewTab(type = TabEnumType.AUTHORITY), group = @ViewFieldGroup(name = VIEW_GROUP_NAME + "ListView", id = VIEW_GROUP_ID + "ListView", order = VIEW_GROUP_ORDER + 10), derivedVisible = @DerivedVisibleValue(value = "CUSTOMER_ROLE", derivedPropertyName = "listViewTags"), dependentVisible = true)
        protected Object listViewBoardAuthType;
        @AdminField(name = "Board_ListViewType_Tags_ListView", order = 130, helpText = "Board_ListViewType_Tags_ListView_HelpText", fieldType = PresentationFieldType.STRING_LIST, createForm = @CreateForm(title = AUTH_CREATE_FORM_TITLE + "ListView", subTitle = AUTH_CREATE_FORM_SUBTITLE + "ListView", order = AUTH_CREATE_FORM_ORDER + 10), tab = @ViewTab(type = TabEnumType.AUTHORITY), group = @ViewFieldGroup(name = VIEW_GROUP_NAME + "ListView", id = VIEW_GROUP_ID + "ListView", order = VIEW_GROUP_ORDER + 10), dependentVisible = true)
        protected Object listViewTags;

        /**
         * When on, this toggle shows only the type combo, and the combo shows createTags only for
         * CUSTOMER_ROLE.
         */
        @AdminField(order = 100, name = "Board_CreateType", fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false", required = true, createForm = @CreateForm(title = AUTH_CREATE_FORM_TITLE + "Create", subTitle = AUTH_CREATE_FORM_SUBTITLE + "Create", order = AUTH_CREATE_FORM_ORDER + 20), tab = @ViewTab(type = TabEnumType.AUTHORITY), group = @ViewFieldGroup(name = VIEW_GROUP_NAME + "Create", id = VIEW_GROUP_ID + "Create", order = VIEW_GROUP_ORDER + 20), derivedVisible = @DerivedVisibleValue(value = "true", derivedPropertyName = "createBoardAuthType"))
        protected Object createType;
        /**
         * The choices are limited to six values, so OWNED cannot be picked for creating, though
         * the read combo offers it.
         */
        @AdminField(name = "BoardAuthType_Type_Create", order = 120, fieldType = PresentationFieldType.ENUMERATION, createForm = @CreateForm(title = AUTH_CREATE_FORM_TITLE + "Create", subTitle = AUTH_CREATE_FORM_SUBTITLE + "Create", order = AUTH_CREATE_FORM_ORDER + 20), enumeration = @Enumeration(enumType = "io.lanrara.cms.board.service.type.BoardAuthType", values = {"ALL", "LOGGED_IN", "CUSTOMER_ROLE", "MANAGER_ONLY", "CUSTOM", "NOT_PERMITTED"}), required = true, defaultValue = "ALL", derivedVisible = @DerivedVisibleValue(value = "CUSTOMER_ROLE", derivedPropertyName = "createTags"), tab = @ViewTab(type = TabEnumType.AUTHORITY), group = @ViewFieldGroup(name = VIEW_GROUP_NAME + "Create", id = VIEW_GROUP_ID + "Create", order = VIEW_GROUP_ORDER + 20), dependentVisible = true)
        protected Object createBoardAuthType;
        @AdminField(name = "Board_CreateType_Tags_Create", order = 130, helpText = "Board_CreateType_Tags_Create_HelpText", fieldType = PresentationFieldType.STRING_LIST, createForm = @CreateForm(title = AUTH_CREATE_FORM_TITLE + "Create", subTitle = AUTH_CREATE_FORM_SUBTITLE + "Create", order = AUTH_CREATE_FORM_ORDER + 20), tab = @ViewTab(type = TabEnumType.AUTHORITY), group = @ViewFieldGroup(name = VIEW_GROUP_NAME + "Create", id = VIEW_GROUP_ID + "Create", order = VIEW_GROUP_ORDER + 20), dependentVisible = true)
        protected Object createTags;

        @AdminField(order = 100, name = "Board_ReadType", fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false", required = true, createForm = @CreateForm(title = AUTH_CREATE_FORM_TITLE + "Read", subTitle = AUTH_CREATE_FORM_SUBTITLE + "Read", order = AUTH_CREATE_FORM_ORDER + 30), tab = @ViewTab(type = TabEnumType.AUTHORITY), group = @ViewFieldGroup(name = VIEW_GROUP_NAME + "Read", id = VIEW_GROUP_ID + "Read", order = VIEW_GROUP_ORDER + 30), derivedVisible = @DerivedVisibleValue(value = "true", derivedPropertyName = "readBoardAuthType"))
        protected Object readType;
        /**
         * The read combo lists OWNED as well as the values offered for creating.
         */
        @AdminField(name = "BoardAuthType_Type_Read", order = 120, fieldType = PresentationFieldType.ENUMERATION, createForm = @CreateForm(title = AUTH_CREATE_FORM_TITLE + "Read", subTitle = AUTH_CREATE_FORM_SUBTITLE + "Read", order = AUTH_CREATE_FORM_ORDER + 30), enumeration = @Enumeration(enumType = "io.lanrara.cms.board.service.type.BoardAuthType", values = {"ALL", "LOGGED_IN", "CUSTOMER_ROLE", "OWNED", "MANAGER_ONLY", "CUSTOM", "NOT_PERMITTED"}), required = true, defaultValue = "ALL", derivedVisible = @DerivedVisibleValue(value = "CUSTOMER_ROLE", derivedPropertyName = "readTags"), tab = @ViewTab(type = TabEnumType.AUTHORITY), group = @ViewFieldGroup(name = VIEW_GROUP_NAME + "Read", id = VIEW_GROUP_ID + "Read", order = VIEW_GROUP_ORDER + 30), dependentVisible = true)
        protected Object readBoardAuthType;
        @AdminField(name = "Board_ReadType_Tags", order = 130, helpText = "Board_ReadType_Tags_HelpText", fieldType = PresentationFieldType.STRING_LIST, createForm = @CreateForm(title = AUTH_CREATE_FORM_TITLE + "Read", subTitle = AUTH_CREATE_FORM_SUBTITLE + "Read", order = AUTH_CREATE_FORM_ORDER + 30), tab = @ViewTab(type = TabEnumType.AUTHORITY), group = @ViewFieldGroup(name = VIEW_GROUP_NAME + "Read", id = VIEW_GROUP_ID + "Read", order = VIEW_GROUP_ORDER + 30), dependentVisible = true)
        protected Object readTags;

        /**
         * Comment, update and delete are plain switches that default to true and sit together in
         * the "Other" group. When off they store NOT_PERMITTED for that kind.
         */
        @AdminField(name = "Board_CommentType", fieldType = PresentationFieldType.BOOLEAN, order = 11000, required = true, defaultValue = "true", createForm = @CreateForm(title = AUTH_CREATE_FORM_TITLE + "Other", subTitle = AUTH_CREATE_FORM_SUBTITLE + "Other", order = AUTH_CREATE_FORM_ORDER + 40), tab = @ViewTab(type = TabEnumType.AUTHORITY), group = @ViewFieldGroup(name = VIEW_GROUP_NAME + "Other", id = VIEW_GROUP_ID + "Other", order = VIEW_GROUP_ORDER + 40))
        protected boolean commentType;

        @AdminField(name = "Board_UpdateType", fieldType = PresentationFieldType.BOOLEAN, order = 12000, required = true, defaultValue = "true", createForm = @CreateForm(title = AUTH_CREATE_FORM_TITLE + "Other", subTitle = AUTH_CREATE_FORM_SUBTITLE + "Other", order = AUTH_CREATE_FORM_ORDER + 40), tab = @ViewTab(type = TabEnumType.AUTHORITY), group = @ViewFieldGroup(name = VIEW_GROUP_NAME + "Other", id = VIEW_GROUP_ID + "Other", order = VIEW_GROUP_ORDER + 40))
        protected boolean updateType;

        @AdminField(name = "Board_DeleteType", fieldType = PresentationFieldType.BOOLEAN, order = 13100, required = true, defaultValue = "true", createForm = @CreateForm(title = AUTH_CREATE_FORM_TITLE + "Other", subTitle = AUTH_CREATE_FORM_SUBTITLE + "Other", order = AUTH_CREATE_FORM_ORDER + 40), tab = @ViewTab(type = TabEnumType.AUTHORITY), group = @ViewFieldGroup(name = VIEW_GROUP_NAME + "Other", id = VIEW_GROUP_ID + "Other", order = VIEW_GROUP_ORDER + 40))
        protected boolean deleteType;

    }

}
