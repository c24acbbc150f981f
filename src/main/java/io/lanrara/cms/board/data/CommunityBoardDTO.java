package io.lanrara.cms.board.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * CommunityBoardDTO
 */
@Getter
@Setter
public class CommunityBoardDTO extends AbstractBoardDTO {

    private String groupAlias;
    private String boardAlias;
    private String name;
    private String[] topics;
    private Boolean useAnonymous;
    private Boolean useApproval;
    private Long readGradeId;
    private Long writeGradeId;
    private Long id;
}
