package io.lanrara.common.jpa.domain.template.presentation;

/**
 * Presentation of a record with one content body (HTML) and no other content parts. The
 * implementing class holds the field.
 *
 * @param <T> the implementing class
 */
public interface HasContentOnly<T> {

    String getContent();

    void setContent(String content);
}
