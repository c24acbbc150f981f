// Stand-in for the platform's CMS whistle (report) service, reached over HTTP in production; here an
// in-memory stand-in keeping reported targets, whistlers and audits in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.whistle.data.WhistleAuditForm;
import io.lanrara.cms.whistle.data.WhistleListDTO;
import io.lanrara.cms.whistle.data.WhistleListSearchForm;
import io.lanrara.cms.whistle.data.WhistleTargetAuditDTO;
import io.lanrara.cms.whistle.data.WhistleTargetAuditSearchForm;
import io.lanrara.cms.whistle.data.WhistleTargetDTO;
import io.lanrara.cms.whistle.data.WhistlerDTO;
import io.lanrara.cms.whistle.data.WhistlerSearchForm;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.stub.MemoryStore;
import org.springframework.stereotype.Service;

import java.util.List;

/**
 * Reported (whistled) targets, the users who reported them, and the audits of the reports.
 */
@Service("rcmWhistleClientService")
public class WhistleClientService extends CmsStandIn {

    public ResponseListWrapper<WhistleListDTO, WhistleListSearchForm> searchWhistleTargetList(WhistleListSearchForm searchForm) {
        return searchAs(WhistleTargetDTO.class, WhistleListDTO.class, searchForm, null);
    }

    public ResponseWrapper<WhistleTargetDTO> viewWhistleTargetDetail(Long id) {
        return found(store.find(WhistleTargetDTO.class, id), "whistle target", id);
    }

    public ResponseListWrapper<WhistlerDTO, WhistlerSearchForm> searchWhistler(WhistlerSearchForm searchForm) {
        return search(WhistlerDTO.class, searchForm, null);
    }

    public ResponseListWrapper<WhistlerDTO, WhistlerSearchForm> searchWhistleTargeter(WhistlerSearchForm searchForm) {
        return search(WhistlerDTO.class, searchForm, null);
    }

    /** Sets the target's status and records the audit with its cause. */
    public ResponseWrapper<Boolean> auditWhistle(WhistleAuditForm form) {
        Object targetId = MemoryStore.property(form, "id");
        Object status = MemoryStore.property(form, "statusType");
        ResponseWrapper<Boolean> changed = change(WhistleTargetDTO.class, List.of(String.valueOf(targetId)), "status", status);
        if (!changed.isError()) {
            create(WhistleTargetAuditDTO.class, form, "whistleTargetId", targetId);
        }
        return changed;
    }

    public ResponseListWrapper<WhistleTargetAuditDTO, WhistleTargetAuditSearchForm> getListWhistleTargetAudit(WhistleTargetAuditSearchForm searchForm) {
        return search(WhistleTargetAuditDTO.class, searchForm, null);
    }

    public ResponseWrapper<WhistleTargetAuditDTO> viewWhistleTargetAuditDetail(Long id) {
        return found(store.find(WhistleTargetAuditDTO.class, id), "whistle audit", id);
    }

    public ResponseWrapper<String> createWhistleTargetExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return export(WhistleTargetDTO.class, request);
    }

    public ResponseWrapper<String> createWhistlerExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return export(WhistlerDTO.class, request);
    }
}
