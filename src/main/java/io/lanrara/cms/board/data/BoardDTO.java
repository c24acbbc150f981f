package io.lanrara.cms.board.data;

import io.lanrara.cms.board.service.type.CommentAuthType;
import io.lanrara.cms.board.service.type.CreateAuthType;
import io.lanrara.cms.board.service.type.ReadAuthType;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * BoardDTO
 */
@Getter
@Setter
public class BoardDTO extends AbstractBoardDTO {

    private Long id;
    private BoardIdentifier boardIdentifier;
    private BoardConfig config = new BoardConfig();
    private ReadAuthType readAuthType;
    private CreateAuthType createAuthType;
    private CommentAuthType commentAuthType;
    private List<String> readAuthRoles;
    private List<String> createAuthRoles;
    private List<String> commentAuthRoles;
    private String alias;
    private String groupAlias;
    private Boolean useApproval;
    private String createdBy;
    private AttachAsset asset;
    private String serviceId;
    /**
     * Permission per managed action, keyed by ArticleManageType type ("LISTVIEW", "READ", ...).
     */
    private Map<String, BoardAuthDTO> auths = new LinkedHashMap<>();
    private String serviceAlias;

    /**
     * Whether anonymous writing is allowed; an unset flag counts as not allowed.
     */
    public boolean useAnonymous() {
        return Boolean.TRUE.equals(getUseAnonymous());
    }

    /**
     * Whether new articles wait for approval; an unset flag counts as no approval.
     */
    public boolean useApproval() {
        return Boolean.TRUE.equals(getUseApproval());
    }

    /**
     * The on/off options of a board.
     */
    @Getter
    @Setter
    public static class BoardConfig implements Serializable {
        private boolean useFeedback;
        private boolean useAnonymous;
        private boolean useApproval;
        private boolean useTemporaryDelete;
    }
}
