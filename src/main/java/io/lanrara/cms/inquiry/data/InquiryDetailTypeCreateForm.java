/*
 * Carries a new set of detail types for one inquiry type: the type, and a map from detail type
 * code to label. Each value is set through a chained with method that returns the same instance.
 */
package io.lanrara.cms.inquiry.data;

import io.lanrara.cms.inquiry.service.type.InquiryType;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * InquiryDetailTypeCreateForm
 */
@Getter
@Setter
public class InquiryDetailTypeCreateForm implements Serializable {

    private InquiryType inquiryType;
    private Map<String, String> attributes;

    public InquiryDetailTypeCreateForm withInquiryType(InquiryType inquiryType) {
        this.inquiryType = inquiryType;
        return this;
    }

    public InquiryDetailTypeCreateForm withAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
        return this;
    }
}
