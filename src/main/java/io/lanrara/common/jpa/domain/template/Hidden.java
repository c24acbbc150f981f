package io.lanrara.common.jpa.domain.template;

/**
 * A record that can be hidden from the public views; the admin keeps a history of its hidden flag.
 * The implementing class holds the field.
 *
 * @param <T> the implementing class
 */
public interface Hidden<T> {

    Boolean getHidden();

    void setHidden(Boolean hidden);
}
