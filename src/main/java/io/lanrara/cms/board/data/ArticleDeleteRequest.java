package io.lanrara.cms.board.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * ArticleDeleteRequest
 */
@Getter
@Setter
public class ArticleDeleteRequest implements Serializable {

    /**
     * Articles to delete by board alias and article id.
     */
    private List<ArticleIdForm> articleIds = new ArrayList<>();

    /**
     * Articles to delete by identifier.
     */
    private List<ArticleIdentifier> identifiers = new ArrayList<>();

    public ArticleDeleteRequest addArticleId(String boardAlias, Long articleId, String password) {
        articleIds.add(new ArticleIdForm(boardAlias, articleId, password));
        return this;
    }

    public ArticleDeleteRequest addArticleId(String boardAlias, String articleId, String password) {
        return addArticleId(boardAlias, NumberUtils.isDigits(articleId) ? Long.valueOf(articleId) : null, password);
    }

    public ArticleDeleteRequest addIdentifiers(ArticleIdentifier... identifiers) {
        this.identifiers.addAll(Arrays.asList(identifiers));
        return this;
    }

    /**
     * One article by board alias and id; the password is for anonymous articles.
     */
    @Getter
    @AllArgsConstructor
    public static class ArticleIdForm implements Serializable {
        private String boardAlias;
        private Long id;
        private String password;
    }
}
