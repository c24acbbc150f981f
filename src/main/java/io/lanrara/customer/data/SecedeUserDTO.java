package io.lanrara.customer.data;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * SecedeUserDTO
 */
@Getter
@Setter
public class SecedeUserDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String tenantAlias;

    /** Id the customer had. */
    private String customerId;

    private String loginName;

    private String name;

    private String emailAddress;

    private String phoneNumber;

    /** Reason given for leaving. */
    private String content;

    /** When the personal information (name, email, phone) was removed, once it was. */
    private LocalDateTime informationRemovedAt;

    /** When the customer left. */
    private LocalDateTime createdAt;
}
