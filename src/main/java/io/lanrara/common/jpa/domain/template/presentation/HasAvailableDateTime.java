package io.lanrara.common.jpa.domain.template.presentation;

import java.time.LocalDateTime;

/**
 * Presentation of a record that is available in a period (from availableAt until availableUntil).
 * The implementing class holds the fields.
 *
 * @param <T> the implementing class
 */
public interface HasAvailableDateTime<T> {

    LocalDateTime getAvailableAt();

    void setAvailableAt(LocalDateTime availableAt);

    LocalDateTime getAvailableUntil();

    void setAvailableUntil(LocalDateTime availableUntil);
}
