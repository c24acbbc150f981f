/*
 * Admin back-office service for board articles. It lists, views, creates, updates, deletes and
 * activates articles through remote calls to ArticleClientService, and looks up the owning board
 * through BoardClientService. Each response is turned into the shared EntityList, EntityForm or
 * EntityOperationResult types. overrideEntityMetadata merges the annotated
 * ArticleAddedPresentation form into the base metadata, so profile, comment, feedback and
 * status-history fields exist in every form. The view form is built per article: the board's
 * custom field groups are added as extra tabs, values are filled in, and then the topic, anonymous
 * and status fields are adjusted to the board's configuration. On approval boards, status changes
 * go through a confirm dialog.
 */
package io.lanrara.admin.view.service.entity.cms.board;

import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.service.CustomFieldAnnotationHelper;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.cms.board.data.ArticleActiveStatusRequest;
import io.lanrara.cms.board.data.ArticleCreateRequest;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleDeleteRequest;
import io.lanrara.cms.board.data.ArticleIdentifier;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.ArticleStatusHistoryDTO;
import io.lanrara.cms.board.data.ArticleStatusHistorySearchForm;
import io.lanrara.cms.board.data.ArticleStatusRequest;
import io.lanrara.cms.board.data.ArticleUpdateRequest;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.BoardIdentifier;
import io.lanrara.cms.board.service.type.ArticleStatusType;
import io.lanrara.cms.comment.data.CommentDTO;
import io.lanrara.cms.comment.data.CommentSearchForm;
import io.lanrara.cms.config.CmsSettings;
import io.lanrara.cms.feedback.data.FeedbackSummaryDTO;
import io.lanrara.cms.field.data.FieldDTO;
import io.lanrara.cms.profile.data.ProfileDTO;
import io.lanrara.common.documentation.RestDataField;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.jpa.domain.data.UploadFile;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityCreateStep;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.config.FieldGroupConfig;
import io.lanrara.common.presentation.component.config.TabConfig;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.ComponentField;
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
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.EditorJsUtil;
import io.lanrara.common.util.EntityFieldHelper;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.type.SiteType;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.ArticleClientService;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.tenant.management.data.CustomFieldDTO;

import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * Registered as a Spring service; both client services arrive through the constructor further
 * down.
 */
@Service
public class ArticleEntityService extends AbstractAdminEntityService<ArticleSearchForm> {
    /**
     * Used only to fetch the board an article belongs to, so that its topics, anonymous and
     * approval settings and its display name can shape the form.
     */
    protected final BoardClientService boardClientService;
    /**
     * All article reads and writes go through this client: search, lookup, create, update, delete,
     * status change and active toggle.
     */
    protected final ArticleClientService clientService;
    /**
     * Raw Class constant shared by getMetadataEntityClass and by the custom-field extraction in
     * getArticleEntityForm, so both describe the same DTO type.
     */
    public static final Class ENTITY_CLASS = ArticleDTO.class;
    /**
     * Cache for the EditorJS preview address; null until getEditorJsPreviewUrl first runs.
     */
    protected String editorJsPreviewUrl;

    public SectionType getSectionType() {
        return SectionType.ARTICLE;
    }

    /**
     * Reads the admin setting lazily on the first call and keeps it. If the setting itself is
     * null, the lookup repeats on every call, and getViewEntityForm then never adds the preview
     * button.
     */
    public String getEditorJsPreviewUrl() {
        if(editorJsPreviewUrl == null) {
            editorJsPreviewUrl = AdminSetting.getAdminSetting().getEditorJsPreviewUrl();
        }
        return editorJsPreviewUrl;
    }

    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    /**
     * Default search is scoped to the tenant alias of the current web request and to the "GENERAL"
     * service id.
     */
    @Override
    public ArticleSearchForm initializeSearchForm() {
        return new ArticleSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                .withServiceId("GENERAL");
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        // The base class may return null, so the title is only set when a form exists.
        EntityCreateForm createForm = super.getEntityCreateForm();
        if(createForm != null) {
            createForm.setTitle("게시물 생성");
        }
        return createForm;
    }

