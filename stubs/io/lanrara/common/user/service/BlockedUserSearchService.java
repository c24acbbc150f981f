// Stand-in for the platform's blocked user service (io.lanrara.common.user.service.BlockedUserSearchService),
// which runs in the platform's back end: the users' restrictions, kept in the in-memory store.
package io.lanrara.common.user.service;

import io.lanrara.common.user.data.BlockRequestForm;
import io.lanrara.common.user.data.BlockedUserDTO;
import io.lanrara.common.user.data.BlockedUserSearchForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.stub.platform.PlatformRecords;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import lombok.RequiredArgsConstructor;

import static io.lanrara.stub.platform.PlatformRecords.data;
import static io.lanrara.stub.platform.PlatformRecords.error;
import static io.lanrara.stub.platform.PlatformRecords.ok;

/**
 * Restrictions of users: one record per user, with the reason and the time it is in force.
 */
@Service("rcmBlockedUserSearchService")
@RequiredArgsConstructor
public class BlockedUserSearchService {
    private final PlatformRecords records;

    public ResponseListData<BlockedUserDTO, BlockedUserSearchForm> searchBlockedUsers(BlockedUserSearchForm searchForm) {
        return PlatformRecords.listData(records.search(BlockedUserDTO.class, searchForm));
    }

    public ResponseData<BlockedUserDTO> getBlockedUserById(Long id) {
        return data(records.view(BlockedUserDTO.class, id));
    }

    /** Restricts the user for the form's time; a restriction the user has is replaced. */
    public ResponseData<Boolean> block(BlockRequestForm form) {
        if (form == null || StringUtils.isBlank(form.getUserId())) {
            return data(error("No user to block", 400));
        }
        if (form.getAvailableAt() != null && form.getAvailableUntil() != null && form.getAvailableUntil().isBefore(form.getAvailableAt())) {
            return data(error("The restriction ends before it starts", 400));
        }
        BlockedUserDTO blocked = records.upsert(BlockedUserDTO.class, form, "userId");
        blocked.setAvailableAt(form.getAvailableAt());
        blocked.setAvailableUntil(form.getAvailableUntil());
        records.save(blocked);
        return data(ok(true));
    }

    /** Lifts the user's restriction. */
    public ResponseData<Boolean> release(String userId) {
        List<BlockedUserDTO> restrictions = records.store().list(BlockedUserDTO.class, b -> userId != null && userId.equals(b.getUserId()), null);
        if (restrictions.isEmpty()) {
            return data(error("User " + userId + " is not blocked", 404));
        }
        restrictions.forEach(b -> records.store().delete(BlockedUserDTO.class, b.getId()));
        return data(ok(true));
    }

    /** @return the user's restriction in force now, or null where there is none. */
    public BlockedUserDTO getBlockedUser(String userId) {
        return userId == null ? null : records.first(BlockedUserDTO.class, b -> userId.equals(b.getUserId()) && b.hasRestrict()).orElse(null);
    }

    /** @return whether a restriction of the user is in force now. */
    public boolean isBlocked(String userId) {
        return userId != null && records.first(BlockedUserDTO.class, b -> userId.equals(b.getUserId()) && b.hasRestrict()).isPresent();
    }
}
