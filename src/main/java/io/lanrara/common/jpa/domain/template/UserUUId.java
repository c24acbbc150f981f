package io.lanrara.common.jpa.domain.template;

/**
 * A record that names the user it belongs to by the user's id. The implementing class holds the
 * field.
 *
 * @param <T> the implementing class
 */
public interface UserUUId<T> {

    String getUserId();

    void setUserId(String userId);
}
