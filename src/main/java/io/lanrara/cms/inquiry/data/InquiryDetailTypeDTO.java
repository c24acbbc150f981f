package io.lanrara.cms.inquiry.data;

import io.lanrara.cms.inquiry.service.type.InquiryType;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * The detail types offered under one inquiry type: each detail type's code and its label. One record per inquiry
 * type; the type is chosen when the record is made (the create form offers only the types without one).
 */
@Getter
@Setter
@AdminEntity(name = "InquiryDetailType", headerProperty = "inquiryType")
public class InquiryDetailTypeDTO implements Serializable {

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1, searchable = false))
    private Long id;

    @AdminField(name = "InquiryDetailType_InquiryType", order = 100, required = true, modifiableType = ModifiableType.ADD_ONLY,
            fieldType = PresentationFieldType.ENUMERATION, enumeration = @Enumeration(enumType = "io.lanrara.cms.inquiry.service.type.InquiryType"),
            headerField = @HeaderField(order = 100, searchable = false, sortable = false))
    private InquiryType inquiryType;

    /**
     * Detail type code to label.
     */
    @AdminField(name = "InquiryDetailType_Attributes", order = 200, fieldType = PresentationFieldType.INLINE_MAP,
            headerField = @HeaderField(order = 200, searchable = false, sortable = false))
    private Map<String, String> attributes = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends InquiryDetailTypeDTO> T withId(Long id) {
        this.id = id;
        return (T) this;
    }

    public InquiryDetailTypeDTO withInquiryType(InquiryType inquiryType) {
        this.inquiryType = inquiryType;
        return this;
    }

    public InquiryDetailTypeDTO withAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
        return this;
    }

    /**
     * @return the detail types as options, code to label; never null
     */
    public Map<String, String> getOptionValues() {
        return attributes == null ? new LinkedHashMap<>() : attributes;
    }
}
