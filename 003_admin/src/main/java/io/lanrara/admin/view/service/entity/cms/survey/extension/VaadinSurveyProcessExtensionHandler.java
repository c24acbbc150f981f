/*
 * Supplies the survey screen's publish, close and result-export buttons as an extension handler.
 * Each get method builds a GeneralButton, puts it in the result holder and reports HANDLED.
 * Clicking a button opens a ConfirmDialog whose ModalAction calls SurveyClientService only after
 * the user confirms. Publish and close replace the progress button's text with a success or error
 * message and, on success, make its next click reload the page. Export requests a file of the
 * survey's item records, records the attempt through TenantClientHelper whether or not it
 * succeeded, and then raises an alert through DataTransferMessageManager.
 */
package io.lanrara.admin.view.service.entity.cms.survey.extension;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.cms.survey.data.SurveyItemRecordDTO;
import io.lanrara.cms.survey.data.SurveyItemRecordSearchForm;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.component.EntityExportResult;
import io.lanrara.common.presentation.component.EntitySupportView;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.EntitySupportedService;
import io.lanrara.common.presentation.component.button.ButtonAction;
import io.lanrara.common.presentation.component.button.FormButton;
import io.lanrara.common.presentation.component.button.GeneralButton;
import io.lanrara.common.presentation.component.metadata.DataTransferConfig;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.asset.AssetUploadHelper;
import io.lanrara.endpoint.cms.SurveyClientService;
import io.lanrara.endpoint.tenant.TenantClientHelper;
import io.lanrara.tenant.security.data.DataExportDTO;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Registered with the survey process extension manager at priority 100; every override here
 * answers HANDLED, so it always supplies its own button.
 */
@RegisterExtensionHandler(manager = "rcmSurveyProcessExtensionManager", priority = 100)
public class VaadinSurveyProcessExtensionHandler implements SurveyProcessExtensionHandler {

    /**
     * Server client used by all three dialog actions: closeSurvey, publish and the item record
     * export.
     */
    protected final SurveyClientService clientService;
    protected final DataTransferManager dataTransferManager;
    /**
     * Its proxy raises the alert shown after an export attempt; dataTransferManager is kept but
     * not read in this class.
     */
    protected final DataTransferMessageManager dataTransferMessageManager;

    public VaadinSurveyProcessExtensionHandler(
        SurveyClientService clientService,
        DataTransferManager dataTransferManager,
        DataTransferMessageManager dataTransferMessageManager
    ) {
        this.clientService = clientService;
        this.dataTransferManager = dataTransferManager;
        this.dataTransferMessageManager = dataTransferMessageManager;
    }


