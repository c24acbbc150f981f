/*
 * Spring bean that manages UserProcessExtensionHandler implementations; UserEntityService casts
 * its proxy to the handler type to call them.
 */
package io.lanrara.admin.view.service.entity.common.extension;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(UserProcessExtensionManager.NAME)
public class UserProcessExtensionManager extends ExtensionManager<UserProcessExtensionHandler> {

    public static final String NAME = "rcmUserProcessExtensionManager";

    public UserProcessExtensionManager() {
        super(UserProcessExtensionHandler.class);
    }
}
