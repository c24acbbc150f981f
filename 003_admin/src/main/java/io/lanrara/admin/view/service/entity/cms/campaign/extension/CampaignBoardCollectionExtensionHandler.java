/*
 * Registers with the admin entity service extension manager at priority 10000 and applies to the
 * article entity class given by ArticleEntityService. Apart from that class it adds no hooks of
 * its own; the board and field client services arrive through the Lombok-generated constructor.
 */
package io.lanrara.admin.view.service.entity.cms.campaign.extension;

import io.lanrara.admin.view.service.entity.cms.board.ArticleEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.FieldClientService;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 10000)
public class CampaignBoardCollectionExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {
	
	protected final BoardClientService boardClientService;
	protected final FieldClientService fieldClientService;
	
	@Override
	protected Class<?> getAssignableClass() {
		return ArticleEntityService.ENTITY_CLASS;
	}
	
}
