/*
 * Applies the shared article handling of AbstractArticleEntityServiceExtensionHandler to community
 * articles. It supplies only the entity class this handler is tied to, and registers at priority
 * 300.
 */
package io.lanrara.admin.view.service.entity.cms.extension;

import io.lanrara.admin.view.service.entity.cms.CommunityArticleEntityService;
import io.lanrara.common.extension.RegisterExtensionHandler;

@RegisterExtensionHandler(
        manager = "rcmAdminEntityServiceExtensionManager",
        priority = 300
)

/**
 * Article Entity Service (Community)
 */
public class CommunityArticleEntityServiceExtensionHandler extends AbstractArticleEntityServiceExtensionHandler {


    @Override
    protected Class<?> getAssignableClass() {
        return CommunityArticleEntityService.ENTITY_CLASS;
    }
}
