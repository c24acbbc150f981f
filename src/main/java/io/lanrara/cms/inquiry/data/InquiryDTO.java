package io.lanrara.cms.inquiry.data;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * InquiryDTO
 */
@Getter
@Setter
public class InquiryDTO implements Serializable {

    private LocalDateTime repliedAt;
    private String recentRepliedBy;
    private LocalDateTime lastViewedAt;
    private String content;
    private String title;
    private String ticketNumber;
    private InquiryDetailTypeDTO inquiryDetailType;
    private LocalDateTime createdAt;
    private boolean replied;
    private List<InquiryMessageDTO> messages;
    private Long id;
}
