/*
 * Supplies read-only SecedeUserDTO data to the SECEDE_USER section through the remote customer
 * client service. collectEntityListData sends the list's search form, copies back the returned
 * search form and total count, and turns each DTO into a row with four fixed columns.
 * getViewEntityForm fetches one record by numeric id and fills the form from all of its values,
 * reusing a caller-supplied form when there is one.
 */
package io.lanrara.admin.view.service.entity.customer;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.data.SecedeUserDTO;
import io.lanrara.customer.data.SecedeUserSearchForm;
import io.lanrara.endpoint.customer.CustomerClientService;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class SecedeUserEntityService extends AbstractAdminEntityService<SecedeUserSearchForm> {
	/**
	 * Final and injected through the constructor, so it is set before any method runs.
	 */
	protected final CustomerClientService clientService;
	public static final Class<?> ENTITY_CLASS = SecedeUserDTO.class;
	@Override
	protected EntityOperationResult updateEntity(EntityForm entityForm) {
		return null;
	}
	@Override
	protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
		if (id != null) {
			// NumberUtil.getLong converts the view's Object id before the remote lookup.
			Long idValue = NumberUtil.getLong(id);
			ResponseWrapper<SecedeUserDTO> response = clientService.viewSecedeUser(idValue);
			// An error response becomes an error form carrying the client's message.
			if (response.isError()) {
				return new EntityForm().withError(response.getError().getMessage());
			}
			SecedeUserDTO dto = response.getData();
			EntityForm entityForm = (presetEntityForm == null) ? getFreshEntityForm() : presetEntityForm;
			// Every DTO value is copied here, while list rows take only four properties.
			entityForm.setFieldValues(dto);
			return entityForm;
		}
		return new EntityForm().withError("Id 를 식별할 수 없습니다.");
	}
	@Override
	protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
		return null;
	}
	@Override
	protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
		return null;
	}
	@Override
	public Class<?> getMetadataEntityClass() {
		return ENTITY_CLASS;
	}
	@Override
	public SecedeUserSearchForm initializeSearchForm() {
		// Each list starts from an empty search form with no tenant alias.
		return new SecedeUserSearchForm();
	}
	@Override
	public SectionType getSectionType() {
		return SectionType.SECEDE_USER;
	}
	@Override
	public EntityList collectEntityListData(EntityList entityList) {
		SecedeUserSearchForm searchForm = (SecedeUserSearchForm) entityList.getSearchForm();
		// The client returns the list wrapper itself, which holds the error, search form, total
		// count and rows together.
		ResponseListWrapper<SecedeUserDTO, SecedeUserSearchForm> data = clientService.searchSecedeUsers(searchForm);
		if (data.isError()) {
			return entityList.withError(data.getError().getMessage());
		}
		entityList.setSearchForm(data.getSearchForm());
		entityList.withTotalCount(data.getTotalCount());

		// A null or empty list adds no rows but keeps the total count and search form already set.
		if (CollectionUtils.isNotEmpty(data.getList())) {
			for (SecedeUserDTO secedeUser : data.getList()) {
				CollectionRecord record = new CollectionRecord().addFields(secedeUser,
						"id",
						"loginName",
						"content",
						"createdAt");
				entityList.addRecord(record);
			}
		}
		return entityList;
	}
	public SecedeUserEntityService(final CustomerClientService clientService) {
		this.clientService = clientService;
	}
}
