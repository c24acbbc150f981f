/*
 * Carries the values of an asset to modify, including the tenant alias and the id. Each with
 * method sets one field and returns this, so a whole form can be built in one chain, such as new
 * AssetModifyForm().withTenantAlias(alias).withId(id).withName(name). The Lombok setters set the
 * same fields without chaining.
 */
package io.lanrara.asset.staticasset.data;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * AssetModifyForm
 */
@Getter
@Setter
public class AssetModifyForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantAlias;

    private String id;

    private String url;

    private String name;

    private String altText;

    private String description;

    private Map<String, String> properties;

    private String[] tags;

    public AssetModifyForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }

    public AssetModifyForm withId(String id) {
        this.id = id;
        return this;
    }

    public AssetModifyForm withUrl(String url) {
        this.url = url;
        return this;
    }

    public AssetModifyForm withName(String name) {
        this.name = name;
        return this;
    }

    public AssetModifyForm withAltText(String altText) {
        this.altText = altText;
        return this;
    }

    public AssetModifyForm withDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Stores the map reference it is given without copying it, so later changes to the caller's
     * map show in the form.
     */
    public AssetModifyForm withProperties(Map<String, String> properties) {
        this.properties = properties;
        return this;
    }

    public AssetModifyForm withTags(String[] tags) {
        this.tags = tags;
        return this;
    }
}
