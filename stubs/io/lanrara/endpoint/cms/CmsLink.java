// Stand-in support for the platform's CMS back end (reached over HTTP in production): a stored
// link between two CMS records, e.g. a board and one of its field groups.
package io.lanrara.endpoint.cms;

import lombok.Data;

import java.io.Serializable;

/**
 * One link of a kind ("board-fieldGroup", ...) from an owner record to a member record.
 */
@Data
public class CmsLink implements Serializable {
    private Long id;
    private String kind;
    private String ownerId;
    private String memberId;
}
