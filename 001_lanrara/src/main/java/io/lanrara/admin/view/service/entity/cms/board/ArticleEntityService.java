/*
 * Connects the admin article section to a remote article service. It builds search forms, list
 * rows and view forms, sends create, update, delete and active-status requests through the client
 * services, and turns each response wrapper into an admin form or result. Loading the list fills
 * the topic filter from the selected board and replaces a composite board identifier with its
 * numeric id before searching. The view form clones the cached metadata form, adds the article's
 * active custom fields as extra tabs, and fills in values and board, profile and count details.
 * Then the extension handler may override it and the admin-only update setting may make most
 * fields read-only. Extra display fields (comments, counts, status histories) come from the nested
 * presentation class, which overrideEntityMetadata merges into the metadata form.
 */
package io.lanrara.admin.view.service.entity.cms.board;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.CustomFieldAnnotationHelper;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.cms.board.extension.ArticleManageExtensionHandler;
import io.lanrara.admin.view.service.entity.cms.board.extension.ArticleManageExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.board.data.ArticleActiveStatusRequest;
import io.lanrara.cms.board.data.ArticleCreateRequest;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleDeleteRequest;
import io.lanrara.cms.board.data.ArticleIdentifier;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.ArticleStatusHistoryDTO;
import io.lanrara.cms.board.data.ArticleStatusHistorySearchForm;
import io.lanrara.cms.board.data.ArticleUpdateRequest;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.BoardIdentifier;
import io.lanrara.cms.board.service.type.ArticleCountType;
import io.lanrara.cms.comment.data.CommentDTO;
import io.lanrara.cms.comment.data.CommentSearchForm;
import io.lanrara.cms.config.CmsSettings;
import io.lanrara.cms.field.data.FieldDTO;
import io.lanrara.cms.profile.data.ProfileDTO;
import io.lanrara.cms.whistle.data.WhistleTargetDTO;
import io.lanrara.cms.whistle.service.type.WhistleTargetType;
import io.lanrara.common.documentation.RestDataField;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.data.UploadFile;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityCreateStep;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.CollectionFieldOperationType;
import io.lanrara.common.presentation.type.CollectionFieldViewType;
import io.lanrara.common.presentation.type.CustomFieldType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.EntityFieldHelper;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.JsonUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.type.SiteType;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.ArticleClientService;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.WhistleClientService;
import io.lanrara.tenant.management.data.CustomFieldDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * Spring-managed admin service for articles; the ArticleSearchForm type argument is the search
 * form type that the base class and collectEntityListData work with.
 */
@Service
public class ArticleEntityService extends AbstractAdminEntityService<ArticleSearchForm> {

    /**
     * Used to read board topics, validate and describe the chosen board, and resolve board display
     * names for the boardName reference field.
     */
    protected final BoardClientService boardClientService;
    /**
     * Remote article operations: search, find, create, update, bulk delete and active-status
     * change.
     */
    protected final ArticleClientService clientService;
    /**
     * Queried only by setArticleCountInfo, to read the report count for one article.
     */
    protected final WhistleClientService whistleClientService;
    /**
     * Its proxy is cast to ArticleManageExtensionHandler to override the view form and to add the
     * status-change process for boards that use approval.
     */
    protected final ArticleManageExtensionManager articleManageExtensionManager;


    /**
     * The board client is injected by type alone; each other dependency is picked by the bean name
     * in its qualifier.
     */
    public ArticleEntityService(BoardClientService boardClientService
            , @Qualifier("rcmArticleClientService") ArticleClientService clientService
            , @Qualifier("rcmWhistleClientService") WhistleClientService whistleClientService
            , @Qualifier("rcmArticleManageExtensionManager") ArticleManageExtensionManager articleManageExtensionManager
            , @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager
            , @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager
            , @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager
            , @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager
    ) {
        // The four shared managers are handed to the base class constructor; this class keeps only
        // the article-specific clients.
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.boardClientService = boardClientService;
        this.clientService = clientService;
        this.whistleClientService = whistleClientService;
        this.articleManageExtensionManager = articleManageExtensionManager;
    }

    @Override
    public SectionType getSectionType() {
        // Ties this service to the article section of the admin router.
        return SectionType.ARTICLE;
    }

