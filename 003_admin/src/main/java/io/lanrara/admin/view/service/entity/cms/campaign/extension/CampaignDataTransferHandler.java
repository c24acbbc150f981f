/*
 * Handles campaign data transfer for the data transfer manager at priority 11000, after handlers
 * with lower priority values. An export takes the campaign metadata's exportable fields and passes
 * the search form and chosen properties to the campaign client service, which builds the file and
 * returns its asset URL. For import it offers an empty set of configurable properties.
 */
package io.lanrara.admin.view.service.entity.cms.campaign.extension;

import io.lanrara.admin.view.service.transfer.AbstractDataTransferHandler;
import io.lanrara.cms.campaign.data.CampaignDTO;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.CampaignClientService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 11000)
public class CampaignDataTransferHandler extends AbstractDataTransferHandler {
	
	private final CampaignClientService clientService;
	
	@Override
	protected Class<?> getAssignableEntityClass() {
		return CampaignDTO.class;
	}
	
	@Override
	protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
		return metadata.getExportableFields();
	}
	
	@Override
	protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
		// With an empty map, no campaign property is offered for import.
		Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();
		return new DataTransferProperties().withConfigProperties(configProperties);
	}
	
	@Override
	protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, SearchForm searchForm, String cause, LinkedHashMap<String, String> properties) {
		// The search form selects which campaigns are exported, and the ordered property map sets
		// the columns. The response holds the asset URL string or an error.
		return clientService.createCampaignExportDataAndGetAssetUrl(new DataExportRequest(searchForm, properties));
	}
	
	@Override
	protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
		return null;
	}
	
	/**
	 * The constructor is the only way the client service is set, so the final field is always
	 * assigned.
	 */
	public CampaignDataTransferHandler(final CampaignClientService clientService) {
		this.clientService = clientService;
	}
}
