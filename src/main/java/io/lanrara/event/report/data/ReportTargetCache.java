package io.lanrara.event.report.data;

import io.lanrara.event.report.service.type.ReportTargetType;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The report targets the platform offers a tenant, as cached by the platform.
 */
@Getter
@Setter
public class ReportTargetCache implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ReportTargetCacheItem> targets;

    /**
     * One offered report target: its alias and name, its type and its display priority.
     */
    @Getter
    @Setter
    public static class ReportTargetCacheItem implements Serializable {
        private static final long serialVersionUID = 1L;

        private String alias;

        private String name;

        private ReportTargetType reportTargetType;

        private Integer priority;
    }
}
