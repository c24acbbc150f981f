/*
 * Lists the admin users mapped to a role, as an embedded list under the ROLE section with no
 * section header, filter or action column. collectEntityListData fetches one page through
 * getRoleMappedAdminUsers and copies the returned search form and total count onto the list. For
 * each user it fills an HTML template with the profile image, a clickable name and the email
 * address. The result goes into the loginName cell next to the record id. Both the metadata and
 * the metadata entity class come from RoleAdminUserDTO.
 */
package io.lanrara.admin.view.service.entity.tenant;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.tenant.security.data.RoleAdminUserDTO;
import io.lanrara.tenant.security.data.RoleAdminUserSearchForm;
import io.lanrara.tenant.security.service.AdminSecurityManagerService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class RoleAdminUserXrefEntityService extends AbstractAdminEntityService<RoleAdminUserSearchForm> {


    @Resource(name = "rcmAdminSecurityManagerService")
    protected AdminSecurityManagerService adminSecurityManagerService;

    protected EntityMetadata overrideEntityMetadata() {
        return EntityMetadataAnalyzer.analyze(RoleAdminUserDTO.class);
    }

    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return null;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.ROLE;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return RoleAdminUserDTO.class;
    }

    /**
     * Initialize new search form
     *
     * @return T extends SearchForm
     */
    @Override
    public RoleAdminUserSearchForm initializeSearchForm() {
        return new RoleAdminUserSearchForm();
    }

    @Override
    public EntityList getEntityList(RoleAdminUserSearchForm searchForm) {
        // Unlike a section list, no breadcrumb is set, and the section header is turned off so the
        // list can sit inside another page.
        EntityList entityList = createEntityList(searchForm)
                .withFilterEnabled(false)
                .withShowActionField(false)
                .withUseSectionHeader(false);
        return entityList;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The cast relies on the list having been built from a RoleAdminUserSearchForm by
        // getEntityList.
        RoleAdminUserSearchForm searchForm = (RoleAdminUserSearchForm) entityList.getSearchForm();
        ResponseListData<RoleAdminUserDTO, RoleAdminUserSearchForm> list = adminSecurityManagerService.getRoleMappedAdminUsers(searchForm);
        // On a service error only the message is set on the list; no records are added.
        if (list.isError()) {
            return entityList.withError(list.getError().getMessage());
        }

        ResponseListWrapper<RoleAdminUserDTO, RoleAdminUserSearchForm> data = list.getBody();
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (RoleAdminUserDTO dto : data.getList()) {
                // The id is converted with toString, so a record with a null id throws a
                // NullPointerException here.
                Field<?,?> id = getField("id").withValue(dto.getId().toString());
                // The cast assumes the metadata's loginName field is a GeneralField of strings.
                // Setting it to show as HTML lets the template markup render instead of being
                // printed as text.
                GeneralField<String,String> user = (GeneralField<String,String>) getField("loginName");
                user.setShowListWithHtml(true);

                // A new parser is created for each user, so attributes and text set for one user
                // cannot carry over to the next record.
                TemplateResourceParser parser = new TemplateResourceParser("templates/role/mapped_user.htm", true);
                // The image source is set only for a non-empty profile; otherwise the template
                // keeps its own src.
                if (StringUtils.isNotEmpty(dto.getProfile())) {
                    parser.setAttribute("profile", "src", dto.getProfile());
                }
                // The name links to the admin user's view page built from the user id, not the
                // xref id. A user id of 7 gives navigateTo('<ADMIN_USER view url for 7>').
                parser.setAttribute("name", "onclick", "navigateTo('" + SectionType.ADMIN_USER.getViewUrl(dto.getUserId()) + "')");

                parser.setText("name", dto.getFirstName());
                parser.setText("email", dto.getEmailAddress());

                // The filled template's outer HTML becomes the value of the loginName cell.
                user.setValue(parser.getOuterHTML());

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
