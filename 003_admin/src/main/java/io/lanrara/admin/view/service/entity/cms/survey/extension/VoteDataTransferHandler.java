/*
 * Registers a data-transfer handler for VoteDTO with the manager bean named
 * rcmDataTransferManager. Export takes the exportable fields straight from the entity metadata. It
 * then hands the search form and the chosen column map to VoteClientService, which builds the
 * export and replies with an asset URL in a ResponseWrapper.
 */
package io.lanrara.admin.view.service.entity.cms.survey.extension;

import io.lanrara.admin.view.service.transfer.AbstractDataTransferHandler;
import io.lanrara.cms.survey.data.VoteDTO;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.VoteClientService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 6000)
public class VoteDataTransferHandler extends AbstractDataTransferHandler {

	/**
	 * Remote client that performs the actual vote export; it is injected through the constructor
	 * and is the only collaborator this handler uses.
	 */
	private final VoteClientService clientService;

	@Override
	protected Class<?> getAssignableEntityClass() {
		return VoteDTO.class;
	}

	@Override
	protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
		// Exportable columns are exactly those the entity metadata marks as exportable, with no
		// filtering or reordering here.
		return metadata.getExportableFields();
	}

	@Override
	protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
		Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();
		return new DataTransferProperties().withConfigProperties(configProperties);
	}

	@Override
	protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, SearchForm searchForm, String cause, LinkedHashMap<String, String> properties) {
		// The search form and the ordered property map, whose LinkedHashMap keeps the caller's
		// column order, go into one DataExportRequest. The cause argument is not forwarded to the
		// client.
		return clientService.createVoteExportDataAndGetAssetUrl(new DataExportRequest(searchForm, properties));
	}

	@Override
	protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
		return null;
	}

	public VoteDataTransferHandler(final VoteClientService clientService) {
		this.clientService = clientService;
	}
}
