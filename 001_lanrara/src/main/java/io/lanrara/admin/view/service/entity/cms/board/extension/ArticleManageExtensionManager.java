/*
 * Spring service, registered under the name held in NAME, that collects
 * ArticleManageExtensionHandler implementations through the generic ExtensionManager.
 */
package io.lanrara.admin.view.service.entity.cms.board.extension;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(ArticleManageExtensionManager.NAME)
public class ArticleManageExtensionManager extends ExtensionManager<ArticleManageExtensionHandler> {

    public static final String NAME  = "rcmArticleManageExtensionManager";

    public ArticleManageExtensionManager() {
        super(ArticleManageExtensionHandler.class);
    }
}
