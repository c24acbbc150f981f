package io.lanrara.event.report.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * ReportTargetForm
 */
@Getter
@Setter
public class ReportTargetForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantAlias;

    private List<String> forms;

    public ReportTargetForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public ReportTargetForm withForms(List<String> forms) {
        this.forms = forms;
        return this;
    }
}
