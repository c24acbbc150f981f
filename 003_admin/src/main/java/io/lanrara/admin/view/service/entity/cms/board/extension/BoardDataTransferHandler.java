/*
 * Exports boards through the data-transfer framework, registered with the "rcmDataTransferManager"
 * manager at priority 3000 and tied to BoardDTO through getAssignableEntityClass. Export columns
 * come straight from the entity metadata, and building the export is left to the remote board
 * client service, which answers with a wrapped asset URL string. Import columns are declared as an
 * empty set.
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
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.BoardClientService;
import lombok.RequiredArgsConstructor;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 3000)
@RequiredArgsConstructor
public class BoardDataTransferHandler extends AbstractDataTransferHandler {
    private final BoardClientService clientService;

    @Override
    protected Class<?> getAssignableEntityClass() {
        return BoardDTO.class;
    }

    @Override
    protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
        return metadata.getExportableFields();
    }

    @Override
    protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
        // The map stays empty, so no importable config properties are declared for boards.
        Map<String, DataTransferProperty> configProperties = new LinkedHashMap<>();
        return new DataTransferProperties()
                .withConfigProperties(configProperties);
    }

    @Override
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, SearchForm searchForm, String cause, LinkedHashMap<String, String> properties) {
        // The search form and the ordered column map are bundled into one DataExportRequest. The
        // cause argument is not passed on. The wrapper carries the export's asset URL or the
        // service error.
        return clientService.createBoardExportDataAndGetAssetUrl(
                new DataExportRequest(searchForm, properties)
        );
    }

    @Override
    protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) throws Exception {
        return null;
    }

}
