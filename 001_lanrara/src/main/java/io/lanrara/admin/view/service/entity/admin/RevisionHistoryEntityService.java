/*
 * Backs the admin screens for revision history, reading data through EntityHistoryManageService.
 * The list view loads a page of RevisionDTO and turns each entry into a record with id, status,
 * login name, creation time and title. The detail view loads one revision by id into a fresh
 * entity form. Errors from the history service are returned as the list's or the form's error
 * message rather than thrown.
 */
package io.lanrara.admin.view.service.entity.admin;

import io.lanrara.admin.revision.data.RevisionDTO;
import io.lanrara.admin.revision.data.RevisionSearchForm;
import io.lanrara.admin.revision.data.StatusSearchForm;
import io.lanrara.admin.revision.service.EntityHistoryManageService;
import io.lanrara.admin.revision.service.type.StatusType;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DataImportRequest;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;

import java.io.File;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class RevisionHistoryEntityService
		extends AbstractAdminEntityService<StatusSearchForm> {

	/**
	 * Class returned by getMetadataEntityClass, so the base class builds this screen's form
	 * metadata from RevisionDTO.
	 */
	public static final Class ENTITY_CLASS = RevisionDTO.class;

	protected final EntityHistoryManageService entityHistoryManageService;

	public RevisionHistoryEntityService(final EntityHistoryManageService entityHistoryManageService,
			@Qualifier("rcmAdminEntityServiceExtensionManager") final AdminEntityServiceExtensionManager extensionManager,
			@Qualifier("rcmAdminEntityServiceProcessExtensionManager") final AdminEntityServiceProcessExtensionManager processExtensionManager,
			@Qualifier("rcmDataTransferManager") final DataTransferManager dataTransferManager,
			@Qualifier("rcmDataTransferMessageManager") final DataTransferMessageManager dataTransferMessageManager
	) {
		super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
		this.entityHistoryManageService = entityHistoryManageService;
	}

	@Override
	protected EntityOperationResult updateEntity(final EntityForm entityForm) {
		return null;
	}

	@Override
	protected EntityForm getViewEntityForm(final EntityForm presetEntityForm, final Object id) {
		// A null id yields a form carrying only an error message. Any other id is converted with
		// String.valueOf, so a numeric id 42 is looked up as "42".
		if (id != null) {
			final ResponseData<RevisionDTO> response = entityHistoryManageService.getRevision(String.valueOf(id));
			if (response.isError()) {
				return new EntityForm().withError(response.getError().getMessage());
			}
			final RevisionDTO revisionDTO = response.getData();
			// The new form from the base class is filled from the revision DTO's properties.
			final EntityForm entityForm = getFreshEntityForm();
			entityForm.setFieldValues(revisionDTO);
			return entityForm;
		}
		return new EntityForm().withError("Id 를 식별할 수 없습니다.");
	}

	@Override
	protected EntityOperationResult createEntity(final EntityCreateForm entityCreateForm) {
		return null;
	}

	@Override
	protected EntityOperationResult removeEntity(final CollectionField<?> collectionField, final List<String> ids) {
		return null;
	}

	@Override
	public Class<?> getMetadataEntityClass() {
		return ENTITY_CLASS;
	}

	@Override
	public StatusSearchForm initializeSearchForm() {
		// New searches start filtered to ACTIVE status.
		return new StatusSearchForm().withStatusType(StatusType.ACTIVE);
	}

	@Override
	public SectionType getSectionType() {
		return null;
	}

	@Override
	public EntityList collectEntityListData(final EntityList entityList) {
		// Only a RevisionSearchForm on the list is passed to the service; any other form type, or
		// null, is replaced by a new RevisionSearchForm with its own defaults.
		RevisionSearchForm searchForm = entityList.getSearchForm() instanceof RevisionSearchForm
				? (RevisionSearchForm) entityList.getSearchForm() : new RevisionSearchForm();
		final ResponseListData<RevisionDTO, RevisionSearchForm> response = entityHistoryManageService.searchRevisions(searchForm);
		if (response.isError()) {
			return entityList.withError(response.getError().getMessage());
		}
		// The form returned by the service replaces the request form and receives the total count,
		// so a search matching 57 revisions leaves totalCount 57 on the form the list carries.
		searchForm = response.getSearchForm();
		searchForm.setTotalCount(response.getBody().getTotalCount());
		entityList.setSearchForm(searchForm);
		final ResponseListWrapper<RevisionDTO, RevisionSearchForm> list = response.getBody();
		// An empty page adds no records, but the list is still returned with the updated search
		// form.
		if (CollectionUtils.isNotEmpty(list.getList())) {
			for(final RevisionDTO dto : list.getList()) {
				// Only these five DTO properties become record columns, in this order.
				final CollectionRecord record = new CollectionRecord()
						.addFields(dto, "id", "status", "loginName", "createdAt", "title"
						);
				entityList.addRecord(record);
			}
		}
		return entityList;
	}

	@Override
	public void exportData(DataExportRequest<?> request, Object source) {

	}

	@Override
	public void processImportData(File file, DataImportRequest request, Object source) {

	}

	@Override
	public Object getEntityListHeader(final CollectionField<?> collectionField) {
		return null;
	}
}
