package io.lanrara.event.search.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Request to create (or re-create) a stop word of a tenant.
 */
@Getter
@Setter
public class StopWordForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String word;

    private String tenantAlias;

    public StopWordForm withWord(String word) {
        this.word = word;
        return this;
    }

    public StopWordForm withTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
        return this;
    }
}
