/*
 * Builds the admin list of whistler records: a new search form scoped to the tenant of the current
 * web request is sent to the whistle client's search, and each returned row becomes a list record
 * with a single VIEW action that opens the customer management page for that row's user. A failed
 * search puts the error message on the list and adds no records. A successful search replaces the
 * list's search form with the one the response returns, with the total count set on it. The
 * update, view, create and remove operations return null.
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
import io.lanrara.common.presentation.component.metadata.LinkContext;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.WhistleClientService;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class WhistlerEntityService extends AbstractAdminEntityService<WhistlerSearchForm> {
	/**
	 * Returned by getMetadataEntityClass, so the list is described by the whistler DTO's metadata.
	 */
	public static final Class<?> ENTITY_CLASS = WhistlerDTO.class;
	protected final WhistleClientService clientService;
	
	@Override protected EntityOperationResult updateEntity(EntityForm entityForm) { return null; }
	@Override protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) { return null; }
	@Override protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) { return null; }
	@Override protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) { return null; }
	@Override public Class<?> getMetadataEntityClass() { return ENTITY_CLASS; }
	/**
	 * Each call creates a new form tagged with the tenant alias read from the current web request
	 * context.
	 */
	@Override public WhistlerSearchForm initializeSearchForm() { return new WhistlerSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()); }
	@Override public SectionType getSectionType() { return SectionType.WHISTLER; }
	@Override
	public EntityList collectEntityListData(EntityList entityList) {
		WhistlerSearchForm searchForm = (WhistlerSearchForm) entityList.getSearchForm();
		ResponseListWrapper<WhistlerDTO, WhistlerSearchForm> response = clientService.searchWhistler(searchForm);
		// Returning here means nothing below runs, so an error leaves the list without records and
		// keeps the search form that was sent.
		if (response.isError()) {
            return entityList.withError(response.getError().getMessage());
        } else {
		    // The form the response returns replaces the one sent, and the total count is copied
		    // from the response onto it before it is stored back on the list.
		    searchForm = response.getSearchForm();
		    searchForm.setTotalCount(response.getTotalCount());
            entityList.setSearchForm(searchForm);
        }
		// The header property names are read once and reused for every record, so every row
		// exposes the same columns.
		List<String> headerFields = getHeaderFieldPropertyNames();
        if (CollectionUtils.isNotEmpty(response.getList())) {
            for (WhistlerDTO dto : response.getList()) {
                // Each record takes the values of the header properties from the DTO.
                CollectionRecord record = new CollectionRecord(dto, headerFields.toArray(new String[0]));
                // The row's own link is turned off, so the VIEW action below is the only way to
                // open a row.
                record.setEnableLink(false);
                record.addActionField(LinkContext.action("VIEW", new FormAction() {
                    @Override public void process() {
                        // The anonymous action captures this row's dto, so each button opens its
                        // own user: a user id of 42 opens "customer-management?customerId=42".
                        // UI.getCurrent() is resolved when the action runs, not when the list is
                        // built.
                        UI.getCurrent().getPage().open("customer-management?customerId=" + dto.getUserId());
                    }
                }, 100));
                entityList.addRecord(record);
            }
        }
        return entityList;
	}

	public WhistlerEntityService(final WhistleClientService clientService) {
		this.clientService = clientService;
	}
}
