// Stand-in for the platform's admin user management service (io.lanrara.tenant.security.service.
// AdminUserManageService), which runs in the platform's back end: admin users, their roles, IP
// restrictions and attributes, kept in the in-memory store.
package io.lanrara.tenant.security.service;

import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.data.AttributeSearchForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.stub.platform.PlatformRecords;
import io.lanrara.tenant.data.AdminUserDTO;
import io.lanrara.tenant.data.AdminUserRestrictionDTO;
import io.lanrara.tenant.data.AdminUserRoleXrefDTO;
import io.lanrara.tenant.security.data.AdminUserCreateForm;
import io.lanrara.tenant.security.data.AdminUserRestrictionSearchForm;
import io.lanrara.tenant.security.data.AdminUserRoleXrefSearchForm;
import io.lanrara.tenant.security.data.AdminUserSearchForm;
import io.lanrara.tenant.security.data.AdminUserUpdateForm;
import io.lanrara.tenant.security.domain.AdminUser;
import io.lanrara.tenant.security.type.UserRestrictionType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import static io.lanrara.stub.platform.PlatformRecords.data;
import static io.lanrara.stub.platform.PlatformRecords.error;
import static io.lanrara.stub.platform.PlatformRecords.listData;
import static io.lanrara.stub.platform.PlatformRecords.notFound;
import static io.lanrara.stub.platform.PlatformRecords.ok;

/**
 * Manages the admin users of {@link AdminUserService}. A user's IP restrictions and attributes are
 * records of their own that name the user.
 */
@Service("rcmAdminUserManageService")
@RequiredArgsConstructor
public class AdminUserManageService {
    private final PlatformRecords records;
    private final AdminUserService adminUserService;
    private final AdminSecurityManagerService securityManagerService;

    /** One IP restriction of one admin user. */
    @Getter
    @Setter
    public static class Restriction implements Serializable {
        private Long id;
        private String adminUserId;
        private String value;
        private UserRestrictionType userRestrictionType;
        private LocalDateTime createdAt;
        private LocalDateTime updatedAt;
    }

    /** One attribute (name and value) of one admin user. */
    @Getter
    @Setter
    public static class Attribute implements Serializable {
        private Long id;
        private String adminUserId;
        private String name;
        private String value;
    }

    //<editor-fold desc="users">

    /** @return the tenant's visible admin users the form selects (the screen's "phone" is the profile's phone number). */
    public ResponseListData<AdminUserDTO, AdminUserSearchForm> searchUser(AdminUserSearchForm searchForm) {
        String tenantAlias = searchForm.getTenantAlias();
        String phone = searchForm.getSearchValue("phone");
        var list = records.search(AdminUserDTO.class, searchForm, profile -> records.find(AdminUser.class, profile.getId())
                .filter(u -> !u.isHidden() && (tenantAlias == null || tenantAlias.equals(u.getTenantAlias()))).isPresent()
                && (StringUtils.isEmpty(phone) || StringUtils.contains(profile.getPhoneNumber(), phone)));
        list.getList().forEach(this::fill);
        return listData(list);
    }

    public ResponseData<AdminUserDTO> retrieveUser(String id) {
        return data(profile(id).map(p -> ok(fill(p))).orElseGet(() -> notFound("Admin user", id)));
    }

    public ResponseData<AdminUserDTO> retrieveUserByLoginName(String loginName) {
        AdminUser user = adminUserService.findUserByLoginName(loginName);
        return user == null ? data(notFound("Admin user", loginName)) : retrieveUser(user.getId());
    }

