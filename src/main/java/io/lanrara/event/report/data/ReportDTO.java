package io.lanrara.event.report.data;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * ReportDTO
 */
@Getter
@Setter
public class ReportDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String userId;

    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;
}
