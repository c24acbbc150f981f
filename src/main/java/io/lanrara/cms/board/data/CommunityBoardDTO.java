package io.lanrara.cms.board.data;


import lombok.Getter;
import lombok.Setter;

/**
 * A board of a community group, with the grades that may read and write in it.
 */
@Getter
@Setter
public class CommunityBoardDTO extends AbstractBoardDTO {

    private String groupAlias;
    private Boolean useApproval;
    private Long readGradeId;
    private Long writeGradeId;
    private Long id;
}
