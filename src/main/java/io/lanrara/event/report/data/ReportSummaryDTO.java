package io.lanrara.event.report.data;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * ReportSummaryDTO
 */
@Getter
@Setter
public class ReportSummaryDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private boolean active;

    private LocalDateTime createdAt;

    private Integer reportCount;
}