    /**
     * Picks the working publish button when enablePublish is true, otherwise a button that only
     * shows a warning; dataId is used only in the first case.
     */
    @Override
    public ExtensionResultStatusType getPublishButton(boolean enablePublish, Long dataId, ExtensionResultHolder<FormButton> resultHolder) {
        GeneralButton button;
        if (enablePublish) {
            button = createPublishButton(dataId);
        } else {
            button = createDisablePublishButton();
        }
        resultHolder.setResult(button);
        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    public ExtensionResultStatusType getCloseButton(Long dataId, ExtensionResultHolder<FormButton> resultHolder) {
        resultHolder.setResult(createCloseButton(dataId));
        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * surveyId becomes the filter of the export's search form, so the file holds only that
     * survey's item records.
     */
    @Override
    public ExtensionResultStatusType getSurveyItemRecordExportDataButton(Long surveyId, ExtensionResultHolder<FormButton> resultHolder) {
        resultHolder.setResult(createSurveyItemRecordExportDataButton(surveyId));
        return ExtensionResultStatusType.HANDLED;
    }


    /**
     * The id is captured by the nested dialog action, so the survey closed is the one the button
     * was built for, not whatever the view shows later.
     */
    private GeneralButton createCloseButton(Long id) {
        GeneralButton close = new GeneralButton()
            .withOrder(1000)
            .withCssClass("btn btn-sm btn-light-danger ms-2")
            .withText("CLOSE")
            .withAction(new ButtonAction() {
                @Override
                public void process(EntitySupportedService service, EntitySupported supported, EntitySupportView view) {
                    // Nothing is sent to the server until the user confirms; the ModalAction below
                    // runs on confirmation.
                    ConfirmDialog confirmDialog = new ConfirmDialog(
                        AlertType.WARNING,
                        MessageSourceHelper.getMessage("Survey_Message_Close_Title"),
                        MessageSourceHelper.getMessage("Survey_Message_Close_Description"),
                        new ModalAction() {
                            @Override
                            public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                                // Close counts as successful only when the response has no error
                                // and its data is true; a false result shows the error text like a
                                // failed call.
                                ResponseWrapper<Boolean> response = clientService.closeSurvey(id);
                                if (!response.isError() && response.getData()) {
                                    progressButton.setText(MessageSourceHelper.getMessage("Survey_Message_Close_Result"));
                                    // The reload listener is attached only on success, so the
                                    // following click on the same progress button reloads the page
                                    // to show the closed survey; on failure the button only shows
                                    // the error text.
                                    progressButton.addEventListener("click", (DomEventListener & Serializable) event -> {
                                        UI.getCurrent().getPage().reload();
                                    });
                                } else {
                                    progressButton.setText(MessageSourceHelper.getMessage("Survey_Message_Close_Result_Error"));
                                }
                            }
                        }
                    );
                    // The dialog is built and opened on each click, so every click gets a fresh
                    // dialog.
                    Dialog dialog = confirmDialog.createDialog();
                    dialog.open();
                }
            });

        return close;
    }

    /**
     * Shown when publishing is not allowed; it has no order set and no server call, only a warning
     * notification.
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
                    // The notification stays in the middle of the screen for 5000 ms, i.e. five
                    // seconds.
                    error.setDuration(5000);
                    error.open();
                }
            });
        return publish;
    }


    /**
     * Order 900 is lower than the close button's 1000.
     */
    private  GeneralButton createPublishButton(Long id) {
        GeneralButton publish = new GeneralButton()
            .withOrder(900)
            .withCssClass("text-success")
            .withText("PUBLISH")
            .withAction(new ButtonAction() {
                @Override
                public void process(EntitySupportedService service, EntitySupported supported, EntitySupportView view) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(
                        AlertType.SUCCESS,
                        MessageSourceHelper.getMessage("Survey_Message_Publish_Title"),
                        MessageSourceHelper.getMessage("Survey_Message_Publish_Description"),
                        new ModalAction() {
                            @Override
                            public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                                // Same success rule as close: no error and data true; only then
                                // does the progress button's next click reload the page.
                                ResponseWrapper<Boolean> response = clientService.publish(id);
                                if (!response.isError() && response.getData()) {
                                    progressButton.setText(MessageSourceHelper.getMessage("Survey_Message_Publish_Result"));
                                    progressButton.addEventListener("click", (DomEventListener & Serializable) event -> {
                                        UI.getCurrent().getPage().reload();
                                    });
                                } else {
                                    progressButton.setText(MessageSourceHelper.getMessage("Survey_Message_Publish_Result_Error"));
                                }
                            }
                        }
                    );
                    Dialog dialog = confirmDialog.createDialog();
                    dialog.open();
                }
            });
        return publish;
    }

    /**
     * Builds the result download button; the dialog for it takes an extra true argument, and its
     * action reads a TextArea named "cause" from fields.
     */
    private GeneralButton createSurveyItemRecordExportDataButton(Long surveyId) {
        GeneralButton export = new GeneralButton()
            .withOrder(900)
            .withCssClass("text-success")
            .withText("결과 다운로드")
            .withAction(new ButtonAction() {
                @Override
                public void process(EntitySupportedService adminEntityService, EntitySupported supported, EntitySupportView view) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(
                        AlertType.SUCCESS,
                        MessageSourceHelper.getMessage("Survey_Message_Survey_Item_Record_Title"),
                        MessageSourceHelper.getMessage("Survey_Message_Survey_Item_Record_Description"),
                        true,
                        new ModalAction() {
                            @Override
                            public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {

                                // Export columns come from the metadata of SurveyItemRecordDTO,
                                // not from the search form, so its exportable fields decide what
                                // the file contains.
                                EntityMetadata entityMetadata = EntityMetadataAnalyzer.analyze(SurveyItemRecordDTO.class);
                                DataTransferConfig config = entityMetadata.getDataTransferConfig();

                                // The search form carries only the survey id.
                                SurveyItemRecordSearchForm searchForm = new SurveyItemRecordSearchForm().withSurveyId(surveyId);

                                // The cast and getValue call need a TextArea under the key
                                // "cause"; a missing entry ends in a NullPointerException before
                                // any request is sent.
                                TextArea cause = (TextArea) fields.get("cause");

                                DataExportRequest request = new DataExportRequest(searchForm, config.getExportableFields())
                                    .withCause(cause.getValue());

                                EntityExportResult result = new EntityExportResult();

                                // The server builds the export file and returns its asset URL as
                                // the response data.
                                ResponseWrapper<String> response = clientService.createSurveyItemRecordExportDataAndGetAssetUrl(request);

                                // The record starts as failed with no file, so a failed request is
                                // still stored with its cause and section; the tenant alias falls
                                // back to the current web request's alias when the form has none.
                                DataExportDTO data = (DataExportDTO) new DataExportDTO()
                                    .withEntityClassName(entityMetadata.getClassName())
                                    .withSearchFormClassName(searchForm.getClass().getName())
                                    .withSuccess(false)
                                    .withCause(cause.getValue())
                                    .withSectionType(SectionType.SURVEY_ITEM_RECORD.getType())
                                    .withSectionUrl("survey-item-record-management")
                                    .withTenantAlias(StringUtils.defaultIfBlank(searchForm.getTenantAlias(), TenantHelper.getTenantAliasFromWebRequestContext()));

                                // On error the dialog stays open and the record keeps success
                                // false and no file.
                                if (!response.isError()) {
                                    String assetUrl = response.getData();
                                    // The asset server prefix is stripped before the URL is
                                    // wrapped as an AttachAsset, so the record stores the shorter
                                    // path.
                                    assetUrl = AssetUploadHelper.removeAssetServerUrlPrefix(assetUrl);
                                    AttachAsset asset = AttachAsset.create(assetUrl);
                                    data = (DataExportDTO) data.withFile(asset).withSuccess(true);
                                    dialog.closeDialog();
                                }

                                // The result is assigned back to data because the id passed to the
                                // alert below is read from it.
                                data = TenantClientHelper.createDataExport(data);

                                // Called after both success and failure; the server error, if any,
                                // and the stored record's id travel in the EntityExportResult.
                                dataTransferMessageManager.getProxy()
                                    .alertExportDataSuccess(request, ((EntityExportResult) result.withError(response.getError())).withDataId(data.getId()), UI.getCurrent());
                            }
                        }
                    );
                    // The dialog opens only when the button is clicked; building the button makes
                    // no server call.
                    Dialog dialog = confirmDialog.createDialog();
                    dialog.open();
                }
            });



        return export;
    }
}
