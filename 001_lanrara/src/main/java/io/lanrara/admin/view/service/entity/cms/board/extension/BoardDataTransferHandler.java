/*
 * Board export and import hooks for the data transfer framework, registered with
 * rcmDataTransferManager at priority 3000. The inherited base class calls these hooks. Export uses
 * the fields that the entity metadata marks exportable, and the board client service builds the
 * file and returns a URL for the resulting asset. Import declares no configurable properties.
 */
package io.lanrara.admin.view.service.entity.cms.board.extension;

import io.lanrara.admin.view.service.transfer.AbstractDataTransferHandler;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.BoardClientService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RegisterExtensionHandler(
        manager = "rcmDataTransferManager",
        priority = 3000
)
public class BoardDataTransferHandler extends AbstractDataTransferHandler {

    /**
     * Remote client that produces the board export file; it is supplied by constructor injection.
     */
    private final BoardClientService clientService;

    public BoardDataTransferHandler(BoardClientService clientService) {
        this.clientService = clientService;
    }

    @Override
    protected Class<?> getAssignableEntityClass() {
        // The base handler compares entities against this class to decide whether this handler
        // applies.
        return BoardDTO.class;
    }

    @Override
    protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
        DataTransferProperties properties = metadata.getExportableFields();

        return properties;
    }

    @Override
    protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
        // An empty, insertion-ordered map, so no import configuration properties are declared for
        // boards.
        Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();
        DataTransferProperties properties = new DataTransferProperties().withConfigProperties(configProperties);

        return properties;
    }

    @Override
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, DataExportRequest request) {
        // The request is passed on unchanged; the wrapper holds either the asset URL string or the
        // service's error.
        return clientService.createBoardExportDataAndGetAssetUrl(request);
    }

    @Override
    protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
        return null;
    }

}
