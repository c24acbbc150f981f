package io.lanrara.cms.inquiry.data;

import io.lanrara.cms.inquiry.service.type.InquiryType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * InquiryDetailTypeDTO
 */
@Getter
@Setter
public class InquiryDetailTypeDTO implements Serializable {

    private String optionValues;
    private InquiryType inquiryType;
}