    /**
     * Raw Class constant that serves as the metadata entity class and as the owner class passed to
     * extractField for custom fields added at run time, so both always refer to ArticleDTO.
     */
    public static final Class ENTITY_CLASS = ArticleDTO.class;

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public ArticleSearchForm initializeSearchForm() {
        // A new search form is scoped to the tenant alias taken from the current web request and
        // to service id "GENERAL", the same default that getArticleIdentifier uses when a create
        // form has no serviceId.
        return new ArticleSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                .withServiceId("GENERAL")
                ;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        // The base class may return no form, so the Korean title is set only when a form exists.
        EntityCreateForm createForm = super.getEntityCreateForm();
        if (createForm != null) {
            createForm.setTitle("게시물 생성");
        }
        return createForm;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Times two phases, the data fetch and the record build; Spring's StopWatch throws if
        // start is called while a task is still running, so the error path stops the watch before
        // returning.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        // The cast relies on the list's search form being the ArticleSearchForm produced by
        // initializeSearchForm.
        ArticleSearchForm searchForm = (ArticleSearchForm) entityList.getSearchForm();
        // Topic options and the board id rewrite apply only when a board is selected.
        if (StringUtils.isNotEmpty(searchForm.getServiceEntityId())) {
            String serviceEntityId = searchForm.getServiceEntityId();
            // Topics are fetched with the raw serviceEntityId, before the composite-to-numeric
            // rewrite further down changes the form.
            ResponseListWrapper<String, DefaultSearchForm> topicResponse = boardClientService.getBoardTopics(new DefaultSearchForm()
                    .withServiceEntityId(searchForm.getServiceEntityId())
            );

            // If topic lookup fails, the topic filter keeps its current options and the article
            // search still runs.
            if (!topicResponse.isError()) {
                List<String> topics = topicResponse.getList();
                if (CollectionUtils.isNotEmpty(topics)) {
                    // LinkedHashMap keeps the service's topic order; each topic is both key and
                    // label, so ["a","b"] becomes {a=a, b=b}.
                    LinkedHashMap<String, String> topicValues = new LinkedHashMap<>();
                    for (String topic : topics) {
                        topicValues.put(topic, topic);
                    }

                    // Only the first search field whose property is "topic" receives the options,
                    // and it must be a ComboField; if there is no such field, nothing changes.
                    entityList.getSearchFields()
                            .stream().filter(searchField -> StringUtils.equals(searchField.getField().getPropertyName(), "topic"))
                            .findFirst()
                            .ifPresent(searchField -> ((ComboField) searchField.getField()).setOptions(topicValues));

                }
            }

            // 게시판 ID 타입으로 들어온 경우, 쿼리에서 처리할 수 있도록 ID 로 변경하고, 게시판으로 검색
            if (StringUtils.contains(serviceEntityId, "||")) {
                // A value containing "||" is parsed as a composite board identifier, the form that
                // setBoardInfo writes into boardName, and replaced by its numeric id so the
                // article query filters by board id.
                BoardIdentifier boardIdentifier = BoardIdentifier.toBoardIdentifier(serviceEntityId);
                searchForm.setServiceEntityId(String.valueOf(boardIdentifier.getId()));
            }
        }
        // The search uses the form after any board id rewrite.
        ResponseListWrapper<ArticleDTO, ArticleSearchForm> data = clientService.searchArticles(searchForm);
        if (data.isError()) {
            stopWatch.stop();
            // A failed search returns the list with the error message and no records; the timing
            // is not printed on this path.
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();


        stopWatch.start("리스트 CollectionRecord 생성");
        // The list takes the search form echoed back by the service, so paging and filter state
        // match what the service actually ran.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        if (CollectionUtils.isNotEmpty(data.getList())) {
            // Header property names are computed once and reused for every row.
            List<String> propertyNames = getHeaderFieldPropertyNames();

            for (ArticleDTO article : data.getList()) {
                ArticleIdentifier identifier = article.getIdentifier();
                // The row id is the article's composite identifier string, the same form that
                // getViewEntityForm, removeEntity and changeActiveStatus parse back with
                // toArticleIdentifier.
                String id = identifier.toIdentifier();

                // After the header fields, "featured" is added from the article: featured articles
                // show getFeaturedArticleValues, all others the fixed label "일반글".
                CollectionRecord record = new CollectionRecord().addIdField(id)
                        .addFields(article, propertyNames.toArray(new String[0]))
                        .addAttribute("identifier", identifier)
                        .addField("featured", article.isFeatured() ? article.getFeaturedArticleValues() : "일반글");
                entityList.addRecord(record);
            }
        }

        stopWatch.stop();
        // Timing of both phases is printed only when the search succeeded.
        StopWatchUtil.print(stopWatch);
        return entityList;
    }


    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // Board-specific checks run only when the base validation of the step passes.
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if (!error.isError()) {
            // Only the fields of the current step are examined, so board handling happens on the
            // step that contains a non-empty boardName.
            List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
            for (String propertyName : fieldNames) {
                if (propertyName.equals("boardName") && StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
                    // The boardName input is parsed as a composite board identifier and the board
                    // is fetched by its numeric id; a lookup error is attached to boardName and
                    // returned immediately.
                    BoardIdentifier identifier = BoardIdentifier.toBoardIdentifier(entityForm.getInputValue("boardName"));
                    ResponseWrapper<BoardDTO> response = boardClientService.findBoard(identifier.getId());
                    if (response.isError()) {
                        error.error("boardName", response.getError().getMessage());
                        return error;
                    }

                    BoardDTO board = response.getData();
                    // Prepares later fields from the chosen board: topic gets one option per board
                    // topic, or is hidden when the board has no topics; the casts assume these
                    // field types.
                    ComboField topicField = (ComboField) entityForm.getFields().get("topic");
                    if (ArrayUtils.isNotEmpty(board.getTopics())) {
                        for (String topic : board.getTopics()) {
                            topicField.addOption(topic, topic);
                        }
                    } else {
                        topicField.setHidden(true);
                    }

                    BooleanField anonymousField = (BooleanField) entityForm.getFields().get("anonymous");
                    // The anonymous option is hidden when the board's config does not allow
                    // anonymous posts.
                    if (!board.getConfig().isUseAnonymous()) {
                        anonymousField.setHidden(true);
                    }


                    // Handling stops after the first boardName field; the loop has nothing else to
                    // process.
                    break;
                }
            }
        }
        return error;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // A null id skips all lookups and yields the error form at the end of the method.
        if (id != null) {
            // The id is the composite identifier string that list rows use as their id.
            ArticleIdentifier identifier = ArticleIdentifier.toArticleIdentifier(String.valueOf(id));
            ResponseWrapper<ArticleDTO> response = clientService.findArticle(identifier);
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            ArticleDTO article = response.getData();

            // The form, with dynamic custom-field tabs already added, is filled from the article
            // before the helpers below enrich it.
            EntityForm entityForm = getArticleEntityForm(article);
            entityForm.setFieldValues(article);

            // These helpers run after setFieldValues, so board, profile and count values they set
            // are applied last.
            setBoardInfo(article, entityForm);
            setProfileInfo(article, entityForm);
            setArticleCountInfo(article, entityForm);

            // assets

            MultipleUploadField articleAssets = (MultipleUploadField) entityForm.getFields().get("articleAssets");
            // Existing attachments are shown only when the article has any; each AttachAsset
            // contributes its UploadFile.
            if (CollectionUtils.isNotEmpty(article.getArticleAssets())) {
                List<AttachAsset> attachAssets = article.getArticleAssets();
                List<UploadFile> files = attachAssets.stream().map(attachAsset -> attachAsset.getUploadFile()).collect(Collectors.toList());
                articleAssets.setUploadedFiles(files);
            }

            // Links the comments collection to this article: parent id is the raw view id, and its
            // search pages 10 comments at a time for this article's identifier.
            CollectionField comments = (CollectionField) entityForm.getFields().get("comments");
            comments.setParentId(String.valueOf(id));
            comments.setSearchForm(new CommentSearchForm()
                    .withPageSize(10)
                    .withServiceIdentifier(identifier)
            );
            // Stores the configured comments field back under the same key before the extension
            // handler sees the form.
            entityForm.getFields().put("comments", comments);


            // Merge overrides
            ((ArticleManageExtensionHandler) articleManageExtensionManager.getProxy())
                    .overrideArticleEntityForm(article, entityForm);

            // Under the ADMIN_ONLY update setting, an article whose user site type is not ADMIN
            // has every field read-only except the listed management fields.
            if (CmsSettings.getSettings().getBoardArticleUpdateType().equals(CmsSettings.AdminArticleUpdateType.ADMIN_ONLY)) {
                boolean restrictModify = !EnumTypeUtil.equals(article.getUserSiteType(), SiteType.ADMIN);
                if (restrictModify) {
                    String[] fieldNames = entityForm.getFieldNames();
                    // removeElements returns a new array without the management fields; for a
                    // user-written article, title and content end up read-only while boardName,
                    // tags, active and hidden stay editable.
                    fieldNames = (String[]) ArrayUtils.removeElements(fieldNames, new String[] { "boardName", "featuredArticles", "tags", "active", "statusType", "currentStatusHistory", "hidden" });
                    entityForm.setReadOnly(true, fieldNames);
                }
            }
            return entityForm;
        }

