package io.lanrara.event.notification.data;

import io.lanrara.common.web.request.data.SearchForm;

/**
 * NotificationTemplateSearchForm
 */
public class NotificationTemplateSearchForm extends SearchForm<NotificationTemplateSearchForm> {
}
