/*
 * Registers a data-transfer handler with the rcmDataTransferManager at priority 100, applying to
 * ArticlePresentation entities. On export, the generic search form and property map are handed to
 * the board client service, which produces the export data and returns an asset URL in its
 * response. Neither field-list hook names any fields.
 */
package io.lanrara.admin.view.service.transfer.ceragem;

import io.lanrara.admin.view.service.entity.data.ArticlePresentation;
import io.lanrara.admin.view.service.transfer.AbstractDataTransferHandler;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.metadata.DataTransferProperties;
import io.lanrara.common.presentation.component.metadata.DataTransferProperty;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.request.data.DataImportResult;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.CmsBoardClientService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RegisterExtensionHandler(manager = "rcmDataTransferManager", priority = 100)
public class CeragemTalkArticleTransferHandler extends AbstractDataTransferHandler {
    private CmsBoardClientService boardClientService;

    public CeragemTalkArticleTransferHandler(CmsBoardClientService boardClientService) {
        this.boardClientService = boardClientService;
    }

    @Override
    protected Class<?> getAssignableEntityClass() {
        return ArticlePresentation.class;
    }

    @Override
    protected DataTransferProperties getExplicitExportableFields(EntityMetadata metadata) {
        return null;
    }

    @Override
    protected DataTransferProperties getExplicitImportableFields(EntityMetadata metadata) {
        return null;
    }

    @Override
    protected ResponseWrapper<String> processExportFields(EntityMetadata metadata, SearchForm searchForm, String cause, LinkedHashMap<String, String> properties) {
        // Casts to ArticleSearchForm, so callers must pass that type, and passes the properties
        // map through unchanged.
        return boardClientService.createExportDataAndGetAssetUrl((ArticleSearchForm) searchForm, properties);
    }

    @Override
    protected ResponseWrapper<DataImportResult> processImportData(EntityMetadata metadata, DataImportRequest request, File file) {
        return null;
    }
}
