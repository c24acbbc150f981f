/*
 * Binds the shared post-comment handling to PostEntityService's entity class, registered at
 * priority 300 with the admin entity service extension manager.
 */
package io.lanrara.admin.view.service.entity.cms.extension;

import io.lanrara.admin.view.service.entity.cms.PostEntityService;
import io.lanrara.common.extension.RegisterExtensionHandler;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 300)
public class PostEntityServiceExtensionHandler extends AbstractPostEntityServiceExtensionHandler {

    @Override
    protected Class<?> getAssignableClass() {
        return PostEntityService.ENTITY_CLASS;
    }
}
