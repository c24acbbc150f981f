/*
 * Extends the shared search conditions with one user id, set through a setter or the chainable
 * withUserId.
 */
package io.lanrara.event.notification.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * Search conditions of a user's notification history.
 */
@Getter
@Setter
public class NotificationHistorySearchForm extends SearchForm<NotificationHistorySearchForm> {
    private String userId;

    public NotificationHistorySearchForm withUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
