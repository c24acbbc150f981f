/*
 * Runs the admin screens for surveys by turning admin form fields into survey request objects and
 * calling SurveyClientService. Any error in a client response becomes an error on the returned
 * list, form or result. The view form is filled from the fetched SurveyDTO and may get a Publish
 * or Close status button, depending on the survey's active state and a server-side check. It is
 * then locked to read-only according to whether the survey is running, has started or has votes.
 * The metadata is extended with the tabs of the SurveyResultDTO form, so the result view sits
 * beside the edit tabs. Publish and Close each confirm in a dialog, call the client, and after
 * success reload the page when the progress button is clicked.
 */
package io.lanrara.admin.view.service.entity.cms.survey;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.cms.survey.data.SurveyCreateForm;
import io.lanrara.cms.survey.data.SurveyDTO;
import io.lanrara.cms.survey.data.SurveyResultDTO;
import io.lanrara.cms.survey.data.SurveySearchForm;
import io.lanrara.cms.survey.data.SurveyUpdateForm;
import io.lanrara.cms.survey.service.exception.SurveyErrorType;
import io.lanrara.cms.survey.service.exception.SurveyException;
import io.lanrara.cms.survey.service.type.SurveyType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupportView;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.EntitySupportedService;
import io.lanrara.common.presentation.component.Tab;
import io.lanrara.common.presentation.component.button.ButtonAction;
import io.lanrara.common.presentation.component.button.GeneralButton;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.MultipleUploadField;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.field.SurveyGroupField;
import io.lanrara.common.presentation.component.field.SurveyResultField;
import io.lanrara.common.presentation.component.field.survey.SurveyGroupWrapper;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.SurveyClientService;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class SurveyEntityService extends AbstractAdminEntityService<SurveySearchForm> {

  /**
   * SurveyDTO is returned by getMetadataEntityClass, so the form and list metadata are analysed
   * from this class.
   */
  public static final Class ENTITY_CLASS = SurveyDTO.class;

  @Override
  public Class<?> getMetadataEntityClass() {
    return ENTITY_CLASS;
  }

  @Override
  public SurveySearchForm initializeSearchForm() {
    // Each new search form carries the tenant alias read from the current web request, so every
    // survey search is sent with that tenant.
    return new SurveySearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
  }

  @Override
  public SectionType getSectionType() {
    return SectionType.SURVEY;
  }

  @Override
  public EntityList collectEntityListData(EntityList entityList) {
    // The cast assumes the list was built with the search form from initializeSearchForm.
    SurveySearchForm searchForm = (SurveySearchForm) entityList.getSearchForm();

    ResponseListWrapper<SurveyDTO, SurveySearchForm> data = this.clientService.searchSurveys(searchForm);
    // On error the list gets only the message; its search form, total count and records are left
    // as they were.
    if (data.isError()) {
      return entityList.withError(data.getError().getMessage());
    }

    // The search form returned by the server replaces the one sent, so any paging or sort state it
    // echoes back is shown.
    entityList.setSearchForm(data.getSearchForm());
    entityList.withTotalCount(data.getTotalCount());
    // Each record copies only the header property names from the DTO, in header order. A null or
    // empty result list adds no records, but the total count is still set.
    List<String> propertyNames = this.getHeaderFieldPropertyNames();

    if (CollectionUtils.isNotEmpty(data.getList())) {
      for (SurveyDTO survey : data.getList()) {
        CollectionRecord record = new CollectionRecord().addFields(survey, propertyNames.toArray(new String[0]));

        entityList.addRecord(record);
      }
    }

    return entityList;
  }

  @Override
  public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
    // Only a non-null id loads a survey; a null id falls through to the error form at the end. The
    // preset form is not used.
    if (id != null) {
      Long dataId = NumberUtil.getLong(id);

      ResponseWrapper<SurveyDTO> response = this.clientService.getSurvey(dataId, true);
      if (response.isError()) {
        return new EntityForm().withError(response.getError().getMessage());
      }

      SurveyDTO dto = response.getData();
      // A fresh form is filled rather than the preset one, so every value comes from the fetched
      // DTO.
      EntityForm entityForm = getFreshEntityForm();

      entityForm.setFieldValues(dto);
      entityForm.setStringArrayFieldValue("tags", dto.getTags());

      // These casts rely on the metadata declaring the fields with these types. A field of another
      // type throws ClassCastException, and a missing field gives null and then a
      // NullPointerException.
      ImageField logo = (ImageField) entityForm.getFields().get("logo");
      logo.setAttachAsset(dto.getLogo());

      MultipleUploadField assets = (MultipleUploadField) entityForm.getFields().get("assets");
      assets.setAttachAssets(dto.getAssets());

      // The owner is looked up by the DTO's user id; the field shows the user's name and stores
      // the id as its value.
      User user = UserServiceHelper.getUserData(dto.getUserId());

      ReferencedField userField = (ReferencedField) entityForm.getFields().get("userId");
      userField.setDisplayValue(user.getName());
      userField.setValue(user.getId());

      SurveyGroupField groupField = (SurveyGroupField) entityForm.getFields().get("groups");
      groupField.setSurveyGroupWrapper(new SurveyGroupWrapper().withGroups(dto.getGroups()));

      SurveyResultField resultField = (SurveyResultField) entityForm.getFields().get("result");
      // The result field holds only the survey id as text, not the result data.
      resultField.setValue(String.valueOf(dto.getId()));

      // An inactive survey gets a Publish button, swapped for a warning button that only shows a
      // notification when the publish check fails or returns false. An active survey gets a Close
      // button only when the close check succeeds with true; otherwise no status button is added.
      if (!dto.isActive()) {
        ResponseWrapper<Boolean> enablePublish = this.clientService.isEnablePublish(dto.getId());
        GeneralButton publish = null;
        if (enablePublish.isError() || enablePublish.getData() == false) {
          publish = createDisablePublishButton();
        } else {
          publish = createPublishButton(dataId);
        }

        entityForm.addButton(FormActionType.STATUS, publish);
      } else {
        ResponseWrapper<Boolean> enableClose = this.clientService.isEnableClose(dto.getId());
        if (!enableClose.isError() && enableClose.getData() == true) {
          GeneralButton close = createCloseButton(dataId);
          entityForm.addButton(FormActionType.STATUS, close);
        }
      }

      // For a running survey every field is locked, then six are reopened, so only logo, tags,
      // enableRetry, openSurvey, openScoreOnVote and availableUntil stay editable.
      if (dto.isActiveNow()) {
        entityForm.getFields().values().forEach(f -> f.setReadOnly(true));
        entityForm.setReadOnly(false, "logo", "tags", "enableRetry", "openSurvey", "openScoreOnVote", "availableUntil");
      } else {
        // A survey stays modifiable if it has not started, or if it has started but has no votes.
        // For example, started with no votes keeps the form editable, while started with votes
        // locks every field and the form.
        boolean modifiable = dto.isStartedNow() == false;
        if (modifiable == false) {
          modifiable = dto.isVoted() == false;
        }

        if (!modifiable) {
          entityForm.getFields().values().forEach(f -> f.setReadOnly(true));
          entityForm.setReadOnly();
        }
      }

      return entityForm;
    }

    return new EntityForm().withError("Id 를 식별할 수 없습니다.");
  }

  /**
   * The disabled variant opens no dialog; its action shows a failure notification in the middle of
   * the screen for 5 * 1000 ms, that is five seconds.
   */
  private GeneralButton createDisablePublishButton() {
    GeneralButton publish = new GeneralButton()
        .withCssClass("btn btn-sm btn-light-warning ms-2")
        .withText("Publish")
        .withAction(new ButtonAction() {
          @Override
          public void process(EntitySupportedService service, EntitySupported supported, EntitySupportView view) {
            Notification error = ComponentHelper.createFailedNotification(MessageSourceHelper.getMessage("Survey_Message_Publish_Disable"));

            error.setPosition(Notification.Position.MIDDLE);
            error.setDuration(5 * 1000);
            error.open();
          }
        });

    return publish;
  }

  /**
   * The action captures the survey id and opens a success-styled confirm dialog; the dialog's
   * ModalAction is what actually calls publish.
   */
  private GeneralButton createPublishButton(Long id) {
    GeneralButton publish = new GeneralButton()
        .withOrder(900)
        .withCssClass("text-success")
        .withText("PUBLISH")
        .withAction(new ButtonAction() {
          @Override
          public void process(EntitySupportedService service, EntitySupported supported, EntitySupportView view) {
            ConfirmDialog confirmDialog = new ConfirmDialog(AlertType.SUCCESS,
                MessageSourceHelper.getMessage("Survey_Message_Publish_Title"),
                MessageSourceHelper.getMessage("Survey_Message_Publish_Description"),
                new ModalAction() {
                  @Override
                  public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                    ResponseWrapper<Boolean> response = clientService.publish(id);
                    // A failure, meaning an error or false, only changes the button text. A
                    // success adds a click listener that reloads the page so the form is rebuilt
                    // with the new status. The intersection cast makes the lambda Serializable, so
                    // it can be stored with the serializable Vaadin UI state.
                    if (response.isError() || response.getData() == false) {
                      progressButton.setText(MessageSourceHelper.getMessage("Survey_Message_Publish_Result_Error"));
                    } else {
                      progressButton.setText(MessageSourceHelper.getMessage("Survey_Message_Publish_Result"));
                      progressButton.addEventListener("click", (DomEventListener & Serializable) event -> {
                        UI.getCurrent().getPage().reload();
                      });
                    }
                  }
                });

            Dialog dialog = confirmDialog.createDialog();

            dialog.open();
          }
        });

    return publish;
  }

  /**
   * The Close button mirrors Publish: a warning-styled confirm dialog calls closeSurvey with the
   * captured id, and the page reloads on click after success.
   */
  private GeneralButton createCloseButton(Long id) {
    GeneralButton close = new GeneralButton()
        .withOrder(1000)
        .withCssClass("btn btn-sm btn-light-danger ms-2")
        .withText("CLOSE")
        .withAction(new ButtonAction() {
          @Override
          public void process(EntitySupportedService service, EntitySupported supported, EntitySupportView view) {
            ConfirmDialog confirmDialog = new ConfirmDialog(AlertType.WARNING,
                MessageSourceHelper.getMessage("Survey_Message_Close_Title"),
                MessageSourceHelper.getMessage("Survey_Message_Close_Description"),
                new ModalAction() {
                  @Override
                  public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                    ResponseWrapper<Boolean> response = clientService.closeSurvey(id);
                    if (response.isError() || response.getData() == false) {
                      progressButton.setText(MessageSourceHelper.getMessage("Survey_Message_Close_Result_Error"));
                    } else {
                      progressButton.setText(MessageSourceHelper.getMessage("Survey_Message_Close_Result"));
                      progressButton.addEventListener("click", (DomEventListener & Serializable) event -> {
                        UI.getCurrent().getPage().reload();
                      });
                    }
                  }
                });

            Dialog dialog = confirmDialog.createDialog();

            dialog.open();
          }
        });

    return close;
  }

  @Override
  public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
    MultipleIdForm form = new MultipleIdForm();
    // Each id is parsed with Long.valueOf, so a non-numeric id throws NumberFormatException out of
    // this method, since nothing here catches it. An empty list sends an empty form.
    for (String id : ids) {
      form.addId(Long.valueOf(id));
    }

    ResponseWrapper<Boolean> response = this.clientService.deleteSurveys(form);
    if (response.isError()) {
      return new EntityOperationResult().withError(response.getError());
    }

    // A successful delete returns a result with no id.
    return new EntityOperationResult();
  }

  @Override
  public EntityOperationResult updateEntity(EntityForm entityForm) {

    // Any exception while building or sending the form becomes an error result, including the
    // SurveyException below or a NumberFormatException from a non-numeric maxParticipant.
    try {
      // The id is read from the original field value, not the edited one, so editing the form
      // cannot redirect the update to another survey.
      Long id = NumberUtil.getLong(entityForm.getOriginFieldValue("id"));

      // A blank maxParticipant is sent as null; otherwise it is parsed as an Integer. The two date
      // fields are parsed from their text values.
      SurveyUpdateForm form = new SurveyUpdateForm()
          .withId(id)
          .withName(entityForm.getFieldValue("name"))
          .withDescription(entityForm.getFieldValue("description"))
          .withOpenSurvey(entityForm.getFieldValueAsBoolean("openSurvey"))
          .withOpenScoreOnVote(entityForm.getFieldValueAsBoolean("openScoreOnVote"))
          .withActive(entityForm.getFieldValueAsBoolean("active"))
          .withEnableRetry(entityForm.getFieldValueAsBoolean("enableRetry"))
          .withRegisteredOnly(entityForm.getFieldValueAsBoolean("registeredOnly"))
          .withMaxParticipant(StringUtils.isNotBlank(entityForm.getFieldValue("maxParticipant")) ? Integer.valueOf(entityForm.getFieldValue("maxParticipant")) : null)
          .withAvailableAt(LocalDateTimeUtil.parse(entityForm.getFieldValue("availableAt")))
          .withAvailableUntil(LocalDateTimeUtil.parse(entityForm.getFieldValue("availableUntil")))
          .withTags(entityForm.getFieldValueAsStringArray("tags"));

      SurveyGroupField surveyGroupField = (SurveyGroupField) entityForm.getFields().get("groups");
      // An active survey must have at least one group; saving with active true and no groups
      // throws NO_SURVEY_ITEMS, which the catch turns into an error result.
      if (surveyGroupField.isEmpty() && form.getActive()) {
        throw new SurveyException(SurveyErrorType.NO_SURVEY_ITEMS);
      }

      form.setGroups(surveyGroupField.getSurveyGroupWrapper().getGroups());

      ImageField logo = (ImageField) entityForm.getFields().get("logo");
      form.setLogo(logo.getObjectInputValue());

      MultipleUploadField assets = (MultipleUploadField) entityForm.getFields().get("assets");
      form.setAssets(assets.getAttachAssets());
      // The remaining attach assets and the files marked for deletion are sent together in one
      // update.
      form.setDeletedAssets(assets.getDeleteFiles());

      ResponseWrapper<Boolean> response = this.clientService.updateSurvey(form);
      if (response.isError()) {
        return new EntityOperationResult().withError(response.getError());
      }

      // On success the original id is returned so the caller can refer back to the same survey.
      return new EntityOperationResult().withId(id);
    } catch (Exception e) {
      return new EntityOperationResult().withError(new ErrorDTO(e));
    }
  }

  @Override
  public EntityOperationResult createEntity(EntityCreateForm form) {
    // The current user becomes the survey's owner, and the tenant alias is taken from the request,
    // not from the form.
    User user = UserServiceHelper.getCurrentUserData();

    // surveyType falls back to GENERAL through the default argument, and the logo is built from
    // the raw field value with AttachAsset.create.
    SurveyCreateForm request = new SurveyCreateForm()
        .withUserId(user.getId())
        .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
        .withAlias(form.getFieldValue("alias"))
        .withName(form.getFieldValue("name"))
        .withDescription(form.getFieldValue("description"))
        .withSurveyType(form.getFieldValueAsEnumType("surveyType", SurveyType.class, SurveyType.GENERAL))
        .withTags(form.getFieldValueAsStringArray("tags"))
        .withAvailableAt(form.getObjectFieldValue("availableAt"))
        .withAvailableUntil(form.getObjectFieldValue("availableUntil"))
        .withEnableRetry(form.getObjectFieldValue("enableRetry"))
        .withOpenSurvey(form.getObjectFieldValue("openSurvey"))
        .withOpenScoreOnVote(form.getObjectFieldValue("openScoreOnVote"))
        .withRegisteredOnly(form.getObjectFieldValue("registeredOnly"))
        .withMaxParticipant(form.getObjectFieldValue("maxParticipant"))
        .withLogo(AttachAsset.create(form.getFieldValue("logo")));

    MultipleUploadField assets = (MultipleUploadField) form.getFields().get("assets");
    request.setAssets(assets.getAttachAssets());

    // On success the result carries the new survey's id from the response.
    ResponseWrapper<Long> response = this.clientService.createSurvey(request);
    if (response.isError()) {
      return new EntityOperationResult().withError(response.getError());
    }

    return new EntityOperationResult().withId(response.getData());
  }

  @Override
  public EntityCreateForm getEntityCreateForm() {
    EntityCreateForm form = super.getEntityCreateForm();

    // The active flag is hidden on the create form, so it is not shown when a survey is created.
    form.setHidden("active", true);

    return form;
  }

  @Override
  protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
    // The SurveyResultDTO form's tabs are appended to the survey form, and analyseTabs runs after
    // the append so the added tabs are included.
    EntityForm resultForm = getResultEntityForm();

    metadata.getEntityForm().addTab(resultForm.getTabs().toArray(new Tab[0]));
    metadata.getEntityForm().analyseTabs();

    return metadata;
  }

  private EntityForm getResultEntityForm() {
    // The result form is analysed from SurveyResultDTO each time metadata is overridden.
    EntityMetadata metadata = EntityMetadataAnalyzer.analyze(SurveyResultDTO.class);

    return metadata.getEntityForm();
  }

  @Override
  public EntityOperationResult changeActiveStatus(String entityId, boolean active) {

    // The id string is passed to the client unparsed, and the same string is returned as the
    // result id on success.
    ResponseWrapper<Boolean> response = this.clientService.changeActiveStatus(entityId, active);
    if (response.isError()) {
      return new EntityOperationResult().withError(response.getError());
    }

    return new EntityOperationResult().withId(entityId);
  }

  /**
   * The final client is set by the constructor and also used by the Publish and Close dialog
   * actions, which run later on button clicks.
   */
  private final SurveyClientService clientService;

  public SurveyEntityService(final SurveyClientService clientService) {
    this.clientService = clientService;
  }
}
