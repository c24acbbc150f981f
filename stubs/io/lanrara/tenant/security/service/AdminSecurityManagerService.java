// Stand-in for the platform's admin security manager (io.lanrara.tenant.security.service.
// AdminSecurityManagerService), which runs in the platform's back end: roles, permissions and the
// roles assigned to admin users, kept in the in-memory store. It also serves the console's own
// io.lanrara.admin.security.service.AdminSecurityManagerService (the permission sync).
package io.lanrara.tenant.security.service;

import io.lanrara.common.security.data.PermissionDTO;
import io.lanrara.common.security.data.PermissionGroupDTO;
import io.lanrara.common.security.data.RoleDTO;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.stub.platform.PlatformRecords;
import io.lanrara.tenant.data.AdminUserDTO;
import io.lanrara.tenant.security.data.PermissionSearchForm;
import io.lanrara.tenant.security.data.RoleAdminUserDTO;
import io.lanrara.tenant.security.data.RoleAdminUserSearchForm;
import io.lanrara.tenant.security.data.RoleCreateForm;
import io.lanrara.tenant.security.data.RoleSearchForm;
import io.lanrara.tenant.security.data.RoleUpdateForm;
import io.lanrara.tenant.security.type.PermissionType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import static io.lanrara.stub.platform.PlatformRecords.data;
import static io.lanrara.stub.platform.PlatformRecords.listData;

/**
 * Permissions are one per menu route and permission type (named {@code route_TYPE}, the
 * authority the views check); a role holds permissions, or all of them; admin users get roles.
 */
@Service("rcmAdminSecurityManagerService")
@RequiredArgsConstructor
public class AdminSecurityManagerService implements io.lanrara.admin.security.service.AdminSecurityManagerService {
    private final PlatformRecords records;

    /** One role assigned to one admin user. */
    @Getter
    @Setter
    public static class RoleAssignment implements Serializable {
        private Long id;
        private String adminUserId;
        private Long roleId;
        private LocalDateTime createdAt;
    }

    /**
     * Registers the permissions of each menu route (route to menu name) for every permission type;
     * known ones keep their id and take the new name. The name is the upper-cased route and the
     * type ("STOP-WORD_READ"), as the menu and the views compare it.
     */
    @Override
    public synchronized void syncPermissions(Map<String, String> permissions) {
        permissions.forEach((route, friendlyName) -> {
            for (PermissionType type : PlatformRecords.constants(PermissionType.class)) {
                String name = route.toUpperCase() + "_" + type.getType();
                PermissionDTO permission = records.first(PermissionDTO.class, p -> name.equals(p.getName()))
                        .orElseGet(PermissionDTO::new);
                permission.setName(name);
                permission.setFriendlyName(friendlyName);
                permission.setDescription(friendlyName + " (" + type.getFriendlyType() + ")");
                permission.setPermissionType(type.getType());
                records.save(permission);
            }
        });
    }

    /** @return the permissions the form selects, each with the roles holding it. */
    public ResponseListData<PermissionDTO, PermissionSearchForm> getPermissions(PermissionSearchForm searchForm) {
        var list = records.search(PermissionDTO.class, searchForm);
        List<RoleDTO> roles = records.store().list(RoleDTO.class, null, null);
        for (PermissionDTO permission : list.getList()) {
            List<PermissionDTO.MappedRole> mapped = new ArrayList<>();
            for (RoleDTO role : roles) {
                if (holds(role, permission)) {
                    PermissionDTO.MappedRole mappedRole = new PermissionDTO.MappedRole();
                    mappedRole.setId(role.getId());
                    mappedRole.setName(role.getName());
                    mapped.add(mappedRole);
                }
            }
            permission.setMappedRoles(mapped);
        }
        return listData(list);
    }

    /** @return all permissions, grouped by the upper-cased menu route. */
    public ResponseData<PermissionGroupDTO> getPermissionGroups() {
        Map<String, List<PermissionDTO>> groups = new LinkedHashMap<>();
        for (PermissionDTO permission : records.store().list(PermissionDTO.class, null, null)) {
            String route = StringUtils.substringBeforeLast(permission.getName(), "_").toUpperCase();
            groups.computeIfAbsent(route, r -> new ArrayList<>()).add(permission);
        }
        PermissionGroupDTO group = new PermissionGroupDTO();
        group.setPermissions(groups);
        return data(PlatformRecords.ok(group));
    }

    public ResponseListData<RoleDTO, RoleSearchForm> getRoles(RoleSearchForm searchForm) {
        var list = records.search(RoleDTO.class, searchForm);
        list.getList().forEach(this::fill);
        return listData(list);
    }

    public ResponseData<RoleDTO> findRole(Long roleId) {
        return data(records.find(RoleDTO.class, roleId).map(role -> PlatformRecords.ok(fill(role)))
                .orElseGet(() -> PlatformRecords.notFound("Role", roleId)));
    }

    public ResponseData<RoleDTO> createRole(RoleCreateForm form) {
        if (nameTaken(form.getName(), null)) {
            return data(PlatformRecords.error("A role named " + form.getName() + " exists", 409));
        }
        RoleDTO role = new RoleDTO();
        role.setName(form.getName());
        role.setAdminRole(BooleanUtils.toBoolean(String.valueOf(form.getAllPermission())));
        role.setPermissions(permissionsOf(form.getPermissions()));
        return data(PlatformRecords.ok(fill(records.save(role))));
    }

