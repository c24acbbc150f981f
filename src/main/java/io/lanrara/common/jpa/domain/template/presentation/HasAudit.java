package io.lanrara.common.jpa.domain.template.presentation;

import java.time.LocalDateTime;

/**
 * Presentation of a record with audit data: when and by whom (user id) it was created and last
 * updated. The implementing class holds the fields.
 *
 * @param <T> the implementing class
 */
public interface HasAudit<T> {

    LocalDateTime getCreatedAt();

    void setCreatedAt(LocalDateTime createdAt);

    String getCreatedBy();

    void setCreatedBy(String createdBy);

    LocalDateTime getUpdatedAt();

    void setUpdatedAt(LocalDateTime updatedAt);

    String getUpdatedBy();

    void setUpdatedBy(String updatedBy);
}
