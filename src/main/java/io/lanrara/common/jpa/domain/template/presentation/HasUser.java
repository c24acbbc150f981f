package io.lanrara.common.jpa.domain.template.presentation;

/**
 * Presentation of a record made by a user, shown as the user's profile (name and login name). The
 * implementing class holds the field.
 *
 * @param <T> the implementing class
 */
public interface HasUser<T> {

    String getUser();

    void setUser(String user);
}