        // Reached only when no id was given; the form carries a fixed error message.
        return new EntityForm().withError("Alias 를 식별할 수 없습니다.");
    }

    /**
     * Each count is looked up in the article's count map by type key and written as a string, with
     * "0" when the key is missing; a map holding only helpful=5 gives helpfulCount "5",
     * unHelpfulCount "0", commentCount "0".
     */
    private void setArticleCountInfo(ArticleDTO article, EntityForm entityForm) {
        // 좋아요 / 싫어요
        entityForm.setFieldValue("helpfulCount", article.getArticleCounts().containsKey(ArticleCountType.FEEDBACK_HELPFUL.getType()) ? article.getArticleCounts().get(ArticleCountType.FEEDBACK_HELPFUL.getType()).getCount().toString() : Integer.toString(0));
        // Same lookup as above for the unhelpful feedback count.
        entityForm.setFieldValue("unHelpfulCount", article.getArticleCounts().containsKey(ArticleCountType.FEEDBACK_UNHELPFUL.getType()) ? article.getArticleCounts().get(ArticleCountType.FEEDBACK_UNHELPFUL.getType()).getCount().toString() : Integer.toString(0));
        // Same lookup for the comment count.
        entityForm.setFieldValue("commentCount", article.getArticleCounts().containsKey(ArticleCountType.COMMENT.getType()) ? article.getArticleCounts().get(ArticleCountType.COMMENT.getType()).getCount().toString() : Integer.toString(0));

        // 신고 카운트
        ResponseWrapper<WhistleTargetDTO> whistleTargetResponse = whistleClientService.viewWhistleTargetDetail(WhistleTargetType.ARTICLE, String.valueOf(article.getId()));
        // Any error from the report service shows a count of "0" instead of failing the whole
        // view.
        if (!whistleTargetResponse.isError()) {
            entityForm.setFieldValue("whistleCount", whistleTargetResponse.getData().getWhistleCount().toString());
        } else {
            entityForm.setFieldValue("whistleCount", Integer.toString(0));
        }
    }

    /**
     * Profile fields are filled only when the article has a profile; otherwise they keep the
     * values from setFieldValues.
     */
    private void setProfileInfo(ArticleDTO article, EntityForm entityForm) {
        ProfileDTO profile = article.getProfile();
        if (profile != null) {
            entityForm.setFieldValue("profileDescription", profile.getDescription());
            entityForm.setFieldValue("profileLongDescription", profile.getLongDescription());
            AttachAsset profileAsset = article.getProfile().getProfileAsset();
            // The profile image field must be an ImageField; it receives the profile's AttachAsset
            // to display.
            ImageField assetUrl = (ImageField) entityForm.getFields().get("profileAssetUrl");
            assetUrl.setAttachAsset(profileAsset);
        }
    }

    /**
     * Runs only when the form has a boardName field; the board is fetched by the article's
     * serviceEntityId parsed with Long.valueOf, which throws NumberFormatException on a
     * non-numeric id, and nothing here catches it.
     */
    private void setBoardInfo(ArticleDTO article, EntityForm entityForm) {
        if (entityForm.getFields().containsKey("boardName")) {
            ResponseWrapper<BoardDTO> boardWrapper = boardClientService.findBoard(Long.valueOf(article.getServiceEntityId()));
            if (!boardWrapper.isError() && boardWrapper.getData() != null) {
                BoardDTO board = boardWrapper.getData();
                ReferencedField boardName = (ReferencedField) entityForm.getFields().get("boardName");
                // Reference parameters tie the boardName lookup to the board's own service; the
                // optional ones are added only when non-empty.
                boardName.addReferenceParameter("serviceId", board.getServiceId());
                if (StringUtils.isNotEmpty(board.getServiceEntityId())) {
                    boardName.addReferenceParameter("serviceEntityId", board.getServiceEntityId());
                }
                if (StringUtils.isNotEmpty(board.getServiceAlias())) {
                    boardName.addReferenceParameter("serviceAlias", board.getServiceAlias());
                }
                if (StringUtils.isNotEmpty(board.getParentServiceEntityId())) {
                    boardName.addReferenceParameter("parentServiceEntityId", board.getParentServiceEntityId());
                }

                // The field value becomes the composite board identifier, the form that
                // updateEntity later parses back with toBoardIdentifier.
                boardName.withValue(board.getBoardIdentifier().toIdentifier());

                // Topic and anonymous fields follow the same rules as in validateStepForm.
                ComboField topicField = (ComboField) entityForm.getFields().get("topic");

                String[] topics = board.getTopics();
                if (ArrayUtils.isNotEmpty(topics)) {
                    for (String topic : topics) {
                        topicField.addOption(topic, topic);
                    }
                } else {
                    topicField.setHidden(true);
                }

                BooleanField anonymousField = (BooleanField) entityForm.getFields().get("anonymous");
                if (!board.getConfig().isUseAnonymous()) {
                    anonymousField.setHidden(true);
                }


                // Approval boards hide the plain status combo and let the extension attach a
                // status-change process; their history collection loses its action field, filter
                // and delete-all.
                boolean useApproval = board.getConfig().isUseApproval();

                ComboField statusField = (ComboField) entityForm.getFields().get("statusType");
                Field currentStatusHistory = (Field) entityForm.getFields().get("currentStatusHistory");
                CollectionField statusHistories = (CollectionField) entityForm.getFields().get("articleStatusHistories");

                // The status history collection loads the first page of this article's histories,
                // 10 per page.
                statusHistories.setSearchForm(new ArticleStatusHistorySearchForm().withArticleId(article.getId()).withPage(0).withPageSize(10));

                if (useApproval) {
                    statusField.setHidden(true);
                    ((ArticleManageExtensionHandler) articleManageExtensionManager.getProxy())
                            .addStatusChangeProcess(article, statusField, currentStatusHistory);
                    if (statusHistories != null) {
                        statusHistories.setShowActionField(false);
                        statusHistories.setFilterEnabled(false);
                        statusHistories.setSupportDeleteAll(false);
                    }
                } else {
                    // Without approval, both status history fields are hidden.
                    entityForm.setHidden("currentStatusHistory", true);
                    entityForm.setHidden("articleStatusHistories", true);
                }
            } else {
                // If the board cannot be loaded, boardName becomes read-only and the topic,
                // anonymous and status fields are left as they are.
                entityForm.setReadOnly(true, "boardName");
            }
        }
    }

    /**
     * Works on a clone of the metadata form, so fields added for one article are not added to the
     * form cached in the metadata.
     */
    private EntityForm getArticleEntityForm(ArticleDTO article) {
        try {
            EntityMetadata metadata = getEntityMetadata();
            EntityForm entityForm = metadata.getEntityForm().clone()
                    .withBreadCrumb(getBreadCrumb())
                    .withAssignedEntityClass(getMetadataEntityClass())
                    .withUseSectionHeader(true)
                    ;
            Map<String, EntityCreateStep> entityCreateSteps = new HashMap<>();
            // Each field group gets tab order and id from this counter, which increases once per
            // group even when none of its fields is added; groups A and B get "fieldGroups-10000"
            // and "fieldGroups-10001" in map iteration order.
            int tabOrder = 10000;
            // add custom field Dynamically
            for (Map.Entry<String, List<FieldDTO>> entry : article.getGroupFields().entrySet()) {
                String fgName = entry.getKey();
                List<FieldDTO> fields = entry.getValue();
                // A group with a null field list adds nothing but still uses up a tab number.
                for (FieldDTO field : CollectionUtils.emptyIfNull(fields)) {
                    // Only active fields are added, and only when the metadata does not already
                    // declare them under the "CUSTOM_FIELD||" prefix, so statically declared
                    // custom fields are not added a second time.
                    if (field.isActive() && !metadata.getCustomFieldPropertyNames().contains("CUSTOM_FIELD||" + field.getPropertyName())) {
                        String name = field.getName();
                        String propertyName = field.getPropertyName();
                        CustomFieldType fieldType = field.getFieldType();
                        String helpText = field.getHelpText();
                        String placeHolder = field.getPlaceHolder();
                        String minLength = field.getMinLength();
                        String maxLength = field.getMaxLength();
                        String validationRegex = field.getValidationRegex();
                        String errorMessage = field.getErrorMessage();
                        // A missing required flag counts as not required.
                        Boolean required = BooleanUtils.toBooleanDefaultIfNull(field.getRequired(), false);

                        CustomFieldDTO dto = new CustomFieldDTO()
                                .withHeaderField(false)
                                .withName(name)
                                .withPropertyName(propertyName)
                                .withFieldType(fieldType)
                                .withHelpText(helpText)
                                .withPlaceHolder(placeHolder)
                                .withMinLength(minLength)
                                .withMaxLength(maxLength)
                                .withRegexValidation(validationRegex)
                                .withErrorMessage(errorMessage)
                                .withRequired(required)
                                .withOverrideTabName(fgName)
                                .withOverrideTabId("fieldGroups-" + tabOrder)
                                .withOverrideTabOrder(tabOrder);

                        // The DTO is turned into an AdminField annotation instance so the same
                        // extractField path used for declared fields can build and register this
                        // field.
                        AdminField fieldConfig = CustomFieldAnnotationHelper.createAdminFieldAnnotation(false, dto);

                        // The step map is local and discarded; only the field added to entityForm
                        // and returned here is used.
                        Field<?, ?> boardField = EntityMetadataAnalyzer.extractField(ENTITY_CLASS, metadata, entityForm, entityCreateSteps, fieldConfig, propertyName, true, null);

                        Object boardFieldValue = article.getFieldValue(propertyName);
                        // The article's value for the property is converted to its string form for
                        // the field.
                        boardField.setValue(EntityFieldHelper.getStringValue(boardFieldValue));
                    }
                }
                tabOrder++;
            }

            // Tabs are analysed only after all dynamic fields exist, so the new field-group tabs
            // are included.
            entityForm.analyseTabs();

            return entityForm;
        } catch (Exception e) {
            // Any failure while building the form is printed and a fresh form is returned, so the
            // view still opens without the custom fields.
            e.printStackTrace();
            return getFreshEntityForm();
        }
    }


    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {

        // Identifies the target board and service before the request is built.
        ArticleIdentifier identifier = getArticleIdentifier(entityCreateForm);
        ArticleCreateRequest request = new ArticleCreateRequest()
                .withTopic(entityCreateForm.getFieldValue("topic"))
                .withNotice(entityCreateForm.getFieldValueAsBoolean("notice"))
                .withNickname(entityCreateForm.getFieldValue("nickname"))
                .withTitle(entityCreateForm.getFieldValue("title"))
                .withContent(entityCreateForm.getFieldValue("content"))
                .withAnonymous(entityCreateForm.getFieldValueAsBoolean("anonymous"))
                .withTags(entityCreateForm.getFieldValueAsStringArray("tags"))
                .withServiceIdentifier(identifier)
                ;

        // featuredArticles input is a JSON object whose values are numeric strings or empty;
        // {"a":"3","b":""} adds (a, 3) and (b, null), and a non-numeric value makes
        // Integer.valueOf throw.
        if (StringUtils.isNotEmpty(entityCreateForm.getInputValue("featuredArticles"))) {
            Map<String, String> featuredArticles = JsonUtil.getObjectFromJson(entityCreateForm.getInputValue("featuredArticles"), Map.class);
            if (MapUtils.isNotEmpty(featuredArticles)) {
                for (Map.Entry<String, String> entry : featuredArticles.entrySet()) {
                    request.addFeaturedArticle(entry.getKey(), (StringUtils.isNotEmpty(entry.getValue()) ? Integer.valueOf(entry.getValue()) : null));
                }

            }
        }

        // Attachments are sent only when files were uploaded through the form.
        MultipleUploadField articleAssets = (MultipleUploadField) entityCreateForm.getFields().get("articleAssets");
        if (CollectionUtils.isNotEmpty(articleAssets.getFiles())) {
            request.setAssets(articleAssets.getAttachAssets());
        }

        ResponseWrapper<ArticleDTO> response = clientService.createArticle(request);
        EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            ArticleDTO article = response.getData();
            // On success the id is rebuilt from the identifier the service returned, so it
            // includes the values the service assigned.
            identifier = article.getIdentifier();
            result.setId(identifier.toIdentifier());
        }
        return result;
    }

    /**
     * Precedence: an ArticleIdentifier stored in the form properties is used as is; otherwise
     * serviceId comes from properties or defaults to "GENERAL", and the board id comes from the
     * boardId property or is parsed from the boardName field.
     */
    protected ArticleIdentifier getArticleIdentifier(EntityCreateForm entityCreateForm) {
        if (entityCreateForm.getProperties().containsKey("articleIdentifier")) {
            return (ArticleIdentifier) entityCreateForm.getProperties().get("articleIdentifier");
        } else {
            String serviceId;
            if (entityCreateForm.getProperties().containsKey("serviceId")) {
                serviceId = (String) entityCreateForm.getProperties().get("serviceId");
            } else {
                serviceId = "GENERAL";
            }
            String serviceEntityId;
            if (entityCreateForm.getProperties().containsKey("boardId")) {
                serviceEntityId = (String) entityCreateForm.getProperties().get("boardId");
            } else {
                serviceEntityId = String.valueOf(BoardIdentifier.toBoardIdentifier(entityCreateForm.getFieldValue("boardName")).getId());
            }

            ArticleIdentifier identifier = new ArticleIdentifier().withServiceId(serviceId).withServiceEntityId(serviceEntityId);
            return identifier;
        }
    }

    /**
     * Display-only fields merged into the article metadata by overrideEntityMetadata; the view
     * fills them from board, profile, counts and reports.
     */
    public static class ArticleAddedPresentation implements Serializable {
        private String viewBoardName;
        protected String profileAssetUrl;

        private String profileDescription;
        private String profileLongDescription;

        /**
         * Comments collection shown as a board comment view in the comment group;
         * getViewEntityForm supplies its parent id and search form.
         */
        @AdminCollectionField(
                name = "Article_Comments",
                order = 1200,
                targetEntity = "io.lanrara.cms.comment.data.CommentDTO",
                viewType = CollectionFieldViewType.BOARD_COMMENT,
                group = @ViewFieldGroup(type = GroupEnumType.COMMENT),
                addType = CollectionFieldAddType.ENTITY_FORM
        )
        private List<CommentDTO> comments = new ArrayList<>();

        //count
        @RestDataField(name = "좋아요 수", description = "피드백 요약 정보에서 좋아요 카운트 수", example = "10")
        private Integer helpfulCount;

        /**
         * Counts are filled by setArticleCountInfo as strings read from the article's count map,
         * or "0" when absent.
         */
        @RestDataField(name = "싫어요 수", description = "피드백 요약 정보에서 싫어요 카운트 수", example = "9")
        private Integer unHelpfulCount;

        private Integer commentCount;

        /**
         * Filled from the report service; "0" when that call fails.
         */
        private Integer whistleCount;


        /**
         * Read-only status history collection on the status tab; setBoardInfo hides it or
         * restricts its actions depending on board approval.
         */
        @AdminCollectionField(
                name = "Article_StatusHistories",
                order = 2000,
                tab = @ViewTab(type = TabEnumType.STATUS),
                targetEntity = "io.lanrara.cms.board.data.ArticleStatusHistoryDTO",
                mappedBy = "io.lanrara.cms.board.data.ArticleDTO",
                operationType = CollectionFieldOperationType.READ_ONLY,
                group = @ViewFieldGroup(type = GroupEnumType.STATUS)
        )
        private List<ArticleStatusHistoryDTO> articleStatusHistories = new ArrayList<>();
    }

    @Override
    protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
        EntityForm entityForm = metadata.getEntityForm();

        EntityMetadata addedMetadata = EntityMetadataAnalyzer.analyze(ArticleAddedPresentation.class);
        EntityForm addedEntityForm = addedMetadata.getEntityForm();
        entityForm.mergeEntityForm(addedEntityForm);
        return metadata;
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        try {
            // Any exception, including a failed number parse, becomes an error result instead of
            // propagating.
            ArticleUpdateRequest request = new ArticleUpdateRequest();
            String id = entityForm.getId();
            // The form id is preferred; a blank one falls back to the "id" field value.
            if (StringUtils.isBlank(id)) {
                id = entityForm.getFieldValue("id");
            }
            ArticleIdentifier identifier = ArticleIdentifier.toArticleIdentifier(id);
            // The existing article is loaded to get its internal id for the update request.
            ResponseWrapper<ArticleDTO> articleResponse = clientService.findArticle(identifier);
            if (articleResponse.isError()) {
                return new EntityOperationResult().withError(articleResponse.getError());
            }
            ArticleDTO article = articleResponse.getData();

            request.withId(article.getId())
                    .withTopic(entityForm.getFieldValue("topic"))
                    .withNotice(entityForm.getFieldValueAsBoolean("notice"))
                    .withNickname(entityForm.getFieldValue("nickname"))
                    .withTitle(entityForm.getFieldValue("title"))
                    .withContent(entityForm.getFieldValue("content"))
                    .withAnonymous(entityForm.getFieldValueAsBoolean("anonymous"))
                    .withHidden(entityForm.getFieldValueAsBoolean("hidden"))
                    .withTags(entityForm.getFieldValueAsStringArray("tags"))
                    .withActive(entityForm.getFieldValueAsBoolean("active"))
            ;
            // The board can change through boardName; its numeric id replaces the identifier's
            // board id, so the returned id points to the article under the new board.
            BoardIdentifier boardIdentifier = BoardIdentifier.toBoardIdentifier(entityForm.getFieldValue("boardName"));
            identifier.withServiceEntityId(String.valueOf(boardIdentifier.getId()));
            request.withServiceIdentifier(identifier);

            // Same featuredArticles JSON handling as createEntity, except the value comes from the
            // field value rather than the raw input.
            if (StringUtils.isNotEmpty(entityForm.getFieldValue("featuredArticles"))) {
                Map<String, String> featuredArticles = JsonUtil.getObjectFromJson(entityForm.getFieldValue("featuredArticles"), Map.class);
                if (MapUtils.isNotEmpty(featuredArticles)) {
                    for (Map.Entry<String, String> entry : featuredArticles.entrySet()) {
                        request.addFeaturedArticle(entry.getKey(), (StringUtils.isNotEmpty(entry.getValue()) ? Integer.valueOf(entry.getValue()) : null));
                    }
                }
            }

            // field Group 수정
            List<String> customFieldPropertyNames = entityForm.getCustomFieldPropertyNames();
            // Custom field names carry the "CUSTOM_FIELD||" prefix, which is stripped before
            // sending; "CUSTOM_FIELD||color" is sent as "color".
            for (String propertyName : CollectionUtils.emptyIfNull(customFieldPropertyNames)) {
                request.addFieldValue(StringUtil.subStringAfter(propertyName, "CUSTOM_FIELD||"), entityForm.getFieldValue(propertyName));
            }

            // article Assets 수정
            MultipleUploadField articleAssets = (MultipleUploadField) entityForm.getFields().get("articleAssets");

            // New uploads and deletions of existing files are sent as separate lists, each only
            // when non-empty.
            if (CollectionUtils.isNotEmpty(articleAssets.getFiles())) {
                request.setAssets(articleAssets.getAttachAssets());
            }

            if (CollectionUtils.isNotEmpty(articleAssets.getDeleteFiles())) {
                request.setDeleteAssets(articleAssets.getDeleteFiles());
            }

            // A service error is returned as is; success returns the identifier as changed above.
            ResponseWrapper<ArticleDTO> response = clientService.updateArticle(request);
            if (response.isError()) {
                return new EntityOperationResult().withError(response.getError());
            }
            return new EntityOperationResult().withId(identifier.toIdentifier());
        } catch (Exception e) {
            e.printStackTrace();
            return new EntityOperationResult().withError(new ErrorDTO(e));
        }
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();

        if (CollectionUtils.isNotEmpty(ids)) {
            // Casting to Object lets the instanceof check compile even though the declared type is
            // a CollectionField.
            if (collectionField == null || (Object) collectionField instanceof EntityList) {
                ArticleDeleteRequest request = new ArticleDeleteRequest();
                // Every id is a composite article identifier, and all of them go in a single
                // delete request.
                for (String id : ids) {
                    ArticleIdentifier identifier = ArticleIdentifier.toArticleIdentifier(id);
                    request.addIdentifiers(identifier);
                }

                ResponseWrapper<Boolean> wrapper = clientService.deleteArticles(request);
                if (wrapper.isError()) {
                    result.setError(wrapper.getError());
                } else {
                    Boolean response = wrapper.getData();
                    // A successful call that reports false is turned into a 500 error result.
                    if (!response) {
                        result.setError(new ErrorDTO("Failed to remove articles", 500));
                    }
                }

            } else {
                // 기본 삭제 방법
                result = removeSubCollectionRecords(collectionField, ids);

            }
        } else {
            // A null or empty id list gives a 404 error result and calls nothing.
            result.setError(new ErrorDTO("삭제할 Article 를 찾을 수 없습니다.", 404));
        }
        return result;
    }

    @Override
    public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
        // The id is parsed as a composite article identifier; on success the result echoes the id
        // that was passed in.
        ArticleIdentifier identifier = ArticleIdentifier.toArticleIdentifier(entityId);
        ArticleActiveStatusRequest request = new ArticleActiveStatusRequest(identifier, active);
        ResponseWrapper<Boolean> response = clientService.updateArticleActiveStatus(request);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        } else {
            return new EntityOperationResult().withId(entityId);
        }
    }


    @Override
    public String getReferenceFieldDisplayValue(ReferencedField field, Object searchTerm) {
        // Only the boardName reference is resolved: the search term must convert to a Long board
        // id, and any other property, non-numeric term or failed lookup yields null.
        if (searchTerm != null && StringUtils.equals(field.getPropertyName(), "boardName")) {
            Long boardId = NumberUtil.getLong(searchTerm);
            if (boardId != null) {
                ResponseWrapper<BoardDTO> response = boardClientService.findBoard(NumberUtil.getLong(searchTerm));
                if (!response.isError() && response.getData() != null) {
                    return response.getData().getName();
                }
            }
        }
        return null;
    }
}
