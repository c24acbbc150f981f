/*
 * Callback run by ConfirmDialog buttons, given the dialog, progress element and field map.
 */
package io.lanrara.admin.view.components.modal;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.dom.Element;

import java.util.Map;

public interface ModalAction
{
    void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields);
}
