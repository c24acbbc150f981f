/*
 * Spring Data repository for RevisionHistory with String ids; its derived query counts the
 * revisions stored for one section and entity.
 */
package io.lanrara.admin.revision.dao;

import io.lanrara.admin.revision.domain.RevisionHistory;
import io.lanrara.admin.router.SectionType;
import io.lanrara.common.search.data.SimpleSearchRepository;

public interface RevisionHistoryRepository extends SimpleSearchRepository<RevisionHistory, String> {

    long countRevisionHistoriesBySectionTypeAndEntityId(SectionType sectionType, String entityId);

}
