/*
 * Handles the sub-collections of an admin user on the admin entity screens: its roles,
 * restrictions and attributes, plus the profile publisher and subscriber lists. getRecords fills a
 * CollectionField with rows and copies the page and total count back into that field's search
 * form. getSubCollectionForm builds either a pickable role list or a create/edit form, whose "id"
 * value later tells saveSubCollectionItemByEntityForm whether to add or update. removeRecords and
 * saveSubCollectionItemByEntityForm first look up the parent user and do nothing else when it
 * cannot be read. Outcomes return as a status, through an ExtensionResultHolder, or as a thrown
 * exception.
 */
package io.lanrara.admin.view.service.entity.tenant.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractProfileEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractProfileServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.tenant.AdminUserEntityService;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.data.AttributeSearchForm;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.security.data.RoleDTO;
import io.lanrara.common.security.service.exception.UserServiceErrorType;
import io.lanrara.common.security.service.exception.UserServiceException;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.tenant.data.AdminUserDTO;
import io.lanrara.tenant.data.AdminUserRestrictionDTO;
import io.lanrara.tenant.data.AdminUserRoleXrefDTO;
import io.lanrara.tenant.security.data.AdminUserRestrictionSearchForm;
import io.lanrara.tenant.security.data.AdminUserRoleXrefSearchForm;
import io.lanrara.tenant.security.data.RoleSearchForm;
import io.lanrara.tenant.security.service.AdminSecurityManagerService;
import io.lanrara.tenant.security.service.AdminUserManageService;
import io.lanrara.tenant.security.type.UserRestrictionType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Admin user related handler implementation for entity service extension
 *
 */
@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 100)
public class AdminUserEntityServiceExtensionHandler extends AbstractProfileServiceExtensionHandler {
    /**
     * Does the user lookups and the role, restriction and attribute reads and writes for every
     * method here except the role picker list.
     */
    @Resource(name = "rcmAdminUserManageService")
    protected AdminUserManageService adminUserManageService;
    /**
     * Used only by getSubCollectionForm, to list the roles that can be picked for the user.
     */
    @Resource(name = "rcmAdminSecurityManagerService")
    protected AdminSecurityManagerService adminSecurityManagerService;

    protected Class<?> getAssignableClass() {
        return AdminUserEntityService.ENTITY_CLASS;
    }

