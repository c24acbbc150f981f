/*
 * Adds a modify-all toolbar button to an entity list and supplies a chart header for list fields.
 * The button is added only when the global admin setting, the entity metadata and a non-empty set
 * of modify-all fields all allow it. Clicking it opens a confirm dialog that embeds a
 * ModifyAllForm. Confirming reads the selected row ids from the browser, submits the form, and
 * then either shows the validation error in the dialog or runs the action returned by
 * processModifyAll.
 */
package io.lanrara.admin.view.service.entity.extension;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.function.SerializableConsumer;

import elemental.json.JsonValue;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.admin.view.theme.metronic.grid.ListGrid;
import io.lanrara.admin.view.theme.metronic.grid.ModifyAllForm;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityModifyForm;
import io.lanrara.common.presentation.component.EntitySupportView;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.EntitySupportedService;
import io.lanrara.common.presentation.component.button.ButtonAction;
import io.lanrara.common.presentation.component.button.CheckableToolbarButton;
import io.lanrara.common.presentation.component.button.ToolbarButton;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.util.StringUtil;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceProcessExtensionManager", priority = Integer.MIN_VALUE)
public class VaadinListGridModifyAllExtensionHandler extends AbstractAdminEntityServiceProcessExtensionHandler {

    @Override
    public ExtensionResultStatusType setModifyAllFeature(EntityMetadata entityMetadata, Class<?> metadataEntityClass, EntityList entityList) {
        // All three checks must pass; otherwise no button is added and NOT_HANDLED is returned.
        // CollectionUtils.isNotEmpty treats a null field list as empty.
        if (AdminSetting.getAdminSetting().isUseModifyAll() && entityMetadata.isSupportModifyAll() && CollectionUtils.isNotEmpty(entityMetadata.getModifyAllFields())) {
            List<Field<?, ?>> modifyAllFields = entityMetadata.getModifyAllFields();
            CheckableToolbarButton modifyAllButton = new CheckableToolbarButton(new ButtonAction() {
                @Override
                public void process(EntitySupportedService adminEntityService, EntitySupported supported, EntitySupportView view) {
                    // The key "modifyAllForm" must match the lookup inside the confirm action,
                    // which casts the map entry back to ModifyAllForm; a different key would make
                    // that lookup return null.
                    LinkedHashMap<String, Component> fields = new LinkedHashMap<>();
                    // A new form is built on every click, so each dialog starts with empty values.
                    ModifyAllForm modifyAllForm = new ModifyAllForm((AdminEntityService) adminEntityService, metadataEntityClass, modifyAllFields);
                    fields.put("modifyAllForm", modifyAllForm);
                    // The id is derived from the list's property name so that the JavaScript
                    // lookup finds the same grid table ListGrid rendered.
                    String tableId = ListGrid.getTableId(entityList.getPropertyName());

                    ConfirmDialog confirmDialog = new ConfirmDialog(AlertType.PRIMARY, "일괄 변경",
                            "목록에서 선택한 엔티티의 정보를 일괄 변경합니다. 변경할 필드를 선택하고 값을 입력하세요.", false, new ModalAction() {
                        @Override
                        public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                            // Reads the comma-separated ids of the rows selected in the list grid
                            UI.getCurrent().getPage().executeJs("return getSelectedItemIdValuesOnListGrid('" + tableId + "')")
                                    .then((SerializableConsumer<JsonValue>) value -> {
                                        // A blank result means no rows are selected, and nothing
                                        // further happens in that case.
                                        String values = value.asString();
                                        if (StringUtils.isNotBlank(values)) {
                                            String[] ids = StringUtil.splitWithNonEmpty(values, ",");
                                            // This guards against a string that yields no ids
                                            // after splitting, for example one made only of
                                            // commas.
                                            if (ArrayUtils.isNotEmpty(ids)) {
                                                ModifyAllForm form = (ModifyAllForm) fields.get("modifyAllForm");
                                                EntityModifyForm modifyForm = form.submitModifyForm();
                                                // On a validation error the message replaces the
                                                // dialog description, the progress button is hidden
                                                // and the modal buttons come back, so the user can
                                                // correct the values and confirm again.
                                                if (modifyForm.isError()) {
                                                    dialog.setDescriptionText(modifyForm.getError().getMessage());
                                                    ComponentHelper.hide(progressButton);
                                                    dialog.showHideModalButtons(true);
                                                } else {
                                                    // The returned action runs at once with the same
                                                    // dialog, progress button and fields map, so an
                                                    // overriding subclass receives both the parsed ids
                                                    // and the submitted form.
                                                    processModifyAll(ids, dialog, progressButton, form).action(dialog, progressButton, fields);
                                                }
                                            }
                                        }
                                    });
                        }
                    }).withFields(fields);

                    // The dialog is created only after the confirm action and fields are attached.
                    // The padding and minimum width are then adjusted to fit the embedded form.
                    Dialog dialog = confirmDialog.createDialog();
                    confirmDialog.removeConfirmWrapperPadding();
                    dialog.setMinWidth("650px");
                    dialog.open();
                }
            }).withCssClass("btn", "btn-success", "ms-3", "show");
            // The label comes from the message source, so it follows the current locale.
            modifyAllButton.withText(MessageSourceHelper.getMessage("Button_ModifyAll"));
            entityList.addToolBarButtons(modifyAllButton);
            // HANDLED is returned once the button has been registered on the list.
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Returns an action that shows a failure notification and the dialog's buttons again. Being
     * protected, it can be overridden.
     */
    protected ModalAction processModifyAll(String[] ids, ConfirmDialog dialog, Element progressButton, ModifyAllForm form) {
        return new ModalAction() {
            @Override
            public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                // The default only reports failure. It opens the notification and shows the modal
                // buttons again, so the dialog can still be closed.
                Notification notification = ComponentHelper.createFailedNotification("일괄 변경 처리를 등록하지 않았습니다. 관리자에 문의하시기 바랍니다.");
                notification.open();
                dialog.showHideModalButtons(true);
            }
        };
    }

    @Override
    public ExtensionResultStatusType getEntityListHeader(CollectionField<?> collectionField, ExtensionResultHolder resultHolder) {
        // A chart is built only when the field's properties contain the "chart" key; a key mapped
        // to null still passes null to createChart.
        if (collectionField.getProperties().containsKey("chart")) {
            Object chart = collectionField.getProperties().get("chart");
            resultHolder.setResult(FormHelper.createChart(chart));
        }
        // HANDLED is returned whether or not a chart was set, so the result holder can be left
        // without a result.
        return ExtensionResultStatusType.HANDLED;
    }
}
