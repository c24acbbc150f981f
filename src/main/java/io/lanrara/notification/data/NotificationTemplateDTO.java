package io.lanrara.notification.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * NotificationTemplateDTO
 */
@Getter
@Setter
public class NotificationTemplateDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
}
