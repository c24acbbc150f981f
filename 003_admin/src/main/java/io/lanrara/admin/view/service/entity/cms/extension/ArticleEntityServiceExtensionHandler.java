/*
 * Registers the article handling of AbstractArticleEntityServiceExtensionHandler with the admin
 * entity service extension manager at priority 300, for ArticleEntityService's entity class.
 */
package io.lanrara.admin.view.service.entity.cms.extension;

import io.lanrara.admin.view.service.entity.cms.ArticleEntityService;
import io.lanrara.common.extension.RegisterExtensionHandler;

@RegisterExtensionHandler(
        manager = "rcmAdminEntityServiceExtensionManager",
        priority = 300
)
public class ArticleEntityServiceExtensionHandler extends AbstractArticleEntityServiceExtensionHandler {

    @Override
    protected Class<?> getAssignableClass() {
        return ArticleEntityService.ENTITY_CLASS;
    }
}
