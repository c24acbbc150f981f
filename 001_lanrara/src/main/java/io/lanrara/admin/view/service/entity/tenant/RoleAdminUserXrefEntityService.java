/*
 * Lists the admin users mapped to a role, as a bare list with no section header, filter or action
 * column. Column metadata is derived from RoleAdminUserDTO. collectEntityListData asks
 * AdminSecurityManagerService for the mapped users and builds each row from the metadata's "id"
 * and "loginName" fields. When an optional ProfilePresentationService bean exists, it fills the
 * user column; otherwise the column shows the user's first name.
 */
package io.lanrara.admin.view.service.entity.tenant;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.ProfilePresentationService;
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
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.tenant.security.data.RoleAdminUserDTO;
import io.lanrara.tenant.security.data.RoleAdminUserSearchForm;
import io.lanrara.tenant.security.service.AdminSecurityManagerService;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class RoleAdminUserXrefEntityService extends AbstractAdminEntityService<RoleAdminUserSearchForm> {

    /**
     * Supplies the role-to-admin-user mappings that fill the list.
     */
    protected final AdminSecurityManagerService adminSecurityManagerService;

    /**
     * May be null, because the constructor marks this dependency as not required.
     */
    protected final ProfilePresentationService profilePresentationService;

    /**
     * With required = false on this parameter, Spring passes null when no
     * ProfilePresentationService bean exists rather than failing startup.
     */
    public RoleAdminUserXrefEntityService(AdminSecurityManagerService adminSecurityManagerService, @Autowired(required = false) ProfilePresentationService profilePresentationService
            , @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                                          @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                                          @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                                          @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);

        this.adminSecurityManagerService = adminSecurityManagerService;
        this.profilePresentationService = profilePresentationService;
    }

    @Override
    protected EntityMetadata overrideEntityMetadata() {
        return EntityMetadataAnalyzer.analyze(RoleAdminUserDTO.class);
    }

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return null;
    }

    @Override
    public SectionType getSectionType() {
        // Reports the role section, so this list is grouped with role pages rather than having its
        // own section.
        return SectionType.ROLE;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return RoleAdminUserDTO.class;
    }

    @Override
    public RoleAdminUserSearchForm initializeSearchForm() {
        return new RoleAdminUserSearchForm();
    }

    @Override
    public EntityList getEntityList(RoleAdminUserSearchForm searchForm) {
        // Unlike the permission list there is no null-form branch: the given form is passed
        // straight on, and the section header, filter and action column are all turned off.
        EntityList entityList = ((EntityList) ((EntityList) createEntityList(searchForm)
                .withFilterEnabled(false))
                .withShowActionField(false))
                .withUseSectionHeader(false);
        return entityList;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {

        RoleAdminUserSearchForm searchForm = (RoleAdminUserSearchForm) entityList.getSearchForm();
        // The form is sent as it stands; any role criteria it holds are what limit the result.
        ResponseListData<RoleAdminUserDTO, RoleAdminUserSearchForm> list = adminSecurityManagerService.getRoleMappedAdminUsers(searchForm);

        // On error only the message is set, with no rows or count.
        if (list.isError()) {
            return entityList.withError(list.getError().getMessage());
        }

        ResponseListWrapper<RoleAdminUserDTO, RoleAdminUserSearchForm> data = list.getBody();

        // The search form returned by the service replaces the one sent, along with the total
        // count.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        if (CollectionUtils.isNotEmpty(data.getList())) {

            for (RoleAdminUserDTO dto : data.getList()) {
                // The id field comes from the section metadata and is filled with the DTO id as a
                // string, so a DTO id is needed for every row.
                Field<?, ?> id = (getField("id")).withValue(dto.getId().toString());

                // The metadata's "loginName" field is cast to GeneralField so it can be passed to
                // the profile service or given a value directly.
                GeneralField user = (GeneralField) getField("loginName");

                if (profilePresentationService != null) {
                    // The profile service returns the field to use, which may be a different
                    // instance from the one passed in, so the result replaces user.
                    user = profilePresentationService.getMappedUserProfile(user, dto);
                } else {
                    // Without a profile service the loginName column shows the user's first name,
                    // not a login name.
                    user.setValue(dto.getFirstName());
                }

                // Each row holds two columns, id followed by the user field.
                CollectionRecord record = new CollectionRecord().addField(id, user);

                entityList.addRecord(record);
            }
        }

        return entityList;
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        return null;
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        return null;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        return null;
    }
}
