/*
 * Registers admin entity metadata for group members and builds member search forms for the tenant
 * found at call time. It uses the same rcm base-class collaborators as the group service.
 */
package io.lanrara.admin.view.service.entity.cms.group;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.group.data.MemberDTO;
import io.lanrara.cms.group.data.MemberSearchForm;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.tenant.TenantHelper;

import java.util.List;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class MemberEntityService extends AbstractAdminEntityService<MemberSearchForm> {
    /**
     * Returned by getMetadataEntityClass, so the base class derives member field metadata from
     * MemberDTO.
     */
    public static final Class ENTITY_CLASS = MemberDTO.class;

    /**
     * The qualifiers pick the rcm variants of the base-class collaborators. Unlike the group
     * service, this class takes no client service.
     */
    public MemberEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager ext,
                               @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExt,
                               @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                               @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(ext, processExt, dataTransferManager, dataTransferMessageManager);
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public MemberSearchForm initializeSearchForm() {
        // Each new member search form carries the tenant alias looked up when this method runs, so
        // the form is bound to the tenant of the current call.
        return new MemberSearchForm().withTenantAlias(getTenantAlias());
    }

    private String getTenantAlias() {
        // Looked up through TenantHelper at each call and never stored in a field.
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
}
