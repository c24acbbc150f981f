package io.lanrara.event.report.data;

import io.lanrara.common.jpa.domain.type.NotificationType;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A tenant's settings of one report target: the reason category offered and whom to notify of new
 * reports. The screen takes its layout from ReportTargetEntityService.PresentationClass.
 */
@Getter
@Setter
public class ReportTargetDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String tenantAlias;

    private String alias;

    private String name;

    private String reasonCategoryAlias;

    private boolean useNotification;

    private NotificationType notificationType;

    private String senderName;

    private String senderAddress;

    private String receiverName;

    private String receiverAddress;

    private Map<String, String> attributes;
}
