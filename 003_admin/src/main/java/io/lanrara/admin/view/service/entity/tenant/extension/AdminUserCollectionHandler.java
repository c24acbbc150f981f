/*
 * Serves the admin user entity's sub-collections in the admin view: roles, access restrictions and
 * attributes. Reads and writes go through the admin user manage service, while the admin security
 * manager service supplies candidate roles. getRecords fills the collection field and stores page
 * and total in its search form. getSubCollectionForm builds either a selectable role list or an
 * edit form, and createSubCollectionBySelectionEntity adds a role chosen by id.
 * saveSubCollectionItemByEntityForm and removeRecords load the parent admin user before writing
 * anything.
 */
package io.lanrara.admin.view.service.entity.tenant.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractProfileCollectionHandler;
import io.lanrara.admin.view.service.entity.AbstractProfileEntityService;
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
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@RegisterExtensionHandler(manager = "rcmSubCollectionServiceExtensionManager", priority = 100)
public class AdminUserCollectionHandler extends AbstractProfileCollectionHandler {
    /**
     * Handles the user lookup and every read and write of roles, restrictions and attributes.
     */
    @Resource(name = "rcmAdminUserManageService")
    protected AdminUserManageService adminUserManageService;
    /**
     * Used only to list candidate roles when building the role selection list.
     */
    @Resource(name = "rcmAdminSecurityManagerService")
    protected AdminSecurityManagerService adminSecurityManagerService;

