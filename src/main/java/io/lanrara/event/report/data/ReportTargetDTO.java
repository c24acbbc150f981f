package io.lanrara.event.report.data;

import io.lanrara.common.jpa.domain.type.NotificationType;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * ReportTargetDTO
 */
@Getter
@Setter
public class ReportTargetDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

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
