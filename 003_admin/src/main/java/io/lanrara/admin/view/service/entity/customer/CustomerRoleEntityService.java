/*
 * Backs the CUSTOMER_ROLE section with list, view, create, update and remove operations, each
 * delegated to the remote customer client service. Search and create both take the tenant alias
 * from the current web request. List rows carry four fixed columns and the view form fills seven
 * named fields. Create and update copy name and description (plus alias on create) from the
 * submitted form into a CustomerRoleForm, and client errors are returned unchanged inside an
 * EntityOperationResult.
 */
package io.lanrara.admin.view.service.entity.customer;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.data.CustomerRoleDTO;
import io.lanrara.customer.data.CustomerRoleForm;
import io.lanrara.endpoint.customer.CustomerClientService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class CustomerRoleEntityService extends AbstractAdminEntityService<DefaultSearchForm> {
	/**
	 * Resolved by the bean name rcmCustomerClientService rather than by type.
	 */
	@Resource(name = "rcmCustomerClientService")
	protected CustomerClientService customerClientService;
	@Override
	public Class<?> getMetadataEntityClass() {
		return CustomerRoleDTO.class;
	}
	@Override
	public DefaultSearchForm initializeSearchForm() {
		return new DefaultSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
	}
	@Override
	public SectionType getSectionType() {
		return SectionType.CUSTOMER_ROLE;
	}
	@Override
	public EntityList collectEntityListData(EntityList entityList) {
		DefaultSearchForm searchForm = (DefaultSearchForm) entityList.getSearchForm();
		// The client returns the list wrapper directly, so there is no body to unwrap, unlike
		// services that return ResponseListData.
		ResponseListWrapper<CustomerRoleDTO, DefaultSearchForm> list = customerClientService.getCustomerRoles(searchForm);
		if (list.isError()) {
			return entityList.withError(list.getError().getMessage());
		}
		entityList.setSearchForm(list.getSearchForm());
		entityList.withTotalCount(list.getTotalCount());
		// An empty result still sets the search form and total count and leaves the list with zero
		// rows.
		if (CollectionUtils.isNotEmpty(list.getList())) {
			for (CustomerRoleDTO dto : list.getList()) {
				CollectionRecord record = new CollectionRecord().addFields(dto,
						"id",
						"alias",
						"name",
						"createdAt");
				entityList.addRecord(record);
			}
		}
		return entityList;
	}

	@Override
	public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
		if (id != null) {
			Long idValue = NumberUtil.getLong(id);
			ResponseWrapper<CustomerRoleDTO> response = customerClientService.findCustomerRole(idValue);
			if (response.isError()) {
				return new EntityForm().withError(response.getError().getMessage());
			}
			CustomerRoleDTO dto = response.getData();
			// Always starts from a fresh form, so any preset form passed in is ignored here.
			EntityForm entityForm = getFreshEntityForm();
			// Only these seven properties are copied, and all other form fields stay unset.
			entityForm.setFieldValues(dto, "id", "alias", "tenantAlias", "name", "description", "createdAt", "updatedAt");
			return entityForm;
		}
		return new EntityForm().withError("Id 를 식별할 수 없습니다.");
	}

	@Override
	public EntityOperationResult updateEntity(EntityForm entityForm) {
		// The form id must parse as a long. Alias and tenant are not sent, so only name and
		// description can change through this path.
		Long id = Long.valueOf(entityForm.getId());
		CustomerRoleForm form = new CustomerRoleForm().withId(id)
				.withName(entityForm.getFieldValue("name"))
				.withDescription(entityForm.getFieldValue("description"));
		ResponseWrapper<Boolean> result = customerClientService.updateCustomerRole(form);
		if (result.isError()) {
			return new EntityOperationResult().withError(result.getError());
		}
		// On success the result carries the same id back.
		return new EntityOperationResult().withId(id);
	}

	@Override
	public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
		// The tenant comes from the request and not from the form, so the role is created in the
		// tenant of the admin making the request.
		CustomerRoleForm form = new CustomerRoleForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
				.withName(entityCreateForm.getFieldValue("name"))
				.withAlias(entityCreateForm.getFieldValue("alias"))
				.withDescription(entityCreateForm.getFieldValue("description"));
		ResponseWrapper<CustomerRoleDTO> response = customerClientService.createCustomerRole(form);
		if (response.isError()) {
			return new EntityOperationResult().withError(response.getError());
		}
		// The new id is read from the created DTO that the client returns.
		return new EntityOperationResult().withId(response.getData().getId());
	}
	@Override
	public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
		EntityOperationResult result = new EntityOperationResult();
		if (CollectionUtils.isNotEmpty(ids)) {
			// A non-null field that is not an EntityList means rows of a nested collection, which
			// the base class removes. A null field or an EntityList means deleting the roles
			// themselves.
			if (collectionField != null && !(collectionField instanceof EntityList)) {
				result = removeSubCollectionRecords(collectionField, ids);
			} else {
				MultipleIdForm form = new MultipleIdForm();
				for (String id : ids) {
					// Each id must parse as a long, or Long.valueOf throws NumberFormatException;
					// for example, ["3","5"] becomes ids 3 and 5, sent in one call.
					form.addId(Long.valueOf(id));
				}
				ResponseWrapper<Boolean> response = customerClientService.removeCustomerRoles(form);
				if (response.isError()) {
					// On failure only the error is set, and the result never carries an id.
					result.setError(response.getError());
				}
			}
		} else {
			// A null or empty id list is reported as a 400 error without calling the client.
			result.setError(new ErrorDTO("삭제할 정보를 찾을 수 없습니다.", 400));
		}
		return result;
	}
}
