/*
 * Runs the browser function initializeView() once for each new UI, through a listener added when
 * the Vaadin service starts.
 */
package io.lanrara.admin.view.listener;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.server.ServiceInitEvent;
import com.vaadin.flow.server.UIInitListener;
import com.vaadin.flow.server.VaadinServiceInitListener;

import java.io.Serializable;

public class VaadinViewListener implements VaadinServiceInitListener {

    @Override
    public void serviceInit(ServiceInitEvent event) {
        // The JavaScript is queued for each UI as it initializes, so it runs in every new browser
        // tab or page load.
        event.getSource().addUIInitListener(
                (UIInitListener & Serializable) uiInitEvent ->
                        UI.getCurrent().getPage().executeJs("initializeView()")
        );
    }

}
