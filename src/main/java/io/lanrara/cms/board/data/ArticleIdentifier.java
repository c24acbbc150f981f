package io.lanrara.cms.board.data;

import io.lanrara.cms.comment.data.CommentIdentifier;
import io.lanrara.common.jpa.domain.template.ServiceIdentifier;

/**
 * Identifies an article: serviceId||serviceEntityId||id||serviceAlias, where serviceEntityId is
 * the id of the board holding the article.
 */
public class ArticleIdentifier extends ServiceIdentifier {

    /**
     * The comment owner type written into comment identifiers of articles.
     */
    public static final String COMMENT_SERVICE_ALIAS = "ARTICLE";

    public static ArticleIdentifier toArticleIdentifier(String identifier) {
        String[] parts = split(identifier, 4);
        return new ArticleIdentifier().withServiceId(parts[0]).withServiceEntityId(parts[1]).withId(toLong(parts[2])).withServiceAlias(parts[3]);
    }

    /**
     * The article a comment belongs to: the comment's parent entity is the board and its service
     * entity is the article.
     */
    public static ArticleIdentifier fromCommentIdentifier(CommentIdentifier commentIdentifier) {
        return new ArticleIdentifier().withServiceId(commentIdentifier.getServiceId())
                .withServiceEntityId(commentIdentifier.getParentServiceEntityId())
                .withId(toLong(commentIdentifier.getServiceEntityId()));
    }

    /**
     * An identifier for the comments of this article, without a comment id.
     */
    public CommentIdentifier createCommentIdentifier() {
        return new CommentIdentifier().withServiceId(serviceId)
                .withParentServiceEntityId(serviceEntityId)
                .withServiceEntityId(id == null ? null : String.valueOf(id))
                .withServiceAlias(COMMENT_SERVICE_ALIAS);
    }

    /**
     * The scope of the sub collections (comments) of this article.
     */
    public ServiceIdentifier createSubCollectionIdentifier() {
        return createCommentIdentifier();
    }

    @Override
    public ArticleIdentifier withServiceId(String serviceId) {
        super.withServiceId(serviceId);
        return this;
    }

    @Override
    public ArticleIdentifier withServiceEntityId(String serviceEntityId) {
        super.withServiceEntityId(serviceEntityId);
        return this;
    }

    @Override
    public ArticleIdentifier withServiceAlias(String serviceAlias) {
        super.withServiceAlias(serviceAlias);
        return this;
    }

    @Override
    public ArticleIdentifier withId(Long id) {
        super.withId(id);
        return this;
    }

    /**
     * Takes the service scope (service, board and service alias) of the given identifier; the id
     * stays.
     */
    public ArticleIdentifier withServiceIdentifier(ServiceIdentifier serviceIdentifier) {
        if (serviceIdentifier != null) {
            withServiceId(serviceIdentifier.getServiceId());
            withServiceEntityId(serviceIdentifier.getServiceEntityId());
            withServiceAlias(serviceIdentifier.getServiceAlias());
        }
        return this;
    }
}
