/*
 * Spring service that specialises ExtensionManager for ListGridHandler, passing that handler class
 * to the base constructor.
 */
package io.lanrara.admin.view.theme.metronic.grid.service;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(ListGridServiceManager.NAME)
public class ListGridServiceManager extends ExtensionManager<ListGridHandler> {

    public static final String NAME = "rcmListGridServiceManager";

    public ListGridServiceManager() {
        super(ListGridHandler.class);
    }

    @Override
    public boolean continueOnHandled() {
        return true;
    }
}
