/*
 * Lists WhistlerDTO records for the section WHISTLE_TARGETER through
 * WhistleClientService.searchWhistleTargeter, scoped to the request's tenant alias. Both list
 * methods retitle the list and relabel the whistleCount column and its matching search field. Each
 * row has its default link turned off and instead carries a VIEW action that opens the
 * customer-management page for that row's user id.
 */
package io.lanrara.admin.view.service.entity.cms.whistle;

import com.vaadin.flow.component.UI;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.whistle.data.WhistlerDTO;
import io.lanrara.cms.whistle.data.WhistlerSearchForm;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.button.FormAction;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.metadata.LinkContext;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.WhistleClientService;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class WhistleTargeterEntityService extends AbstractAdminEntityService<WhistlerSearchForm> {

	/**
	 * Metadata, including the whistleCount header relabelled below, is derived from WhistlerDTO.
	 */
	public static final Class<?> ENTITY_CLASS = WhistlerDTO.class;

	protected final WhistleClientService clientService;

	@Override
	protected EntityOperationResult updateEntity(EntityForm entityForm) {
		return null;
	}

	@Override
	protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
		return null;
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
	public WhistlerSearchForm initializeSearchForm() {
		// The tenant alias comes from the current web request, so searches stay within that
		// tenant.
		return new WhistlerSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
	}

	@Override
	public SectionType getSectionType() {
		return SectionType.WHISTLE_TARGETER;
	}

	/**
	 * The title and label overrides run here after the base list is built and again in
	 * collectEntityListData, so a list carries them whichever of the two methods produced it.
	 */
	@Override
	public EntityList getEntityList() {
		EntityList entityList = super.getEntityList();
		entityList.setTitle("WhistleTargeter");
		// Requires the metadata to contain a whistleCount header field.
		entityList.getHeaderFieldMap().get("whistleCount").setName("WhistleTargeter_WhistleCount");
		// Search fields are matched by property name so the filter label matches the relabelled
		// column.
		entityList.getSearchFields().forEach(e -> {
			if (e.getField().getPropertyName().equals("whistleCount")) {
				e.getField().setName("WhistleTargeter_WhistleCount");
			}
		});
		return entityList;
	}

	@Override
	public EntityList collectEntityListData(EntityList entityList) {
		WhistlerSearchForm searchForm = (WhistlerSearchForm) entityList.getSearchForm();
		entityList.setTitle("WhistleTargeter");
		entityList.getHeaderFieldMap().get("whistleCount").setName("WhistleTargeter_WhistleCount");
		entityList.getSearchFields().forEach(e -> {
			if (e.getField().getPropertyName().equals("whistleCount")) {
				e.getField().setName("WhistleTargeter_WhistleCount");
			}
		});
		// A remote failure returns the list with the error message, leaving the relabelling
		// already applied.
		ResponseListWrapper<WhistlerDTO, WhistlerSearchForm> response = clientService.searchWhistleTargeter(searchForm);
		if (response.isError()) {
			return entityList.withError(response.getError().getMessage());
		}
		searchForm = response.getSearchForm();
		// The returned search form replaces the list's own, with the total count attached for
		// paging.
		searchForm.setTotalCount(response.getTotalCount());
		entityList.setSearchForm(searchForm);

		List<String> headerFields = this.getHeaderFieldPropertyNames();

		if (CollectionUtils.isNotEmpty(response.getList())) {
			for (WhistlerDTO dto : response.getList()) {
				CollectionRecord record = new CollectionRecord(dto, headerFields.toArray(new String[] {}));
				// Row links are disabled, so the VIEW action below is the only way to navigate
				// from a row.
				record.setEnableLink(false);
				record.addActionField(LinkContext.action("VIEW", new FormAction() {
					@Override
					public void process() {
						// Vaadin's Page.open with only a URL opens it in a new browser tab. The
						// customerId parameter is the row's user id, captured per record by the
						// anonymous action.
						UI.getCurrent().getPage().open("customer-management?customerId=" + dto.getUserId());
					}
				}, 100));
				entityList.addRecord(record);
			}
		}
		return entityList;
	}

	public WhistleTargeterEntityService(final WhistleClientService clientService) {
		this.clientService = clientService;
	}

}
