package io.lanrara.cms.survey.data;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * VoteDTO
 */
@Getter
@Setter
public class VoteDTO implements Serializable {

    private LocalDateTime createdAt;
    private long totalCount;
    private List<VoteItemDTO> voteItems;
    private String[] tags;
    private Long id;
}
