/*
 * Entity service for group members that provides MemberDTO as the metadata class and builds member
 * search forms scoped to the current request's tenant. It returns null for its section type,
 * listing, view form, create, update and remove.
 */
package io.lanrara.admin.view.service.entity.cms.group;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.group.data.MemberDTO;
import io.lanrara.cms.group.data.MemberSearchForm;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.tenant.TenantHelper;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class MemberEntityService extends AbstractAdminEntityService<MemberSearchForm> {

    /**
     * Member list headers and form fields are built from this DTO class.
     */
    public final static Class ENTITY_CLASS = MemberDTO.class;

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public MemberSearchForm initializeSearchForm() {
        // New member search forms start out limited to the tenant of the current request.
        return new MemberSearchForm().withTenantAlias(getTenantAlias());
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
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return null;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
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

    /**
     * Reads the tenant from the current web request context, so a web request must be active when
     * it is called.
     */
    private String getTenantAlias() {
        return TenantHelper.getTenantAliasFromWebRequestContext();
    }
}
