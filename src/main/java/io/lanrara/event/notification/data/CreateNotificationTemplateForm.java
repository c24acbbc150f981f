package io.lanrara.event.notification.data;

/**
 * CreateNotificationTemplateForm
 */
public class CreateNotificationTemplateForm extends AbstractNotificationTemplateForm {
}