    /** Creates the user (login name and email unique), with the admin role where asked. */
    public ResponseData<AdminUserDTO> createUser(AdminUserCreateForm form) {
        if (StringUtils.isAnyBlank(form.getLoginName(), form.getPassword())) {
            return data(error("Login name and password are required", 400));
        }
        if (adminUserService.findUserByLoginName(form.getLoginName()) != null) {
            return data(error("The login name " + form.getLoginName() + " is taken", 409));
        }
        if (adminUserService.findUserByEmailAddress(form.getEmailAddress(), null) != null) {
            return data(error("The email address " + form.getEmailAddress() + " is taken", 409));
        }
        AdminUserDTO profile = new AdminUserDTO();
        PlatformRecords.copy(form, profile, false);
        profile.setActive(true);
        profile.setCreatedAt(LocalDateTime.now());
        profile.setAttributes(new LinkedHashMap<>());
        AdminUser user = adminUserService.create(profile, form.getTenantAlias(), form.getPassword());
        if (Boolean.TRUE.equals(form.getAdminRole())) {
            user.setUserPermissions(new ArrayList<>(List.of("ROLE_ADMIN")));
            records.store().save(user);
        }
        if (form.getAttributes() != null) {
            form.getAttributes().forEach((name, value) -> addAttribute(user.getId(), name, value));
        }
        return retrieveUser(user.getId());
    }

    /** Updates the profile, the active flag and (where given) the password. */
    public ResponseData<AdminUserDTO> updateUser(AdminUserUpdateForm form) {
        Optional<AdminUserDTO> profile = profile(form.getId());
        AdminUser user = adminUserService.findUserById(form.getId());
        if (profile.isEmpty() || user == null) {
            return data(notFound("Admin user", form.getId()));
        }
        if (StringUtils.isNotBlank(form.getEmailAddress())) {
            AdminUser owner = adminUserService.findUserByEmailAddress(form.getEmailAddress(), null);
            if (owner != null && !owner.getId().equals(user.getId())) {
                return data(error("The email address " + form.getEmailAddress() + " is taken", 409));
            }
        }
        PlatformRecords.copy(form, profile.get(), false);
        if (form.getActive() != null) {
            user.setActive(form.getActive());
            profile.get().setActive(form.getActive());
        }
        records.save(profile.get());
        if (StringUtils.isNotBlank(form.getPassword())) {
            adminUserService.changePassword(user, form.getPassword());
        } else {
            records.store().save(user);
        }
        for (AttributeDTO attribute : form.getAttributes() == null ? List.<AttributeDTO>of() : form.getAttributes()) {
            Optional<Attribute> existing = records.first(Attribute.class, a -> a.getAdminUserId().equals(user.getId()) && a.getName().equals(attribute.getName()));
            if (existing.isPresent()) {
                updateAttribute(user.getId(), existing.get().getId(), attribute.getName(), attribute.getValue());
            } else {
                addAttribute(user.getId(), attribute.getName(), attribute.getValue());
            }
        }
        return retrieveUser(user.getId());
    }

    public ResponseData<Boolean> changeActiveStatus(String id, boolean active) {
        AdminUser user = adminUserService.findUserById(id);
        if (user == null) {
            return data(notFound("Admin user", id));
        }
        user.setActive(active);
        records.store().save(user);
        return data(records.changeActive(AdminUserDTO.class, id, active));
    }

    /** Deletes the users with their roles, restrictions and attributes. */
    public ResponseData<Boolean> deleteUser(String... ids) {
        for (String id : ids) {
            securityManagerService.assignments(a -> a.getAdminUserId().equals(id))
                    .forEach(a -> records.store().delete(AdminSecurityManagerService.RoleAssignment.class, a.getId()));
            records.store().list(Restriction.class, r -> r.getAdminUserId().equals(id), null).forEach(r -> records.store().delete(Restriction.class, r.getId()));
            records.store().list(Attribute.class, a -> a.getAdminUserId().equals(id), null).forEach(a -> records.store().delete(Attribute.class, a.getId()));
            records.store().delete(AdminUser.class, id);
        }
        return data(records.delete(AdminUserDTO.class, Arrays.asList(ids)));
    }
    //</editor-fold>

    //<editor-fold desc="roles">

    /** @return the roles assigned to the form's user. */
    public ResponseListData<AdminUserRoleXrefDTO, AdminUserRoleXrefSearchForm> getUserRoleXrefs(AdminUserRoleXrefSearchForm searchForm) {
        List<AdminUserRoleXrefDTO> xrefs = new ArrayList<>();
        for (var assignment : securityManagerService.assignments(a -> a.getAdminUserId().equals(searchForm.getAdminUserId()))) {
            records.find(io.lanrara.common.security.data.RoleDTO.class, assignment.getRoleId()).ifPresent(role -> {
                AdminUserRoleXrefDTO xref = new AdminUserRoleXrefDTO();
                xref.setId(assignment.getId());
                xref.setRoleId(role.getId());
                xref.setRole(role.getName());
                xref.setCreatedAt(assignment.getCreatedAt());
                xrefs.add(xref);
            });
        }
        return listData(PlatformRecords.toList(searchForm, PlatformRecords.pageOf(xrefs, searchForm.getPage(), searchForm.getPageSize())));
    }

