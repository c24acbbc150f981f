package io.lanrara.cms.board.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * ArticleDeleteResponse
 */
@Getter
@Setter
public class ArticleDeleteResponse implements Serializable {

    private Boolean error;
    private String errorMessage;
    private List<Long> mergedArticleIds;
    private String data;
}
