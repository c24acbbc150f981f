package io.lanrara.event.notification.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * Search conditions of the notification template list.
 */
public class NotificationTemplateSearchForm extends SearchForm<NotificationTemplateSearchForm> {
}
