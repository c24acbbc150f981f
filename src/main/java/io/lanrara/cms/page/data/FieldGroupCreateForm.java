package io.lanrara.cms.page.data;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * FieldGroupCreateForm
 */
@Getter
@Setter
public class FieldGroupCreateForm implements Serializable {

    private String tenantAlias;
    private String name;
    private String description;
    private List<Long> fieldIds;
}
