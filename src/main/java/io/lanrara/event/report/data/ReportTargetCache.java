package io.lanrara.event.report.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * ReportTargetCache
 */
@Getter
@Setter
public class ReportTargetCache implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> targets;
}
