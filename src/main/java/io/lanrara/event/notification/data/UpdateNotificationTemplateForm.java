package io.lanrara.event.notification.data;

/**
 * UpdateNotificationTemplateForm
 */
public class UpdateNotificationTemplateForm extends AbstractNotificationTemplateForm {
}
