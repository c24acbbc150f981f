// Stand-in for the platform's CMS vote service, reached over HTTP in production; here an in-memory
// stand-in keeping votes and the customers' answers in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.survey.data.VoteCreateForm;
import io.lanrara.cms.survey.data.VoteDTO;
import io.lanrara.cms.survey.data.VoteIdForm;
import io.lanrara.cms.survey.data.VoteItemDTO;
import io.lanrara.cms.survey.data.VoteSearchForm;
import io.lanrara.cms.survey.data.VoteUpdateForm;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Votes, unique by alias within a tenant, with their choices; the counts of the choices and the vote's total are
 * counted from the stored answers.
 */
@Service("rcmVoteClientService")
public class VoteClientService extends CmsStandIn {

    public ResponseListWrapper<VoteDTO, VoteSearchForm> searchVotes(VoteSearchForm searchForm) {
        ResponseListWrapper<VoteDTO, VoteSearchForm> votes = search(VoteDTO.class, searchForm, null);
        votes.getList().forEach(this::count);
        return votes;
    }

    public ResponseWrapper<VoteDTO> getVote(Long id) {
        return found(store.find(VoteDTO.class, id).map(this::count), "vote", id);
    }

    public ResponseWrapper<VoteDTO> findVoteByAlias(String tenantAlias, String alias) {
        return found(findBy(VoteDTO.class, "tenantAlias", tenantAlias, "alias", alias), "vote", tenantAlias, alias);
    }

    /** Makes the vote (active) with its choices; a second vote of the tenant's alias is refused. */
    public ResponseWrapper<VoteDTO> createVote(VoteCreateForm form) {
        if (findBy(VoteDTO.class, "tenantAlias", form.getTenantAlias(), "alias", form.getAlias()).isPresent()) {
            return fail(409, "Duplicated vote alias: " + form.getAlias());
        }
        List<VoteItemDTO> items = new ArrayList<>();
        for (VoteCreateForm.VoteCreateItem item : form.getItems()) {
            VoteItemDTO voteItem = new VoteItemDTO();
            voteItem.setName(item.getName());
            voteItem.setDescription(item.getDescription());
            items.add(voteItem);
        }
        return ok(count(create(VoteDTO.class, form, "voteItems", items, "active", true)));
    }

    public ResponseWrapper<Boolean> updateVote(VoteUpdateForm form) {
        return found(update(VoteDTO.class, form.getId(), form).map(v -> true), "vote", form.getId());
    }

    public ResponseWrapper<Boolean> changeActiveStatus(String id, boolean active) {
        return change(VoteDTO.class, List.of(id), "active", active);
    }

    /** Deletes the votes and their answers. */
    public ResponseWrapper<Boolean> deleteVotes(VoteIdForm form) {
        List<Object> ids = ids(form.getIds());
        deleteWhere(CmsVoteAnswer.class, a -> ids.stream().anyMatch(id -> Objects.equals(String.valueOf(id), String.valueOf(((CmsVoteAnswer) a).getVoteId()))));
        return delete(VoteDTO.class, ids);
    }

    public ResponseWrapper<String> createVoteExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return export(VoteDTO.class, request);
    }

    /** Sets the count of each choice and the vote's total from the stored answers. */
    private VoteDTO count(VoteDTO vote) {
        List<CmsVoteAnswer> answers = store.list(CmsVoteAnswer.class, a -> Objects.equals(a.getVoteId(), vote.getId()), null);
        for (VoteItemDTO item : vote.getVoteItems() == null ? List.<VoteItemDTO>of() : vote.getVoteItems()) {
            item.setCount((int) answers.stream().filter(a -> Objects.equals(a.getItemName(), item.getName())).count());
        }
        vote.setTotalCount(answers.size());
        return vote;
    }
}
