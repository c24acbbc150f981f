package io.lanrara.common.web.request.data;

import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.util.NumberUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

/**
 * Request to export the records a search finds: the search form, the columns (property name to
 * column title), the selected records and the reason the admin gave.
 *
 * @param <F> type of the search form
 */
public class DataExportRequest<F extends SearchForm<F>> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final F searchForm;

    private final LinkedHashMap<String, String> properties;

    private String cause;

    private List<String> selectedItemIds = new ArrayList<>();

    public DataExportRequest(F searchForm, LinkedHashMap<String, String> properties) {
        this.searchForm = searchForm;
        this.properties = properties == null ? new LinkedHashMap<>() : properties;
    }

    /**
     * Exports the columns of the transfer properties, in their order.
     */
    public DataExportRequest(F searchForm, DataTransferProperties properties) {
        this(searchForm, toColumns(properties));
    }

    private static LinkedHashMap<String, String> toColumns(DataTransferProperties properties) {
        final LinkedHashMap<String, String> columns = new LinkedHashMap<>();
        if (properties != null) {
            for (DataTransferProperty property : properties.getProperties()) {
                columns.put(property.getPropertyName(), property.getName());
            }
        }
        return columns;
    }

    public DataExportRequest<F> withCause(String cause) {
        this.cause = cause;
        return this;
    }

    public DataExportRequest<F> withSelectedItemIds(List<String> selectedItemIds) {
        this.selectedItemIds = selectedItemIds == null ? new ArrayList<>() : new ArrayList<>(selectedItemIds);
        return this;
    }

    public F getSearchForm() {
        return searchForm;
    }

    public LinkedHashMap<String, String> getProperties() {
        return properties;
    }

    public String getCause() {
        return cause;
    }

    public List<String> getSelectedItemIds() {
        return selectedItemIds;
    }

    /**
     * @return the numeric selected ids
     */
    public List<Long> getSelectedItemIdsAsLong() {
        return selectedItemIds.stream().map(NumberUtil::getLong).filter(Objects::nonNull).toList();
    }
}
