/*
 * Spring Data repository for StatusHistory with String ids; its derived query counts status
 * changes matching section, status type and entity id together.
 */
package io.lanrara.admin.revision.dao;

import io.lanrara.admin.revision.domain.StatusHistory;
import io.lanrara.admin.revision.service.type.StatusType;
import io.lanrara.admin.router.SectionType;
import io.lanrara.common.search.data.SimpleSearchRepository;

public interface StatusHistoryRepository extends SimpleSearchRepository<StatusHistory, String> {

    long countStatusHistoriesBySectionTypeAndStatusTypeAndEntityId(SectionType sectionType, StatusType statusType, String entityId);

}
