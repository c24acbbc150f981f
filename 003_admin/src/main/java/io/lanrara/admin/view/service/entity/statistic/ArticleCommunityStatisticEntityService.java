/*
 * Supplies the GROUP-service settings to the shared article statistics base: a default search from
 * seven days before today through today for READ statistics, plus this page's section type and
 * stat name. Both dates come from LocalDate.now() each time a form is built, so the default range
 * moves with the server clock.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.router.SectionType;
import io.lanrara.cms.board.data.ArticleStatSearchForm;
import io.lanrara.cms.statistic.type.ArticleStatType;

import java.time.LocalDate;

import org.springframework.stereotype.Service;

@Service
public class ArticleCommunityStatisticEntityService extends AbstractArticleStatisticEntityService {
  @Override
  public ArticleStatSearchForm initializeSearchForm() {
    return new ArticleStatSearchForm()
      .withServiceId("GROUP")
      .withDateAt(LocalDate.now().minusDays(7))
      .withDateAtUntil(LocalDate.now())
      .withArticleStatType(ArticleStatType.READ.name());
  }

  @Override
  public SectionType getSectionType() {
    return SectionType.RANK_STAT_COMMUNITY;
  }

  @Override
  protected String getStatName() {
    return "RankStatCommunity";
  }
}