    public ResponseData<RoleDTO> updateRole(RoleUpdateForm form) {
        RoleDTO role = records.find(RoleDTO.class, form.getId()).orElse(null);
        if (role == null) {
            return data(PlatformRecords.notFound("Role", form.getId()));
        }
        if (nameTaken(form.getName(), role.getId())) {
            return data(PlatformRecords.error("A role named " + form.getName() + " exists", 409));
        }
        role.setName(form.getName());
        role.setAdminRole(BooleanUtils.toBoolean(String.valueOf(form.getAllPermission())));
        role.setPermissions(permissionsOf(form.getPermissions()));
        return data(PlatformRecords.ok(fill(records.save(role))));
    }

    /** Deletes the role and takes it from the admin users that had it. */
    public ResponseData<Boolean> deleteRole(Long roleId) {
        records.store().list(RoleAssignment.class, a -> Objects.equals(a.getRoleId(), roleId), null)
                .forEach(a -> records.store().delete(RoleAssignment.class, a.getId()));
        return data(records.delete(RoleDTO.class, List.of(roleId)));
    }

    /** @return the admin users the role (the form's role id) is assigned to. */
    public ResponseListData<RoleAdminUserDTO, RoleAdminUserSearchForm> getRoleMappedAdminUsers(RoleAdminUserSearchForm searchForm) {
        List<RoleAdminUserDTO> users = new ArrayList<>();
        for (RoleAssignment assignment : assignments(a -> Objects.equals(String.valueOf(a.getRoleId()), String.valueOf(searchForm.getRoleId())))) {
            records.find(AdminUserDTO.class, assignment.getAdminUserId()).ifPresent(profile -> {
                RoleAdminUserDTO user = new RoleAdminUserDTO();
                user.setId(assignment.getId());
                user.setUserId(profile.getId());
                user.setFirstName(profile.getFirstName());
                user.setEmailAddress(profile.getEmailAddress());
                user.setProfile(profile.getProfileUrl());
                users.add(user);
            });
        }
        return listData(PlatformRecords.toList(searchForm, new PageImpl<>(users)));
    }

    //<editor-fold desc="used by the admin user services">

    List<RoleAssignment> assignments(java.util.function.Predicate<RoleAssignment> filter) {
        return records.store().list(RoleAssignment.class, filter, java.util.Comparator.comparing(RoleAssignment::getId));
    }

    /** Registers the role of this name (with every permission where it is the admin role) and assigns it to the user. */
    void registerRole(String adminUserId, String name, boolean adminRole) {
        RoleDTO role = records.first(RoleDTO.class, r -> StringUtils.equalsIgnoreCase(r.getName(), name)).orElseGet(() -> {
            RoleDTO created = new RoleDTO();
            created.setName(name);
            created.setAdminRole(adminRole);
            return records.save(created);
        });
        assign(adminUserId, role.getId());
    }

    /** Assigns the role to the user (once). */
    boolean assign(String adminUserId, Long roleId) {
        if (records.find(RoleDTO.class, roleId).isEmpty()) {
            return false;
        }
        if (assignments(a -> a.getAdminUserId().equals(adminUserId) && a.getRoleId().equals(roleId)).isEmpty()) {
            RoleAssignment assignment = new RoleAssignment();
            assignment.setAdminUserId(adminUserId);
            assignment.setRoleId(roleId);
            assignment.setCreatedAt(LocalDateTime.now());
            records.store().save(assignment);
        }
        return true;
    }

    /** @return the names of the permissions of the roles assigned to the user. */
    Set<String> getPermissionNamesOfUser(String adminUserId) {
        Set<String> names = new LinkedHashSet<>();
        List<PermissionDTO> all = records.store().list(PermissionDTO.class, null, null);
        for (RoleAssignment assignment : assignments(a -> a.getAdminUserId().equals(adminUserId))) {
            records.find(RoleDTO.class, assignment.getRoleId()).ifPresent(role -> all.stream()
                    .filter(p -> holds(role, p)).forEach(p -> names.add(p.getName())));
        }
        return names;
    }
    //</editor-fold>

    private boolean holds(RoleDTO role, PermissionDTO permission) {
        return role.isAdminRole() || (role.getPermissions() != null
                && role.getPermissions().stream().anyMatch(p -> Objects.equals(p.getId(), permission.getId())));
    }

    private boolean nameTaken(String name, Long exceptId) {
        return records.first(RoleDTO.class, r -> StringUtils.equalsIgnoreCase(r.getName(), name) && !Objects.equals(r.getId(), exceptId)).isPresent();
    }

    private List<PermissionDTO> permissionsOf(Collection<?> ids) {
        List<PermissionDTO> permissions = new ArrayList<>();
        for (Object id : ids == null ? List.of() : ids) {
            records.find(PermissionDTO.class, id).ifPresent(permissions::add);
        }
        return permissions;
    }

    /**
     * Sets the role's permission map (by name) and the number of users it is assigned to; an admin
     * role holds every permission.
     */
    private RoleDTO fill(RoleDTO role) {
        Map<String, PermissionDTO> map = new LinkedHashMap<>();
        if (role.isAdminRole()) {
            role.setPermissions(records.store().list(PermissionDTO.class, null, null));
        }
        List<PermissionDTO> held = role.getPermissions();
        for (PermissionDTO permission : held == null ? List.<PermissionDTO>of() : held) {
            map.put(permission.getName(), permission);
        }
        role.setPermissionMap(map);
        role.setMappedUserCount((long) assignments(a -> a.getRoleId().equals(role.getId())).size());
        return role;
    }
}
