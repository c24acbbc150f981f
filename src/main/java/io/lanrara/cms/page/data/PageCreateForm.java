package io.lanrara.cms.page.data;

import io.lanrara.cms.page.service.type.PageType;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * PageCreateForm
 */
@Getter
@Setter
public class PageCreateForm extends PageInputForm {

    private Map<String, String> metaHeaders = new LinkedHashMap<>();
    private Map<String, Object> fieldValues = new LinkedHashMap<>();

    private String tenantAlias;
    private String siteAlias;
    private PageType pageType;
    private String url;
    private String alias;
    private List<Long> fieldGroups;

    public PageCreateForm addMetaHeader(String name, String value) {
        metaHeaders.put(name, value);
        return this;
    }

    /**
     * Sets the value of a custom field of the page.
     */
    public PageCreateForm addFieldValue(String propertyName, Object value) {
        fieldValues.put(propertyName, value);
        return this;
    }
}
