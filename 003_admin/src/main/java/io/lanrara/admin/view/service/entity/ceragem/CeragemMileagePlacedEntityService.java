/*
 * Serves the admin screens for mileage entries in the PLACED status, talking to the backend only
 * through the injected client service. The list is filtered to PLACED, and each page from
 * searchMileages becomes one record per DTO, limited to the header property names. The detail view
 * loads one mileage by id; for a PLACED entry it adds a button that checks the rate and total
 * amount inputs, then opens a confirm dialog whose action sends an update with status RATED. The
 * list toolbar gets a batch button that reads the selected row ids from the browser and sends them
 * with a default rate from a dialog field. Create sends a create form built from the entered
 * fields.
 */
package io.lanrara.admin.view.service.entity.ceragem;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.textfield.NumberField;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.function.SerializableConsumer;
import com.vaadin.flow.router.QueryParameters;

import elemental.json.JsonValue;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.router.ceragem.CeragemSectionType;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.admin.view.theme.metronic.grid.DetailView;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.commerce.order.data.CeragemMileageBatchRateForm;
import io.lanrara.commerce.order.data.CeragemMileageCreateForm;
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
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.ceragem.CeragemMileageClientService;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.AllArgsConstructor;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class CeragemMileagePlacedEntityService extends AbstractAdminEntityService<CeragemMileageSearchForm> {

    /**
     * The only state of the service, injected through the Lombok all-args constructor; every list,
     * view, create and update call goes through it.
     */
    protected final CeragemMileageClientService clientService;

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        // The form id is parsed as a Long, so it must be numeric; the same id is set on the update
        // and returned on success.
        final Long id = Long.valueOf(entityForm.getId());
        // Only rate, totalAmount and status are sent, so any other field edited on the form does
        // not reach the backend.
        final CeragemMileageUpdateForm form = new CeragemMileageUpdateForm()
                .withRate(entityForm.getFieldValueAsDouble("rate"))
                .withTotalAmount(entityForm.getFieldValueAsBigDecimal("totalAmount"))
                .withStatus(entityForm.getFieldValueAsEnumType("status", CeragemMileageStatusType.class))
                .withId(id);

        final ResponseWrapper response = this.clientService.updateMileage(form);
        // A backend error is passed through as is; a successful result carries only the id.
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }

        return new EntityOperationResult().withId(id);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected EntityForm getViewEntityForm(EntityForm entityForm, final Object id) {
        // A null id skips loading and falls through to the error form at the end of the method.
        if (Objects.nonNull(id)) {
            final Long idValue = NumberUtil.getLong(id);
            final ResponseWrapper<CeragemMileageDTO> response = this.clientService.viewMileage(idValue);
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }

            final CeragemMileageDTO dto = response.getData();
            // Fills the form fields from the DTO before the title and any extra button are set.
            entityForm.setFieldValues(dto);
            entityForm.setTitle("CeragemMileage_Placed");

            // 만약 전산대기 상태라면 정산 대기로 변경할 수 있도록 버튼을 제공해야 한다.
            if (dto.getStatus().equals(CeragemMileageStatusType.PLACED)) {
                // The button is built only for PLACED entries; its action runs on each click and
                // reads the current detail inputs rather than the loaded DTO.
                final ConfirmButton rateButton = new ConfirmButton()
                        .withConfirmButtonText("정산 대기")
                        .withCancelButtonText("취소")
                        .withAction(new ButtonAction() {
                            @Override
                            public void process(EntitySupportedService adminEntityService, EntitySupported supported, EntitySupportView view) {
                                // The casts need the view to be a DetailView whose "rate" and
                                // "totalAmount" fields are NumberFields.
                                final DetailView detailView = (DetailView) view;
                                final NumberField rate = (NumberField) detailView.getCurrentFields().get("rate");
                                // Rejects an empty or negative rate but accepts zero: 0.0 passes,
                                // while -1.5 marks the field invalid, shows a centered failure
                                // notification and returns without opening the dialog.
                                if (rate.getValue() == null || rate.getValue().compareTo(0D) < 0) {
                                    rate.setInvalid(true);
                                    final Notification notification = ComponentHelper.createFailedNotification("수수료율이 입력되지 않아 정산 대기로 변경할 수 없습니다");
                                    notification.setPosition(Notification.Position.MIDDLE);
                                    notification.open();
                                    return;
                                }
                                final NumberField totalAmount = (NumberField) detailView.getCurrentFields().get("totalAmount");
                                // A total of null, zero or less is sent as null, so only a
                                // positive total such as 1500.0 becomes BigDecimal 1500 in the
                                // update.
                                final BigDecimal totalAmountValue = (totalAmount.getValue() == null || totalAmount.getValue().compareTo(0D) <= 0)
                                        ?
                                        null
                                        :
                                        new BigDecimal(totalAmount.getValue());

                                // 정산 대기로 변경하시겠습니까라는 확인 모달을 출력한다.
                                final ConfirmDialog dialog = new ConfirmDialog(
                                        AlertType.DANGER,
                                        "이 데이터를 정산 대기 상태로 변경하시겠습니까?",
                                        "SAP 으로 전송되기 전까지는 언제든 상태를 되돌릴 수 있습니다.",
                                        new ModalAction() {
                                            @Override
                                            public void action(ConfirmDialog dialog, Element progressButton, final Map<String, Component> fields) {

                                                // The rate is read again when the dialog is
                                                // confirmed, while the total amount keeps the value
                                                // computed when the button was pressed.
                                                final CeragemMileageUpdateForm form = new CeragemMileageUpdateForm()
                                                        .withId(idValue)
                                                        .withStatus(CeragemMileageStatusType.RATED)
                                                        .withRate(rate.getValue())
                                                        .withTotalAmount(totalAmountValue);

                                                // The outer instance is named explicitly because
                                                // this code runs inside nested anonymous classes.
                                                final ResponseWrapper<Boolean> result = CeragemMileagePlacedEntityService.this.clientService.updateMileage(form);
                                                if (result.isError()) {
                                                    // On failure the dialog shows the localized failure
                                                    // text with the backend message, and the progress
                                                    // button turns from outline primary to danger.
                                                    dialog.setModalText(MessageSourceHelper.getMessage("CeragemMileage_Rate_Failed"), result.getError().getMessage());
                                                    progressButton.getClassList().remove("btn-outline-primary");
                                                    progressButton.getClassList().remove("btn-active-primary");
                                                    progressButton.getClassList().add("btn-danger");
                                                    progressButton.setText(MessageSourceHelper.getMessage("CeragemMileage_Rate_Failed_Button"));
                                                } else {
                                                    // On success the dialog shows the success text and
                                                    // the button turns green; only this branch adds the
                                                    // navigation listener.
                                                    dialog.setModalText(MessageSourceHelper.getMessage("CeragemMileage_Rate_Success"), null);
                                                    progressButton.getClassList().remove("btn-outline-primary");
                                                    progressButton.getClassList().remove("btn-active-primary");
                                                    progressButton.getClassList().add("btn-success");
                                                    progressButton.setText(MessageSourceHelper.getMessage("CeragemMileage_Rate_Success_Button"));

                                                    // 버튼을 누르면 등록된 정산 탭으로 이동한다.
                                                    progressButton.addEventListener("click", (DomEventListener & Serializable) event -> {
                                                        // The dialog is closed before navigating; for id 42
                                                        // the target is mileage-rated with the query string
                                                        // id=42.
                                                        dialog.closeDialog();
                                                        UI.getCurrent().navigate("mileage-rated", QueryParameters.fromString("id=" + idValue));
                                                    });
                                                }
                                            }
                                        }
                                );
                                // A new dialog is built and opened on every click that passes
                                // validation.
                                dialog.createDialog().open();
                            }
                        })
                        .withText("정산 대기")
                        .withCssClass(new String[]{"btn", "btn-success"});
                // Added with FormActionType.NONE, and only when the loaded status is PLACED.
                entityForm.addButton(FormActionType.NONE, rateButton);
            }

            return entityForm;
        }

        // Returned when no id was supplied.
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public EntityCreateForm getEntityCreateForm() {
        // Starts from the base create form and only adjusts the userName field on top of it.
        final EntityCreateForm entityCreateForm = super.getEntityCreateForm();
        entityCreateForm.setTitle("CeragemMileage_Placed");

        // 수동으로 사용자의 번호를 검색할 수 있도록 해야 함
        entityCreateForm.setReadOnly("userName", false);
        // The userName field is made visible and editable, then placed in step 1 at index 1 so it
        // appears among the entry inputs.
        entityCreateForm.setHidden("userName", false);
        entityCreateForm.getStep(1).addFieldName(1, "userName");
        return entityCreateForm;
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityForm) {
        // Six fields are copied into the create form; the amount is read as a BigDecimal and the
        // others as strings.
        final CeragemMileageCreateForm form = new CeragemMileageCreateForm()
                .withAmount(entityForm.getFieldValueAsBigDecimal("amount"))
                .withOrderNumber(entityForm.getFieldValue("orderNumber"))
                .withTransactionNumber(entityForm.getFieldValue("transactionNumber"))
                .withPhoneNumber(entityForm.getFieldValue("phoneNumber"))
                .withProductName(entityForm.getFieldValue("productName"))

                // the userName field value is sent as the user id
                .withUserId(entityForm.getFieldValue("userName"));
        // The new id from the backend becomes the result id; on error only the error is set.
        final ResponseWrapper<Long> response = this.clientService.createMileage(form);
        final EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId(response.getData());
        }

        return result;
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        return null;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        // The same DTO class is analyzed for the rate field in createEntityList.
        return CeragemMileageDTO.class;
    }

    @Override
    public CeragemMileageSearchForm initializeSearchForm() {
        // Every new search starts limited to PLACED entries.
        return new CeragemMileageSearchForm().withStatus(CeragemMileageStatusType.PLACED);
    }

    @Override
    public SectionType getSectionType() {
        return CeragemSectionType.CERAGEM_MILEAGE_PLACED;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The cast expects the form produced by initializeSearchForm.
        final CeragemMileageSearchForm searchForm = (CeragemMileageSearchForm) entityList.getSearchForm();
        final ResponseListWrapper<CeragemMileageDTO, CeragemMileageSearchForm> data = this.clientService.searchMileages(searchForm);
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        // The search form returned by the server replaces the sent one, so the list keeps whatever
        // paging and filter values the server returns.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        // Each record holds only the header columns; a null or empty list adds no records, but the
        // total count is still set.
        final List<String> propertyNames = getHeaderFieldPropertyNames();
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (CeragemMileageDTO dto : data.getList()) {
                final CollectionRecord record = new CollectionRecord().addFields(dto, propertyNames.toArray(new String[0]));
                entityList.addRecord(record);
            }
        }

        return entityList;
    }

    @Override
    protected EntityList createEntityList(CeragemMileageSearchForm searchForm) {
        final EntityList entityList = super.createEntityList(searchForm);
        entityList.setTitle("CeragemMileage_Placed");

        // The same table id is later passed to the browser script to read the selected rows.
        final String tableId = ListGrid.getTableId(entityList.getPropertyName());

        // 정산 비율(%) 필드를 메타데이터 정보로 받아오고 이를 팝업 필드로 만들기 위한 작업을 수행함
        final EntityMetadata metadata = EntityMetadataAnalyzer.analyze(CeragemMileageDTO.class);
        // Only the rate metadata is used; each field becomes a form component keyed by property
        // name, and the dialog later returns these components as its fields map.
        final List<Field<?, ?>> fields = metadata.getFields("rate");
        final LinkedHashMap<String, Component> fieldMap = new LinkedHashMap<>();
        for (final Field field : fields) {
            fieldMap.put(field.getPropertyName(), FormHelper.createFormField(field));
        }
        // The toolbar button opens a confirm dialog whose action sends the selected rows for batch
        // rating.
        final CheckableToolbarButton calculateButton = new CheckableToolbarButton(new ButtonAction() {
            @Override
            public void process(EntitySupportedService adminEntityService, EntitySupported supported, EntitySupportView view) {
                final ConfirmDialog confirmDialog = new ConfirmDialog(
                        AlertType.DANGER,
                        "선택된 마일리지를 정산 대기 상태로 변경하시겠습니까?",
                        "선택된 마일리지 중 아직 수수료율이 입력되지 않은 경우 아래 수수료율이 일괄 적용됩니다.",
                        new ModalAction() {
                            @Override
                            public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                                // 목록에서 선택된 행의 id 값을 브라우저에서 가져온다.
                                UI.getCurrent().getPage()
                                        .executeJs("return getListGridRemovalIdValues('" + tableId + "')")
                                        .then((SerializableConsumer & Serializable) value -> {
                                            // The script result is read as a string of
                                            // comma-separated ids, such as "3,7,9" giving three
                                            // ids; a blank result or no ids leaves the dialog
                                            // unchanged.
                                            final JsonValue jsonValue = (JsonValue) value;
                                            final String values = jsonValue.asString();
                                            if (StringUtils.isNotBlank(values)) {
                                                final String[] ids = StringUtil.splitWithNonEmpty(values, ",");
                                                if (ArrayUtils.isNotEmpty(ids)) {
                                                    // Looks up the rate component that fieldMap supplied
                                                    // to the dialog.
                                                    final NumberField rate = (NumberField) fields.get("rate");

                                                    // The ids are sent as strings, and the dialog's rate
                                                    // is sent as the default rate, which is null when
                                                    // the input is left empty.
                                                    final CeragemMileageBatchRateForm form = new CeragemMileageBatchRateForm()
                                                            .withStringIds(Arrays.asList(ids))
                                                            .withDefaultRate(rate.getValue());
                                                    // Uses the same styling pattern as the single
                                                    // update, with the batch message keys.
                                                    final ResponseWrapper<Boolean> result = CeragemMileagePlacedEntityService.this.clientService.batchRateMileage(form);
                                                    if (result.isError()) {
                                                        dialog.setModalText(MessageSourceHelper.getMessage("CeragemMileage_Rated_Failed"), result.getError().getMessage());
                                                        progressButton.getClassList().remove("btn-outline-primary");
                                                        progressButton.getClassList().remove("btn-active-primary");
                                                        progressButton.getClassList().add("btn-danger");
                                                        progressButton.setText(MessageSourceHelper.getMessage("CeragemMileage_Rated_Failed_Button"));
                                                    } else {
                                                        // On success the button turns green and gets a
                                                        // listener that closes the dialog.
                                                        dialog.setModalText(MessageSourceHelper.getMessage("CeragemMileage_Rated_Success"), null);
                                                        progressButton.getClassList().remove("btn-outline-primary");
                                                        progressButton.getClassList().remove("btn-active-primary");
                                                        progressButton.getClassList().add("btn-success");
                                                        progressButton.setText(MessageSourceHelper.getMessage("CeragemMileage_Rated_Success_Button"));

                                                        // 버튼을 누르면 등록된 정산 탭으로 이동한다.
                                                        progressButton.addEventListener("click", (DomEventListener & Serializable) event -> {
                                                            dialog.closeDialog();
                                                            // Navigates to mileage-rated with no id, unlike the
                                                            // single update, which passes one.
                                                            UI.getCurrent().navigate("mileage-rated");
                                                        });
                                                    }
                                                }
                                            }
                                        });
                            }
                        }
                ).withFields(fieldMap);
                // fieldMap is attached so the rate input is shown inside the dialog.
                confirmDialog.createDialog().open();
            }
        }).withCssClass(new String[]{"btn", "btn-success", "me-3"})
                .withText(CeragemMileageStatusType.RATED.getTranslatedType());
        // The button is added to the list toolbar, labelled with the translated RATED status.
        entityList.addToolBarButtons(calculateButton);
        return entityList;
    }
}
