/*
 * Declares the history operations that handlers managed by EntityHistoryExtensionManager provide:
 * creating, fetching, searching and counting revision and status histories. Each method takes its
 * input plus an ExtensionResultHolder that the implementation fills with the response, and returns
 * an ExtensionResultStatusType.
 */
package io.lanrara.admin.revision.service.extension;

import io.lanrara.admin.revision.data.RevisionCreateForm;
import io.lanrara.admin.revision.data.RevisionDTO;
import io.lanrara.admin.revision.data.RevisionSearchForm;
import io.lanrara.admin.revision.data.StatusCreateForm;
import io.lanrara.admin.revision.data.StatusDTO;
import io.lanrara.admin.revision.data.StatusSearchForm;
import io.lanrara.admin.revision.service.type.StatusType;
import io.lanrara.admin.router.SectionType;
import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;

public interface EntityHistoryExtensionHandler extends ExtensionHandler {

    /**
     * In the default handler the holder receives the new record's id.
     */
    ExtensionResultStatusType createRevisionHistory(RevisionCreateForm form,
            ExtensionResultHolder<ResponseData<String>> resultHolder);

    /**
     * The default handler puts a NOT_FOUND error into the holder when no record has this id.
     */
    ExtensionResultStatusType getRevision(String id,
            ExtensionResultHolder<ResponseData<RevisionDTO>> resultHolder);

    ExtensionResultStatusType searchRevisions(RevisionSearchForm searchForm,
            ExtensionResultHolder<ResponseListData<RevisionDTO, RevisionSearchForm>> resultHolder);

    ExtensionResultStatusType createStatusHistory(StatusCreateForm form,
            ExtensionResultHolder<ResponseData<String>> resultHolder);

    ExtensionResultStatusType getStatus(String id,
            ExtensionResultHolder<ResponseData<StatusDTO>> resultHolder);

    ExtensionResultStatusType searchStatusHistories(StatusSearchForm searchForm,
            ExtensionResultHolder<ResponseListData<StatusDTO, StatusSearchForm>> resultHolder);

    /**
     * The default handler counts status histories matching all three of section, status type and
     * entity id.
     */
    ExtensionResultStatusType getStatusCount(SectionType sectionType, StatusType statusType,
            String entityId,
            ExtensionResultHolder<ResponseData<Long>> resultHolder);

    /**
     * The default handler treats id as the entity id, not as a revision id.
     */
    ExtensionResultStatusType getRevisionCount(SectionType sectionType, String id,
            ExtensionResultHolder<ResponseData<Long>> resultHolder);

}
