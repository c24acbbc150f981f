/*
 * Provides comment data transfer for the CommentDTO entity. Export takes the metadata's exportable
 * fields as they are and hands the export request to the comment client service, returning the
 * string response it gives. The importable field set is empty.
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
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.CommentClientService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registers the handler with the manager named rcmDataTransferManager at priority 3000.
 */
@RegisterExtensionHandler(
        manager = "rcmDataTransferManager",
        priority = 3000
)
public class CommentDataTransferHandler extends AbstractDataTransferHandler {

    /**
     * Client that builds comment export data; it is set once in the constructor.
     */
    private final CommentClientService clientService;

    public CommentDataTransferHandler(CommentClientService clientService) {
        this.clientService = clientService;
    }

    @Override
    protected Class<?> getAssignableEntityClass() {
        return CommentDTO.class;
    }

    @Override
    protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
        // The metadata's exportable fields are returned without filtering or renaming.
        DataTransferProperties properties = metadata.getExportableFields();
        return properties;
    }

    @Override
    protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
        // An empty ordered map yields an importable field set with no columns.
        Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();
        DataTransferProperties properties = new DataTransferProperties().withConfigProperties(configProperties);
        return properties;
    }

    @Override
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, DataExportRequest request) {
        // The request is forwarded unchanged, and the service's response, including any error, is
        // returned as it is.
        return clientService.createCommentExportDataAndGetAssetUrl(request);
    }

    @Override
    protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
        return null;
    }
}
