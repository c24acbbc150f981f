package io.lanrara.cms.board.data;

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
}
