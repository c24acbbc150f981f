/*
 * Confirm-dialog action that deletes the rows currently selected in a list grid. It asks the
 * browser for the selected id values of the grid's table as a comma-separated string and splits
 * it. It then sends the ids to the entity service together with the grid's collection field. The
 * dialog text and the progress button's style and label report failure or success. On success,
 * clicking the button closes the dialog and refreshes the grid with its current search form.
 */
package io.lanrara.admin.view.theme.metronic.grid;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.dom.Element;

import elemental.json.JsonValue;

import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.util.StringUtil;

import java.util.Arrays;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

class RemoveSelectedAction implements ModalAction {

    final ListGrid listGrid;

    RemoveSelectedAction(final ListGrid listGrid) {
        this.listGrid = listGrid;
    }

    @Override
    public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
        // The script runs in the browser and its result is handled asynchronously, so the deletion
        // happens only after the client replies. The table id is inserted between single quotes in
        // the script text.
        UI.getCurrent().getPage().executeJs("return getSelectedItemIdValuesOnListGrid('" + listGrid.tableId + "')").then(value -> {
            String values = value.asString();
            // With nothing selected, nothing is deleted and the dialog is left unchanged.
            if (StringUtils.isNotBlank(values)) {
                String[] ids = StringUtil.splitWithNonEmpty(values, ",");
                if (ArrayUtils.isNotEmpty(ids)) {
                    EntityOperationResult result = listGrid.adminEntityService.removeEntityProcess(listGrid.collectionField, Arrays.asList(ids));
                    // On failure the dialog shows the service's error message, and the button
                    // turns red with a failure label.
                    if (result.isError()) {
                        dialog.setModalText(MessageSourceHelper.getMessage("Entity_Delete_Failed"), result.getError().getMessage());
                        progressButton.getClassList().remove("btn-outline-primary");
                        progressButton.getClassList().remove("btn-active-primary");
                        progressButton.getClassList().add("btn-danger");
                        progressButton.setText("Failed to remove entity");
                    } else {
                        dialog.setModalText(MessageSourceHelper.getMessage("Entity_Delete_Success"), null);
                        progressButton.getClassList().remove("btn-outline-primary");
                        progressButton.getClassList().remove("btn-active-primary");
                        progressButton.getClassList().add("btn-success");
                        progressButton.setText("Removed successfully");
                        // Only after success does the button close the dialog and reload the grid;
                        // the listener is added on each successful run.
                        progressButton.addEventListener("click", event -> {
                            dialog.closeDialog();
                            listGrid.refreshListGrid(listGrid.searchForm, false);
                        });
                    }
                }
            }
        });
    }
}
