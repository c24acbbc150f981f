/*
 * Binds the shared post-comment handling to CommunityPostEntityService's entity class, registered
 * at priority 300 with the admin entity service extension manager.
 */
package io.lanrara.admin.view.service.entity.cms.extension;

import io.lanrara.admin.view.service.entity.cms.CommunityPostEntityService;
import io.lanrara.common.extension.RegisterExtensionHandler;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 300)
public class CommunityPostEntityServiceExtensionHandler extends AbstractPostEntityServiceExtensionHandler {
    @Override
    protected Class<?> getAssignableClass() {
        return CommunityPostEntityService.ENTITY_CLASS;
    }
}
