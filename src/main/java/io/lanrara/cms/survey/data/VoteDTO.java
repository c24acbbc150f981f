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
    private Integer totalCount;
    private List<VoteItemDTO> voteItems;
    private String[] tags;
    private Long id;
    private String tenantAlias;
    private String alias;
    private String name;
    private String description;
    private String voteType;
    private boolean enableRetry;
    private boolean enableMultiSelect;
    private Integer enableMultiSelectCount;
    private boolean openVote;
    private boolean openScoreOnVote;
    private LocalDateTime availableAt;
    private LocalDateTime availableUntil;
    private boolean active;
    private LocalDateTime updatedAt;
}
