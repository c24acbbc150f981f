// Stand-in for the platform's CMS vote service, reached over HTTP in production; here an in-memory
// stand-in keeping votes in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.survey.data.VoteCreateForm;
import io.lanrara.cms.survey.data.VoteDTO;
import io.lanrara.cms.survey.data.VoteIdForm;
import io.lanrara.cms.survey.data.VoteSearchForm;
import io.lanrara.cms.survey.data.VoteUpdateForm;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import org.springframework.stereotype.Service;

import java.util.List;

/**
 * Votes, unique by alias within a tenant.
 */
@Service("rcmVoteClientService")
public class VoteClientService extends CmsStandIn {

    public ResponseListWrapper<VoteDTO, VoteSearchForm> searchVotes(VoteSearchForm searchForm) {
        return search(VoteDTO.class, searchForm, null);
    }

    public ResponseWrapper<VoteDTO> getVote(Long id) {
        return found(store.find(VoteDTO.class, id), "vote", id);
    }

    public ResponseWrapper<VoteDTO> findVoteByAlias(String tenantAlias, String alias) {
        return found(findBy(VoteDTO.class, "tenantAlias", tenantAlias, "alias", alias), "vote", tenantAlias, alias);
    }

    public ResponseWrapper<VoteDTO> createVote(VoteCreateForm form) {
        return ok(create(VoteDTO.class, form));
    }

    public ResponseWrapper<Boolean> updateVote(VoteUpdateForm form) {
        return found(update(VoteDTO.class, form.getId(), form).map(v -> true), "vote", form.getId());
    }

    public ResponseWrapper<Boolean> changeActiveStatus(String id, boolean active) {
        return change(VoteDTO.class, List.of(id), "active", active);
    }

    public ResponseWrapper<Boolean> deleteVotes(VoteIdForm form) {
        return delete(VoteDTO.class, ids(form.getIds()));
    }

    public ResponseWrapper<String> createVoteExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return export(VoteDTO.class, request);
    }
}
