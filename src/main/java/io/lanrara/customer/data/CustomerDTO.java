package io.lanrara.customer.data;

import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.customer.service.type.GenderType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomerDTO
 */
@Getter
@Setter
public class CustomerDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String loginName;

    private AttachAsset profileImage;

    private Map<String, String> attributes;

    private boolean dormant;

    private String birthDay;

    private List<String> roles;

    private Map<String, AttributeDTO> customerAttributes;

    private String tenantAlias;

    private String siteAlias;

    private String name;

    private String nickname;

    private String emailAddress;

    private String phoneNumber;

    private GenderType gender;

    private boolean active;

    private boolean hidden;

    /** When the customer became dormant (null while not dormant). */
    private LocalDateTime dormantAt;

    /** Device the customer registered on (null where unknown). */
    private DeviceType registerDeviceType;

    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;
}
