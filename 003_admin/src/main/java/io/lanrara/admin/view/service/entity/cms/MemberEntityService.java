/*
 * Registers MemberDTO as the admin metadata class for group members and builds member search forms
 * scoped to the tenant of the current web request.
 */
package io.lanrara.admin.view.service.entity.cms;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.group.data.MemberDTO;
import io.lanrara.cms.group.data.MemberSearchForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.tenant.TenantHelper;

import org.springframework.stereotype.Service;

@Service
public class MemberEntityService extends AbstractAdminEntityService<MemberSearchForm> {

	public static final Class ENTITY_CLASS = MemberDTO.class;

	@Override
	public Class<?> getMetadataEntityClass() {
		return ENTITY_CLASS;
	}

	@Override
	public MemberSearchForm initializeSearchForm() {
		// The tenant alias comes from the current web request, so the form is only valid within
		// that request's tenant.
		return new MemberSearchForm().withTenantAlias(getTenantAlias());
	}

	private String getTenantAlias() {
		return TenantHelper.getTenantAliasFromWebRequestContext();
	}

	@Override
	public SectionType getSectionType() {
		return null;
	}

	@Override
	public EntityList collectEntityListData(EntityList entityList) {
		return null;
	}

	@Override
	public EntityForm getViewEntityForm(Object id) {
		return null;
	}
}
