/*
 * Registers comment export with the data transfer manager at priority 3000 for CommentDTO. The
 * exportable fields are the entity metadata's exportable fields unchanged. Export hands the search
 * form and chosen properties to the comment client service, whose reply carries a string such as
 * an asset URL. Import fields come back as an empty property set, and the import hook returns
 * null.
 */
package io.lanrara.admin.view.service.entity.cms.board.extension;

import io.lanrara.admin.view.service.transfer.AbstractDataTransferHandler;
import io.lanrara.cms.comment.data.CommentDTO;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.CommentClientService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RegisterExtensionHandler(priority = 3000, manager = "rcmDataTransferManager")
public class CommentDataTransferHandler extends AbstractDataTransferHandler {

	/**
	 * The comment endpoint client that export calls. It is set once in the constructor.
	 */
	private final CommentClientService clientService;

	@Override
	protected Class<?> getAssignableEntityClass() {
		return CommentDTO.class;
	}

	@Override
	protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
		return metadata.getExportableFields();
	}

	@Override
	protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
		// An empty insertion-ordered map, so the import property set holds no entries.
		Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();
		return new DataTransferProperties().withConfigProperties(configProperties);
	}

	@Override
	protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, SearchForm searchForm, String cause, LinkedHashMap<String, String> properties) {
		// The search form and ordered property map are wrapped in a DataExportRequest and passed
		// on unchanged.
		return clientService.createCommentExportDataAndGetAssetUrl(new DataExportRequest(searchForm, properties));
	}

	@Override
	protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File importFile) throws Exception {
		return null;
	}

	public CommentDataTransferHandler(final CommentClientService clientService) {
		this.clientService = clientService;
	}
}
