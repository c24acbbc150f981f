package io.lanrara.common.jpa.domain.template;

import java.time.LocalDateTime;

/**
 * A record with a UUID string id that keeps when and by whom it was created. The implementing
 * class holds the fields (and, for an entity, maps their columns).
 *
 * @param <T> the implementing class
 */
public interface HistoricalUUID<T> {

    String getId();

    LocalDateTime getCreatedAt();

    /**
     * @return id of the user who created the record
     */
    String getCreatedBy();

    void setCreatedBy(String createdBy);
}
