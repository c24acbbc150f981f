/*
 * ExtensionManager specialised to DataTransferHandler, registered as a Spring service under the
 * name DataTransferHelper uses to fetch it.
 */
package io.lanrara.admin.view.service.transfer;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(DataTransferManager.NAME)
public class DataTransferManager extends ExtensionManager<DataTransferHandler> {

	public static final String NAME = "rcmDataTransferManager";

	public DataTransferManager() {
		super(DataTransferHandler.class);
	}
}
