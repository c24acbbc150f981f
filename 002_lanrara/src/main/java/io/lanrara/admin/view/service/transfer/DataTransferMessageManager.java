/*
 * ExtensionManager specialised to DataTransferMessageHandler, which handles alerts for import and
 * export success, failure, exceptions and missing handlers, registered under its own bean name.
 */
package io.lanrara.admin.view.service.transfer;

import io.lanrara.common.extension.ExtensionManager;

import org.springframework.stereotype.Service;

@Service(DataTransferMessageManager.NAME)
public class DataTransferMessageManager extends ExtensionManager<DataTransferMessageHandler> {

	public static final String NAME = "rcmDataTransferMessageManager";

	public DataTransferMessageManager() {
		super(DataTransferMessageHandler.class);
	}
}
