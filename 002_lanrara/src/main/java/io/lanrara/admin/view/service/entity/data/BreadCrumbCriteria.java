/*
 * Holds a URL and a section subtype as a mutable, serializable value. Each with-method sets one
 * field and returns the same instance, so criteria can be built in one chained expression. The
 * plain setters and getters give frameworks bean-style access to the same two fields.
 */
package io.lanrara.admin.view.service.entity.data;

import java.io.Serializable;

public class BreadCrumbCriteria implements Serializable {
    protected String url;
    protected String sectionSubType;

    public BreadCrumbCriteria withUrl(String url) {
        this.url = url;
        return this;
    }

    public BreadCrumbCriteria withSectionSubType(String sectionSubType) {
        this.sectionSubType = sectionSubType;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getSectionSubType() {
        return sectionSubType;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setSectionSubType(final String sectionSubType) {
        this.sectionSubType = sectionSubType;
    }
}
