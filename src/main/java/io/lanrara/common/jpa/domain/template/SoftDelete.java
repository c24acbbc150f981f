package io.lanrara.common.jpa.domain.template;

/**
 * A record that is marked as deleted instead of being removed; the admin keeps a history of its
 * active flag. The implementing class holds the field.
 *
 * @param <T> the implementing class
 */
public interface SoftDelete<T> {

    Boolean getDeleted();

    void setDeleted(Boolean deleted);
}
