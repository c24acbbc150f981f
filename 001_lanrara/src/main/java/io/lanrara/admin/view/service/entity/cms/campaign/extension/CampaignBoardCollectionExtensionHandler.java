/*
 * Links the article entity class to the extension manager named
 * "rcmAdminEntityServiceExtensionManager" at priority 10000. It holds board and field client
 * services for that entity's collections, and getAssignableClass supplies the class the handler is
 * matched against.
 */
package io.lanrara.admin.view.service.entity.cms.campaign.extension;

import io.lanrara.admin.view.service.entity.cms.board.ArticleEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.FieldClientService;

import org.springframework.beans.factory.annotation.Qualifier;

@RegisterExtensionHandler(
        manager = "rcmAdminEntityServiceExtensionManager",
        priority = 10000
)
public class CampaignBoardCollectionExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    protected final BoardClientService boardClientService;
    protected final FieldClientService fieldClientService;

    public CampaignBoardCollectionExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager, BoardClientService boardClientService, FieldClientService fieldClientService) {
        this.boardClientService = boardClientService;
        this.fieldClientService = fieldClientService;
    }

    @Override
    protected Class<?> getAssignableClass() {
        // The campaign handler in this package compares the incoming metadata class with the value
        // from this method; here that value is the article entity class.
        return ArticleEntityService.ENTITY_CLASS;
    }
}
