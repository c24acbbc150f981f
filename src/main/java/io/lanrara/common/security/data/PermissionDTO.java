package io.lanrara.common.security.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A permission: an operation type on a section, and the roles that hold it.
 */
@Getter
@Setter
public class PermissionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String name;

    private String friendlyName;

    private String description;

    private String permissionType;

    private List<MappedRole> mappedRoles = new ArrayList<>();

    /**
     * A role that holds the permission.
     */
    @Getter
    @Setter
    public static class MappedRole implements Serializable {

        private static final long serialVersionUID = 1L;

        private Long id;

        private String name;
    }
}
