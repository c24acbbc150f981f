/*
 * Shows a read-only list of permissions, each with the roles it is assigned to. The list columns
 * come from analysing the inner PermissionEntityClass. collectEntityListData fetches permissions
 * from AdminSecurityManagerService and builds every row by hand as four GeneralFields: name, type,
 * description and assigned roles. The assigned column holds HTML badges, one per mapped role, that
 * navigate to that role. getEntityList turns off the filter and the action column whenever a
 * search form is supplied.
 */
package io.lanrara.admin.view.service.entity.tenant;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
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
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.security.data.PermissionDTO;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.tenant.security.data.PermissionSearchForm;
import io.lanrara.tenant.security.service.AdminSecurityManagerService;
import io.lanrara.tenant.security.type.PermissionType;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.web.util.HtmlUtils;

@Service
public class PermissionEntityService extends AbstractAdminEntityService<PermissionSearchForm> {

    /**
     * Field-injected rather than passed to the constructor, so it is set only after construction
     * and must not be used inside the constructor.
     */
    @Autowired
    @Qualifier("rcmAdminSecurityManagerService")
    protected AdminSecurityManagerService adminSecurityManagerService;


    public PermissionEntityService(@Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                                   @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager, @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager, @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
    }


    /**
     * Used only for its field shape: EntityMetadataAnalyzer reads these four fields to build the
     * list columns, and their names match the property names given to the GeneralFields in
     * collectEntityListData.
     */
    public class PermissionEntityClass {

        private String name;
        private String permissionType;
        private String description;
        private String assigned;

    }

    @Override
    protected EntityMetadata overrideEntityMetadata() {
        // The column metadata comes from PermissionEntityClass, while getMetadataEntityClass
        // reports PermissionDTO; the two are separate classes.
        EntityMetadata entityMetadata = EntityMetadataAnalyzer.analyze(PermissionEntityClass.class);
        return entityMetadata;
    }

    @Override
    protected String[] getExplicitHeaderFields() {
        return null;
    }

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return null;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.PERMISSION;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return PermissionDTO.class;
    }

    @Override
    public PermissionSearchForm initializeSearchForm() {
        return new PermissionSearchForm();
    }

    @Override
    public EntityList getEntityList(PermissionSearchForm searchForm) {
        // A null form delegates to the inherited no-argument getEntityList.
        if (searchForm == null) {
            return getEntityList();
        } else {
            // The builder methods return a supertype, hence the casts; the result has the filter
            // and action column turned off and carries this section's breadcrumb.
            EntityList entityList = ((EntityList) ((EntityList) createEntityList(searchForm)
                .withFilterEnabled(false))
                .withShowActionField(false))
                .withBreadCrumb(getBreadCrumb());
            return entityList;
        }

    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {

        PermissionSearchForm searchForm = (PermissionSearchForm) entityList.getSearchForm();
        ResponseListData<PermissionDTO, PermissionSearchForm> list = adminSecurityManagerService.getPermissions(searchForm);

        // On error the list only carries the message, and no rows or count are set.
        if (list.isError()) {
            return entityList.withError(list.getError().getMessage());
        }

        ResponseListWrapper<PermissionDTO, PermissionSearchForm> data = list.getBody();

        // The search form returned by the service replaces the one sent, along with the total
        // count.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        if (CollectionUtils.isNotEmpty(data.getList())) {

            for (PermissionDTO permission : data.getList()) {
                // Each row gets new field instances rather than shared metadata fields, so the
                // values of one row do not carry into the next.
                Field<?, ?> name = ((GeneralField) new GeneralField().withPropertyName("name")).withValue(permission.getName());
                Field<?, ?> description = ((GeneralField) new GeneralField().withPropertyName("description")).withValue(permission.getDescription());
                // The stored type string is resolved with PermissionType.ALL passed as the
                // fallback, and the enum's friendly label is what the column shows.
                Field<?, ?> permissionType = ((GeneralField) new GeneralField().withPropertyName("permissionType")).withValue(EnumTypeUtil.getEnumType(PermissionType.class, permission.getPermissionType(), PermissionType.ALL).getFriendlyType());

                // The value of this field is markup, so it is flagged to render as HTML in the
                // list.
                GeneralField assigned = ((GeneralField) new GeneralField().withPropertyName("assigned")).withShowListWithHtml(true);

                List<PermissionDTO.MappedRole> roles = permission.getMappedRoles();

                // A permission with no mapped roles leaves the assigned field without a value.
                if (CollectionUtils.isNotEmpty(roles)) {
                    // Concatenates one badge per mapped role into a single HTML string.
                    StringBuffer sb = new StringBuffer();
                    for (PermissionDTO.MappedRole mappedRole : roles) {
                        // Each badge is a link that calls navigateTo with a path built from
                        // "role/" and the role id. The role name is HTML-escaped before it goes
                        // between the tags: for id 7 and name "A&B" the link text is "A&amp;B".
                        // String.valueOf turns a null name into the text "null".
                        String tag = "<a href='javascript:///' onclick='navigateTo(\"role/" + mappedRole.getId() + " \")'  class=\"badge badge-light-primary fs-7 m-1\">" + HtmlUtils.htmlEscape(String.valueOf(mappedRole.getName())) + "</a>";
                        sb.append(tag);
                    }
                    assigned.setValue(sb.toString());
                }


                // The columns are added in the order name, type, description, assigned.
                CollectionRecord record = new CollectionRecord().addField(name, permissionType, description, assigned);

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
