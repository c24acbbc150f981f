/*
 * Supplies read-only BlockedUserDTO data to the BLOCKED_USER section. collectEntityListData passes
 * the list's search form to the injected BlockedUserSearchService. It turns each returned DTO into
 * a row whose columns are the header field property names from the base class, and times the query
 * and the row building with a StopWatch. getViewEntityForm fetches one record by numeric id and
 * copies all of its values into a form.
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
import io.lanrara.common.user.data.BlockedUserDTO;
import io.lanrara.common.user.data.BlockedUserSearchForm;
import io.lanrara.common.user.service.BlockedUserSearchService;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class BlockedUserEntityService extends AbstractAdminEntityService<BlockedUserSearchForm> {
	public static final Class<?> ENTITY_CLASS = BlockedUserDTO.class;
	/**
	 * Final and set only by the constructor, so Spring injects it through the constructor and it
	 * never changes afterwards.
	 */
	protected final BlockedUserSearchService service;
	@Override
	protected EntityOperationResult updateEntity(EntityForm entityForm) {
		return null;
	}
	@Override
	protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
		if (id != null) {
			// The id arrives from the view as an Object and is converted with NumberUtil.getLong
			// before the lookup.
			Long idValue = NumberUtil.getLong(id);
			ResponseData<BlockedUserDTO> response = service.getBlockedUserById(idValue);
			// A service error becomes the form's error message, and no fields are filled.
			if (response.isError()) {
				return new EntityForm().withError(response.getError().getMessage());
			}
			BlockedUserDTO dto = response.getData();
			// A preset form from the caller takes priority so its state is kept; only a missing
			// one is built fresh.
			EntityForm entityForm = (presetEntityForm == null) ? getFreshEntityForm() : presetEntityForm;
			entityForm.setFieldValues(dto);
			return entityForm;
		}
		// Without an id there is nothing to load, so an error form with an id-not-identified
		// message is returned.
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
	public BlockedUserSearchForm initializeSearchForm() {
		// Starts from an empty search form with no tenant alias, unlike the user and role
		// services.
		return new BlockedUserSearchForm();
	}
	@Override
	public SectionType getSectionType() {
		return SectionType.BLOCKED_USER;
	}
	@Override
	public EntityList collectEntityListData(EntityList entityList) {
		StopWatch stopWatch = new StopWatch();
		stopWatch.start("데이터 조회");
		// The cast assumes the list was built with this service's search form type.
		BlockedUserSearchForm searchForm = (BlockedUserSearchForm) entityList.getSearchForm();
		ResponseListData<BlockedUserDTO, BlockedUserSearchForm> response = service.searchBlockedUsers(searchForm);
		if (response.isError()) {
			return entityList.withError(response.getError().getMessage());
		}
		stopWatch.stop();
		stopWatch.start("리스트 CollectionRecord 생성");
		ResponseListWrapper<BlockedUserDTO, BlockedUserSearchForm> data = response.getBody();
		// The search form is taken from the response itself, while the total count and rows come
		// from its body.
		entityList.setSearchForm(response.getSearchForm());
		entityList.withTotalCount(data.getTotalCount());
		// The names are converted once before the loop so that every row gets the same columns in
		// the same order.
		String[] propertyNames = getHeaderFieldPropertyNames().toArray(new String[0]);
		if (CollectionUtils.isNotEmpty(data.getList())) {
			for (BlockedUserDTO dto : data.getList()) {
				CollectionRecord record = new CollectionRecord().addFields(dto, propertyNames);
				entityList.addRecord(record);
			}
		}
		stopWatch.stop();
		StopWatchUtil.print(stopWatch);
		return entityList;
	}
	public BlockedUserEntityService(final BlockedUserSearchService service) {
		this.service = service;
	}
}
