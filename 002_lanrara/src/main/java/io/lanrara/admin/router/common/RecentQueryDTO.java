/*
 * Holds one user's recent queries, each mapped to the time it was last added, in insertion order
 * so the newest comes last.
 */
package io.lanrara.admin.router.common;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

public class RecentQueryDTO implements Serializable {

    private Map<String, LocalDateTime> queries = new LinkedHashMap<>();

    public RecentQueryDTO() {
    }

    public void addQuery(String query) {
        // Removing first moves a repeated query to the end: with a, b stored, adding a gives b, a.
        if (queries.containsKey(query))
            queries.remove(query);

        queries.put(query, LocalDateTime.now());
    }

    public void removeQuery(String query) {
        queries.remove(query);
    }

    public Map<String, LocalDateTime> getQueries() {
        return queries;
    }

    public void setQueries(final Map<String, LocalDateTime> queries) {
        this.queries = queries;
    }
}
