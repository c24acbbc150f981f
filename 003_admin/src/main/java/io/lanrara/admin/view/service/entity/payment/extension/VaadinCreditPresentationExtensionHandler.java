/*
 * Supplies the admin screens for credit through the credit presentation extension manager, and
 * each of its three handler methods returns HANDLED whether or not it changed anything. The
 * breadcrumb handler appends the current request's inline "headerFlash" parameters to the section
 * URL and percent-encodes the result. It also picks a section sub-type. The rollback handler adds
 * a record action that opens a confirmation dialog and calls the credit client's rollback. The
 * upload handler puts a CSV reader on the create form's targetUserFile field that stores the first
 * column of each row as form property "fileUserIds".
 */
package io.lanrara.admin.view.service.entity.payment.extension;

import com.opencsv.CSVParser;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.upload.receivers.FileBuffer;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.resolver.CurrentRequestHelper;
import io.lanrara.admin.view.service.entity.data.BreadCrumbCriteria;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.admin.view.theme.metronic.fields.AssetField;
import io.lanrara.admin.view.theme.metronic.fields.AssetFieldUploadAction;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.button.FormAction;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.metadata.LinkContext;
import io.lanrara.common.presentation.component.validation.service.FormValidationService;
import io.lanrara.common.util.FileUtil;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.payment.CreditClientService;
import io.lanrara.payment.credit.data.CreditBalanceDTO;
import io.lanrara.payment.credit.data.CreditTransactionDTO;
import io.lanrara.payment.credit.data.RequestRollback;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

@RegisterExtensionHandler(manager = "rcmCreditPresentationExtensionManager", priority = 100)
public class VaadinCreditPresentationExtensionHandler implements CreditPresentationExtensionHandler {
    protected final CreditClientService clientService;

    public VaadinCreditPresentationExtensionHandler(CreditClientService clientService) {
        this.clientService = clientService;
    }

