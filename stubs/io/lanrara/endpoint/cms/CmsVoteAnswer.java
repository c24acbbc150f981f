// Stand-in support for the platform's CMS vote service (reached over HTTP in production): one answer a
// customer gave to a vote, kept in MemoryStore; a vote's results are counted from these.
package io.lanrara.endpoint.cms;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * One answer: the vote, the choice picked (by its name) and the customer who picked it.
 */
@Data
public class CmsVoteAnswer implements Serializable {
    private Long id;
    private Long voteId;
    private String itemName;
    private String userId;
    private LocalDateTime createdAt;
}
