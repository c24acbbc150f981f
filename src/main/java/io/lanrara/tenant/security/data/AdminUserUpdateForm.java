/*
 * Input for updating the admin user with the given id, with a list of attributes to apply.
 */
package io.lanrara.tenant.security.data;

import io.lanrara.common.jpa.domain.data.AttributeDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * AdminUserUpdateForm
 */
@Getter
@Setter
public class AdminUserUpdateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so addAttribute works at once; the setter can swap in another list.
     */
    private List<AttributeDTO> attributes = new ArrayList<>();

    private String id;

    private String tenantAlias;

    private String emailAddress;

    private String phoneNumber;

    private Boolean active;

    private String password;

    /**
     * Appends without checking for duplicates, so the same attribute added twice appears twice.
     */
    public void addAttribute(AttributeDTO attribute) {
        attributes.add(attribute);
    }
}
