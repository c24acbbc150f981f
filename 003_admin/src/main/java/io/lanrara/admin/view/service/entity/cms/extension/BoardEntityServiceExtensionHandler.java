/*
 * Concrete handler for ordinary boards, registered at priority 300 with the admin entity service
 * extension manager for BoardEntityService's entity class. It tags article searches and creation
 * with BoardType.BOARD and links article records to the "article" section. Parent boards are
 * looked up through the client service's findBoard.
 */
package io.lanrara.admin.view.service.entity.cms.extension;

import io.lanrara.admin.view.service.entity.cms.BoardEntityService;
import io.lanrara.cms.board.data.AbstractBoardDTO;
import io.lanrara.cms.board.service.type.BoardType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.web.response.ResponseWrapper;

@RegisterExtensionHandler(
        manager = "rcmAdminEntityServiceExtensionManager",
        priority = 300
)
public class BoardEntityServiceExtensionHandler extends AbstractBoardEntityServiceExtensionHandler {

    @Override
    protected Class<?> getAssignableClass() {
        return BoardEntityService.ENTITY_CLASS;
    }

    @Override
    protected String getArticleSectionUrl() {
        return "article";
    }

    @Override
    protected BoardType getBoardType() {
        return BoardType.BOARD;
    }

    @Override
    protected ResponseWrapper<? extends AbstractBoardDTO> findBoard(String boardAlias) {
        return this.boardClientService.findBoard(boardAlias);
    }
}