    /**
     * Runs the article search and turns each result into a list row. The StopWatch times the fetch
     * and the row-building phases; its summary is printed only on the success path, because the
     * error branch returns right after stopping it.
     */
    public EntityList collectEntityListData(EntityList entityList) {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        ArticleSearchForm searchForm = (ArticleSearchForm) entityList.getSearchForm();
        // A board filter may arrive as a composite board identifier containing "||". It is
        // rewritten in place to the numeric board id, so the search call receives the plain id,
        // while a value without "||" passes through untouched.
        if(StringUtils.isNotEmpty(searchForm.getServiceEntityId())) {
            String serviceEntityId = searchForm.getServiceEntityId();
            if(StringUtils.contains(serviceEntityId, "||")) {
                BoardIdentifier boardIdentifier = BoardIdentifier.toBoardIdentifier(serviceEntityId);
                searchForm.setServiceEntityId(String.valueOf(boardIdentifier.getId()));
            }
        }
        ResponseListWrapper<ArticleDTO, ArticleSearchForm> data = clientService.searchArticles(searchForm);
        // On a failed search, the list carries only the error message and no records or total
        // count.
        if(data.isError()) {
            stopWatch.stop();
            return entityList.withError(data.getError().getMessage());
        } else {
            stopWatch.stop();
            stopWatch.start("리스트 CollectionRecord 생성");
            // The search form is replaced by the one the service sends back, so paging shown in
            // the list follows the server's answer.
            entityList.setSearchForm(data.getSearchForm());
            entityList.withTotalCount(data.getTotalCount());
            if(CollectionUtils.isNotEmpty(data.getList())) {
                // Header property names are computed once and reused for every row.
                List<String> propertyNames = getHeaderFieldPropertyNames();
                for (ArticleDTO article : data.getList()) {

                    ArticleIdentifier identifier = article.getIdentifier();
                    // Each row id is the string form of the article identifier; getViewEntityForm,
                    // updateEntity, removeEntity and changeActiveStatus parse this same string
                    // back with toArticleIdentifier.
                    String id = identifier.toIdentifier();
                    // The identifier object itself is also kept as an "identifier" attribute
                    // alongside the id string.
                    CollectionRecord record = new CollectionRecord()
                            .addIdField(id)
                            .addFields(article, propertyNames.toArray(new String[] {}))
                            .addAttribute("identifier", identifier);
                    entityList.addRecord(record);
                }
            }
            stopWatch.stop();
            StopWatchUtil.print(stopWatch);
            return entityList;
        }
    }

