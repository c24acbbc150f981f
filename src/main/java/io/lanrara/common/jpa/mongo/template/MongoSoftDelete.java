package io.lanrara.common.jpa.mongo.template;

/**
 * A MongoDB document that is marked as deleted instead of being removed; the admin keeps a history
 * of its active flag. The implementing class holds the field.
 */
public interface MongoSoftDelete {

    Boolean getDeleted();

    void setDeleted(Boolean deleted);
}
