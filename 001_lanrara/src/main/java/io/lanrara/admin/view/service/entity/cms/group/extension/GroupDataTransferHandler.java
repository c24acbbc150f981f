/*
 * Data transfer handler for GroupDTO, registered with the data transfer manager at priority 5000.
 * For export it uses the metadata's own exportable fields and hands the export request to the
 * group client, whose response carries a String result. For import it offers a properties object
 * whose config map is empty.
 */
package io.lanrara.admin.view.service.entity.cms.group.extension;

import io.lanrara.admin.view.service.transfer.AbstractDataTransferHandler;
import io.lanrara.cms.group.data.GroupDTO;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.GroupClientService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 5000)
public class GroupDataTransferHandler extends AbstractDataTransferHandler {

	/**
	 * Remote group client that does the actual export work.
	 */
	private final GroupClientService clientService;

	public GroupDataTransferHandler(GroupClientService clientService) {
		this.clientService = clientService;
	}

	@Override
	protected Class<?> getAssignableEntityClass() {
		// Entity class this handler is matched against.
		return GroupDTO.class;
	}

	@Override
	protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
		// property 중에 export 가 가능한 항목만 설정해 줍니다.
		DataTransferProperties properties = metadata.getExportableFields();
		return properties;
	}

	@Override
	protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
		// An empty insertion-ordered map gives a properties object with no importable columns.
		Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();
		DataTransferProperties properties = new DataTransferProperties()
				.withConfigProperties(configProperties);
		return properties;
	}

	@Override
	protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, DataExportRequest request) {
		// Only forwards the request and returns the client's response unchanged; no export data is
		// built here.
		return clientService.createGroupExportDataAndGetAssetUrl(request);
	}

	@Override
	protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
		return null;
	}

}
