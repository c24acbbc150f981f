// Stand-in for the platform's reward client service (io.lanrara.endpoint.event.RewardClientService),
// which production reaches over HTTP: the rewards (credits granted for writing, voting or taking
// part), kept in the in-memory store.
package io.lanrara.endpoint.event;

import io.lanrara.common.security.auth.data.SimpleAuthentication;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.event.reward.data.RewardCreateForm;
import io.lanrara.event.reward.data.RewardDTO;
import io.lanrara.event.reward.data.RewardSearchForm;
import io.lanrara.event.reward.data.RewardUpdateForm;
import io.lanrara.stub.platform.PlatformRecords;

import java.util.Optional;

import org.springframework.stereotype.Service;

import lombok.RequiredArgsConstructor;

import static io.lanrara.stub.platform.PlatformRecords.error;
import static io.lanrara.stub.platform.PlatformRecords.ok;

/**
 * Reward client, answered from the in-memory store. Rewards remember the signed-in user who created
 * and last changed them.
 */
@Service("rcmRewardClientService")
@RequiredArgsConstructor
public class RewardClientService {
    private final PlatformRecords records;

    public ResponseListWrapper<RewardDTO, RewardSearchForm> searchRewards(RewardSearchForm searchForm) {
        return records.search(RewardDTO.class, searchForm);
    }

    public ResponseWrapper<RewardDTO> viewReward(Long id) {
        return records.view(RewardDTO.class, id);
    }

    /** Creates a reward; it needs a process type and a credit type. */
    public ResponseWrapper<Long> createReward(RewardCreateForm form) {
        if (form == null || form.getRewardProcessType() == null || form.getCreditType() == null) {
            return error("The reward process type and credit type are required", 400);
        }
        RewardDTO reward = records.create(RewardDTO.class, form);
        reward.setActive(form.isActive());
        reward.setCreatedBy(currentUserId());
        return ok(records.save(reward).getId());
    }

    public ResponseWrapper<Boolean> updateReward(RewardUpdateForm form) {
        Optional<RewardDTO> reward = records.find(RewardDTO.class, form == null ? null : form.getId());
        if (reward.isEmpty()) {
            return PlatformRecords.notFound("Reward", form == null ? null : form.getId());
        }
        PlatformRecords.copy(form, reward.get(), false);
        reward.get().setActive(form.isActive());
        reward.get().setUpdatedBy(currentUserId());
        records.save(reward.get());
        return ok(true);
    }

    public ResponseWrapper<Boolean> deleteRewards(MultipleIdForm form) {
        return records.delete(RewardDTO.class, PlatformRecords.ids(form));
    }

    private static String currentUserId() {
        SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();
        return authentication == null ? null : authentication.getUserId();
    }
}
