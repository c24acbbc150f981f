// Stand-in support for the platform's CMS whistle (report) service (reached over HTTP in production):
// one whistle a customer made, kept in MemoryStore; the whistler lists are counted from these.
package io.lanrara.endpoint.cms;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * One whistle: the whistle target it counts for, the customer who made it and the customer whose post it reports.
 */
@Data
public class CmsWhistle implements Serializable {
    private Long id;
    private Long whistleTargetId;
    private String userId;
    private String targetUserId;
    private LocalDateTime createdAt;
}
