package io.lanrara.common.jpa.domain.template.presentation;

/**
 * Presentation of a record with a numeric id. The implementing class holds the field (and its
 * admin field annotation).
 *
 * @param <T> the implementing class
 */
public interface HasId<T> {

    Long getId();

    void setId(Long id);
}
