/*
 * Values an admin enters to create a customer, with Lombok getters and setters and no checks of
 * its own.
 */
package io.lanrara.customer.data;

import io.lanrara.common.jpa.domain.embedded.Name;
import io.lanrara.customer.service.type.GenderType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * AdminCustomerCreateForm
 */
@Getter
@Setter
public class AdminCustomerCreateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String loginName;

    private Name name;

    /**
     * Kept as text, so no date format is enforced here.
     */
    private String birthDay;

    private GenderType gender;

    private String emailAddress;

    private String password;

    private String phoneNumber;

    private String nickname;
}
