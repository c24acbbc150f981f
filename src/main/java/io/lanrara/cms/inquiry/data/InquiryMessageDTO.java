/*
 * One message of an inquiry's conversation, as InquiryDTO.messages holds them. It has its text,
 * creation time and creator, plus a reply flag.
 */
package io.lanrara.cms.inquiry.data;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * InquiryMessageDTO
 */
@Getter
@Setter
public class InquiryMessageDTO implements Serializable {

    private boolean reply;
    private String content;
    private LocalDateTime createdAt;
    private String createdBy;
    private Long id;
}
