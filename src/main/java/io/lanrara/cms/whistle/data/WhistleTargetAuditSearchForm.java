/*
 * Adds a whistle target id to the shared search fields, so an audit search carries which target it
 * is for.
 */
package io.lanrara.cms.whistle.data;

import io.lanrara.common.web.request.data.SearchForm;

import lombok.Getter;
import lombok.Setter;

/**
 * WhistleTargetAuditSearchForm
 */
@Getter
@Setter
public class WhistleTargetAuditSearchForm extends SearchForm<WhistleTargetAuditSearchForm> {
    /**
     * Null until set; withWhistleTargetId assigns it and returns this form for chaining.
     */
    private Long whistleTargetId;

    public WhistleTargetAuditSearchForm withWhistleTargetId(Long whistleTargetId) {
        this.whistleTargetId = whistleTargetId;
        return this;
    }
}
