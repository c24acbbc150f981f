/*
 * Configures the community comment ranking statistic on the shared comment statistics base. It is
 * a Spring service for the RANK_STAT_COMMUNITY_COMMENT section and supplies a default search form
 * and the statistic name.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.board.data.CommentStatSearchForm;
import io.lanrara.cms.statistic.type.CommentStatType;
import io.lanrara.endpoint.cms.CmsBoardStatisticClientService;

import java.time.LocalDate;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class CommentCommunityStatisticEntityService extends AbstractCommentStatisticEntityService {

  /**
   * All five collaborators are picked by qualifier and passed straight to the base constructor.
   */
  public CommentCommunityStatisticEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager, @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager, @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager, @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager, @Qualifier("rcmCmsBoardStatisticClientService")CmsBoardStatisticClientService service) {
    super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager, service);
  }

  @Override
  public CommentStatSearchForm initializeSearchForm() {
    // The default search uses service id GROUP and the FEEDBACK comment statistic over a window
    // from seven days before today to today. For example, if today is the 10th, the window runs
    // from the 3rd to the 10th. Each bound calls LocalDate.now() on its own.
    return new CommentStatSearchForm()
            .withServiceId("GROUP")
            .withDateAt(LocalDate.now().minusDays(7))
            .withDateAtUntil(LocalDate.now())
            .withCommentStatType(CommentStatType.FEEDBACK.name());
  }

  @Override
  public SectionType getSectionType() {
    return SectionType.RANK_STAT_COMMUNITY_COMMENT;
  }

  @Override
  protected String getStatName() {
    // This fixed name is returned through the base class's getStatName hook.
    return "RankStatCommunityComment";
  }
}
