/*
 * Supplies the GENERAL-service settings to the shared comment statistics base: a default search
 * from seven days before today through today for FEEDBACK statistics, plus this page's section
 * type and stat name. Both dates come from LocalDate.now() each time a form is built, so the
 * default range moves with the server clock.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.router.SectionType;
import io.lanrara.cms.board.data.CommentStatSearchForm;
import io.lanrara.cms.statistic.type.CommentStatType;

import java.time.LocalDate;

import org.springframework.stereotype.Service;

@Service
public class CommentStoryStatisticEntityService extends AbstractCommentStatisticEntityService {

  @Override
  public CommentStatSearchForm initializeSearchForm() {
    return new CommentStatSearchForm()
      .withServiceId("GENERAL")
      .withDateAt(LocalDate.now().minusDays(7))
      .withDateAtUntil(LocalDate.now())
      .withCommentStatType(CommentStatType.FEEDBACK.name());
  }

  @Override
  public SectionType getSectionType() {
    return SectionType.RANK_STAT_STORY_COMMENT;
  }

  @Override
  protected String getStatName() {
    return "RankStatStoryComment";
  }
}
