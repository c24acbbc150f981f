/*
 * Configures the story article ranking statistic on the shared article statistics base. It is a
 * Spring service for the RANK_STAT_STORY section and supplies its own default search form and
 * statistic name.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.board.data.ArticleStatSearchForm;
import io.lanrara.cms.statistic.type.ArticleStatType;
import io.lanrara.endpoint.cms.CmsBoardStatisticClientService;

import java.time.LocalDate;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ArticleStoryStatisticEntityService extends AbstractArticleStatisticEntityService {

  /**
   * The CmsBoardStatisticClientService parameter has no qualifier, unlike the others, so Spring
   * resolves it by type alone; all five are passed on to the base.
   */
  public ArticleStoryStatisticEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager, @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager, @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager, @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager, CmsBoardStatisticClientService service) {
    super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager, service);
  }

  @Override
  public ArticleStatSearchForm initializeSearchForm() {
    // The default search uses service id GENERAL and read statistics, from seven days before today
    // through today. Both bounds are taken from the current date on each call.
    return new ArticleStatSearchForm()
            .withServiceId("GENERAL")
            .withDateAt(LocalDate.now().minusDays(7))
            .withDateAtUntil(LocalDate.now())
            .withArticleStatType(ArticleStatType.READ.name());
  }

  @Override
  public SectionType getSectionType() {
    return SectionType.RANK_STAT_STORY;
  }

  @Override
  protected String getStatName() {
    // This fixed name is handed to the base class through getStatName.
    return "RankStatStory";
  }
}