    @Override
    public ExtensionResultStatusType getBreadCrumbCriteria(SectionType sectionType, ExtensionResultHolder<BreadCrumbCriteria> resultHolder) {
        // The parameters are joined with "?" or "&" depending on whether the URL already has a
        // query: section URL "/credit" with "a=1" gives "/credit?a=1", while "/credit?x=2" gives
        // "/credit?x=2&a=1".
        String linkParameters = CurrentRequestHelper.getInlineRequestParameters("headerFlash");
        String url = sectionType.getUrl();
        if (StringUtils.isNotEmpty(linkParameters)) {
            url = StringUtils.contains(url, "?") ? url + "&" : url + "?";
            url += linkParameters;
        }
        // The whole URL is encoded, separators included, so "/credit?a=1" becomes
        // "%2Fcredit%3Fa%3D1".
        url = URLEncoder.encode(url, StandardCharsets.UTF_8);
        // A missing or empty sectionSubType request parameter falls back to the customer-credit
        // type.
        String sectionSubType = StringUtils.defaultIfEmpty(CurrentRequestHelper.getRequestParameter("sectionSubType"), CreditType.CUSTOMER_CREDIT.getType());
        resultHolder.setResult(new BreadCrumbCriteria().withUrl(url).withSectionSubType(sectionSubType));
        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    public ExtensionResultStatusType addRollbackButtonToCollectionRecord(CreditTransactionDTO dto, CollectionRecord record, boolean rollbackToSubtract) {
        // Only transactions flagged as rollback-enabled get the button; the others are left as
        // they are but still report HANDLED.
        if (dto.isEnableRollback()) {
            String title = "이 트랜잭션을 롤백 하시겠습니까?";
            // The flag only picks the wording of the dialog: "차감" (deduct) or "적립" (accrue). With
            // amount 500 and the flag true, the description says 500 will be deducted.
            String addOrSubtract = rollbackToSubtract ? "차감" : "적립";
            String description = "이 트랜잭션을 롤백하면 " + dto.getAmount().getAmount() + "이 " + addOrSubtract + " 됩니다.";
            addRollbackButton(record, title, description, dto.getId());
        }
        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    public ExtensionResultStatusType getUploadFieldOnCreateForm(EntitySupported entityForm, Field<?, ?> field, final ExtensionResultHolder<Object> resultHolder) {
        // Acts only on create forms and only on the field named "targetUserFile". The holder must
        // already carry an AssetField, because it is cast without a check.
        if (entityForm instanceof EntityCreateForm && field.getPropertyName().equals("targetUserFile")) {
            AssetField targetUserFile = (AssetField) resultHolder.getResult();
            targetUserFile.setEntityForm(entityForm);
            targetUserFile.setUploadAction(new AssetFieldUploadAction() {
                /**
                 * 파일업로드
                 */
                @Override
                public void process(EntitySupported entityForm, FileBuffer buffer, File file, AttachAsset asset) throws Exception {
                    try {
                        // The encoding is detected from the saved file, and the platform default
                        // charset is used when detection yields null.
                        Charset charset = FileUtil.getFileEncodingType(file);
                        if (charset == null) {
                            charset = Charset.defaultCharset();
                        }
                        CSVParser csvParser = new CSVParserBuilder().withSeparator(',').build();
                        // The content is read from the upload buffer's stream, not from the file.
                        // Try-with-resources closes both readers.
                        try (InputStreamReader reader = new InputStreamReader(buffer.getInputStream(), charset);
                             CSVReader csvReader = new CSVReaderBuilder(reader).withCSVParser(csvParser).build()) {
                            List<String[]> entries = csvReader.readAll();
                            // Only the first column is kept, so the rows "u1,x" and "u2" yield
                            // ["u1", "u2"].
                            List<String> userIds = entries.stream().map(entry -> entry[0]).collect(Collectors.toList());
                            entityForm.addProperty("fileUserIds", userIds.toArray(new String[]{}));
                        }
                    } catch (Exception e) {
                        // The exception is logged and then rethrown, so the caller of the upload
                        // action still sees the failure.
                        e.printStackTrace();
                        throw e;
                    }
                }
            });
        }
        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * Adds a "Rollback" action to the record. The confirmation dialog is created only when that
     * action is clicked, and a new dialog is created on each click.
     */
    protected void addRollbackButton(CollectionRecord record, String title, String description, Long transactionId) {
        String successMessage = "정상적으로 롤백되었습니다.";
        record.addActionField(LinkContext.action("Rollback", new FormAction() {
            @Override
            public void process() {
                ConfirmDialog confirmDialog = new ConfirmDialog(AlertType.DANGER, title, description, true, new ModalAction() {
                    @Override
                    public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                        // The cause typed into the dialog is sent with the transaction id as the
                        // rollback request.
                        String cause = ConfirmDialog.getCauseValue(fields);
                        RequestRollback request = new RequestRollback(transactionId, cause);
                        ResponseWrapper<CreditBalanceDTO> response = clientService.rollback(request);
                        // On error the dialog stays open. Its title and description are replaced
                        // with the error, and the progress button turns into a plain close button
                        // labelled "Error".
                        if (response.isError()) {
                            progressButton.setText("Error");
                            // The intersection cast makes the lambda Serializable, as listeners
                            // kept in a Vaadin session must be.
                            progressButton.addEventListener("click", (DomEventListener & Serializable) event -> dialog.closeDialog());
                            String title = FormValidationService.getErrorOccurred();
                            dialog.setTitleText(title);
                            // The error's detail message is preferred, and its general message is
                            // used when the detail is blank.
                            String description = StringUtils.defaultIfBlank(response.getError().getDetailMessage(), response.getError().getMessage());
                            dialog.setDescriptionText(description);
                        } else {
                            progressButton.setText(successMessage);
                            // On success, clicking the button closes the dialog and reloads the
                            // page so the list shows the state after the rollback.
                            progressButton.addEventListener("click", (DomEventListener & Serializable) event -> {
                                dialog.closeDialog();
                                UI.getCurrent().getPage().reload();
                            });
                        }
                    }
                });
                Dialog dialog = confirmDialog.createDialog();
                dialog.open();
            }
        }, 200));
    }
}
