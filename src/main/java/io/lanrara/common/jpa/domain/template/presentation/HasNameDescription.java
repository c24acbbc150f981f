package io.lanrara.common.jpa.domain.template.presentation;

/**
 * Presentation of a record with a name and a description. The implementing class holds the fields.
 *
 * @param <T> the implementing class
 */
public interface HasNameDescription<T> {

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);
}
