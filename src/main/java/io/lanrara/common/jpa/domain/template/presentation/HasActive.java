package io.lanrara.common.jpa.domain.template.presentation;

/**
 * Presentation of a record with an active flag; the admin keeps a history of the flag. The
 * implementing class holds the field.
 *
 * @param <T> the implementing class
 */
public interface HasActive<T> {

    Boolean getActive();

    void setActive(Boolean active);
}