    public ResponseData<Boolean> addRole(String adminUserId, Long roleId) {
        if (profile(adminUserId).isEmpty()) {
            return data(notFound("Admin user", adminUserId));
        }
        return data(securityManagerService.assign(adminUserId, roleId) ? ok(true) : notFound("Role", roleId));
    }

    /** Takes the assignments of these ids away. */
    public ResponseData<Boolean> removeAdminUserRoles(List<Long> xrefIds) {
        return data(records.delete(AdminSecurityManagerService.RoleAssignment.class, xrefIds));
    }

    /** Takes the roles of these ids from the user. */
    public ResponseData<Boolean> removeAdminUserRoles(String adminUserId, List<Long> roleIds) {
        securityManagerService.assignments(a -> a.getAdminUserId().equals(adminUserId) && roleIds.contains(a.getRoleId()))
                .forEach(a -> records.store().delete(AdminSecurityManagerService.RoleAssignment.class, a.getId()));
        return data(ok(true));
    }
    //</editor-fold>

    //<editor-fold desc="IP restrictions">

    public ResponseListData<AdminUserRestrictionDTO, AdminUserRestrictionSearchForm> getAdminUserRestrictions(AdminUserRestrictionSearchForm searchForm) {
        List<AdminUserRestrictionDTO> list = restrictions(searchForm.getAdminUserId());
        return listData(PlatformRecords.toList(searchForm, PlatformRecords.pageOf(list, searchForm.getPage(), searchForm.getPageSize())));
    }

    public ResponseData<AdminUserRestrictionDTO> findAdminUserRestriction(String adminUserId, Long id) {
        return data(records.find(Restriction.class, id).filter(r -> r.getAdminUserId().equals(adminUserId))
                .map(r -> ok(toDTO(r))).orElseGet(() -> notFound("Restriction", id)));
    }

    /** Lets the user sign in from this IP address (once). */
    public ResponseData<Boolean> allowIpAddress(String adminUserId, String ipAddress) {
        if (profile(adminUserId).isEmpty()) {
            return data(notFound("Admin user", adminUserId));
        }
        if (StringUtils.isBlank(ipAddress)) {
            return data(error("The IP address is empty", 400));
        }
        if (records.first(Restriction.class, r -> r.getAdminUserId().equals(adminUserId) && r.getValue().equals(ipAddress.trim())).isEmpty()) {
            Restriction restriction = new Restriction();
            restriction.setAdminUserId(adminUserId);
            restriction.setValue(ipAddress.trim());
            restriction.setUserRestrictionType(PlatformRecords.constants(UserRestrictionType.class).get(0));
            restriction.setCreatedAt(LocalDateTime.now());
            records.store().save(restriction);
        }
        return data(ok(true));
    }

    public ResponseData<Boolean> updateRestriction(String adminUserId, Long id, String ipAddress) {
        Optional<Restriction> restriction = records.find(Restriction.class, id).filter(r -> r.getAdminUserId().equals(adminUserId));
        if (restriction.isEmpty()) {
            return data(notFound("Restriction", id));
        }
        if (StringUtils.isBlank(ipAddress)) {
            return data(error("The IP address is empty", 400));
        }
        restriction.get().setValue(ipAddress.trim());
        records.save(restriction.get());
        return data(ok(true));
    }

    /** Removes the user's restrictions of these IP addresses. */
    public ResponseData<Boolean> removeAllowIpAddress(String adminUserId, String... ipAddresses) {
        List<String> values = Arrays.asList(ipAddresses);
        records.store().list(Restriction.class, r -> r.getAdminUserId().equals(adminUserId) && values.contains(r.getValue()), null)
                .forEach(r -> records.store().delete(Restriction.class, r.getId()));
        return data(ok(true));
    }
    //</editor-fold>

