package io.lanrara.cms.survey.data;

import java.io.Serializable;
import java.time.LocalDateTime;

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
    private String voteItems;
    private String[] tags;
    private Long id;
}
