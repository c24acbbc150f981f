package io.lanrara.common.jpa.domain.template.presentation;

/**
 * Presentation of a record with an alias (a readable unique key). The implementing class holds the
 * field.
 *
 * @param <T> the implementing class
 */
public interface HasAlias<T> {

    String getAlias();

    void setAlias(String alias);
}
