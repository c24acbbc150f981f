package io.lanrara.common.presentation.component;

/**
 * Outcome of a data export.
 */
public class EntityExportResult extends EntityTransferResult {
}
