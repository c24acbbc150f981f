package io.lanrara.tenant.management.data;

import io.lanrara.common.presentation.type.CustomFieldType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A custom field a tenant adds to an entity screen: where it shows (tab, group, list column), how it is entered and checked.
 */
@Getter
@Setter
public class CustomFieldDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private String tenantAlias;

    private String targetEntityClass;

    private String sectionType;

    private String name;

    private String description;

    private CustomFieldType fieldType;

    private String defaultValue;

    private String[] enumerationOptions;

    private String enumerationData;

    private String placeHolder;

    private String helpText;

    private String viewTab;

    private String viewGroup;

    private String overrideTabId;

    private String overrideTabName;

    private Integer overrideTabOrder;

    private String overrideGroupId;

    private String overrideGroupName;

    private Integer overrideGroupOrder;

    private Boolean headerField;

    private Integer headerFieldOrder;

    private Integer order;

    private Boolean required;

    private Boolean searchable;

    private Boolean sortable;

    private String modifiableType;

    private String regexValidation;

    private String errorMessage;

    private String minLength;

    private String maxLength;

    private String propertyName;

    public CustomFieldDTO withName(String name) {
        this.name = name;
        return this;
    }

    public CustomFieldDTO withOverrideTabName(String overrideTabName) {
        this.overrideTabName = overrideTabName;
        return this;
    }

    public CustomFieldDTO withHeaderField(Boolean headerField) {
        this.headerField = headerField;
        return this;
    }
}
