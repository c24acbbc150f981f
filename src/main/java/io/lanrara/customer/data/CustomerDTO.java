package io.lanrara.customer.data;

import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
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
}