    /**
     * Picks the sub-collection by property name, adds one CollectionRecord per row, and always
     * returns HANDLED, even for a name it does not know. Page and total count stay 0 when the call
     * fails, has no body or, for restrictions and attributes, returns an empty list, so the field
     * then shows an empty first page.
     */
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {

        int page = 0;
        int totalCount = 0;
        switch (propertyName) {
            case "roles":
                collectionField.setViewLink("role");
                // The field's search form must be an AdminUserRoleXrefSearchForm, or the cast
                // throws ClassCastException; the other branches have the same precondition for
                // their own form types.
                ResponseListData<AdminUserRoleXrefDTO, AdminUserRoleXrefSearchForm> result = adminUserManageService.getUserRoleXrefs((AdminUserRoleXrefSearchForm) collectionField.getSearchForm());
                if (!result.isError() && result.hasBody()) {
                    for (AdminUserRoleXrefDTO dto : result.getData()) {
                        // The record id is the role id, not the id of the cross-reference row, so
                        // removeRecords can pass these ids straight to removeAdminUserRoles.
                        CollectionRecord record = new CollectionRecord().addIdField(dto.getRoleId().toString())
                                .addField("name", dto.getRole())
                                .addField("createdAt", dto.getCreatedAt());
                        collectionField.addRecord(record);
                    }
                    // Unlike the restrictions and attributes branches, this copies the paging
                    // values even when the list is empty.
                    page = result.getBody().getPage();
                    totalCount = result.getBody().getTotalCount();
                }
                break;
            case "restrictions":
                ResponseListData<AdminUserRestrictionDTO, AdminUserRestrictionSearchForm> restrictionsResponse = adminUserManageService.getAdminUserRestrictions((AdminUserRestrictionSearchForm) collectionField.getSearchForm());
                if (!restrictionsResponse.isError() && restrictionsResponse.hasBody()) {
                    ResponseListWrapper<AdminUserRestrictionDTO, AdminUserRestrictionSearchForm> data = restrictionsResponse.getBody();
                    if (CollectionUtils.isNotEmpty(data.getList())) {
                        for (AdminUserRestrictionDTO dto : data.getList()) {
                            String value = dto.getValue();
                            String restrictionType = dto.getUserRestrictionType();
                            // The record id is the restriction's own id; removeRecords later maps
                            // these ids back to restriction values.
                            String id = String.valueOf(dto.getId());
                            UserRestrictionType type = EnumTypeUtil.getEnumType(UserRestrictionType.class, restrictionType);
                            CollectionRecord record = new CollectionRecord().addIdField(id)
                                    .addField("value", value)
                                    .addField("userRestrictionType", type.getTranslatedType())
                                    .addField("createdAt", dto.getCreatedAt());
                            collectionField.addRecord(record);
                        }
                        page = data.getPage();
                        totalCount = data.getTotalCount();
                    }
                }
                break;
            case "adminUserAttributes":
                ResponseListData<AttributeDTO, AttributeSearchForm> attributesResponse = adminUserManageService.getAdminUserAttributes((AttributeSearchForm) collectionField.getSearchForm());
                if (!attributesResponse.isError() && attributesResponse.hasBody()) {
                    ResponseListWrapper<AttributeDTO, AttributeSearchForm> attrData = attributesResponse.getBody();
                    if (CollectionUtils.isNotEmpty(attrData.getList())) {
                        // Records for attributes are built by the field itself from the DTO list,
                        // not one by one as above.
                        collectionField.setAttributeCollectionRecords(attrData.getList());
                        page = attrData.getPage();
                        totalCount = attrData.getTotalCount();
                    }
                }
                break;
            default:
                // "profile.publishers" loads publishers, and every other "profile." name loads
                // subscribers; the base-class helpers fill the field. Names outside all cases keep
                // page 0 and total 0.
                if (propertyName.startsWith("profile.")) {
                    AbstractProfileEntityService.ProfileCollectionData data;
                    if (propertyName.equals("profile.publishers")) {
                        data = getProfilePublishersCollectionData(collectionField);
                    } else {
                        data = getProfileSubscribersCollectionData(collectionField);
                    }
                    page = data.getResponse().getPage();
                    totalCount = data.getResponse().getTotalCount();
                }
                break;
        }
        // The same search form object gets the paging values and is set back on the field.
        SearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);
        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * Throws USER_NOT_FOUND when the parent user cannot be read. Each known property turns the
     * selected record ids into the argument its service call takes. An unknown property returns
     * NOT_HANDLED. A failed call throws UserServiceException when the error carries a service
     * error type, otherwise a RuntimeException with its message.
     */
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        ResponseData<AdminUserDTO> data = adminUserManageService.retrieveUser(collectionField.getParentIdToString());
        if (!data.isError() && data.hasBody()) {
            ResponseData<?> result = null;
            if (propertyName.equals("roles")) {
                List<Long> roleIds = new ArrayList<>();
                for (String id : ids) {
                    // A non-numeric id throws NumberFormatException before any role is removed.
                    roleIds.add(Long.valueOf(id));
                }
                result = adminUserManageService.removeAdminUserRoles(collectionField.getParentIdToString(), roleIds);
            } else if (propertyName.equals("restrictions")) {
                List<String> restrictionValues = new ArrayList<>();
                // Ids are matched against the user's stored restrictions to find their values; ids
                // with no match are dropped. For example, restrictions 5 with value "a" and 7 with
                // value "b", and ids ["7"], give ["b"]. A null restriction list gives an empty
                // array.
                for (AdminUserRestrictionDTO dto : CollectionUtils.emptyIfNull(data.getData().getRestrictions())) {
                    if (ids.contains(dto.getId().toString())) {
                        restrictionValues.add(dto.getValue());
                    }
                }
                result = adminUserManageService.removeAllowIpAddress(collectionField.getParentIdToString(), restrictionValues.toArray(new String[0]));
            } else if (propertyName.equals("adminUserAttributes")) {
                List<Long> attributeIds = new ArrayList<>();
                for (String id : ids) {
                    attributeIds.add(Long.valueOf(id));
                }
                // Uses the id from the fetched user DTO, where the other branches pass the parent
                // id string.
                result = adminUserManageService.removeAttributes(data.getData().getId(), attributeIds.toArray(new Long[0] ));
            }
            if (result != null) {
                if (result.isError()) {
                    // The cast expects the error's type to be a UserServiceErrorType.
                    if (result.getError().getServiceErrorType() != null) {
                        throw new UserServiceException((UserServiceErrorType) result.getError().getServiceErrorType());
                    }
                    throw new RuntimeException(result.getError().getMessage());
                }
                return ExtensionResultStatusType.HANDLED;
            }
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        throw new UserServiceException(UserServiceErrorType.USER_NOT_FOUND);
    }

