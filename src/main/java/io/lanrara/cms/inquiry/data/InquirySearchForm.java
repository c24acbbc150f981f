package io.lanrara.cms.inquiry.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * InquirySearchForm
 */
@Getter
@Setter
public class InquirySearchForm extends SearchForm<InquirySearchForm> {
}
