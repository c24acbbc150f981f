package io.lanrara.cms.board.data;

import io.lanrara.cms.board.service.type.ArticleType;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * AbstractBoardDTO
 */
@Getter
@Setter
public abstract class AbstractBoardDTO implements Serializable {

    private String boardAlias;
    private String name;
    private String description;
    private ArticleType articleType;
    private LocalDateTime createdAt;
    private String[] topics;
    private String[] tags;
    private LocalDateTime updatedAt;
    private boolean active;
    private AttachAsset banner;
    private Boolean useAnonymous;
}