    /**
     * "roles" returns an EntityList of roles the user can be given, filtered by the name typed in
     * the collection's search form and restricted by the parent user's id. Any other property
     * returns the target entity's create form, pre-filled from the stored record when recordId is
     * given. Returns null when no metadata is found, which for "roles" includes a field with no
     * entity class.
     */
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        String propertyName = collectionField.getPropertyName();
        if (propertyName.equals("roles")) {
            EntityMetadata metadata = null;
            if (collectionField.getEntityClass() != null) {
                metadata = EntityMetadataAnalyzer.analyze(collectionField.getEntityClass());
            }
            if (metadata != null) {
                List<HeaderField> headerFields = new ArrayList<>();
                // Header positions are renumbered from 1 in metadata order, and each header gets a
                // cloned field so the shared metadata is left unchanged.
                int i = 1;
                for (HeaderField headerField : metadata.getHeaderFields()) {
                    headerFields.add(new HeaderField(i++, headerField.getField().clone()));
                }

                RoleSearchForm searchForm = new RoleSearchForm()
                        .withName(collectionField.getSearchForm().getSearchValue("name"))
                        .withRestrictId(collectionField.getParentIdToString());
                EntityList entityList = new EntityList(collectionField);
                // Drops the headers taken from collectionField so that only the role headers below
                // remain.
                entityList.clearHeaderFields();
                entityList.withSearchForm(searchForm)
                        .withHeaderFields(headerFields)
                        .withParentId(collectionField.getParentId());
                entityList.initializeSearchFields();
                ResponseListData<RoleDTO, RoleSearchForm> list = adminSecurityManagerService.getRoles(searchForm);
                if (list.isError()) {
                    // On error the list carries only the message: it has no records and no total
                    // count.
                    return entityList.withError(list.getError().getMessage());
                }
                ResponseListWrapper<RoleDTO, RoleSearchForm> data = list.getBody();
                // The search form returned by the service replaces the one built above, so the
                // list shows the service's paging values.
                entityList.setSearchForm(data.getSearchForm());
                entityList.withTotalCount(data.getTotalCount());
                if (CollectionUtils.isNotEmpty(data.getList())) {
                    for (RoleDTO role : data.getList()) {
                        // Copies of the metadata's fields, one set a row (the metadata's own fields are shared).
                        Field<?, ?> id = metadata.getField("id").clone().withValue(role.getId().toString());
                        // The metadata must define "id", "name" and "createdAt" fields, or
                        // getField's result is dereferenced here as null.
                        Field<?, ?> name = metadata.getField("name").clone().withValue(role.getName());
                        Field<?, ?> createdAt = metadata.getField("createdAt").clone().withValue(LocalDateTimeUtil.format(role.getCreatedAt()));
                        CollectionRecord record = new CollectionRecord().addField(id, name, createdAt);
                        entityList.addRecord(record);
                    }
                }
                return entityList;
            }
        } else {
            EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
            if (metadata != null) {
                EntityCreateForm form = metadata.getEntityCreateForm();
                // A null recordId leaves the form with no id, and
                // saveSubCollectionItemByEntityForm reads that as "create new".
                form.setFieldValue("id", recordId);
                if (recordId != null) {
                    if (propertyName.equals("adminUserAttributes")) {
                        ResponseData<AttributeDTO> response = adminUserManageService.findAdminUserAttribute(collectionField.getParentIdToString(), Long.valueOf(recordId));
                        // Only the body is checked; when nothing is found the form keeps its blank
                        // fields apart from the id.
                        if (response.hasBody()) {
                            AttributeDTO dto = response.getData();
                            form.setFieldValue("name", dto.getName());
                            form.setFieldValue("value", dto.getValue());
                            form.setFieldValue("createdAt", LocalDateTimeUtil.format(dto.getCreatedAt()));
                            form.setFieldValue("updatedAt", LocalDateTimeUtil.format(dto.getUpdatedAt()));
                        }
                    } else if (propertyName.equals("restrictions")) {
                        ResponseData<AdminUserRestrictionDTO> response = adminUserManageService.findAdminUserRestriction(collectionField.getParentIdToString(), Long.valueOf(recordId));
                        if (response.hasBody()) {
                            AdminUserRestrictionDTO dto = response.getData();
                            form.setFieldValue("value", dto.getValue());
                            // The restriction type is shown on the form, but saving a restriction
                            // sends only its value.
                            form.setFieldValue("userRestrictionType", dto.getUserRestrictionType());
                            form.setFieldValue("createdAt", LocalDateTimeUtil.format(dto.getCreatedAt()));
                            form.setFieldValue("updatedAt", LocalDateTimeUtil.format(dto.getUpdatedAt()));
                        }
                    }
                }
                return form;
            }
        }
        return null;
    }

    /**
     * Adds the role picked from the list to the parent user and returns HANDLED with the parent id
     * once the call succeeds, or with the service error when it fails. Only "roles" is handled.
     */
    protected ExtensionResultStatusType createSubCollectionBySelectionEntity(CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        switch (collectionField.getPropertyName()) {
            case "roles":
                // rowId is the "id" field of a role-list row, which holds the role id; a
                // non-numeric value throws NumberFormatException.
                Long roleId = Long.valueOf(rowId);
                ResponseData<?> result = adminUserManageService.addRole(collectionField.getParentIdToString(), roleId);
                if (result.isError()) {
                    resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                    return ExtensionResultStatusType.HANDLED;
                }
                // The result carries the parent user's id, not the role's.
                resultHolder.setResult(new EntityOperationResult().withId(collectionField.getParentId()));
                return ExtensionResultStatusType.HANDLED;
        }
        // For any other property the holder is left untouched.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        ResponseData<AdminUserDTO> data = adminUserManageService.retrieveUser(String.valueOf(parentId));
        if (!data.isError() && data.hasBody()) {
            // This is the id put on the form by getSubCollectionForm; it is empty or null for a
            // new row.
            String recordId = entityForm.getOriginFieldValue("id");
            if (propertyName.equals("restrictions")) {
                ResponseData<Boolean> result;
                if (StringUtils.isEmpty(recordId)) {
                    // Creating a restriction always goes through allowIpAddress with the form's
                    // value; the update below changes only the value.
                    result = adminUserManageService.allowIpAddress(String.valueOf(parentId), entityForm.getFieldValue("value"));
                } else {
                    result = adminUserManageService.updateRestriction(String.valueOf(parentId), Long.valueOf(recordId), entityForm.getFieldValue("value"));
                }
                if (result.isError()) {
                    resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                } else {
                    resultHolder.setResult(new EntityOperationResult());
                }
            } else if (propertyName.equals("adminUserAttributes")) {
                AdminUserDTO user = data.getData();
                String name = entityForm.getFieldValue("name");
                String value = entityForm.getFieldValue("value");
                ResponseData<Boolean> result;
                if (StringUtils.isEmpty(recordId)) {
                    // A new attribute whose name and value both match an existing one returns
                    // HANDLED without calling the service or setting a result. For example, with
                    // {"tier":"gold"}, submitting tier=gold stops here, while tier=silver still
                    // calls addAttribute.
                    if (user.getAttributes().containsKey(name)) {
                        // duplicated attribute.
                        if (user.getAttributes().get(name).equals(value)) {
                            return ExtensionResultStatusType.HANDLED;
                        }
                    }
                    result = adminUserManageService.addAttribute(String.valueOf(parentId),
                            name, value);
                } else {
                    result = adminUserManageService.updateAttribute(String.valueOf(parentId),
                            Long.valueOf(recordId), name, value);
                }
                if (result.isError()) {
                    resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                } else {
                    resultHolder.setResult(new EntityOperationResult());
                }
            }
            return ExtensionResultStatusType.HANDLED;
        }
        resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
