package io.lanrara.common.user.service;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.security.auth.data.SimpleAuthentication;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.type.SiteType;
import io.lanrara.common.web.request.resolver.SecurityContextResolver;

import org.apache.commons.lang3.StringUtils;

/**
 * Static access to users through the user search service (bean "rcmUserSearchService").
 */
public final class UserServiceHelper {

    private static final String SERVICE_NAME = "rcmUserSearchService";

    private UserServiceHelper() {
    }

    private static UserSearchService getService() {
        return ApplicationContextHolder.getBean(SERVICE_NAME, UserSearchService.class);
    }

    /**
     * @return the signed-in user, or null
     */
    public static User getCurrentUserData() {
        final SimpleAuthentication authentication = SecurityContextResolver.getAuthentication();
        if (authentication == null || authentication.getUserId() == null) {
            return null;
        }
        return getUserData(authentication.getUserId());
    }

    /**
     * @param userId user id (a number or its text)
     * @return the user, or null
     */
    public static User getUserData(Object userId) {
        final Long id = NumberUtil.getLong(userId);
        return id == null ? null : getService().getUser(id);
    }

    /**
     * @return the user when it belongs to the site type, otherwise null
     */
    public static User getUserData(Object userId, SiteType siteType) {
        final User user = getUserData(userId);
        if (user == null || siteType == null || user.getSiteType() == null || siteType.equals(user.getSiteType())) {
            return user;
        }
        return null;
    }

    /**
     * @return the name of the user, or an empty text
     */
    public static String getUserName(Object userId) {
        final User user = getUserData(userId);
        return user == null ? StringUtils.EMPTY : StringUtils.defaultString(user.getName());
    }

    /**
     * Describes a user for display and history records.
     *
     * @param user user id, or login name
     * @param withLoginName whether the login name follows the name
     * @return "name (login name)" or the name; the given value where no user is found
     */
    public static String getUserProfile(Object user, boolean withLoginName) {
        if (user == null) {
            return null;
        }
        final String text = String.valueOf(user);
        final User found = NumberUtil.isNumeric(text) ? getUserData(text) : getService().getUserByLoginName(text);
        if (found == null) {
            return text;
        }
        return withLoginName ? found.getUserDisplayValue() : StringUtils.defaultIfEmpty(found.getName(), found.getLoginName());
    }
}
