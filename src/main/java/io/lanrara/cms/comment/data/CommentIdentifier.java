/*
 * Builds and parses the five-part text form of a comment's identity, and derives the feedback
 * target for that comment. toCommentIdentifier and toIdentifier use the same field order, so a
 * value written by one can be read back by the other. The with-overrides only narrow the return
 * type, so chains stay on this class.
 */
package io.lanrara.cms.comment.data;

import io.lanrara.cms.feedback.data.FeedbackIdentifier;
import io.lanrara.common.jpa.domain.template.ServiceIdentifier;

import lombok.Getter;
import lombok.Setter;

/**
 * Identifies a comment: serviceId||parentServiceEntityId||serviceEntityId||id||serviceAlias. For an
 * article comment the parent entity is the board, the service entity is the article and the alias
 * is "ARTICLE".
 */
@Getter
@Setter
public class CommentIdentifier extends ServiceIdentifier {

    private String parentServiceEntityId;

    public static CommentIdentifier toCommentIdentifier(String identifier) {
        // The part positions must match the join order in toIdentifier. Changing one side without
        // the other puts values into the wrong fields on a round trip.
        String[] parts = split(identifier, 5);
        return new CommentIdentifier().withServiceId(parts[0]).withParentServiceEntityId(parts[1])
                .withServiceEntityId(parts[2]).withId(toLong(parts[3])).withServiceAlias(parts[4]);
    }

    /**
     * The feedback (helpful / unhelpful) target of this comment.
     */
    public FeedbackIdentifier createFeedbackIdentifier() {
        // The comment's own id becomes the feedback's service entity, so the board and article are
        // not carried over. A null id gives a null entity id rather than the text "null".
        return new FeedbackIdentifier().withServiceId(serviceId)
                .withServiceEntityId(id == null ? null : String.valueOf(id))
                .withServiceAlias("COMMENT");
    }

    @Override
    public String toIdentifier() {
        // Puts the parent entity between the service and the entity, giving five parts in the
        // order toCommentIdentifier reads them.
        return join(serviceId, parentServiceEntityId, serviceEntityId, id, serviceAlias);
    }

    public CommentIdentifier withParentServiceEntityId(String parentServiceEntityId) {
        this.parentServiceEntityId = parentServiceEntityId;
        return this;
    }

    @Override
    public CommentIdentifier withServiceId(String serviceId) {
        super.withServiceId(serviceId);
        return this;
    }

    @Override
    public CommentIdentifier withServiceEntityId(String serviceEntityId) {
        super.withServiceEntityId(serviceEntityId);
        return this;
    }

    @Override
    public CommentIdentifier withServiceAlias(String serviceAlias) {
        super.withServiceAlias(serviceAlias);
        return this;
    }

    @Override
    public CommentIdentifier withId(Long id) {
        super.withId(id);
        return this;
    }
}
