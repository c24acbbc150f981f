/*
 * Values sent when changing an existing customer: phone number, birthday, active and hidden flags,
 * attributes and a new profile image. The form implements AttachAssetForm.
 */
package io.lanrara.customer.data;

import io.lanrara.common.jpa.domain.data.AttachAssetForm;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * CustomerUpdateForm
 */
@Getter
@Setter
public class CustomerUpdateForm implements Serializable, AttachAssetForm {
    private static final long serialVersionUID = 1L;

    /**
     * Starts empty rather than null, so addAttribute can append without a check.
     */
    private List<AttributeDTO> attributes = new ArrayList<>();

    private String id;

    private String tenantAlias;

    private String phoneNumber;

    /**
     * Boolean wrappers, not primitives, so a flag can be left null when it is not sent.
     */
    private Boolean active;

    private Boolean hidden;

    private String birthDay;

    /** New profile image, where one was uploaded. */
    private AttachAsset attachAsset;

    public void addAttribute(AttributeDTO attribute) {
        attributes.add(attribute);
    }
}
