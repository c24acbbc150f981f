/*
 * Declares the operations on entity history records of two kinds, revisions and status changes:
 * search with a form, fetch one by id, create from a form (answering a String), and count per
 * section and entity id. Every result comes wrapped in ResponseData or, for searches, in
 * ResponseListData typed with its search form.
 */
package io.lanrara.admin.revision.service;

import io.lanrara.admin.revision.data.RevisionCreateForm;
import io.lanrara.admin.revision.data.RevisionDTO;
import io.lanrara.admin.revision.data.RevisionSearchForm;
import io.lanrara.admin.revision.data.StatusCreateForm;
import io.lanrara.admin.revision.data.StatusDTO;
import io.lanrara.admin.revision.data.StatusSearchForm;
import io.lanrara.admin.revision.service.type.StatusType;
import io.lanrara.admin.router.SectionType;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;

public interface EntityHistoryManageService {

    // Revision History
    ResponseListData<RevisionDTO, RevisionSearchForm> searchRevisions(RevisionSearchForm searchForm);
    ResponseListData<StatusDTO, StatusSearchForm> searchStatusHistories(StatusSearchForm searchForm);
    ResponseData<RevisionDTO> getRevision(String id);
    ResponseData<StatusDTO> getStatus(String id);
    ResponseData<String> createRevision(RevisionCreateForm form);
    ResponseData<String> createStatus(StatusCreateForm form);
    ResponseData<Long> getRevisionCount(SectionType sectionType, String entityId);
    /**
     * Status counts are narrowed further than revision counts, by a StatusType as well as the
     * section and entity id.
     */
    ResponseData<Long> getStatusCount(SectionType sectionType, StatusType statusType, String entityId);
}
