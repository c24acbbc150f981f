/*
 * Adapts the shared board handling of AbstractBoardEntityServiceExtensionHandler to community
 * boards through four hooks: the entity class, the "community-article" section URL, the COMMUNITY
 * board type, and a board lookup through the community-board API call.
 */
package io.lanrara.admin.view.service.entity.cms.extension;

import io.lanrara.admin.view.service.entity.cms.CommunityBoardEntityService;
import io.lanrara.cms.board.data.AbstractBoardDTO;
import io.lanrara.cms.board.service.type.BoardType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.web.response.ResponseWrapper;

@RegisterExtensionHandler(
        manager = "rcmAdminEntityServiceExtensionManager",
        priority = 300
)
public class CommunityBoardEntityServiceExtensionHandler extends AbstractBoardEntityServiceExtensionHandler {

    @Override
    protected Class<?> getAssignableClass() {
        return CommunityBoardEntityService.ENTITY_CLASS;
    }

    @Override
    protected String getArticleSectionUrl() {
        return "community-article";
    }

    @Override
    protected BoardType getBoardType() {
        return BoardType.COMMUNITY;
    }

    /**
     * Uses the boardClientService declared in the base class. The wildcard return type lets this
     * return a community-specific board DTO.
     */
    @Override
    protected ResponseWrapper<? extends AbstractBoardDTO> findBoard(String boardAlias) {
        return boardClientService.findCommunityBoard(boardAlias);
    }


}
