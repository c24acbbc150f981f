/*
 * Backs the admin list and detail screens for mileage charges in CALCULATED status, with every
 * data operation delegated to the injected clientService. initializeSearchForm fixes the status
 * filter, collectEntityListData pages through searchCharges, and createEntityList adds a toolbar
 * button that sends the checked rows to batchProcessCharge. getViewEntityForm loads one charge
 * read-only and attaches two confirm buttons that move it to ROLLBACK or PROCESSED through
 * updateCharge. Removing rows from the main list does not delete them; removeEntity turns the
 * request into batchRollbackCharge.
 */
package io.lanrara.admin.view.service.entity.ceragem;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.function.SerializableConsumer;

import elemental.json.JsonValue;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.router.ceragem.CeragemSectionType;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.commerce.order.data.CeragemMileageChargeDTO;
import io.lanrara.commerce.order.data.CeragemMileageChargeSearchForm;
import io.lanrara.commerce.order.data.CeragemMileageChargeUpdateForm;
import io.lanrara.commerce.order.data.CeragemMileageSearchForm;
import io.lanrara.commerce.order.service.type.CeragemMileageChargeStatusType;
import io.lanrara.commerce.order.service.type.CeragemMileageStatusType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupportView;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.EntitySupportedService;
import io.lanrara.common.presentation.component.button.ButtonAction;
import io.lanrara.common.presentation.component.button.CheckableToolbarButton;
import io.lanrara.common.presentation.component.button.ConfirmButton;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.ceragem.CeragemMileageClientService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean; the constructor at the bottom receives the client service by
 * injection.
 */
@Service
public class CeragemMileageCalculatedEntityService  extends AbstractAdminEntityService<CeragemMileageChargeSearchForm> {

    /**
     * Remote client used by every lookup, status change and batch call; set once in the
     * constructor and shared by all button callbacks created below.
     */
    protected final CeragemMileageClientService clientService;

    @Override
    protected EntityOperationResult updateEntity(final EntityForm entityForm) {
        return null;
    }

