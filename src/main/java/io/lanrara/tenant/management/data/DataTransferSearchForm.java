/*
 * Search conditions for export and import records, adding a list of permission strings to the
 * shared SearchForm.
 */
package io.lanrara.tenant.management.data;

import io.lanrara.common.web.request.data.SearchForm;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * DataTransferSearchForm
 */
@Getter
@Setter
public class DataTransferSearchForm extends SearchForm<DataTransferSearchForm> {
    private List<String> permissions;
}
