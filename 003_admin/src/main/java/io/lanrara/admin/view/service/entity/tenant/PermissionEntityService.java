/*
 * Shows permissions as a read-only table in the admin PERMISSION section. getEntityList builds the
 * list with filtering and the action column turned off. collectEntityListData then fills it: it
 * fetches one page of permissions from the security manager service, copies the returned search
 * form and total count onto the list, and turns each permission into a record. Each record holds
 * name, type, description and an HTML cell of role badges. The column headers come from the
 * annotations on the inner PermissionEntityClass rather than from PermissionDTO.
 */
package io.lanrara.admin.view.service.entity.tenant;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.security.data.PermissionDTO;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.tenant.security.data.PermissionSearchForm;
import io.lanrara.tenant.security.service.AdminSecurityManagerService;
import io.lanrara.tenant.security.type.PermissionType;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.util.HtmlUtils;

@Service
public class PermissionEntityService extends AbstractAdminEntityService<PermissionSearchForm> {

    @Resource(name = "rcmAdminSecurityManagerService")
    protected AdminSecurityManagerService adminSecurityManagerService;

    /**
     * Builds the metadata from the annotated inner class. The table columns are therefore NAME,
     * TYPE, DESCRIPTION and ASSIGNED TO, in header order 100, 200, 300 and 400.
     */
    protected EntityMetadata overrideEntityMetadata() {
        return EntityMetadataAnalyzer.analyze(PermissionEntityClass.class);
    }

    protected String[] getExplicitHeaderFields() {
        return null;
    }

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

    /**
     * Initialize new search form
     *
     * @return T extends SearchForm
     */
    @Override
    public PermissionSearchForm initializeSearchForm() {
        return new PermissionSearchForm();
    }

    @Override
    public EntityList getEntityList(PermissionSearchForm searchForm) {
        // A null search form is handed to the no-argument overload instead of being used to build
        // the list.
        if (searchForm == null) {
            return this.getEntityList();
        }

        // The list carries no filter panel and no per-row action column, but it does get the
        // section breadcrumb.
        EntityList entityList = this.createEntityList(searchForm)
                .withFilterEnabled(false)
                .withShowActionField(false)
                .withBreadCrumb(this.getBreadCrumb());
        return entityList;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The cast relies on the list having been created from a PermissionSearchForm, as
        // getEntityList does.
        PermissionSearchForm searchForm = (PermissionSearchForm) entityList.getSearchForm();
        ResponseListData<PermissionDTO, PermissionSearchForm> list = adminSecurityManagerService.getPermissions(searchForm);
        // On a service error the list is returned with only the error message and no records or
        // total count.
        if (list.isError()) {
            return entityList.withError(list.getError().getMessage());
        }

        ResponseListWrapper<PermissionDTO, PermissionSearchForm> data = list.getBody();
        // The search form returned with the page replaces the one on the list, so the paging state
        // shown matches the data received.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (PermissionDTO permission : data.getList()) {
                Field<?,?> name = (new GeneralField<>().withPropertyName("name")).withValue(permission.getName());
                Field<?,?> description = (new GeneralField<>().withPropertyName("description")).withValue(permission.getDescription());
                // The stored type string is resolved to a PermissionType with ALL passed as the
                // fallback, and the cell shows that enum's friendly name.
                Field<?,?> permissionType = (new GeneralField<>().withPropertyName("permissionType")).withValue(EnumTypeUtil.getEnumType(PermissionType.class, permission.getPermissionType(), PermissionType.ALL).getFriendlyType());
                // The assigned cell is rendered as HTML. It keeps no value when the permission has
                // no mapped roles.
                GeneralField<String,String> assigned = (GeneralField<String,String>) (new GeneralField<>().withPropertyName("assigned")).withShowListWithHtml(true);

                List<PermissionDTO.MappedRole> roles = permission.getMappedRoles();
                if (CollectionUtils.isNotEmpty(roles)) {
                    StringBuffer sb = new StringBuffer();
                    for (PermissionDTO.MappedRole mappedRole : roles) {
                        // One badge per role, appended in list order with no separator. The name
                        // is HTML-escaped because the cell is rendered as HTML, so a role named
                        // A&B shows as A&amp;B.
                        String tag = "<a href='javascript:///' onclick='navigateTo(\"role/"+ mappedRole.getId() +" \")'  class=\"badge badge-light-primary fs-7 m-1\">" + HtmlUtils.htmlEscape(String.valueOf(mappedRole.getName())) + "</a>";
                        sb.append(tag);
                    }

                    assigned.setValue(sb.toString());
                }

                // Fields are added as name, type, description, assigned, which matches the header
                // order 100 to 400 declared below.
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

    /**
     * Holds only the annotations that EntityMetadataAnalyzer reads. No column is sortable, and
     * description and assigned are also marked not searchable.
     */
    @AdminEntity(name = "Permission")
    public class PermissionEntityClass {

        @AdminField(name = "NAME",
                fieldType = PresentationFieldType.STRING,
                order = 100,
                headerField = @HeaderField(order = 100, sortable = false))
        private String name;

        @AdminField(name = "TYPE",
                fieldType = PresentationFieldType.STRING,
                order = 200,
                headerField = @HeaderField(order = 200, sortable = false))
        private String permissionType;

        @AdminField(name = "DESCRIPTION",
                fieldType = PresentationFieldType.STRING,
                order = 300,
                headerField = @HeaderField(order = 300, sortable = false, searchable = false))
        private String description;

        @AdminField(name = "ASSIGNED TO",
                fieldType = PresentationFieldType.STRING,
                order = 400,
                headerField = @HeaderField(order = 400, sortable = false, searchable = false))
        private String assigned;
    }
}
