/*
 * Static entry point that asks the registered transfer handlers for exportable and importable
 * fields. It falls back to the entity metadata's own field sets when none of them handles the
 * request. The manager bean is looked up by name on first use and kept in a static field.
 * getSampleUploadCsv builds on getImportableFields and caches the sample CSV on the metadata.
 */
package io.lanrara.admin.view.service.transfer;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;

public class DataTransferHelper {

	private static DataTransferManager dataTransferManager;

	public static DataTransferManager getDataTransferManager() {
		if (dataTransferManager == null) {
			dataTransferManager = ApplicationContextHolder.getBean(DataTransferManager.NAME, DataTransferManager.class);
		}
		return dataTransferManager;
	}

	public static DataTransferProperties getExportableFields(EntityMetadata metadata) {
		ExtensionResultHolder<DataTransferProperties> erh = new ExtensionResultHolder<>();
		ExtensionResultStatusType status = getDataTransferManager().getProxy().getExportableFields(metadata, erh);
		// When no handler answers or the holder has no result, the metadata's default exportable
		// field set is used.
		if (status.equals(ExtensionResultStatusType.NOT_HANDLED) || erh == null || erh.getResult() == null) {
			return metadata.getExportableFields();
		}
		return erh.getResult();
	}

	public static DataTransferProperties getImportableFields(EntityMetadata metadata) {
		ExtensionResultHolder<DataTransferProperties> erh = new ExtensionResultHolder<>();
		ExtensionResultStatusType status = getDataTransferManager().getProxy().getImportableFields(metadata, erh);
		if (status.equals(ExtensionResultStatusType.NOT_HANDLED) || erh == null || erh.getResult() == null) {
			return metadata.getImportableFields();
		}
		return erh.getResult();
	}

	/**
	 * Returns null when import is disabled. Otherwise a sample already stored on the metadata
	 * wins, so the properties argument matters only on the first call for that metadata.
	 */
	public static String getSampleUploadCsv(EntityMetadata metadata, DataTransferProperties properties) {
		if (!metadata.isEnableImport()) {
			return null;
		}

		if (metadata.getSampleCsv() != null) {
			return metadata.getSampleCsv();
		}

		if (properties == null) {
			properties = getImportableFields(metadata);
		}

		String sampleCsv = properties.getSampleCsv();
		// The sample is stored on the metadata so later calls return it without building it again.
		metadata.setSampleCsv(sampleCsv);
		return sampleCsv;
	}
}