    @Override
    protected Class<?> getAssignableClass() {
        return AdminUserEntityService.ENTITY_CLASS;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        // Page and total stay 0 unless a successful response supplies them. They are written to
        // the search form for every property, and the method always returns HANDLED.
        int page = 0;
        int totalCount = 0;
        switch (propertyName) {
            case "roles": {
                // Rows from a previous page are dropped first, and the view link is set to "role"
                // before the fetch.
                collectionField.getRecords().clear();
                collectionField.setViewLink("role");
                // The search form must really be an AdminUserRoleXrefSearchForm at run time, or
                // the cast throws ClassCastException.
                ResponseListData<AdminUserRoleXrefDTO, AdminUserRoleXrefSearchForm> result =
                        adminUserManageService.getUserRoleXrefs((AdminUserRoleXrefSearchForm) collectionField.getSearchForm());
                if (!result.isError() && result.hasBody()) {

                    // Each row's id is the cross-reference id, not the role id, and removeRecords
                    // passes these ids to removeAdminUserRoles. The name column shows the role.
                    for (AdminUserRoleXrefDTO dto : result.getData()) {
                        CollectionRecord record = new CollectionRecord()
                                .addIdField(dto.getId().toString())
                                .addField("name", dto.getRole())
                                .addField("createdAt", dto.getCreatedAt());
                        collectionField.addRecord(record);
                    }
                    // Unlike the other cases, page and total are taken whenever the response
                    // succeeds, even when the list is empty.
                    page = result.getBody().getPage();
                    totalCount = result.getBody().getTotalCount();
                }
                break;
            }
            case "restrictions": {
                collectionField.getRecords().clear();
                ResponseListData<AdminUserRestrictionDTO, AdminUserRestrictionSearchForm> restrictionsResponse =
                        adminUserManageService.getAdminUserRestrictions((AdminUserRestrictionSearchForm) (Object) collectionField.getSearchForm());
                if (!restrictionsResponse.isError() && restrictionsResponse.hasBody()) {
                    ResponseListWrapper<AdminUserRestrictionDTO, AdminUserRestrictionSearchForm> data = restrictionsResponse.getBody();
                    if (CollectionUtils.isNotEmpty(data.getList())) {
                        for (AdminUserRestrictionDTO dto : data.getList()) {
                            String value = dto.getValue();
                            String restrictionType = dto.getUserRestrictionType();
                            String id = String.valueOf(dto.getId());
                            // The stored type string is mapped onto UserRestrictionType so the row
                            // shows its translated label rather than the raw string.
                            UserRestrictionType type = EnumTypeUtil.getEnumType(UserRestrictionType.class, restrictionType);
                            CollectionRecord record = new CollectionRecord()
                                    .addIdField(id)
                                    .addField("value", value)
                                    .addField("userRestrictionType", type.getTranslatedType())
                                    .addField("createdAt", dto.getCreatedAt());
                            collectionField.addRecord(record);
                        }
                        // Page and total are taken only when restrictions came back; an empty list
                        // keeps both at 0.
                        page = data.getPage();
                        totalCount = data.getTotalCount();
                    }
                }
                break;
            }
            case "adminUserAttributes": {
                collectionField.getRecords().clear();
                ResponseListData<AttributeDTO, AttributeSearchForm> attributesResponse =
                        adminUserManageService.getAdminUserAttributes((AttributeSearchForm) (Object) collectionField.getSearchForm());
                if (!attributesResponse.isError() && attributesResponse.hasBody()) {
                    ResponseListWrapper<AttributeDTO, AttributeSearchForm> data = attributesResponse.getBody();
                    if (CollectionUtils.isNotEmpty(data.getList())) {
                        // Attribute rows are built by the field itself from the DTO list.
                        collectionField.setAttributeCollectionRecords(data.getList());
                        page = data.getPage();
                        totalCount = data.getTotalCount();
                    }
                }
                break;
            }
            default:
                // Any "profile." property other than "profile.publishers" is listed as
                // subscribers.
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
        }
        // Copies the page and total chosen above onto the field's search form, whichever branch
        // ran.
        SearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);
        return ExtensionResultStatusType.HANDLED;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName,
                                                      CollectionField collectionField,
                                                      List<String> ids) throws Exception {
        // The parent admin user is loaded first because its restrictions are needed below. A
        // missing user throws USER_NOT_FOUND.
        ResponseData<AdminUserDTO> data = adminUserManageService.retrieveUser(collectionField.getParentIdToString());
        if (!data.isError() && data.hasBody()) {
            ResponseData result = null;
            if (propertyName.equals("roles")) {
                // Role row ids are cross-reference ids parsed with Long.valueOf; a non-numeric id
                // throws NumberFormatException.
                List<Long> xrefIds = new ArrayList<>();
                for (String id : ids) {
                    xrefIds.add(Long.valueOf(id));
                }
                result = adminUserManageService.removeAdminUserRoles(xrefIds);
            } else if (propertyName.equals("restrictions")) {
                // Restrictions are removed by value, not by id: each of the user's restrictions
                // whose id was selected gives its value. For example, ids ["7"] with restrictions
                // 7→v1 and 8→v2 sends ["v1"]. Ids that match none of the user's restrictions are
                // dropped, and a null restriction list counts as empty.
                List<String> restrictionValues = new ArrayList<>();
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
                // Attributes are removed using the loaded user's id together with the parsed
                // attribute ids.
                result = adminUserManageService.removeAttributes(data.getData().getId(), attributeIds.toArray(new Long[0]));
            }
            // No result means the property is not handled here. On failure, a service error type
            // is cast to UserServiceErrorType and thrown as UserServiceException. A failure
            // without one becomes a RuntimeException with the message.
            if (result != null) {
                if (result.isError()) {
                    if (result.getError().getServiceErrorType() != null) {
                        throw new UserServiceException((UserServiceErrorType) (Object) result.getError().getServiceErrorType());
                    }
                    throw new RuntimeException(result.getError().getMessage());
                } else {
                    return ExtensionResultStatusType.HANDLED;
                }
            } else {
                return ExtensionResultStatusType.NOT_HANDLED;
            }
        } else {
            throw new UserServiceException(UserServiceErrorType.USER_NOT_FOUND);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        String propertyName = collectionField.getPropertyName();
        // For roles the form is a list of roles to pick from, not an edit form. If the entity
        // class is null or yields no metadata, the method falls through to return null.
        if (propertyName.equals("roles")) {
            EntityMetadata metadata = null;
            if (collectionField.getEntityClass() != null) {
                metadata = EntityMetadataAnalyzer.analyze(collectionField.getEntityClass());
            }
            if (metadata != null) {
                List<HeaderField> headerFields = new ArrayList<>();
                // Header fields are rebuilt from the metadata with positions counting from 1, so
                // three metadata headers become positions 1, 2 and 3.
                int i = 1;
                for (HeaderField headerField : metadata.getHeaderFields()) {
                    headerFields.add(new HeaderField(i++, headerField.getField().clone()));
                }

                // Filters roles by the name typed into the collection's search form and passes the
                // admin user id as the restrict id.
                RoleSearchForm searchForm = new RoleSearchForm()
                        .withName(collectionField.getSearchForm().getSearchValue("name"))
                        .withRestrictId(collectionField.getParentIdToString());

                // The list's own headers are cleared and replaced by the rebuilt ones. Search
                // fields are initialized only after the search form and headers are in place.
                EntityList entityList = new EntityList(collectionField);
                entityList.clearHeaderFields();
                entityList
                        .withSearchForm(searchForm)
                        .withHeaderFields(headerFields)
                        .withParentId(collectionField.getParentId());

                entityList.initializeSearchFields();

                ResponseListData<RoleDTO, RoleSearchForm> list = adminSecurityManagerService.getRoles(searchForm);
                // On error the list is returned with the error message and no records.
                if (list.isError()) {
                    return entityList.withError(list.getError().getMessage());
                } else {
                    ResponseListWrapper<RoleDTO, RoleSearchForm> data = list.getBody();
                    // The search form and total from the response replace those built above, so
                    // paging follows what the service returned.
                    entityList.setSearchForm(data.getSearchForm());
                    entityList.withTotalCount(data.getTotalCount());
                    if (CollectionUtils.isNotEmpty(data.getList())) {
                        for (RoleDTO role : data.getList()) {
                            // Each record's id field holds the role id, the same kind of id that
                            // createSubCollectionBySelectionEntity parses from rowId.
                            Field<?, ?> id = metadata.getField("id").withValue(role.getId().toString());
                            Field<?, ?> name = metadata.getField("name").withValue(role.getName());
                            Field<?, ?> createdAt = metadata.getField("createdAt")
                                    .withValue(LocalDateTimeUtil.format(role.getCreatedAt()));
                            CollectionRecord record = new CollectionRecord().addField(id, name, createdAt);
                            entityList.addRecord(record);
                        }
                    }
                }
                return entityList;
            }
        } else {
            // Restrictions and attributes use an edit form from the target entity's metadata. The
            // metadata must carry a create form, or get() throws NoSuchElementException.
            EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
            if (metadata != null) {
                Optional<EntityCreateForm> createForm = Optional.ofNullable(metadata.getEntityCreateForm());
                EntityCreateForm form = createForm.get();
                // A null record id gives a blank form for a new item; a non-null id is parsed with
                // Long.valueOf to load the stored one.
                form.setFieldValue("id", recordId);
                if (recordId != null) {
                    if (propertyName.equals("adminUserAttributes")) {
                        ResponseData<AttributeDTO> response = adminUserManageService.findAdminUserAttribute(collectionField.getParentIdToString(), Long.valueOf(recordId));
                        // When no body comes back, only the id is filled in.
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
                            // The form gets the raw restriction type string, not the translated
                            // label shown in the list.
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

    @Override
    @SuppressWarnings("unchecked")
    protected ExtensionResultStatusType createSubCollectionBySelectionEntity(CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        switch (collectionField.getPropertyName()) {
            case "roles":
                // rowId is parsed as a role id and the role is added to the admin user named by
                // the parent id. On success the parent id goes into the result.
                Long roleId = Long.valueOf(rowId);
                ResponseData<?> result = adminUserManageService.addRole(collectionField.getParentIdToString(), roleId);
                if (result.isError()) {
                    resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                } else {
                    resultHolder.setResult(new EntityOperationResult().withId(collectionField.getParentId()));
                }
                return ExtensionResultStatusType.HANDLED;
            // Only the roles collection supports adding by selection; other properties return
            // NOT_HANDLED.
            default:
                return ExtensionResultStatusType.NOT_HANDLED;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId,
                                                                          String propertyName,
                                                                          EntityCreateForm entityForm,
                                                                          ExtensionResultHolder<EntityOperationResult> resultHolder) {
        // A missing parent user puts the lookup error into the result holder and returns
        // NOT_HANDLED without writing.
        ResponseData<AdminUserDTO> data = adminUserManageService.retrieveUser(String.valueOf(parentId));
        if (!data.isError() && data.hasBody()) {
            String recordId = entityForm.getFieldValue("id");
            if (propertyName.equals("restrictions")) {
                ResponseData<Boolean> result;
                // An empty id adds a new allowed value; otherwise the restriction with that id
                // gets the new value. Only the value input is read, so no restriction type is
                // sent.
                if (StringUtils.isEmpty(recordId)) {
                    result = adminUserManageService.allowIpAddress(String.valueOf(parentId), entityForm.getInputValue("value"));
                } else {
                    result = adminUserManageService.updateRestriction(String.valueOf(parentId), Long.valueOf(recordId), entityForm.getInputValue("value"));
                }
                if (result.isError()) {
                    resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                } else {
                    resultHolder.setResult(new EntityOperationResult());
                }
            } else if (propertyName.equals("adminUserAttributes")) {
                AdminUserDTO user = data.getData();
                String name = entityForm.getInputValue("name");
                String value = entityForm.getInputValue("value");
                ResponseData<Boolean> result;

                // A new attribute is skipped when the user's attributes map already has that name
                // with an entry equal to the submitted value. In that case HANDLED returns with no
                // result set. For example, with team stored as blue, submitting team/blue makes no
                // call, while team/green calls addAttribute.
                if (StringUtils.isEmpty(recordId)) {
                    if (!user.getAttributes().containsKey(name) || !user.getAttributes().get(name).equals(value)) {
                        result = adminUserManageService.addAttribute(String.valueOf(parentId), name, value);
                    } else {
                        return ExtensionResultStatusType.HANDLED;
                    }
                } else {
                    // A record id updates that attribute id with both name and value; a
                    // non-numeric id throws NumberFormatException.
                    result = adminUserManageService.updateAttribute(String.valueOf(parentId), Long.valueOf(recordId), name, value);
                }
                if (result.isError()) {
                    resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                } else {
                    resultHolder.setResult(new EntityOperationResult());
                }
            }
            // Other property names also end here as HANDLED, with the result holder left unset.
            return ExtensionResultStatusType.HANDLED;
        } else {
            resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
            return ExtensionResultStatusType.NOT_HANDLED;
        }
    }
}
