package io.lanrara.event.notification.data;

import lombok.Getter;
import lombok.Setter;

/**
 * Request to change the notification template of the given id.
 */
@Getter
@Setter
public class UpdateNotificationTemplateForm extends AbstractNotificationTemplateForm {
    private static final long serialVersionUID = 1L;

    private Long id;

    public UpdateNotificationTemplateForm withId(Long id) {
        this.id = id;
        return this;
    }
}