    @Override
    protected EntityForm getViewEntityForm(final EntityForm entityForm, final Object id) {
        if(id != null) {
            final Long idValue = NumberUtil.getLong(id);
            final ResponseWrapper<CeragemMileageChargeDTO> response = this.clientService.viewCharge(idValue);
            // On a remote error a fresh EntityForm carrying only the message is returned, so the
            // caller's form and its buttons are dropped.
            if(response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            } else {
                final CeragemMileageChargeDTO dto = response.getData();
                // Field values come straight from the DTO; setReadOnly below keeps the form from
                // offering edits, so state changes happen only through the two buttons.
                entityForm.setFieldValues(dto);
                entityForm.setTitle("CeragemMileageCharge_Calculated");
                entityForm.setReadOnly(true);

                // Requires the metadata for the DTO to define a collection field named
                // subMileageIds; without it get returns null and the next line throws.
                final CollectionField subMileageIds = (CollectionField) entityForm.getFields().get("subMileageIds");
                // The nested list is limited to the charge's own sub-mileage ids and starts on
                // page 0 with 10 rows, so a charge with 25 sub-mileages shows 10 rows at first.
                subMileageIds.setSearchForm(new CeragemMileageSearchForm().withIds(dto.getSubMileageIds()).withPage(0).withPageSize(10));

                // Each click builds and opens a new confirm dialog; the ModalAction callback
                // receives the dialog and its progress button and does the actual status change.
                final ConfirmButton rollbackButton = new ConfirmButton().withConfirmButtonText("롤백").withCancelButtonText("취소").withAction(new ButtonAction() {
                    @Override
                    public void process(final EntitySupportedService adminEntityService, final EntitySupported entity, final EntitySupportView entityView) {
                        final ConfirmDialog dialog = new ConfirmDialog(AlertType.DANGER, "이 데이터를 정산 대기 상태로 변경하시겠습니까?", "SAP 으로 전송되기 전까지는 언제든 상태를 되돌릴 수 있습니다.", new ModalAction() {
                            @Override
                            public void action(final ConfirmDialog dialog, final Element progressButton, final Map<String, Component> componentMap) {
                                // idValue is captured from the enclosing call, so the rollback
                                // always targets the charge this form was opened for.
                                final CeragemMileageChargeUpdateForm form = new CeragemMileageChargeUpdateForm().withId(idValue).withStatus(CeragemMileageChargeStatusType.ROLLBACK);
                                final ResponseWrapper<Boolean> result = clientService.updateCharge(form);
                                if(result.isError()) {
                                    // On failure the dialog shows the server's error text and the
                                    // progress button turns red; no click listener is added, so
                                    // the dialog stays on the current page.
                                    dialog.setModalText(MessageSourceHelper.getMessage("CeragemMileageCharge_Rollback_Failed"), result.getError().getMessage());

                                    // Both primary style classes are removed before the result
                                    // colour is added so only one colour class stays on the
                                    // button.
                                    progressButton.getClassList().remove("btn-outline-primary");
                                    progressButton.getClassList().remove("btn-active-primary");
                                    progressButton.getClassList().add("btn-danger");
                                    progressButton.setText(MessageSourceHelper.getMessage("CeragemMileageCharge_Rollback_Failed_Button"));

                                } else {
                                    dialog.setModalText(MessageSourceHelper.getMessage("CeragemMileageCharge_Rollback_Success"), null);

                                    progressButton.getClassList().remove("btn-outline-primary");
                                    progressButton.getClassList().remove("btn-active-primary");
                                    progressButton.getClassList().add("btn-success");
                                    progressButton.setText(MessageSourceHelper.getMessage("CeragemMileageCharge_Rollback_Success_Button"));
                                    // Only after success does the progress button gain a listener
                                    // that closes the dialog and navigates to the mileage-rated
                                    // route, leaving this detail view.
                                    progressButton.addEventListener("click", (DomEventListener) event -> {
                                        dialog.closeDialog();
                                        UI.getCurrent().navigate("mileage-rated");
                                    });
                                }
                            }
                        });
                        dialog.createDialog().open();
                    }
                }).withText("Rollback").withCssClass("btn", "btn-danger");

                final ConfirmButton processButton = new ConfirmButton().withConfirmButtonText("정산 대기").withCancelButtonText("취소").withAction(new ButtonAction() {
                    @Override
                    public void process(final EntitySupportedService adminEntityService, final EntitySupported entity, final EntitySupportView entityView) {
                        // Same flow as the rollback button, but it sets PROCESSED; its dialog text
                        // states that the step cannot be undone.
                        final ConfirmDialog dialog = new ConfirmDialog(AlertType.DANGER, "이 데이터를 SAP 으로 전송하시겠습니까?", "이 작업은 되돌릴 수 없습니다.", new ModalAction() {
                            @Override
                            public void action(final ConfirmDialog dialog, final Element progressButton, final Map<String, Component> componentMap) {
                                final CeragemMileageChargeUpdateForm form = new CeragemMileageChargeUpdateForm().withId(idValue).withStatus(CeragemMileageChargeStatusType.PROCESSED);
                                final ResponseWrapper<Boolean> result = clientService.updateCharge(form);
                                if(result.isError()) {
                                    dialog.setModalText(MessageSourceHelper.getMessage("CeragemMileageCharge_Process_Failed"), result.getError().getMessage());

                                    progressButton.getClassList().remove("btn-outline-primary");
                                    progressButton.getClassList().remove("btn-active-primary");
                                    progressButton.getClassList().add("btn-danger");
                                    progressButton.setText(MessageSourceHelper.getMessage("CeragemMileageCharge_Process_Failed_Button"));

                                } else {
                                    dialog.setModalText(MessageSourceHelper.getMessage("CeragemMileageCharge_Process_Success"), null);

                                    progressButton.getClassList().remove("btn-outline-primary");
                                    progressButton.getClassList().remove("btn-active-primary");
                                    progressButton.getClassList().add("btn-success");
                                    progressButton.setText(MessageSourceHelper.getMessage("CeragemMileageCharge_Process_Success_Button"));
                                    progressButton.addEventListener("click", (DomEventListener) event -> {
                                        dialog.closeDialog();
                                        UI.getCurrent().navigate("mileage-rated");
                                    });
                                }
                            }
                        });
                        dialog.createDialog().open();
                    }
                }).withText("SAP 전송").withCssClass("btn", "btn-outline-success", "btn-active-success");

                // Both buttons are registered under FormActionType.NONE, so they do not map to a
                // standard form action and run only their own ButtonAction.
                entityForm.addButton(
                    FormActionType.NONE,
                    rollbackButton,
                    processButton
                );
                return entityForm;
            }
        }
        // Reached only when id is null.
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    protected EntityOperationResult createEntity(final EntityCreateForm entityCreateForm) {
        return null;
    }

    @Override
    protected EntityOperationResult removeEntity(final CollectionField<?> collectionField, final List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        // A null or empty id list ends up in the else branch and returns an error result with code
        // 400.
        if(CollectionUtils.isNotEmpty(ids)) {

            // A null field or an EntityList means the main charge list; any other CollectionField
            // is a nested collection inside a form.
            if (collectionField != null && !(collectionField instanceof EntityList)) {
                result = removeSubCollectionRecords(collectionField, ids);

            } else {
                final List<Long> idValues = new ArrayList<>();
                for(final String id : ids) {
                    // Ids must be numeric; for example ["12","7"] becomes [12, 7], while a
                    // non-numeric id makes Long.valueOf throw NumberFormatException out of this
                    // method.
                    idValues.add(Long.valueOf(id));
                }

                final ResponseWrapper<Boolean> response = this.clientService.batchRollbackCharge(new MultipleIdForm().withIds(idValues));
                if(response.isError()) {
                    // Only the error is copied; on success the result stays empty.
                    result.setError(response.getError());
                }
            }
        } else {
            result.setError(new ErrorDTO("삭제할 정산완료 정보를 찾을 수 없습니다.", 400));
        }

        return result;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        // Metadata for list headers and form fields is read from the charge DTO, which is where
        // the subMileageIds field used above comes from.
        return CeragemMileageChargeDTO.class;
    }

    @Override
    public CeragemMileageChargeSearchForm initializeSearchForm() {
        // Every list built from this form starts filtered to CALCULATED charges, which is what
        // keeps this screen separate from other charge states.
        return new CeragemMileageChargeSearchForm().withStatus(CeragemMileageChargeStatusType.CALCULATED);
    }

    @Override
    public SectionType getSectionType() {
        return CeragemSectionType.CERAGEM_MILEAGE_CALCULATED;
    }

    @Override
    public EntityList collectEntityListData(final EntityList entityList) {
        // The cast holds because the search form originates from initializeSearchForm.
        final CeragemMileageChargeSearchForm searchForm = (CeragemMileageChargeSearchForm) entityList.getSearchForm();

        final ResponseListWrapper<CeragemMileageChargeDTO, CeragemMileageChargeSearchForm> data = clientService.searchCharges(searchForm);
        if(data.isError()) {
            return entityList.withError(data.getError().getMessage());
        } else {
            // The search form returned by the service replaces the local one so paging values
            // shown match what the server applied.
            entityList.setSearchForm(data.getSearchForm());
            entityList.withTotalCount(data.getTotalCount());

            // Each record copies only the properties used as header columns, so a DTO property
            // without a header is not carried into the list.
            final List<String> propertyNames = getHeaderFieldPropertyNames();
            // An empty or missing result list adds no records but keeps the total count set above.
            if(CollectionUtils.isNotEmpty(data.getList())) {
                for(final CeragemMileageChargeDTO dto : data.getList()) {
                    final CollectionRecord record = new CollectionRecord().addFields(dto, propertyNames.toArray(new String[0]));
                    entityList.addRecord(record);
                }
            }
        }

        return entityList;
    }

    @Override
    protected EntityList createEntityList(final CeragemMileageChargeSearchForm searchForm) {
        final EntityList entityList = super.createEntityList(searchForm);

        entityList.setTitle("CeragemMileageCharge_Calculated");

        // The table id is derived from the list's property name and passed to the page script, so
        // it must match the id the grid renders with.
        final String tableId = ListGrid.getTableId(entityList.getPropertyName());
        final CheckableToolbarButton processButton = new CheckableToolbarButton(new ButtonAction() {
            @Override
            public void process(final EntitySupportedService adminEntityService, final EntitySupported entity, final EntitySupportView entityView) {
                final ConfirmDialog confirmDialog = new ConfirmDialog(AlertType.DANGER, "선택된 정산 완료 데이터를 SAP 으로 전송하시겠습니까?", "이 작업은 되돌릴 수 없습니다.", new ModalAction() {
                    @Override
                    public void action(final ConfirmDialog dialog, final Element progressButton, final Map<String, Component> componentMap) {
                        // read the ids of the rows checked in the list grid
                        UI.getCurrent().getPage().executeJs("return getListGridRemovalIdValues('" + tableId + "')")
                            .then((SerializableConsumer<JsonValue>) removalIds -> {
                                final String values = removalIds.asString();
                                // If no rows are checked the string is blank and nothing is sent;
                                // the dialog keeps its original text and button.
                                if (StringUtils.isNotBlank(values)) {
                                    // For example "12,,7" splits into ["12","7"], skipping empty
                                    // pieces, and becomes the ids [12, 7] for a single
                                    // batchProcessCharge request.
                                    final String[] ids = StringUtil.splitWithNonEmpty(values, ",");
                                    if (ArrayUtils.isNotEmpty(ids)) {
                                        final List<Long> idValues = new ArrayList<>();
                                        for (final String id : ids) {
                                            idValues.add(Long.valueOf(id));
                                        }

                                        final MultipleIdForm form = new MultipleIdForm().withIds(idValues);
                                        final ResponseWrapper<Boolean> result = clientService.batchProcessCharge(form);
                                        if(result.isError()) {
                                            dialog.setModalText(MessageSourceHelper.getMessage("CeragemMileageCharge_Process_Failed"), result.getError().getMessage());

                                            progressButton.getClassList().remove("btn-outline-primary");
                                            progressButton.getClassList().remove("btn-active-primary");
                                            progressButton.getClassList().add("btn-danger");
                                            progressButton.setText(MessageSourceHelper.getMessage("CeragemMileageCharge_Process_Failed_Button"));

                                        } else {
                                            dialog.setModalText(MessageSourceHelper.getMessage("CeragemMileageCharge_Process_Success"), null);

                                            progressButton.getClassList().remove("btn-outline-primary");
                                            progressButton.getClassList().remove("btn-active-primary");
                                            progressButton.getClassList().add("btn-success");
                                            progressButton.setText(MessageSourceHelper.getMessage("CeragemMileageCharge_Process_Success_Button"));
                                            // After a successful batch, clicking the progress
                                            // button closes the dialog and reloads the page so the
                                            // list is fetched again without the processed rows.
                                            progressButton.addEventListener("click", (DomEventListener) event -> {
                                                dialog.closeDialog();
                                                UI.getCurrent().getPage().reload();
                                            });
                                        }
                                    }
                                }
                            });
                    }
                });
                confirmDialog.createDialog().open();
            }
        }).withCssClass("btn", "btn-success", "me-3").withText(CeragemMileageStatusType.PROCESSED.getTranslatedType());
        entityList.addToolBarButtons(processButton);

        return entityList;
    }

    /**
     * The single constructor lets Spring inject the client service into the final field.
     */
    public CeragemMileageCalculatedEntityService(final CeragemMileageClientService clientService) {
        this.clientService = clientService;
    }
}
