package io.lanrara.common.web.request.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Request to import rows: the property name of each column, the rows read from the file, the
 * reason the admin gave and whether the screen reloads when the import ends.
 */
public class DataImportRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<String> propertyNames;

    private final List<String[]> contents;

    private String cause;

    private boolean refreshViewOnFinish;

    /**
     * @param propertyNames property name of each column, in column order
     * @param contents rows without the header line; null where the rows are not read yet
     */
    public DataImportRequest(List<String> propertyNames, List<String[]> contents) {
        this.propertyNames = propertyNames == null ? new ArrayList<>() : new ArrayList<>(propertyNames);
        this.contents = contents == null ? new ArrayList<>() : new ArrayList<>(contents);
    }

    public DataImportRequest withCause(String cause) {
        this.cause = cause;
        return this;
    }

    public DataImportRequest withRefreshViewOnFinish(Boolean refreshViewOnFinish) {
        this.refreshViewOnFinish = Boolean.TRUE.equals(refreshViewOnFinish);
        return this;
    }

    /**
     * @return whether the request carries rows
     */
    public boolean hasData() {
        return !contents.isEmpty();
    }

    /**
     * Hands every row to the importer in one call.
     *
     * @param importer imports the rows and tells the counts
     * @return the counts; the requested count is the number of rows where the importer left it
     *         unset
     */
    public DataImportResult requestImport(Function<List<Row>, DataImportResult> importer) {
        final List<Row> rows = getRows();
        DataImportResult result = importer.apply(rows);
        if (result == null) {
            result = new DataImportResult();
            result.setFailed(rows.size());
        }
        if (result.getRequested() == 0) {
            result.setRequested(rows.size());
        }
        return result;
    }

    /**
     * @return the rows, each with its values by property name
     */
    public List<Row> getRows() {
        final List<Row> rows = new ArrayList<>();
        for (String[] line : contents) {
            final Map<String, String> values = new LinkedHashMap<>();
            for (int i = 0; i < propertyNames.size(); i++) {
                values.put(propertyNames.get(i), line != null && i < line.length ? line[i] : null);
            }
            rows.add(new Row(values));
        }
        return rows;
    }

    public List<String> getPropertyNames() {
        return Collections.unmodifiableList(propertyNames);
    }

    public String getCause() {
        return cause;
    }

    public boolean isRefreshViewOnFinish() {
        return refreshViewOnFinish;
    }

    /**
     * One imported row.
     */
    public static class Row implements Serializable {

        private static final long serialVersionUID = 1L;

        private final Map<String, String> values;

        public Row(Map<String, String> values) {
            this.values = values;
        }

        /**
         * @return the value of the column of the property, or null
         */
        public String getFieldValue(String propertyName) {
            return values.get(propertyName);
        }
    }
}
