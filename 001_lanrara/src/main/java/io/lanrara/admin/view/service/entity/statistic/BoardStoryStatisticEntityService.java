/*
 * Configures site statistics for boards of the GENERAL service, as a Spring service bound to the
 * SITE_STAT_STORY section. It forwards the statistics client and the board client to the shared
 * board statistics base. It also supplies the board search form and statistic name that the base
 * asks for.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.board.data.BoardSearchForm;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.CmsBoardStatisticClientService;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class BoardStoryStatisticEntityService extends AbstractBoardStatisticEntityService {

  /**
   * Both clients and the four managers are picked by qualifier and handed to the base unchanged.
   */
  public BoardStoryStatisticEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager, @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager, @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager, @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager, @Qualifier("rcmCmsBoardStatisticClientService") CmsBoardStatisticClientService clientService, @Qualifier("rcmBoardClientService") BoardClientService boardClientService) {
    super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager, clientService, boardClientService);
  }

  @Override
  public SectionType getSectionType() {
    return SectionType.SITE_STAT_STORY;
  }

  @Override
  protected BoardSearchForm getBoardSelectorSearchForm() {
    // The board search form asks for boards of service id GENERAL with a page size of 10000. Its
    // tenant alias is read from the current web request context each time the form is built.
    return new BoardSearchForm().withServiceId("GENERAL").withPageSize(10000).withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
  }

  @Override
  protected String getStatName() {
    // This fixed name is returned through the base class's getStatName hook.
    return "boardStoryStat";
  }
}
