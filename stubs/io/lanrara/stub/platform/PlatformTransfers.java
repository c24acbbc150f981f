// Stand-in support: data export and import of the stand-ins for the platform's client services
// (which run elsewhere in production), over the records in the shared MemoryStore.
package io.lanrara.stub.platform;

import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.stub.MemoryStore;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

import lombok.RequiredArgsConstructor;

/**
 * Writes the records a search form selects as a CSV file, and creates or updates records from
 * the rows of an import.
 */
@Component
@RequiredArgsConstructor
public class PlatformTransfers {
    private final PlatformRecords records;

    /**
     * @return the URL of a CSV file with the requested columns of the records the form selects (in
     *         the list's order; only the form's ids where it names some).
     */
    public ResponseWrapper<String> export(Class<?> type, DataExportRequest<?> request) {
        Map<String, String> columns = request.getProperties();
        Predicate<Object> byForm = PlatformRecords.matches(request.getSearchForm());
        Object ids = request.getSearchForm() == null ? null : MemoryStore.property(request.getSearchForm(), "ids");
        Predicate<Object> selected = ids instanceof Collection<?> list && !list.isEmpty()
                ? record -> list.stream().anyMatch(id -> Objects.equals(String.valueOf(id), String.valueOf(MemoryStore.property(record, "id"))))
                : record -> true;
        StringBuilder csv = new StringBuilder(columns.values().stream().map(PlatformTransfers::cell).collect(Collectors.joining(","))).append('\n');
        for (Object record : records.store().list(type, record -> byForm.test(record) && selected.test(record), PlatformRecords.order(request.getSearchForm()))) {
            csv.append(columns.keySet().stream().map(p -> cell(MemoryStore.property(record, p))).collect(Collectors.joining(","))).append('\n');
        }
        try {
            Path file = Files.createTempFile(type.getSimpleName() + "-export-", ".csv");
            Files.writeString(file, csv, StandardCharsets.UTF_8);
            return PlatformRecords.ok(file.toUri() + "?fileSize=" + Files.size(file));
        } catch (IOException e) {
            return PlatformRecords.error("The export file can't be written: " + e.getMessage(), 500);
        }
    }

    private static String cell(Object value) {
        return '"' + String.valueOf(Optional.ofNullable(PlatformRecords.text(value)).orElse("")).replace("\"", "\"\"") + '"';
    }

    /**
     * Creates a record of the type from each row (its columns by property name), or updates the
     * current tenant's record with the same key values. A row fails where a key value is empty or
     * a value does not fit its property; new records are active. When no row can be imported, the
     * answer is an error naming the first failure.
     */
    public ResponseWrapper<DataImportResult> importRows(Class<?> type, DataImportRequest request, String... keys) {
        String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
        List<String> failures = new ArrayList<>();
        DataImportResult result = request.requestImport(rows -> {
            int created = 0, updated = 0, failed = 0;
            int line = 0;
            for (DataImportRequest.Row row : rows) {
                line++;
                try {
                    Map<String, Object> values = new LinkedHashMap<>();
                    for (String name : request.getPropertyNames()) {
                        values.put(name, StringUtils.trimToNull(row.getFieldValue(name)));
                    }
                    if (values.get("tenantAlias") == null) {
                        values.put("tenantAlias", tenantAlias);
                    }
                    for (String key : keys) {
                        if (values.get(key) == null) {
                            throw new IllegalArgumentException("the column " + key + " is empty");
                        }
                    }
                    Object example = BeanUtils.instantiateClass(type);
                    if (!values.containsKey("active")) {
                        PlatformRecords.setQuietly(example, "active", Boolean.TRUE);
                    }
                    for (Map.Entry<String, Object> value : values.entrySet()) {
                        if (value.getValue() != null) {
                            setValue(example, value.getKey(), value.getValue());
                        }
                    }
                    long before = records.store().list(type, null, null).size();
                    records.upsert(type, example, keys);
                    if (records.store().list(type, null, null).size() > before) {
                        created++;
                    } else {
                        updated++;
                    }
                } catch (RuntimeException e) {
                    failed++;
                    failures.add("row " + line + ": " + e.getMessage());
                }
            }
            DataImportResult counts = new DataImportResult();
            counts.setRequested(rows.size());
            counts.setCreated(created);
            counts.setUpdated(updated);
            counts.setFailed(failed);
            return counts;
        });
        if (result.getRequested() > 0 && result.getCreated() + result.getUpdated() == 0) {
            return PlatformRecords.error("No row could be imported (" + failures.get(0) + ")", 400);
        }
        return PlatformRecords.ok(result);
    }

    /** Sets the property (converted to its type) where the type has it; a value that does not convert fails. */
    private static void setValue(Object record, String name, Object value) {
        try {
            MemoryStore.setProperty(record, name, value);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("the value " + value + " does not fit the column " + name);
        }
    }
}
