/*
 * Supplies the GENERAL-service settings to the shared board statistics base: a section type, a
 * stat name, and the board search form. That form requests up to 10000 boards in a single page and
 * is scoped to the tenant alias read from the current web request context.
 */
package io.lanrara.admin.view.service.entity.statistic;

import io.lanrara.admin.router.SectionType;
import io.lanrara.cms.board.data.BoardSearchForm;
import io.lanrara.common.tenant.TenantHelper;

import org.springframework.stereotype.Service;

@Service
public class BoardStoryStatisticEntityService extends AbstractBoardStatisticEntityService {
  @Override
  public SectionType getSectionType() {
    return SectionType.SITE_STAT_STORY;
  }

  @Override
  protected BoardSearchForm getBoardSelectorSearchForm() {
    return new BoardSearchForm()
      .withServiceId("GENERAL")
      .withPageSize(10000)
      .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
  }

  @Override
  protected String getStatName() {
    return "boardStoryStat";
  }
}
