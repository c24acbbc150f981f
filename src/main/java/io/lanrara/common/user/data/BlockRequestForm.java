/*
 * Collects a block request: the user's id, the reason text, and the time window of the
 * restriction. Each with-setter returns the same form, so one expression can fill in every field.
 */
package io.lanrara.common.user.data;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * Request to restrict a user for a time, with the reason shown to the user.
 */
@Getter
@Setter
public class BlockRequestForm implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;

    private String content;

    /**
     * The start of the restriction window.
     */
    private LocalDateTime availableAt;

    /**
     * The end of the restriction window.
     */
    private LocalDateTime availableUntil;

    public BlockRequestForm withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public BlockRequestForm withContent(String content) {
        this.content = content;
        return this;
    }

    public BlockRequestForm withAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
        return this;
    }

    public BlockRequestForm withAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
        return this;
    }
}
