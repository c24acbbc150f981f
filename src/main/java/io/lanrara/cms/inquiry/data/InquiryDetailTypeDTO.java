package io.lanrara.cms.inquiry.data;

import io.lanrara.cms.inquiry.service.type.InquiryType;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * The detail types offered under one inquiry type: each detail type's code and its label.
 */
@Getter
@Setter
public class InquiryDetailTypeDTO implements Serializable {

    private Long id;

    private InquiryType inquiryType;

    /**
     * Detail type code to label.
     */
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
