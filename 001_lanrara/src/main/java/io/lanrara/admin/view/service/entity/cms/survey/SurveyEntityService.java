/*
 * Admin entity service for surveys that turns admin form components into survey client service
 * requests and fills forms back from the returned DTOs. Listing, viewing, creating, updating,
 * deleting and active-status changes each make one client call, and every error response becomes
 * an error on the list, form or result. The view path loads a survey, fills its special fields,
 * and asks the survey process extension proxy for export, publish or close buttons. It then locks
 * fields depending on whether the survey is active now, has started and has been voted on.
 * Metadata is extended with the tabs of the SurveyResultDTO form and a nested presentation class.
 */
package io.lanrara.admin.view.service.entity.cms.survey;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.cms.survey.extension.SurveyProcessExtensionHandler;
import io.lanrara.admin.view.service.entity.cms.survey.extension.SurveyProcessExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.survey.data.SurveyCreateForm;
import io.lanrara.cms.survey.data.SurveyDTO;
import io.lanrara.cms.survey.data.SurveyItemRecordDTO;
import io.lanrara.cms.survey.data.SurveyItemRecordSearchForm;
import io.lanrara.cms.survey.data.SurveyResultDTO;
import io.lanrara.cms.survey.data.SurveySearchForm;
import io.lanrara.cms.survey.data.SurveyUpdateForm;
import io.lanrara.cms.survey.service.exception.SurveyErrorType;
import io.lanrara.cms.survey.service.exception.SurveyException;
import io.lanrara.cms.survey.service.type.SurveyType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.Tab;
import io.lanrara.common.presentation.component.button.FormButton;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.field.SurveyGroupField;
import io.lanrara.common.presentation.component.field.SurveyResultField;
import io.lanrara.common.presentation.component.field.survey.SurveyGroupWrapper;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.CollectionFieldOperationType;
import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.SurveyClientService;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class SurveyEntityService extends AbstractAdminEntityService<SurveySearchForm> {

    /**
     * Raw Class constant returned by getMetadataEntityClass, so the form metadata is built from
     * SurveyDTO.
     */
    public static final Class ENTITY_CLASS = SurveyDTO.class;

    protected final SurveyClientService clientService;
    protected final SurveyProcessExtensionManager surveyProcessExtensionManager;

    /**
     * The four qualified managers go to the base class. The survey process extension manager is
     * kept to look up the export, publish and close buttons in getViewEntityForm.
     */
    public SurveyEntityService(SurveyClientService clientService,
                               SurveyProcessExtensionManager surveyProcessExtensionManager,
                               @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                               @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                               @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                               @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.clientService = clientService;
        this.surveyProcessExtensionManager = surveyProcessExtensionManager;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public SurveySearchForm initializeSearchForm() {
        // Scopes every new search to the tenant alias taken from the current web request.
        return (SurveySearchForm) new SurveySearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.SURVEY;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        SurveySearchForm searchForm = (SurveySearchForm) entityList.getSearchForm();
        ResponseListWrapper<SurveyDTO, SurveySearchForm> data = this.clientService.searchSurveys(searchForm);
        // On error the list gets only the message; its search form, total count and records are
        // left untouched.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        } else {
            // The search form returned by the service replaces the one sent, so the paging state
            // it reports is what the list shows next.
            entityList.setSearchForm(data.getSearchForm());
            entityList.withTotalCount(data.getTotalCount());
            // Only the header property names are copied from each SurveyDTO into its record; the
            // loop variable holds a survey. An empty or null list leaves the list without records,
            // but its total count is still set.
            List<String> propertyNames = this.getHeaderFieldPropertyNames();
            if (CollectionUtils.isNotEmpty(data.getList())) {
                for (SurveyDTO menu : data.getList()) {
                    CollectionRecord record = (new CollectionRecord()).addFields(menu, propertyNames.toArray(new String[0]));
                    entityList.addRecord(record);
                }
            }
            return entityList;
        }
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // A null id yields an error form at the end instead of a service call.
        if (id != null) {
            Long dataId = NumberUtil.getLong(id);
            ResponseWrapper<SurveyDTO> response = this.clientService.getSurvey(dataId, true);
            if (response.isError()) {
                return (new EntityForm()).withError(response.getError().getMessage());
            } else {
                SurveyDTO dto = (SurveyDTO) response.getData();
                // Starts from a fresh metadata form, copies matching DTO properties, then sets
                // tags separately as a string array.
                EntityForm entityForm = this.getFreshEntityForm();
                entityForm.setFieldValues(dto);
                entityForm.setStringArrayFieldValue("tags", dto.getTags());

                // 로고 설정
                ImageField asset = (ImageField) entityForm.getFields().get("logo");
                // Each field fetched by name below must exist in the metadata with the cast type,
                // otherwise the cast or the following call throws.
                asset.setAttachAsset(dto.getLogo());

                // 설문 자산 설정
                MultipleUploadField assets = (MultipleUploadField) entityForm.getFields().get("assets");
                assets.setAttachAssets(dto.getAssets());

                // 제작자 설정
                User user = UserServiceHelper.getUserData(dto.getUserId());
                ReferencedField userField = (ReferencedField) entityForm.getFields().get("userId");
                userField.setDisplayValue(user.getName());
                userField.setValue(user.getId());

                // 설문 그룹 설정
                SurveyGroupField groupField = (SurveyGroupField) entityForm.getFields().get("groups");
                groupField.setSurveyGroupWrapper((new SurveyGroupWrapper()).withGroups(dto.getGroups()));

                // 결과 설정
                SurveyResultField resultField = (SurveyResultField) entityForm.getFields().get("result");
                // The result field receives the survey id as text, for example id 42 becomes "42".
                resultField.setValue(String.valueOf(dto.getId()));

                // 설문 레코드 설정
                CollectionField surveyItemRecords = (CollectionField) entityForm.getFields().get("surveyItemRecords");
                // The item record collection starts on page 0 with 10 rows, filtered to this
                // survey's id.
                surveyItemRecords.setSearchForm((FieldsSearchForm) ((SurveyItemRecordSearchForm) (new SurveyItemRecordSearchForm()).withSurveyId(dto.getId()).withPage(0)).withPageSize(10));
                entityForm.getFields().put("surveyItemRecords", surveyItemRecords);

                // A button is added only when the extension reports something other than
                // NOT_HANDLED and put a non-null button in the holder; the same check guards the
                // publish and close buttons below.
                ExtensionResultHolder<FormButton> downloadErh = new ExtensionResultHolder<>();
                ExtensionResultStatusType downloadStatus = ((SurveyProcessExtensionHandler)this.surveyProcessExtensionManager.getProxy()).getSurveyItemRecordExportDataButton(dto.getId(), downloadErh);
                if (!downloadStatus.equals(ExtensionResultStatusType.NOT_HANDLED) && downloadErh.getResult() != null) {
                    entityForm.addButton(FormActionType.DATA_TRANSFER, (FormButton[]) new FormButton[]{downloadErh.getResult()});
                }

                // 게시 가능 및 게시 버튼 여부 설정
                if (!dto.isActive()) {
                    // Inactive surveys may get a publish button. The flag passed is true only when
                    // the check succeeds and returns true, so an error response counts as false.
                    ResponseWrapper<Boolean> enablePublish = this.clientService.isEnablePublish(dto.getId());
                    ExtensionResultHolder<FormButton> erh = new ExtensionResultHolder<>();
                    ExtensionResultStatusType status = ((SurveyProcessExtensionHandler)this.surveyProcessExtensionManager.getProxy()).getPublishButton(!enablePublish.isError() && (Boolean) enablePublish.getData(), dataId, erh);
                    if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && erh.getResult() != null) {
                        entityForm.addButton(FormActionType.STATUS, (FormButton[]) new FormButton[]{erh.getResult()});
                    }
                } else {
                    // 설문이 마감 요청 버튼을 가질 수 있는지 검증
                    ResponseWrapper<Boolean> enableClose = this.clientService.isEnableClose(dto.getId());
                    if (!enableClose.isError() && (Boolean) enableClose.getData()) {
                        ExtensionResultHolder<FormButton> erh = new ExtensionResultHolder<>();
                        ExtensionResultStatusType status = ((SurveyProcessExtensionHandler)this.surveyProcessExtensionManager.getProxy()).getCloseButton(dataId, erh);
                        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && erh.getResult() != null) {
                            entityForm.addButton(FormActionType.STATUS, (FormButton[]) new FormButton[]{erh.getResult()});
                        }
                    }
                }

                // 현재 게시 중 여부에 따라 설문 수정 권한 여부 설정
                if (dto.isActiveNow()) {
                    // While the survey runs, every field is locked first, then these six fields
                    // are reopened for editing.
                    entityForm.getFields().values().forEach(f -> f.setReadOnly(true));
                    entityForm.setReadOnly(false, "logo", "tags", "enableRetry", "openSurvey", "openScoreOnVote", "availableUntil");
                } else {
                    // A survey that has not started stays editable, and so does one that has
                    // started but has no votes. If started is true and voted is true, modifiable
                    // ends false, and both the fields and the form are locked.
                    boolean modifiable = !dto.isStartedNow();
                    if (!modifiable) {
                        modifiable = !dto.isVoted();
                    }
                    if (!modifiable) {
                        entityForm.getFields().values().forEach(f -> f.setReadOnly(true));
                        entityForm.setReadOnly();
                    }
                }
                return entityForm;
            }
        } else {
            // Error form returned when no id was given.
            return (new EntityForm()).withError("Id 를 식별할 수 없습니다.");
        }
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        MultipleIdForm form = new MultipleIdForm();
        // Each id is parsed with Long.valueOf, so a non-numeric id throws before the delete call.
        // An empty list sends an empty form.
        for (String id : ids) {
            form.addId(new Long[]{Long.valueOf(id)});
        }
        ResponseWrapper<Boolean> response = this.clientService.deleteSurveys(form);
        if (response.isError()) {
            return (new EntityOperationResult()).withError(response.getError());
        } else {
            // A successful delete carries no id.
            return new EntityOperationResult();
        }
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        // Every exception in this block becomes an error result, including parse failures and the
        // SurveyException below.
        try {
            // The id comes from the origin value, not from the editable field value.
            Long id = NumberUtil.getLong(entityForm.getOriginFieldValue("id"));
            // A blank maxParticipant becomes null, and other values are parsed with
            // Integer.valueOf, so "100" gives 100. Non-numeric text throws and is caught below;
            // the date fields are parsed with LocalDateTimeUtil.
            SurveyUpdateForm form = (new SurveyUpdateForm()).withId(id).withName(entityForm.getFieldValue("name")).withDescription(entityForm.getFieldValue("description")).withOpenSurvey(entityForm.getFieldValueAsBoolean("openSurvey")).withOpenScoreOnVote(entityForm.getFieldValueAsBoolean("openScoreOnVote")).withActive(entityForm.getFieldValueAsBoolean("active")).withEnableRetry(entityForm.getFieldValueAsBoolean("enableRetry")).withRegisteredOnly(entityForm.getFieldValueAsBoolean("registeredOnly")).withMaxParticipant(StringUtils.isNotBlank(entityForm.getFieldValue("maxParticipant")) ? Integer.valueOf(entityForm.getFieldValue("maxParticipant")) : null).withAvailableAt(LocalDateTimeUtil.parse(entityForm.getFieldValue("availableAt"))).withAvailableUntil(LocalDateTimeUtil.parse(entityForm.getFieldValue("availableUntil"))).withTags(entityForm.getFieldValueAsStringArray("tags"));
            SurveyGroupField surveyGroupField = (SurveyGroupField) entityForm.getFields().get("groups");
            // An active survey with no groups is rejected with NO_SURVEY_ITEMS before any service
            // call.
            if (surveyGroupField.isEmpty() && form.getActive()) {
                throw new SurveyException(SurveyErrorType.NO_SURVEY_ITEMS);
            }

            form.setGroups(surveyGroupField.getSurveyGroupWrapper().getGroups());
            ImageField asset = (ImageField) entityForm.getFields().get("logo");
            // The logo is taken from the image field's input value. Assets are sent together with
            // the files marked for deletion.
            form.setLogo(asset.getObjectInputValue());
            MultipleUploadField assets = (MultipleUploadField) entityForm.getFields().get("assets");
            form.setAssets(assets.getAttachAssets());
            form.setDeletedAssets(assets.getDeleteFiles());

            ResponseWrapper<Boolean> response = this.clientService.updateSurvey(form);
            if (response.isError()) {
                return (new EntityOperationResult()).withError(response.getError());
            }
            // On success the result carries the same id that was read from the form.
            return (new EntityOperationResult()).withId(id);
        } catch (Exception e) {
            return new EntityOperationResult().withError(new ErrorDTO(e));
        }
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm form) {
        // The creator is the current user, and the tenant alias comes from the web request.
        User user = UserServiceHelper.getCurrentUserData();

        // surveyType is read with GENERAL as the fallback enum value. The other values are cast
        // from the field objects, and exceptions here are not caught in this method, unlike
        // updateEntity.
        SurveyCreateForm request = (new SurveyCreateForm())
                .withUserId(user.getId())
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                .withAlias(form.getFieldValue("alias")).withName(form.getFieldValue("name")).withDescription(form.getFieldValue("description")).withSurveyType(form.getFieldValueAsEnumType("surveyType", SurveyType.class, SurveyType.GENERAL)).withTags(form.getFieldValueAsStringArray("tags")).withAvailableAt((LocalDateTime) form.getObjectFieldValue("availableAt")).withAvailableUntil((LocalDateTime) form.getObjectFieldValue("availableUntil")).withEnableRetry((Boolean) form.getObjectFieldValue("enableRetry")).withOpenSurvey((Boolean) form.getObjectFieldValue("openSurvey")).withOpenScoreOnVote((Boolean) form.getObjectFieldValue("openScoreOnVote")).withRegisteredOnly((Boolean) form.getObjectFieldValue("registeredOnly")).withMaxParticipant((Integer) form.getObjectFieldValue("maxParticipant")).withLogo(AttachAsset.create(form.getFieldValue("logo")));

        MultipleUploadField assets = (MultipleUploadField) form.getFields().get("assets");
        request.setAssets(assets.getAttachAssets());

        ResponseWrapper<Long> response = this.clientService.createSurvey(request);
        if (response.isError()) {
            return (new EntityOperationResult()).withError(response.getError());
        }
        // The result carries the new id returned by the service.
        return (new EntityOperationResult()).withId((Long) response.getData());
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        EntityCreateForm form = super.getEntityCreateForm();
        // The active field is hidden on the create form, and the create request never sets active.
        form.setHidden("active", true);
        return form;
    }

    @Override
    protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
        // The tabs of the SurveyResultDTO form are appended to the survey form first. The added
        // presentation form is then merged into the result form, and the survey metadata itself is
        // returned.
        EntityForm resultForm = this.getResultEntityForm();
        EntityMetadata addedMetadata = EntityMetadataAnalyzer.analyze(SurveyEntityService.SurveyAddedPresentation.class);
        EntityForm addedEntityForm = addedMetadata.getEntityForm();
        metadata.getEntityForm().addTab((Tab[]) resultForm.getTabs().toArray(new Tab[0]));
        resultForm.mergeEntityForm(addedEntityForm);
        return metadata;
    }

    private EntityForm getResultEntityForm() {
        // The result form is rebuilt by analyzing SurveyResultDTO on every call.
        EntityMetadata metadata = EntityMetadataAnalyzer.analyze(SurveyResultDTO.class);
        return metadata.getEntityForm();
    }

    @Override
    public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
        ResponseWrapper<Boolean> response = this.clientService.changeActiveStatus(entityId, active);
        if (response.isError()) {
            return (new EntityOperationResult()).withError(response.getError());
        }
        // The result carries the entity id string exactly as passed in.
        return (new EntityOperationResult()).withId(entityId);
    }

    /**
     * Analyzed only for its annotation, which declares a read-only collection of item records on
     * the SURVEY_RESULT tab in the PARTICIPANT group. Its field name matches the
     * "surveyItemRecords" key that getViewEntityForm fills.
     */
    public static class SurveyAddedPresentation implements Serializable {

        @AdminCollectionField(name = "Survey_surveyItemRecords", order = 2000, tab = @ViewTab(type = TabEnumType.SURVEY_RESULT), targetEntity = "io.lanrara.cms.survey.data.SurveyItemRecordDTO", mappedBy = "io.lanrara.cms.survey.data.SurveyDTO", operationType = CollectionFieldOperationType.READ_ONLY, group = @ViewFieldGroup(type = GroupEnumType.PARTICIPANT))
        private List<SurveyItemRecordDTO> surveyItemRecords = new ArrayList<>();

    }
}
