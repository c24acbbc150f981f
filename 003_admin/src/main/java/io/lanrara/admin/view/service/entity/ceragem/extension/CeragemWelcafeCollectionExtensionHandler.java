/*
 * Creates a board for a location right after that location is created through the admin entity
 * service. postCreateEntityProcess does nothing if creation failed. Otherwise it fetches the new
 * location by the result id and builds a board request from the location's alias, name and
 * priority under the "ceragemWelcafe" service id, which is the id the board and comment handlers
 * check before changing breadcrumbs. A failed lookup or board creation is only logged and never
 * changes the creation result.
 */
package io.lanrara.admin.view.service.entity.ceragem.extension;

import io.lanrara.admin.view.service.entity.ceragem.CeragemWelcafeEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.cms.board.data.BoardCreateRequest;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.service.type.ArticleType;
import io.lanrara.commerce.catalog.location.data.LocationDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.commerce.catalog.LocationClientService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 10000)
public class CeragemWelcafeCollectionExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    private static final Logger log = LoggerFactory.getLogger(CeragemWelcafeCollectionExtensionHandler.class);

    protected final LocationClientService locationClientService;
    protected final BoardClientService boardClientService;

    @Override
    protected Class<?> getAssignableClass() {
        return CeragemWelcafeEntityService.ENTITY_CLASS;
    }

    @Override
    public ExtensionResultStatusType postCreateEntityProcess(final Class<?> metadataEntityClass, final EntityMetadata entityMetadata,
                                                             final EntityCreateForm entityCreateForm, final ExtensionResultHolder<EntityOperationResult> resultHolder) {
        if (metadataEntityClass.equals(getAssignableClass())) {
            // Skips the board when location creation already failed, because there is no new
            // location to name it after.
            if (!resultHolder.getResult().isError()) {
                // The created entity's id is converted with NumberUtil.getLong and then used as
                // the location id.
                final Long locationId = NumberUtil.getLong(resultHolder.getResult().getId());
                final ResponseWrapper<LocationDTO> response = this.locationClientService.viewLocation(locationId);
                if (!response.isError()) {
                    final LocationDTO location = response.getData();

                    // For example, a location with alias "seoul" and name "Seoul" gets the board
                    // alias "welcafe_seoul", with the name "Seoul" plus a fixed suffix, and
                    // "Seoul" as its only tag.
                    final String boardAlias = "welcafe_" + location.getAlias();
                    final String boardName = location.getName() + " 게시판";
                    final String serviceId = "ceragemWelcafe";

                    // The board has the common article type, feedback on, and anonymous posting,
                    // approval, temporary delete and hiding all off. It takes the location's
                    // priority.
                    final BoardCreateRequest request = new BoardCreateRequest().withServiceId(serviceId).withAlias(boardAlias).withName(boardName).withArticleType(ArticleType.COMMON.getType())
                                                                               .withTags(new String[]{location.getName()}).withPriority(location.getPriority())
                                                                               .withUseFeedback(true).withUseAnonymous(false).withUseApproval(false).withUseTemporaryDelete(false)
                                                                               .withHidden(false);

                    final ResponseWrapper<BoardDTO> result = this.boardClientService.createBoard(request);
                    if (result.isError()) {
                        log.warn("Failed to create locational board " + boardAlias + ". Result id is " + locationId);
                        // resultHolder is left untouched here, so a failed board still leaves the
                        // location creation reported as successful.
                        return ExtensionResultStatusType.NOT_HANDLED;
                    }
                    log.info("Board " + result.getData().getAlias() + " has created automatically via create location.");
                    return ExtensionResultStatusType.HANDLED_CONTINUE;
                } else {
                    log.warn("Failed to created locational board due to retrieve location has failed. Result id is " + locationId);
                }
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Both client services are supplied through this constructor and held in final fields.
     */
    public CeragemWelcafeCollectionExtensionHandler(final LocationClientService locationClientService, final BoardClientService boardClientService) {
        this.locationClientService = locationClientService;
        this.boardClientService = boardClientService;
    }
}