    /**
     * Runs only after the base step validation passes. If the current step holds a non-empty
     * boardName, the board is fetched so the create form's topic and anonymous fields match it
     * before the next step is shown. The method returns after the first boardName field it
     * handles.
     */
    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if(!error.isError()) {
            for(String propertyName : entityForm.getStep(currentOrder).getFieldNames()) {
                if(propertyName.equals("boardName") && StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
                    BoardIdentifier identifier = BoardIdentifier.toBoardIdentifier(entityForm.getInputValue("boardName"));
                    ResponseWrapper<BoardDTO> response = boardClientService.findBoard(identifier.getId());
                    // A failed board lookup is reported as an error on the boardName field, which
                    // keeps the wizard on this step.
                    if(response.isError()) {
                        error.error("boardName", response.getError().getMessage());
                        return error;
                    }
                    BoardDTO board = response.getData();
                    // Topic choices come from the board's topic list; a board without topics hides
                    // the field entirely instead of showing an empty combo.
                    ComboField topicField = (ComboField) entityForm.getFields().get("topic");
                    if(ArrayUtils.isNotEmpty(board.getTopics())) {
                        for(String topic : board.getTopics()) {
                            topicField.addOption(topic, topic);
                        }
                    } else {
                        topicField.setHidden(true);
                    }
                    BooleanField anonymousField = (BooleanField) entityForm.getFields().get("anonymous");
                    // The anonymous switch is only offered when the board configuration allows
                    // anonymous posts.
                    if(!board.getConfig().isUseAnonymous()) {
                        anonymousField.setHidden(true);
                    }
                    return error;
                }
            }
        }
        return error;
    }

    /**
     * Builds the edit view for one article. The id is parsed as an ArticleIdentifier, the article
     * is fetched, and then a per-article form is built, filled and tuned to the board's settings.
     * A failed fetch yields an error-only form.
     */
    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if(id != null) {
            ArticleIdentifier identifier = ArticleIdentifier.toArticleIdentifier(String.valueOf(id));
            ResponseWrapper<ArticleDTO> response = clientService.findArticle(identifier);
            if(response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            ArticleDTO article = response.getData();
            // The form is rebuilt per article rather than taken from shared metadata, because
            // custom fields depend on the article's group fields.
            EntityForm entityForm = getArticleEntityForm(article);
            entityForm.setFieldValues(article);
            entityForm.setStringArrayFieldValue("tags", article.getTags());
            entityForm.setFieldValue("nickname", article.getNickname());
            ProfileDTO profile = article.getProfile();
            // Profile texts are only filled when the article carries a profile; otherwise those
            // read-only fields stay empty.
            if(profile != null) {
                entityForm.setFieldValue("profileDescription", profile.getDescription());
                entityForm.setFieldValue("profileLongDescription", profile.getLongDescription());
            }
            FeedbackSummaryDTO summary = article.getFeedbackSummary();
            // Feedback counts are written as strings. When the article has no feedback summary,
            // both count fields are left untouched.
            if(summary != null) {
                entityForm.setFieldValue("helpfulCount", article.getFeedbackSummary() != null ? String.valueOf(article.getFeedbackSummary().getHelpfulCount()) : "0");
                entityForm.setFieldValue("unHelpfulCount", article.getFeedbackSummary() != null ? String.valueOf(article.getFeedbackSummary().getUnHelpfulCount()) : "0");
            }
            // The article's serviceEntityId is parsed as the numeric board id. If this lookup
            // fails, all board-dependent setup below is skipped and the fields keep their metadata
            // defaults.
            ResponseWrapper<BoardDTO> boardResponse = boardClientService.findBoard(Long.valueOf(article.getServiceEntityId()));
            if(!boardResponse.isError()) {
                BoardDTO board = boardResponse.getData();
                ReferencedField boardName = (ReferencedField) entityForm.getFields().get("boardName");
                // boardName receives the board's composite identifier string, the same form that
                // validateStepForm and updateEntity later parse with toBoardIdentifier.
                boardName.withValue(board.getBoardIdentifier().toIdentifier());

                ComboField topicField = (ComboField) entityForm.getFields().get("topic");
                String[] topics = board.getTopics();
                if(ArrayUtils.isNotEmpty(topics)) {
                    for(String topic : topics) {
                        topicField.addOption(topic, topic);
                    }
                } else {
                    topicField.setHidden(true);
                }
                BooleanField anonymousField = (BooleanField) entityForm.getFields().get("anonymous");
                if(!board.getConfig().isUseAnonymous()) {
                    anonymousField.setHidden(true);
                }

                // Approval boards hide the plain status combo and show the status-change widget
                // plus a history list. The history list has no action column, filter or
                // delete-all, and it loads ten entries from page 0 for this article. Other boards
                // hide both the widget and the history.
                boolean useApproval = board.getConfig().isUseApproval();
                ComboField statusField = (ComboField) entityForm.getFields().get("statusType");
                ComponentField currentStatusHistory = (ComponentField) entityForm.getFields().get("currentStatusHistory");
                CollectionField statusHistories = (CollectionField) entityForm.getFields().get("articleStatusHistories");
                statusHistories.setSearchForm(new ArticleStatusHistorySearchForm()
                        .withArticleId(article.getId())
                        .withPage(0)
                        .withPageSize(10));
                if(useApproval) {
                    statusField.setHidden(true);
                    currentStatusHistory.setShowLabel(true);
                    addStatusChangeProcess(article, statusField, currentStatusHistory);
                    if(statusHistories != null) {
                        statusHistories.setShowActionField(false);
                        statusHistories.setFilterEnabled(false);
                        statusHistories.setSupportDeleteAll(false);
                    }
                } else {
                    entityForm.setHidden("currentStatusHistory", true);
                    entityForm.setHidden("articleStatusHistories", true);
                }
            }
            // The profile image is set from the profile's attach asset so the read-only image
            // field can render it.
            if(article.getProfile() != null) {
                AttachAsset profileAsset = article.getProfile().getProfileAsset();
                ImageField assetUrl = (ImageField) entityForm.getFields().get("profileAssetUrl");
                assetUrl.setAttachAsset(profileAsset);
            }
            MultipleUploadField articleAssets = (MultipleUploadField) entityForm.getFields().get("articleAssets");
            // Existing attachments are shown as already uploaded files, each taken from its
            // asset's upload file.
            if(CollectionUtils.isNotEmpty(article.getArticleAssets())) {
                List<AttachAsset> attachAssets = article.getArticleAssets();
                List<UploadFile> files = attachAssets.stream().map(attachAsset -> attachAsset.getUploadFile()).collect(Collectors.toList());
                articleAssets.setUploadedFiles(files);
            }
            // The comment collection is scoped to this article through the parent id and the
            // service identifier, ten comments per page, and is put back into the field map under
            // "comments".
            CollectionField comments = (CollectionField) entityForm.getFields().get("comments");
            comments.setParentId(String.valueOf(id));
            comments.setSearchForm(new CommentSearchForm()
                    .withPageSize(10)
                    .withServiceIdentifier(identifier));
            entityForm.getFields().put("comments", comments);
            // When the content is EditorJS data and a preview address is configured, the raw
            // content field is hidden. A button field at order 1000 in the general tab and group
            // is added instead. It opens a window named "_preview" at the preview address plus
            // "?identifier=", followed by the URL-encoded identifier string.
            boolean isEditorJsContent = EditorJsUtil.isEditorJsContent(article.getContent());
            if(isEditorJsContent && getEditorJsPreviewUrl() != null) {
                entityForm.setHidden("content", true);
                ComponentField previewContent = new ComponentField("previewContent").withShowLabel(true)
                        .withOrder(1000)
                        .withName("Article_PreviewContent");
                Button button = new Button(MessageSourceHelper.getMessage("Article_PreviewContentButton"));
                button.addClassNames("btn", "btn-light-primary", "ms-3");
                button.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event ->
                        UI.getCurrent().getPage().open(getEditorJsPreviewUrl() + "?identifier=" + URLEncoder.encode(identifier.toIdentifier(), StandardCharsets.UTF_8), "_preview"));
                previewContent.setComponent(button);
                entityForm.addFields(TabConfig.create(TabEnumType.GENERAL), FieldGroupConfig.create(GroupEnumType.GENERAL), previewContent);
            }
            // 그룹 게시판일 경우 본문 수정 금지
            if(identifier.getServiceId().equals("GROUP")) {
                entityForm.setReadOnly("content", true);
            }
            // With the ADMIN_ONLY update setting, the whole form becomes read-only unless the
            // article's user site type is ADMIN, so articles from other sites cannot be edited
            // here.
            if(CmsSettings.getSettings().getBoardArticleUpdateType().equals(CmsSettings.AdminArticleUpdateType.ADMIN_ONLY) &&
                    !EnumTypeUtil.equals(article.getUserSiteType(), SiteType.ADMIN)) {
                entityForm.setReadOnly(true);
            }
            return entityForm;
        }
        // Reached only when no id is given.
        return new EntityForm().withError("Alias 를 식별할 수 없습니다.");
    }

    /**
     * Builds the status change widget used on approval boards. It offers a select plus a button
     * that opens a confirm dialog with a text area for the reason. previousStatus starts as the
     * article's status, defaulting to TEMPORARY when the article has no status, and follows each
     * successful change made in this view.
     */
    private void addStatusChangeProcess(ArticleDTO article, ComboField statusField, ComponentField statusChange) {
        Div div = new Div();
        div.addClassNames("mb-10");
        Div helpTextDiv = new Div();
        helpTextDiv.addClassNames("help_text", "mt-1", "ms-2");
        helpTextDiv.setText(MessageSourceHelper.getMessage("Article_StatusType_HelpText"));
        Div errorMessageDiv = new Div();
        errorMessageDiv.addClassNames("ms-2", "color-light-danger");
        // Layout order is a row holding the select and the button, then the error line, then the
        // help text.
        Div fieldRow = new Div();
        fieldRow.addClassNames("d-flex", "w-100", "px-2", "float-end");

        // The widget works on a clone, so the original status field stays hidden and read-only
        // while the copy is visible, editable and has no help text.
        ComboField changeStatusField = statusField.clone()
                .withReadOnly(false).withHidden(false).withHelpText(null);
        // One-element array so the click listener and the dialog action can both read and replace
        // the last known status, since lambdas may only capture effectively final variables.
        final String[] previousStatus = { article.getStatusType() != null ? article.getStatusType().getType() : ArticleStatusType.TEMPORARY.getType() };
        Select changeStatus = (Select) FormHelper.createFormField(changeStatusField);
        changeStatus.setWidth("150px");
        changeStatus.setLabel(null);
        Button changeButton = new Button(MessageSourceHelper.getMessage("Article_StatusChangeButton"));
        changeButton.addClassNames("btn", "btn-light-danger", "me-3", "h-60px", "ms-5");
        changeButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> {
            String value = FormHelper.getValue(changeStatus);
            errorMessageDiv.setText("");
            // Checks run in order, and both failures only show an error text without opening a
            // dialog. For example, with an article in REVIEWING, choosing REVIEWING again reports
            // that the status is unchanged, and choosing TEMPORARY reports that a temporary status
            // cannot be set.
            if(previousStatus[0].equals(value)) {
                errorMessageDiv.setText(MessageSourceHelper.getMessage("Article_StatusChange_ErrorEquals"));
            } else if(value.equals(ArticleStatusType.TEMPORARY.getType())) {
                errorMessageDiv.setText(MessageSourceHelper.getMessage("Article_StatusChange_ErrorTemp"));
            } else {
                // A value that matches no ArticleStatusType falls back to REVIEWING.
                ArticleStatusType statusType = EnumTypeUtil.getEnumType(ArticleStatusType.class, value, ArticleStatusType.REVIEWING);
                String description = "Article_StatusChange_ConfirmDescription";
                // APPROVED uses its own confirm text; every other target status uses the
                // "NoApprove" variant.
                if(!statusType.equals(ArticleStatusType.APPROVED)) {
                    description = "Article_StatusChange_ConfirmDescriptionNoApprove";
                }
                final ConfirmDialog confirmDialog = new ConfirmDialog(AlertType.PRIMARY,
                        MessageSourceHelper.getMessage("Article_StatusChange_ConfirmTitle", statusType.getTranslatedType()),
                        MessageSourceHelper.getMessage(description), true,
                        new ModalAction() {
                            @Override
                            public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                                // The reason is read from the text area the dialog provides under
                                // the key "cause", which exists because the dialog is built with
                                // withUseTextArea(true).
                                TextArea cause = (TextArea) fields.get("cause");
                                ArticleStatusRequest request = new ArticleStatusRequest()
                                        .withMessage(cause.getValue())
                                        .withStatusType(statusType)
                                        .withServiceIdentifier(article.getServiceIdentifier()).withId(article.getId());
                                ResponseWrapper changeResponse = clientService.updateArticleStatus(request);
                                // The change counts as failed on an error response or on data that
                                // is explicitly false. A null data value is not false for
                                // BooleanUtils.isFalse, so it is treated as success.
                                if(changeResponse.isError() || BooleanUtils.isFalse((Boolean) changeResponse.getData())) {
                                    dialog.showErrorProgressButton(MessageSourceHelper.getMessage("Article_StatusChange_Failed"),
                                            changeResponse.getError() != null ? changeResponse.getError().getMessage() : "");
                                } else {
                                    // previousStatus moves only on success, so a later click
                                    // compares against the status that was actually stored.
                                    previousStatus[0] = statusType.getType();
                                    dialog.showSuccessProgressButton(MessageSourceHelper.getMessage("Article_StatusChange_Success"));
                                }
                            }
                        })
                        .withUseTextArea(true);
                confirmDialog.createDialog().open();
            }
        });
        fieldRow.add(changeStatus, changeButton);
        div.add(fieldRow, errorMessageDiv, helpTextDiv);
        statusChange.setComponent(div);
    }

    /**
     * Builds a view form from a clone of the metadata form and appends one field per active custom
     * field of the article's field groups. Each group gets its own tab. Any exception is printed
     * and replaced by a fresh form without these extra fields.
     */
    private EntityForm getArticleEntityForm(ArticleDTO article) {
        try {
            EntityMetadata metadata = getEntityMetadata();
            EntityForm entityForm = metadata.getEntityForm().clone()
                    .withBreadCrumb(getBreadCrumb())
                    .withAssignedEntityClass(getMetadataEntityClass())
                    .withUseSectionHeader(true);
            // Create steps are required by extractField but unused in a view form; this map is
            // local and dropped after the loop.
            Map<String, EntityCreateStep> entityCreateSteps = new HashMap<>();
            // Tab orders start at 10000 and rise by one per group. The first group becomes tab
            // "fieldGroups-10000" and the second "fieldGroups-10001", so these tabs sort after
            // tabs with lower orders. A group with no active fields still uses up a number.
            int tabOrder = 10000;
            for(Map.Entry<String, List<FieldDTO>> entry : article.getGroupFields().entrySet()) {
                String fieldGroupName = entry.getKey();
                List<FieldDTO> fields = entry.getValue();
                for(FieldDTO field : CollectionUtils.emptyIfNull(fields)) {
                    if(!field.isActive()) {
                        continue;
                    }
                    // Matching uses the "CUSTOM_FIELD||" prefix, so a property "color" is skipped
                    // when the metadata already holds "CUSTOM_FIELD||color".
                    if(metadata.getCustomFieldPropertyNames().contains("CUSTOM_FIELD||" + field.getPropertyName())) {
                        // 메타데이터에 이미 커스텀 필드로 등록된 경우 스킵
                        continue;
                    }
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
                            .withFieldType(fieldType).withHelpText(helpText)
                            .withPlaceHolder(placeHolder).withMinLength(minLength)
                            .withMaxLength(maxLength).withRegexValidation(validationRegex)
                            .withErrorMessage(errorMessage).withRequired(required)
                            .withOverrideTabName(fieldGroupName).withOverrideTabId("fieldGroups-" + tabOrder)
                            .withOverrideTabOrder(tabOrder);
                    // A synthetic AdminField annotation is built from the custom field so the
                    // normal metadata extraction can create the form field as if it were declared
                    // on the DTO.
                    AdminField fieldConfig = CustomFieldAnnotationHelper.createAdminFieldAnnotation(false, dto);
                    Field articleField = EntityMetadataAnalyzer.extractField(ENTITY_CLASS, metadata, entityForm, entityCreateSteps, fieldConfig, propertyName, true, null);
                    Object articleFieldValue = article.getFieldValue(propertyName);
                    // The stored value is converted to a string before being placed in the field.
                    articleField.setValue(EntityFieldHelper.getStringValue(articleFieldValue));
                }
                // 필드 그룹마다 별도의 탭 순서 사용
                tabOrder++;
            }
            // Tabs are analysed once, after every group has been added, so the new group tabs are
            // included.
            entityForm.analyseTabs();
            return entityForm;
        } catch (Exception e) {
            e.printStackTrace();
            return getFreshEntityForm();
        }
    }

    /**
     * Creates an article from the wizard values. The board and service come from
     * getArticleIdentifier. Attachments are sent only when files were uploaded, and the result id
     * is the identifier returned by the service, which is the string later used to open the view.
     */
    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        ArticleIdentifier identifier = getArticleIdentifier(entityCreateForm);
        ArticleCreateRequest request = new ArticleCreateRequest()
                .withTopic(entityCreateForm.getFieldValue("topic"))
                .withNoticeType(entityCreateForm.getFieldValue("noticeType"))
                .withNickname(entityCreateForm.getFieldValue("nickname"))
                .withTitle(entityCreateForm.getFieldValue("title"))
                .withContent(entityCreateForm.getFieldValue("content"))
                .withAnonymous(entityCreateForm.getFieldValueAsBoolean("anonymous"))
                .withTags(entityCreateForm.getFieldValueAsStringArray("tags"))
                .withServiceIdentifier(identifier);
        MultipleUploadField articleAssets = (MultipleUploadField) entityCreateForm.getFields().get("articleAssets");
        if(CollectionUtils.isNotEmpty(articleAssets.getFiles())) {
            request.setAssets(articleAssets.getAttachAssets());
        }
        ResponseWrapper<ArticleDTO> response = clientService.createArticle(request);
        EntityOperationResult result = new EntityOperationResult();
        if(response.isError()) {
            result.setError(response.getError());
        } else {
            ArticleDTO article = response.getData();
            identifier = article.getIdentifier();
            result.setId(identifier.toIdentifier());
        }
        return result;
    }

    /**
     * Resolution order is: an "articleIdentifier" property wins outright; otherwise serviceId
     * comes from a "serviceId" property or defaults to "GENERAL", and the board id from a
     * "boardId" property or from parsing the boardName field. For example, properties holding only
     * boardId "7" give service GENERAL with service entity 7.
     */
    protected ArticleIdentifier getArticleIdentifier(EntityCreateForm entityCreateForm) {
        if(entityCreateForm.getProperties().containsKey("articleIdentifier")) {
            return (ArticleIdentifier) entityCreateForm.getProperties().get("articleIdentifier");
        }
        String serviceId;
        if(entityCreateForm.getProperties().containsKey("serviceId")) {
            serviceId = (String) entityCreateForm.getProperties().get("serviceId");
        } else {
            serviceId = "GENERAL";
        }
        String serviceEntityId;
        if(entityCreateForm.getProperties().containsKey("boardId")) {
            serviceEntityId = (String) entityCreateForm.getProperties().get("boardId");
        } else {
            serviceEntityId = String.valueOf(BoardIdentifier.toBoardIdentifier(entityCreateForm.getFieldValue("boardName")).getId());
        }
        return new ArticleIdentifier()
                .withServiceId(serviceId)
                .withServiceEntityId(serviceEntityId);
    }

    /**
     * Mutates the metadata's own form by merging in the fields declared on
     * ArticleAddedPresentation, then returns the same metadata object.
     */
    @Override
    protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
        EntityForm entityForm = metadata.getEntityForm();
        EntityMetadata addedMetadata = EntityMetadataAnalyzer.analyze(ArticleAddedPresentation.class);
        EntityForm addedEntityForm = addedMetadata.getEntityForm();
        entityForm.mergeEntityForm(addedEntityForm);
        return metadata;
    }

    /**
     * Updates an article. The id comes from the form id or, if that is blank, from the "id" field.
     * The article is refetched to get its numeric id, and the serviceEntityId is replaced by the
     * board chosen in boardName. Any exception becomes an error result.
     */
    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        try {
            ArticleUpdateRequest request = new ArticleUpdateRequest();
            String id = entityForm.getId();
            if(StringUtils.isBlank(id)) {
                id = entityForm.getFieldValue("id");
            }
            ArticleIdentifier identifier = ArticleIdentifier.toArticleIdentifier(id);
            ResponseWrapper<ArticleDTO> articleResponse = clientService.findArticle(identifier);
            if(articleResponse.isError()) {
                return new EntityOperationResult().withError(articleResponse.getError());
            } else {
                ArticleDTO article = articleResponse.getData();
                request.withId(article.getId())
                        .withTopic(entityForm.getFieldValue("topic"))
                        .withNoticeType(entityForm.getFieldValue("noticeType"))
                        .withNickname(entityForm.getFieldValue("nickname"))
                        .withTitle(entityForm.getFieldValue("title"))
                        .withContent(entityForm.getFieldValue("content"))
                        .withAnonymous(entityForm.getFieldValueAsBoolean("anonymous"))
                        .withHidden(entityForm.getFieldValueAsBoolean("hidden"))
                        .withTags(entityForm.getFieldValueAsStringArray("tags"));
                BoardIdentifier boardIdentifier = BoardIdentifier.toBoardIdentifier(entityForm.getFieldValue("boardName"));
                identifier.withServiceEntityId(String.valueOf(boardIdentifier.getId()));
                request.withServiceIdentifier(identifier);
                List<String> customFieldPropertyNames = entityForm.getCustomFieldPropertyNames();
                // Custom fields are sent under their bare names with the "CUSTOM_FIELD||" prefix
                // removed, so "CUSTOM_FIELD||color" is sent as "color".
                for(String propertyName : CollectionUtils.emptyIfNull(customFieldPropertyNames)) {
                    request.addFieldValue(StringUtil.subStringAfter(propertyName, "CUSTOM_FIELD||"), entityForm.getFieldValue(propertyName));
                }
                // New uploads and files marked for deletion are sent separately, and each only
                // when non-empty.
                MultipleUploadField articleAssets = (MultipleUploadField) entityForm.getFields().get("articleAssets");
                if(CollectionUtils.isNotEmpty(articleAssets.getFiles())) {
                    request.setAssets(articleAssets.getAttachAssets());
                }
                if(CollectionUtils.isNotEmpty(articleAssets.getDeleteFiles())) {
                    request.setDeleteAssets(articleAssets.getDeleteFiles());
                }
                ResponseWrapper<ArticleDTO> response = clientService.updateArticle(request);
                if(response.isError()) {
                    return new EntityOperationResult().withError(response.getError());
                } else {
                    // The returned id is built from the identifier with the board taken from the
                    // form.
                    return new EntityOperationResult().withId(identifier.toIdentifier());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new EntityOperationResult().withError(new ErrorDTO(e));
        }
    }

    /**
     * An empty id list returns a 404 error. A null collection field or an EntityList means the ids
     * are article identifiers, which are deleted in one batch request, and a false result becomes
     * a 500 error. Any other collection, such as comments in the view, goes to the base
     * sub-collection removal.
     */
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if(CollectionUtils.isNotEmpty(ids)) {
            // The cast to Object lets the instanceof test compile however CollectionField and
            // EntityList are related.
            if(collectionField == null || ((Object) collectionField) instanceof EntityList) {
                ArticleDeleteRequest request = new ArticleDeleteRequest();
                for(String id : ids) {
                    ArticleIdentifier identifier = ArticleIdentifier.toArticleIdentifier(id);
                    request.addIdentifiers(identifier);
                }
                ResponseWrapper<Boolean> wrapper = clientService.deleteArticles(request);
                if(wrapper.isError()) {
                    result.setError(wrapper.getError());
                } else {
                    Boolean deleted = wrapper.getData();
                    if(!deleted) {
                        result.setError(new ErrorDTO("Failed to remove articles", 500));
                    }
                }
            } else {
                result = removeSubCollectionRecords(collectionField, ids);
            }

        } else {
            result.setError(new ErrorDTO("삭제할 Article 를 찾을 수 없습니다.", 404));
        }
        return result;
    }

    /**
     * Toggles the active flag for the article named by the identifier string. Success is judged
     * only by the error flag; the Boolean in the response is not checked, and the result echoes
     * the given id.
     */
    @Override
    public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
        ArticleIdentifier identifier = ArticleIdentifier.toArticleIdentifier(entityId);
        ArticleActiveStatusRequest request = new ArticleActiveStatusRequest(identifier, active);
        ResponseWrapper<Boolean> response = clientService.updateArticleActiveStatus(request);
        if(response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        } else {
            return new EntityOperationResult().withId(entityId);
        }
    }

    /**
     * Resolves display text only for the boardName reference field. The search term must parse as
     * a long board id; a non-numeric term, a failed lookup or missing data returns null.
     */
    @Override
    public String getReferenceFieldDisplayValue(ReferencedField field, Object searchTerm) {
        if(searchTerm != null && StringUtils.equals(field.getPropertyName(), "boardName")) {
            Long boardId = NumberUtil.getLong(searchTerm);
            if(boardId != null) {
                ResponseWrapper<BoardDTO> response = boardClientService.findBoard(NumberUtil.getLong(searchTerm));
                if(!response.isError() && response.getData() != null) {
                    return response.getData().getName();
                }
            }
        }
        return null;
    }

    public ArticleEntityService(final BoardClientService boardClientService, final ArticleClientService clientService) {
        this.boardClientService = boardClientService;
        this.clientService = clientService;
    }

    /**
     * Never instantiated here; EntityMetadataAnalyzer reads its annotations so the fields become
     * extra form fields merged in overrideEntityMetadata. Their values are written by property
     * name in getViewEntityForm.
     */
    @AdminEntity(name = "ArticleAddedPresentation")
    public static class ArticleAddedPresentation implements Serializable {

        /**
         * Read-only image field in the profile tab, fed through setAttachAsset rather than a
         * string value.
         */
        @AdminField(order = 1300, fieldType = PresentationFieldType.IMAGE, name = "ImageAssetMappingImpl_AssetUrl",
                readOnly = true, tab = @ViewTab(type = TabEnumType.PROFILE))
        protected String profileAssetUrl;

        /**
         * Profile texts appear only when modifying and are read-only, so edits cannot change the
         * profile from here.
         */
        @AdminField(name = "Profile_Description", fieldType = PresentationFieldType.STRING, modifiableType = ModifiableType.MODIFY_ONLY, order = 1500, tab = @ViewTab(type = TabEnumType.PROFILE), readOnly = true)
        private String profileDescription;
        @AdminField(name = "Profile_LongDescription", fieldType = PresentationFieldType.STRING, modifiableType = ModifiableType.MODIFY_ONLY, order = 1600, tab = @ViewTab(type = TabEnumType.PROFILE), readOnly = true)
        private String profileLongDescription;

        /**
         * Comment list rendered in board-comment style. Its parent id and search form are set per
         * article in getViewEntityForm.
         */
        @AdminCollectionField(name = "Article_Comments", order = 1200, targetEntity = "io.lanrara.cms.comment.data.CommentDTO",
            viewType = CollectionFieldViewType.BOARD_COMMENT, group = @ViewFieldGroup(type = GroupEnumType.COMMENT), addType = CollectionFieldAddType.ENTITY_FORM)
        private List<CommentDTO> comments = new ArrayList<>();

        /**
         * Helpful and unhelpful counts share order 400 in the feedback tab and group and are
         * display-only.
         */
        @AdminField(name = "Article_HelpfulCount", fieldType = PresentationFieldType.INTEGER, modifiableType = ModifiableType.MODIFY_ONLY,
                readOnly = true, group = @ViewFieldGroup(type = GroupEnumType.FEEDBACK), tab = @ViewTab(type = TabEnumType.FEEDBACK), order = 400)
        @RestDataField(name = "좋아요 수", description = "피드백 요약 정보에서 좋아요 카운트 수", example = "10")
        private Integer helpfulCount;
        @AdminField(name = "Article_UnHelpfulCount", fieldType = PresentationFieldType.INTEGER, modifiableType = ModifiableType.MODIFY_ONLY,
                readOnly = true, tab = @ViewTab(type = TabEnumType.FEEDBACK), group = @ViewFieldGroup(type = GroupEnumType.FEEDBACK), order = 400)
        @RestDataField(name = "싫어요 수", description = "피드백 요약 정보에서 싫어요 카운트 수", example = "9")
        private Integer unHelpfulCount;

        /**
         * Read-only status history in the status tab; getViewEntityForm hides it unless the board
         * uses approval.
         */
        @AdminCollectionField(name = "Article_StatusHistories", order = 2000, tab = @ViewTab(type = TabEnumType.STATUS),
                targetEntity = "io.lanrara.cms.board.data.ArticleStatusHistoryDTO",
                mappedBy = "io.lanrara.cms.board.data.ArticleDTO", operationType = CollectionFieldOperationType.READ_ONLY, group = @ViewFieldGroup(type = GroupEnumType.STATUS))
        private List<ArticleStatusHistoryDTO> articleStatusHistories = new ArrayList<>();

    }
}
