package io.lanrara.cms.page.data;

import java.time.LocalDateTime;
import io.lanrara.cms.page.service.type.PageType;
import io.lanrara.cms.field.data.FieldDTO;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A page of a site: its meta headers and the values of its custom fields, grouped as the page's
 * field groups define them.
 */
@Getter
@Setter
public class PageDTO implements Serializable {

    private Long id;

    private String createdBy;
    private String tenantAlias;
    private String siteAlias;
    private String url;
    private PageType pageType;
    private String name;
    private String alias;
    private String description;
    private String content;
    private String metaTitle;
    private String metaDescription;
    private LocalDateTime availableAt;
    private LocalDateTime availableUntil;
    private boolean active;
    private LocalDateTime createdAt;
    private LocalDateTime updatedAt;

    /**
     * HTML meta headers of the page, name to content.
     */
    private Map<String, String> metaHeaders = new LinkedHashMap<>();

    /**
     * The page's custom fields by field group name.
     */
    private Map<String, List<FieldDTO>> groupFields = new LinkedHashMap<>();

    /**
     * The custom field values of the page by property name.
     */
    private Map<String, Object> fieldValues = new LinkedHashMap<>();

    /**
     * @return the value of the custom field, or null
     */
    public Object getFieldValue(String propertyName) {
        return fieldValues == null ? null : fieldValues.get(propertyName);
    }
}
