package io.lanrara.common.web.request.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the search forms of the platform: the field search of {@link FieldsSearchForm} plus the
 * tenant, a title, the record the search is restricted to and whether hidden records count.
 *
 * @param <T> the concrete form, returned by the fluent methods
 */
public abstract class SearchForm<T extends SearchForm<T>> extends FieldsSearchForm<T> {

    private static final long serialVersionUID = 1L;

    private String tenantAlias;

    private String title;

    private String restrictId;

    private Boolean hidden;

    private List<Long> ids = new ArrayList<>();

    public T withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return self();
    }

    public T withTitle(String title) {
        this.title = title;
        return self();
    }

    public T withRestrictId(String restrictId) {
        this.restrictId = restrictId;
        return self();
    }

    /**
     * Restricts the search to the records with these ids.
     */
    public T withIds(Long... ids) {
        this.ids = ids == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids));
        return self();
    }

    /**
     * @return ids the search is restricted to; empty for no restriction
     */
    public List<Long> getIds() {
        return ids;
    }

    /**
     * @return id of the record the search is restricted to (for example the parent of a sub
     *         list), or null
     */
    public String getRestrictId() {
        return restrictId;
    }

    public void setRestrictId(String restrictId) {
        this.restrictId = restrictId;
    }

    /**
     * @return whether hidden records are searched (true), left out (false), or both (null)
     */
    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * @return id of the service (board, group, ...) the search is restricted to; null here, the
     *         search forms bound to a service declare their own
     */
    public String getServiceId() {
        return null;
    }

    public String getTenantAlias() {
        return tenantAlias;
    }

    public void setTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
