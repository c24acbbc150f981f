package io.lanrara.cms.board.data;

import java.time.LocalDateTime;
import io.lanrara.cms.board.service.type.BoardManagerType;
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
    private String alias;
    private String boardAlias;
    private BoardManagerType boardManagerType;
    private String username;
    private String name;
    private String emailAddress;
    private String phoneNumber;
    private LocalDateTime createdAt;
    private LocalDateTime updatedAt;
}
