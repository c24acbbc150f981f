package io.lanrara.cms.board.data;

import java.time.LocalDateTime;
import io.lanrara.cms.board.service.type.ArticleStatusType;
import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * ArticleStatusHistoryDTO
 */
@Getter
@Setter
public class ArticleStatusHistoryDTO implements Serializable {

    private String createdBy;
    private Long id;
    private ArticleStatusType articleStatusType;
    private String message;
    private LocalDateTime createdAt;
}
