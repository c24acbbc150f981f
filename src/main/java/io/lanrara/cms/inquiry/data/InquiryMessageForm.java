/*
 * Carries one message to post on an inquiry: an id and the text. Each value is set through a
 * chained with method that returns the same instance.
 */
package io.lanrara.cms.inquiry.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * InquiryMessageForm
 */
@Getter
@Setter
public class InquiryMessageForm implements Serializable {

    private Long id;
    private String content;

    public InquiryMessageForm withId(Long id) {
        this.id = id;
        return this;
    }

    public InquiryMessageForm withContent(String content) {
        this.content = content;
        return this;
    }
}
