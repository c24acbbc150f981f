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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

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

    /** @return the URL of a CSV file with the requested columns of the records the form selects. */
    public ResponseWrapper<String> export(Class<?> type, DataExportRequest<?> request) {
        Map<String, String> columns = request.getProperties();
        StringBuilder csv = new StringBuilder(columns.values().stream().map(PlatformTransfers::cell).collect(Collectors.joining(","))).append('\n');
        for (Object record : records.store().list(type, PlatformRecords.matches(request.getSearchForm()), PlatformRecords.order(request.getSearchForm()))) {
            csv.append(columns.keySet().stream().map(p -> cell(MemoryStore.property(record, p))).collect(Collectors.joining(","))).append('\n');
        }
        try {
            Path file = Files.createTempFile(type.getSimpleName() + "-export-", ".csv");
            Files.writeString(file, csv, StandardCharsets.UTF_8);
            return PlatformRecords.ok(file.toUri().toString());
        } catch (IOException e) {
            return PlatformRecords.error("The export file can't be written: " + e.getMessage(), 500);
        }
    }

    private static String cell(Object value) {
        return '"' + String.valueOf(Optional.ofNullable(PlatformRecords.text(value)).orElse("")).replace("\"", "\"\"") + '"';
    }

    /**
     * Creates a record of the type from each row (its columns by property name), or updates the
     * current tenant's record with the same key values.
     */
    public ResponseWrapper<DataImportResult> importRows(Class<?> type, DataImportRequest request, String... keys) {
        String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
        DataImportResult result = request.requestImport(rows -> {
            int created = 0, updated = 0, failed = 0;
            for (DataImportRequest.Row row : rows) {
                try {
                    Map<String, Object> values = new LinkedHashMap<>();
                    for (String name : request.getPropertyNames()) {
                        values.put(name, row.getFieldValue(name));
                    }
                    values.putIfAbsent("tenantAlias", tenantAlias);
                    Object example = BeanUtils.instantiateClass(type);
                    values.forEach((name, value) -> PlatformRecords.setQuietly(example, name, value));
                    long before = records.store().list(type, null, null).size();
                    records.upsert(type, example, keys);
                    if (records.store().list(type, null, null).size() > before) {
                        created++;
                    } else {
                        updated++;
                    }
                } catch (RuntimeException e) {
                    failed++;
                }
            }
            DataImportResult counts = new DataImportResult();
            counts.setRequested(rows.size());
            counts.setCreated(created);
            counts.setUpdated(updated);
            counts.setFailed(failed);
            return counts;
        });
        return PlatformRecords.ok(result);
    }
}
