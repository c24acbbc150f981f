package io.lanrara.template.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * DeleteTemplateForm
 */
@Getter
@Setter
public class DeleteTemplateForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> ids = new ArrayList<>();

    private String tenantAlias;

    public DeleteTemplateForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public DeleteTemplateForm addIds(Long... ids) {
        this.ids.addAll(Arrays.asList(ids));
        return this;
    }
}
