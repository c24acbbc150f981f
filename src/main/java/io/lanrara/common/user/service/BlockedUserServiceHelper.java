package io.lanrara.common.user.service;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.user.data.BlockRequestForm;
import io.lanrara.common.user.data.BlockedUserDTO;
import io.lanrara.common.web.response.ResponseData;

/**
 * Static access to user restrictions through the blocked user service (bean
 * "rcmBlockedUserSearchService").
 */
public final class BlockedUserServiceHelper {

    private static final String SERVICE_NAME = "rcmBlockedUserSearchService";

    private BlockedUserServiceHelper() {
    }

    private static BlockedUserSearchService getService() {
        return ApplicationContextHolder.getBean(SERVICE_NAME, BlockedUserSearchService.class);
    }

    /**
     * Restricts the user of the form for its time.
     */
    public static ResponseData<Boolean> block(BlockRequestForm form) {
        return getService().block(form);
    }

    /**
     * Lifts the restriction of the user.
     */
    public static ResponseData<Boolean> release(Object userId) {
        return getService().release(userId == null ? null : String.valueOf(userId));
    }

    /**
     * @return the user's restriction in force now; where there is none, an empty restriction
     *         (no user) whose {@link BlockedUserDTO#hasRestrict()} is false
     */
    public static BlockedUserDTO isBlocked(Object userId) {
        BlockedUserDTO blocked = userId == null ? null : getService().getBlockedUser(String.valueOf(userId));
        return blocked != null ? blocked : new BlockedUserDTO();
    }
}
