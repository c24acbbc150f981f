package io.lanrara.cms.board.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * BoardManagerDTO
 */
@Getter
@Setter
public class BoardManagerDTO implements Serializable {

    private Long id;
    private String userId;
    private String loginName;
    private String userName;
    private String createdBy;
    private String updatedBy;
}
