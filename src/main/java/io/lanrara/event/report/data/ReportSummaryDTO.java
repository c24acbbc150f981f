package io.lanrara.event.report.data;

import io.lanrara.event.report.service.type.ReportTargetType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * The reports made about one piece of content (an article, a comment or a user), summed up.
 * The screen takes its layout from ReportSummaryEntityService.PresentationClass.
 */
@Getter
@Setter
public class ReportSummaryDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String tenantAlias;

    private ReportTargetType targetType;

    private String targetId;

    private String targetUrl;

    private String title;

    private String content;

    private Integer reportCount;

    private boolean active;

    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;
}
