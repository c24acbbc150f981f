package io.lanrara.cms.board.data;

import io.lanrara.common.jpa.domain.template.ServiceIdentifier;

/**
 * Identifies a board: serviceId||serviceEntityId||id||serviceAlias. serviceEntityId and
 * serviceAlias name the owner of the board (for example a group) and stay empty for a plain board.
 */
public class BoardIdentifier extends ServiceIdentifier {

    public static BoardIdentifier toBoardIdentifier(String identifier) {
        String[] parts = split(identifier, 4);
        BoardIdentifier result = new BoardIdentifier();
        // A bare number is a board id of the general service.
        if (parts[1] == null && parts[2] == null && toLong(parts[0]) != null) {
            return result.withServiceId("GENERAL").withId(toLong(parts[0]));
        }
        // "serviceId||id" is the short form used by selectors.
        if (parts[2] == null && parts[3] == null) {
            return result.withServiceId(parts[0]).withId(toLong(parts[1]));
        }
        return result.withServiceId(parts[0]).withServiceEntityId(parts[1]).withId(toLong(parts[2])).withServiceAlias(parts[3]);
    }

    /**
     * An identifier for the articles of this board (the board id becomes the service entity id).
     */
    public ArticleIdentifier createArticleIdentifier() {
        return new ArticleIdentifier().withServiceId(serviceId)
                .withServiceEntityId(id == null ? null : String.valueOf(id))
                .withServiceAlias(serviceAlias);
    }

    @Override
    public String toIdentifier() {
        return join(serviceId, serviceEntityId, id, serviceAlias);
    }

    @Override
    public BoardIdentifier withServiceId(String serviceId) {
        super.withServiceId(serviceId);
        return this;
    }

    @Override
    public BoardIdentifier withServiceEntityId(String serviceEntityId) {
        super.withServiceEntityId(serviceEntityId);
        return this;
    }

    @Override
    public BoardIdentifier withServiceAlias(String serviceAlias) {
        super.withServiceAlias(serviceAlias);
        return this;
    }

    @Override
    public BoardIdentifier withId(Long id) {
        super.withId(id);
        return this;
    }
}