    //<editor-fold desc="attributes">

    public ResponseListData<AttributeDTO, AttributeSearchForm> getAdminUserAttributes(AttributeSearchForm searchForm) {
        String adminUserId = String.valueOf(searchForm.getParentId());
        List<AttributeDTO> list = records.store().list(Attribute.class, a -> a.getAdminUserId().equals(adminUserId), Comparator.comparing(Attribute::getId))
                .stream().map(this::toDTO).toList();
        return listData(PlatformRecords.toList(searchForm, PlatformRecords.pageOf(list, searchForm.getPage(), searchForm.getPageSize())));
    }

    public ResponseData<AttributeDTO> findAdminUserAttribute(String adminUserId, Long id) {
        return data(records.find(Attribute.class, id).filter(a -> a.getAdminUserId().equals(adminUserId))
                .map(a -> ok(toDTO(a))).orElseGet(() -> notFound("Attribute", id)));
    }

    /** Adds the attribute, or sets the value of the user's attribute of this name. */
    public ResponseData<Boolean> addAttribute(String adminUserId, String name, String value) {
        if (profile(adminUserId).isEmpty()) {
            return data(notFound("Admin user", adminUserId));
        }
        if (StringUtils.isBlank(name)) {
            return data(error("The attribute name is empty", 400));
        }
        Attribute attribute = records.first(Attribute.class, a -> a.getAdminUserId().equals(adminUserId) && a.getName().equals(name))
                .orElseGet(Attribute::new);
        attribute.setAdminUserId(adminUserId);
        attribute.setName(name);
        attribute.setValue(value);
        records.store().save(attribute);
        return data(ok(true));
    }

    public ResponseData<Boolean> updateAttribute(String adminUserId, Long id, String name, String value) {
        Optional<Attribute> attribute = records.find(Attribute.class, id).filter(a -> a.getAdminUserId().equals(adminUserId));
        if (attribute.isEmpty()) {
            return data(notFound("Attribute", id));
        }
        attribute.get().setName(name);
        attribute.get().setValue(value);
        records.store().save(attribute.get());
        return data(ok(true));
    }

    public ResponseData<Boolean> removeAttributes(String adminUserId, Long... ids) {
        List<Long> idList = Arrays.asList(ids);
        records.store().list(Attribute.class, a -> a.getAdminUserId().equals(adminUserId) && idList.contains(a.getId()), null)
                .forEach(a -> records.store().delete(Attribute.class, a.getId()));
        return data(ok(true));
    }
    //</editor-fold>

    private Optional<AdminUserDTO> profile(String id) {
        return records.find(AdminUserDTO.class, id);
    }

    /** Sets the profile's MFA secret, attributes and IP restrictions from their records. */
    private AdminUserDTO fill(AdminUserDTO profile) {
        AdminUser user = adminUserService.findUserById(profile.getId());
        profile.setMfaSecret(user == null ? null : user.getMfaSecret());
        Map<String, String> attributes = new LinkedHashMap<>();
        records.store().list(Attribute.class, a -> a.getAdminUserId().equals(profile.getId()), Comparator.comparing(Attribute::getId))
                .forEach(a -> attributes.put(a.getName(), a.getValue()));
        profile.setAttributes(attributes);
        List<AdminUserRestrictionDTO> restrictions = restrictions(profile.getId());
        profile.setRestrictions(restrictions);
        profile.setIpRestrictions(restrictions.stream().map(AdminUserRestrictionDTO::getValue).toList());
        return profile;
    }

    private List<AdminUserRestrictionDTO> restrictions(String adminUserId) {
        return records.store().list(Restriction.class, r -> Objects.equals(r.getAdminUserId(), adminUserId), Comparator.comparing(Restriction::getId))
                .stream().map(this::toDTO).toList();
    }

    private AdminUserRestrictionDTO toDTO(Restriction restriction) {
        AdminUserRestrictionDTO dto = new AdminUserRestrictionDTO();
        PlatformRecords.copy(restriction, dto, true);
        return dto;
    }

    private AttributeDTO toDTO(Attribute attribute) {
        AttributeDTO dto = new AttributeDTO();
        PlatformRecords.copy(attribute, dto, true);
        return dto;
    }
}
