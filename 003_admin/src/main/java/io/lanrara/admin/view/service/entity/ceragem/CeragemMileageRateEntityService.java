/*
 * Backs an admin list and detail screen for mileage records in the RATED status, and lets staff
 * settle them by creating a charge. The list loads records through
 * CeragemMileageClientService.searchMileages, starting from a search form preset to RATED. It adds
 * a toolbar button that settles the rows selected in the grid. The detail view loads one record,
 * lets rate, total amount and status be updated, and shows a single-record settle button only
 * while the record is still RATED. Both settle paths build a CeragemMileageChargeForm and go
 * through createCharge, which reports the outcome inside the same confirm dialog.
 */
package io.lanrara.admin.view.service.entity.ceragem;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.textfield.NumberField;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.function.SerializableConsumer;
import com.vaadin.flow.router.QueryParameters;

import elemental.json.JsonValue;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.router.ceragem.CeragemSectionType;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.commerce.order.data.CeragemMileageChargeForm;
import io.lanrara.commerce.order.data.CeragemMileageDTO;
import io.lanrara.commerce.order.data.CeragemMileageSearchForm;
import io.lanrara.commerce.order.data.CeragemMileageUpdateForm;
import io.lanrara.commerce.order.service.type.CeragemMileageStatusType;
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
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.ceragem.CeragemMileageClientService;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class CeragemMileageRateEntityService extends AbstractAdminEntityService<CeragemMileageSearchForm> {

    /**
     * Remote client behind every read and write in this class, injected through the constructor at
     * the end and held as its only state.
     */
    protected final CeragemMileageClientService clientService;

    @Override
    protected EntityOperationResult updateEntity(final EntityForm entityForm) {
        // Long.valueOf throws NumberFormatException when the form id is null or not numeric,
        // before any request is sent.
        final Long id = Long.valueOf(entityForm.getId());

        // Only rate, total amount and status are sent with the id, so other fields shown on the
        // detail form are not written back.
        CeragemMileageUpdateForm form = new CeragemMileageUpdateForm()
                .withRate(entityForm.getFieldValueAsDouble("rate"))
                .withTotalAmount(entityForm.getFieldValueAsBigDecimal("totalAmount"))
                .withStatus(entityForm.getFieldValueAsEnumType("status", CeragemMileageStatusType.class))
                .withId(id);

        final ResponseWrapper response = clientService.updateMileage(form);
        // The backend error is passed on as it came; on success only the id is returned.
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }

        return new EntityOperationResult().withId(id);
    }

    @Override
    protected EntityOperationResult createEntity(final EntityCreateForm entityCreateForm) {
        return null;
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm entityForm, Object id) {
        // A null id skips loading and falls through to the error form at the end.
        if (id != null) {
            final Long idValue = NumberUtil.getLong(id);
            final ResponseWrapper<CeragemMileageDTO> response = clientService.viewMileage(idValue);
            if (response.isError()) {
                // On a failed load a new empty form carrying only the message is returned instead
                // of the preset form.
                return new EntityForm().withError(response.getError().getMessage());
            }
            final CeragemMileageDTO dto = response.getData();
            entityForm.setFieldValues(dto);
            entityForm.setTitle("CeragemMileage_Rated");
            // The settle button is attached only while the record is RATED, so records in any
            // other status open without it.
            if (dto.getStatus().equals(CeragemMileageStatusType.RATED)) {

                ConfirmButton calculateButton = new ConfirmButton()
                        .withConfirmButtonText("정산 완료")
                        .withCancelButtonText("취소")
                        .withAction(new ButtonAction() {
                            @Override
                            public void process(EntitySupportedService adminEntityService, final EntitySupported supported, EntitySupportView view) {

                                DetailView detailView = (DetailView) view;
                                // Reads the live field from the view rather than the loaded DTO,
                                // so the rate currently typed on screen is what gets checked; the
                                // cast assumes the rate field is a NumberField.
                                NumberField rate = (NumberField) detailView.getCurrentFields().get("rate");
                                // Blocks settling when the rate is empty or negative, marking the
                                // field invalid and showing a centred failure notice, and no
                                // dialog opens. Zero passes: 0.0 compared with 0.0 gives 0, which
                                // is not below 0.
                                if (rate.getValue() == null || rate.getValue().compareTo(0D) < 0) {
                                    rate.setInvalid(true);
                                    Notification notification = ComponentHelper.createFailedNotification("수수료율이 입력되지 않아 정산 완료로 변경할 수 없습니다");
                                    notification.setPosition(Notification.Position.MIDDLE);
                                    notification.open();
                                    return;
                                }

                                // Second confirmation step: the charge is requested only from this
                                // dialog's action, after the user confirms.
                                ConfirmDialog dialog = new ConfirmDialog(AlertType.DANGER, "이 데이터를 정산 완료 상태로 변경하시겠습니까?",
                                        "SAP 으로 전송되기 전까지는 언제든 상태를 되돌릴 수 있습니다.",
                                        new ModalAction() {
                                            @Override
                                            public void action(ConfirmDialog dialog, final Element progressButton, Map<String, Component> fields) {
                                                // Single-record path: the charge form carries just
                                                // this record's id as a one-element list.
                                                CeragemMileageChargeForm form = new CeragemMileageChargeForm()
                                                        .withMileageIds(CollectionUtil.list(idValue));
                                                createCharge(dialog, progressButton, form);
                                            }
                                        });
                                dialog.createDialog().open();
                            }
                        }).withText("정산 완료");

                calculateButton.withCssClass("btn", "btn-outline-success", "btn-active-success");
                // Registered under FormActionType.NONE; what the button does comes from the
                // ButtonAction set above.
                entityForm.addButton(FormActionType.NONE, calculateButton);
            }
            return entityForm;
        }
        // Reached only when the id is null.
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    /**
     * Shared by the single and bulk settle paths. It sends the charge request and turns the
     * dialog's progress button into the result indicator by swapping the primary classes for
     * danger or success classes. The modal text and button text come from message keys.
     */
    public void createCharge(ConfirmDialog dialog, final Element progressButton, CeragemMileageChargeForm form) {
        ResponseWrapper<Long> result = clientService.createCharge(form);
        if (result.isError()) {
            dialog.setModalText(MessageSourceHelper.getMessage("CeragemMileageCharge_Create_Failed"), result.getError().getMessage());
            progressButton.getClassList().remove("btn-outline-primary");
            progressButton.getClassList().remove("btn-active-primary");
            // The failure branch adds no click listener, so the button keeps whatever behaviour
            // the dialog already gave it.
            progressButton.getClassList().add("btn-danger");
            progressButton.setText(MessageSourceHelper.getMessage("CeragemMileageCharge_Create_Failed_Button"));
        } else {
            dialog.setModalText(MessageSourceHelper.getMessage("CeragemMileageCharge_Create_Success"), null);
            progressButton.getClassList().remove("btn-outline-primary");
            progressButton.getClassList().remove("btn-active-primary");
            progressButton.getClassList().add("btn-success");
            progressButton.setText(MessageSourceHelper.getMessage("CeragemMileageCharge_Create_Success_Button"));

            // The charge id returned by the service is captured here, so a later click closes the
            // dialog and opens the mileage-calculated route for it; for example, a returned id of
            // 42 navigates with the query id=42.
            progressButton.addEventListener("click", event -> {
                dialog.closeDialog();
                UI.getCurrent().navigate("mileage-calculated", QueryParameters.fromString("id=" + result.getData()));
            });
        }
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        return null;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        // Reports the DTO class as the metadata entity for this screen.
        return CeragemMileageDTO.class;
    }

    @Override
    public CeragemMileageSearchForm initializeSearchForm() {
        // The default filter is RATED, so the list opens on the same status for which the detail
        // view offers the settle button.
        return new CeragemMileageSearchForm()
                .withStatus(CeragemMileageStatusType.RATED);
    }

    @Override
    public SectionType getSectionType() {
        return CeragemSectionType.CERAGEM_MILEAGE_RATED;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The cast relies on the search form having been built by initializeSearchForm.
        final CeragemMileageSearchForm searchForm = (CeragemMileageSearchForm) entityList.getSearchForm();

        final ResponseListWrapper<CeragemMileageDTO, CeragemMileageSearchForm> data = clientService.searchMileages(searchForm);
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }

        // The search form echoed back with the results replaces the one sent, and the total count
        // is stored for paging.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        // Each record copies only the header columns' properties from the DTO; a null or empty
        // result list adds no records but keeps the total count.
        final List<String> propertyNames = getHeaderFieldPropertyNames();

        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (CeragemMileageDTO dto : data.getList()) {
                CollectionRecord record = new CollectionRecord()
                        .addFields(dto, propertyNames.toArray(new String[0]));

                entityList.addRecord(record);
            }
        }
        return entityList;
    }

    @Override
    protected EntityList createEntityList(CeragemMileageSearchForm entityListSearchForm) {
        // Builds the list through the base class, then sets the title and adds the bulk settle
        // toolbar button.
        EntityList entityList = super.createEntityList(entityListSearchForm);
        entityList.setTitle("CeragemMileage_Rated");

        // The table id is computed once and captured by the script call below, so the browser grid
        // with this id is the one whose selection is read.
        final String tableId = ListGrid.getTableId(entityList.getPropertyName());

        CheckableToolbarButton rateButton = new CheckableToolbarButton(new ButtonAction() {
            @Override
            public void process(EntitySupportedService adminEntityService, EntitySupported supported, EntitySupportView view) {

                final ConfirmDialog confirmDialog = new ConfirmDialog(AlertType.DANGER,
                        "선택된 마일리지를 일괄 정산 완료 처리하시겠습니까?",
                        "선택된 마일리지 중 수수료율이 입력된 데이터만 정산완료 처리 됩니다. 이 작업은 SAP 정산 전까지 언제든 되돌릴 수 있습니다.",
                        new ModalAction() {
                            @Override
                            public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                                // Asks the browser for this grid's selected row ids as one
                                // comma-separated string. The result arrives asynchronously, so
                                // the charge is only created inside the callback.
                                UI.getCurrent().getPage().executeJs("return getListGridRemovalIdValues('" + tableId + "')")
                                        .then((SerializableConsumer) value -> {
                                            final JsonValue removalIds = (JsonValue) value;
                                            final String values = removalIds.asString();
                                            // A blank string, or no ids after splitting, sends
                                            // nothing and leaves the dialog as it was. For
                                            // example, "3,8" becomes ["3","8"], and both ids go
                                            // into one charge form.
                                            if (StringUtils.isNotBlank(values)) {
                                                String[] ids = StringUtil.splitWithNonEmpty(values, ",");
                                                if (ArrayUtils.isNotEmpty(ids)) {

                                                    final CeragemMileageChargeForm form = new CeragemMileageChargeForm()
                                                            .withMileageIdsByStringList(ids);
                                                    createCharge(dialog, progressButton, form);
                                                }
                                            }
                                        });
                            }
                        });

                confirmDialog.createDialog().open();
            }
        }).withCssClass("btn", "btn-success", "me-3");
        // The label is the translated name of the CALCULATED status.
        rateButton.withText(CeragemMileageStatusType.CALCULATED.getTranslatedType());

        entityList.addToolBarButtons(rateButton);

        return entityList;
    }

    /**
     * Constructor injection of the client service.
     */
    public CeragemMileageRateEntityService(final CeragemMileageClientService clientService) {
        this.clientService = clientService;
    }
}
