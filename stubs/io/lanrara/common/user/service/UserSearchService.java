// Stand-in for the platform's user search service (io.lanrara.common.user.service.UserSearchService),
// which runs in the platform's back end: the platform's users as the other stand-ins keep them in the
// in-memory store - the admin users and the customers (members of the tenants' sites).
package io.lanrara.common.user.service;

import io.lanrara.common.user.data.UserDTO;
import io.lanrara.common.user.data.UserSearchForm;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.util.type.SiteType;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.customer.data.CustomerDTO;
import io.lanrara.stub.platform.PlatformRecords;
import io.lanrara.tenant.data.AdminUserDTO;
import io.lanrara.tenant.security.domain.AdminUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import org.springframework.stereotype.Service;

import lombok.RequiredArgsConstructor;

/**
 * Users: each admin user (site type ADMIN) and each customer (site type FRONT), under the id of
 * its record.
 */
@Service("rcmUserSearchService")
@RequiredArgsConstructor
public class UserSearchService {
    private final PlatformRecords records;

    /** Users of the form's values, in its order (newest first where it has none). */
    public ResponseListData<UserDTO, UserSearchForm> searchUser(UserSearchForm searchForm) {
        Predicate<Object> byForm = PlatformRecords.matches(searchForm);
        List<UserDTO> list = users().stream().filter(byForm).sorted(PlatformRecords.order(searchForm)).toList();
        return PlatformRecords.listData(PlatformRecords.toList(searchForm, PlatformRecords.pageOf(list, searchForm.getPage(), searchForm.getPageSize())));
    }

    /** @return the user of this id, or null. */
    public User getUser(Long id) {
        return id == null ? null : users().stream().filter(u -> id.equals(u.getId())).findFirst().map(UserSearchService::toUser).orElse(null);
    }

    /** @return the user of this login name, or null. */
    public User getUserByLoginName(String loginName) {
        return loginName == null ? null : users().stream().filter(u -> loginName.equals(u.getLoginName())).findFirst().map(UserSearchService::toUser).orElse(null);
    }

    private List<UserDTO> users() {
        List<UserDTO> users = new ArrayList<>();
        for (AdminUserDTO profile : records.store().list(AdminUserDTO.class, null, null)) {
            UserDTO user = new UserDTO();
            PlatformRecords.copy(profile, user, true);
            user.setName(profile.getFirstName());
            records.find(AdminUser.class, profile.getId()).ifPresent(a -> user.setTenantAlias(a.getTenantAlias()));
            user.setSiteType(SiteType.ADMIN);
            users.add(user);
        }
        for (CustomerDTO customer : records.store().list(CustomerDTO.class, null, null)) {
            UserDTO user = new UserDTO();
            PlatformRecords.copy(customer, user, true);
            user.setSiteType(SiteType.FRONT);
            users.add(user);
        }
        users.removeIf(u -> Objects.isNull(u.getId()));
        return users;
    }

    private static User toUser(UserDTO dto) {
        User user = new User();
        PlatformRecords.copy(dto, user, true);
        return user;
    }
}
