package io.lanrara.common.jpa.mongo.template;

import java.time.LocalDateTime;

/**
 * A MongoDB document that keeps when and by whom (user id) it was created. The implementing class
 * holds the fields.
 */
public interface MongoAuditCreated {

    LocalDateTime getCreatedAt();

    void setCreatedAt(LocalDateTime createdAt);

    String getCreatedBy();

    void setCreatedBy(String createdBy);
}
