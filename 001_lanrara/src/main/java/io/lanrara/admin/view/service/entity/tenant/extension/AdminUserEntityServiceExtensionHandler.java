/*
 * Serves the admin user entity's sub-collections (roles, restrictions, attributes, and profile
 * publisher or subscriber lists) by turning admin screen requests into calls on the admin user
 * manage service, plus the security manager service for role lookup. getRecords fills a collection
 * field with one page of records and writes that page number and total count back into the field's
 * search form. The record ids it produces are the ids that removeRecords later parses or matches.
 * getSubCollectionForm builds either a pickable role list or a create form prefilled from an
 * existing record. createSubCollectionBySelectionEntity and saveSubCollectionItemByEntityForm
 * write the picked role or the edited item through the same service. Each method branches on the
 * property name and reports HANDLED or NOT_HANDLED to the extension manager.
 */
package io.lanrara.admin.view.service.entity.tenant.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractProfileEntityService;
import io.lanrara.admin.view.service.entity.ProfilePresentationService;
import io.lanrara.admin.view.service.entity.extension.AbstractProfileServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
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
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.SubscriberClientService;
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

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Registered with the same manager as the custom field handler, but at priority 100 instead of the
 * largest int value.
 */
@RegisterExtensionHandler(
        manager = "rcmAdminEntityServiceExtensionManager",
        priority = 100
)
public class AdminUserEntityServiceExtensionHandler extends AbstractProfileServiceExtensionHandler {
    /**
     * Used for every user lookup and every sub-collection read or write in this handler.
     */
    @Qualifier("rcmAdminUserManageService")
    protected final AdminUserManageService adminUserManageService;

    /**
     * Used only to list candidate roles when getSubCollectionForm builds the role selection list.
     */
    @Qualifier("rcmAdminSecurityManagerService")
    protected final AdminSecurityManagerService adminSecurityManagerService;

    /**
     * The subscriber client, profile presentation and module manager arguments go to the profile
     * base class; the two manage services are kept here for this handler's own calls.
     */
    public AdminUserEntityServiceExtensionHandler(AdminUserManageService adminUserManageService,
                                                  AdminSecurityManagerService adminSecurityManagerService,
                                                  @Qualifier("rcmSubscriberClientService") SubscriberClientService subscriberClientService,
                                                  @Autowired(required = false) ProfilePresentationService profilePresentationService,
                                                  @Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager) {
        super(subscriberClientService, profilePresentationService, moduleManager);
        this.adminUserManageService = adminUserManageService;
        this.adminSecurityManagerService = adminSecurityManagerService;
    }

    @Override
    protected Class<?> getAssignableClass() {
        return AdminUserEntityService.ENTITY_CLASS;
    }

    /**
     * Returns HANDLED for every property name, including names it does not recognise; those add no
     * records and still get page and total count reset to 0.
     */
    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        // Both counters stay 0 when a service call errors, has no body or, for restrictions and
        // attributes, returns an empty list; the zeros are then written into the search form.
        int page = 0;
        int totalCount = 0;
        switch (propertyName) {
            case "roles": {
                collectionField.setViewLink("role");
                ResponseListData<AdminUserRoleXrefDTO, AdminUserRoleXrefSearchForm>
                        result = adminUserManageService.getUserRoleXrefs((AdminUserRoleXrefSearchForm) collectionField.getSearchForm());
                // The role id, not the cross-reference row id, becomes the record id, so
                // removeRecords can parse the ids straight into role ids.
                if (!result.isError() && result.hasBody()) {
                    for (AdminUserRoleXrefDTO it : result.getData()) {
                        CollectionRecord record = new CollectionRecord()
                                .addIdField(it.getRoleId().toString())
                                .addField("name", it.getRole())
                                .addField("createdAt", it.getCreatedAt());
                        collectionField.addRecord(record);
                    }
                    page = result.getBody().getPage();
                    totalCount = result.getBody().getTotalCount();
                }
                break;
            }

            // Restriction records use the restriction row id, which removeRecords matches against
            // the loaded user's restrictions to find the values to remove.
            case "restrictions": {
                ResponseListData<AdminUserRestrictionDTO, AdminUserRestrictionSearchForm>
                        list = adminUserManageService.getAdminUserRestrictions((AdminUserRestrictionSearchForm) (Object) collectionField.getSearchForm());
                if (!list.isError() && list.hasBody()) {
                    ResponseListWrapper<AdminUserRestrictionDTO, AdminUserRestrictionSearchForm> data = list.getBody();
                    // Page and total count are copied only when the page holds at least one item,
                    // so an empty page leaves both at 0 even if the body reports a count.
                    if (CollectionUtils.isNotEmpty(data.getList())) {
                        for (AdminUserRestrictionDTO dto : data.getList()) {
                            String value = dto.getValue();
                            String restrictionType = dto.getUserRestrictionType();
                            String id = String.valueOf(dto.getId());

                            // The stored type string is mapped to its UserRestrictionType so the
                            // list shows the translated label rather than the raw string.
                            UserRestrictionType type = EnumTypeUtil.getEnumType(UserRestrictionType.class, restrictionType);
                            CollectionRecord record = new CollectionRecord()
                                    .addIdField(id)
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
            }

            case "adminUserAttributes": {
                ResponseListData<AttributeDTO, AttributeSearchForm>
                        list = adminUserManageService.getAdminUserAttributes((AttributeSearchForm) (Object) collectionField.getSearchForm());
                if (!list.isError() && list.hasBody()) {
                    ResponseListWrapper<AttributeDTO, AttributeSearchForm> data = list.getBody();
                    if (CollectionUtils.isNotEmpty(data.getList())) {
                        // The field itself builds one record per attribute from the DTO list.
                        collectionField.setAttributeCollectionRecords(data.getList());
                        page = data.getPage();
                        totalCount = data.getTotalCount();
                    }
                }
                break;
            }

            default: {
                // Any "profile."-prefixed name other than "profile.publishers" is served as the
                // subscribers list; page and count come from the response the base-class helper
                // returns.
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
        }

        // The search form is updated in place and set back on the field so later paging uses the
        // listing's page and total count.
        FieldsSearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);

        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * The parent user is loaded first; an error or missing body throws USER_NOT_FOUND before
     * anything is removed. A property name that matches none of the three branches leaves result
     * null and returns NOT_HANDLED.
     */
    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField,
                                                      List<String> ids) throws Exception {
        // Get admin user information
        String userId = collectionField.getParentIdToString();
        ResponseData<AdminUserDTO> data = adminUserManageService.retrieveUser(userId);
        if (!data.isError() && data.hasBody()) {
            ResponseData result = null;
            if (propertyName.equals("roles")) { // Role list
                List<Long> roleIds = new ArrayList<>();
                // Ids are the role ids written by getRecords; a non-numeric id makes Long.valueOf
                // throw NumberFormatException before any role is removed.
                for (String id : ids) {
                    roleIds.add(Long.valueOf(id));
                }
                result = adminUserManageService.removeAdminUserRoles(collectionField.getParentIdToString(), roleIds);
            } else if (propertyName.equals("restrictions")) { // IP Address
                List<String> list = new ArrayList<>();
                // Ids select restrictions by row id, and their values are what gets removed; ids
                // not among the loaded user's restrictions are skipped. Example: ids ["7"] with a
                // restriction of id 7 and value v sends [v] to removeAllowIpAddress.
                for (AdminUserRestrictionDTO dto : CollectionUtils.emptyIfNull(data.getData().getRestrictions())) {
                    if (ids.contains(dto.getId().toString())) {
                        list.add(dto.getValue());
                    }
                }
                result = adminUserManageService.removeAllowIpAddress(collectionField.getParentIdToString(), list.toArray(new String[0]));
            } else if (propertyName.equals("adminUserAttributes")) { // admin user attribute
                List<Long> attributeIds = new ArrayList<>();
                for (String id : ids) {
                    attributeIds.add(Long.valueOf(id));
                }
                // Attributes are removed through the loaded user's id rather than the parent id
                // string used by the other branches.
                result = adminUserManageService.removeAttributes(data.getData().getId(), attributeIds.toArray(new Long[0]));
            }
            if (result != null) {
                // A service error carrying a typed error is rethrown as UserServiceException with
                // that type cast to UserServiceErrorType; an untyped error becomes a
                // RuntimeException with the error message.
                if (result.isError()) {
                    if (result.getError().getServiceErrorType() != null) {
                        throw new UserServiceException((UserServiceErrorType) result.getError().getServiceErrorType());
                    } else {
                        throw new RuntimeException(result.getError().getMessage());
                    }
                }
                return ExtensionResultStatusType.HANDLED;
            }

            return ExtensionResultStatusType.NOT_HANDLED;
        } else {
            throw new UserServiceException(UserServiceErrorType.USER_NOT_FOUND);
        }
    }

    /**
     * For "roles" this returns a list of roles to pick from; for any other property it returns a
     * create form for the target entity. Returns null when no metadata can be analysed.
     */
    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        String propertyName = collectionField.getPropertyName();
        if (propertyName.equals("roles")) { // Role list
            EntityMetadata metadata = null;
            if (collectionField.getEntityClass() != null) {
                metadata = EntityMetadataAnalyzer.analyze(collectionField.getEntityClass());
            }

            if (metadata != null) {
                List<HeaderField> headerFields = new ArrayList<>();
                int i = 1;
                for (HeaderField headerField : metadata.getHeaderFields()) {
                    // Header fields are renumbered from 1 and built from clones of the metadata
                    // fields.
                    headerFields.add(new HeaderField(i++, headerField.getField().clone()));
                }

                // The role search takes the "name" value typed into the collection's search form
                // and passes the parent user id as the restrict id.
                RoleSearchForm searchForm = (RoleSearchForm) new RoleSearchForm()
                        .withName(collectionField.getSearchForm().getSearchValue("name"))
                        .withRestrictId(collectionField.getParentIdToString());

                EntityList entityList = new EntityList(collectionField);
                entityList.clearHeaderFields();
                entityList.withSearchForm(searchForm)
                        .withHeaderFields(headerFields)
                        .withParentId(collectionField.getParentId());
                entityList.initializeSearchFields();

                ResponseListData<RoleDTO, RoleSearchForm> list = adminSecurityManagerService.getRoles(searchForm);
                // On a service error the list is returned with the error message and no records.
                if (list.isError()) {
                    return entityList.withError(list.getError().getMessage());
                }

                ResponseListWrapper<RoleDTO, RoleSearchForm> data = list.getBody();
                // The list adopts the search form the service returned, so paging state reflects
                // the actual query.
                entityList.setSearchForm(data.getSearchForm());
                entityList.withTotalCount(data.getTotalCount());
                if (CollectionUtils.isNotEmpty(data.getList())) {
                    for (RoleDTO role : data.getList()) {
                        // Each row takes its id, name and creation time from the metadata's "id",
                        // "name" and "createdAt" fields; the role id becomes the row id later
                        // passed to createSubCollectionBySelectionEntity.
                        Field<?, ?> id = metadata.getField("id").withValue(role.getId().toString());
                        Field<?, ?> name = metadata.getField("name").withValue(role.getName());
                        Field<?, ?> createdAt = metadata.getField("createdAt").withValue(LocalDateTimeUtil.format(role.getCreatedAt()));
                        CollectionRecord record = new CollectionRecord()
                                .addField(id, name, createdAt);
                        entityList.addRecord(record);
                    }
                }
                return entityList;
            }
        } else {
            EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
            if (metadata != null) {
                EntityCreateForm form = metadata.getEntityCreateForm();
                // A null recordId means a new item, so the form carries only an empty id and no
                // prefilled values.
                form.setFieldValue("id", recordId);
                if (recordId != null) {
                    // Only attributes and restrictions are prefilled; any other property gets a
                    // form with just the id. Timestamps are formatted through LocalDateTimeUtil.
                    if (propertyName.equals("adminUserAttributes")) {
                        ResponseData<AttributeDTO> response = adminUserManageService.
                                findAdminUserAttribute(collectionField.getParentIdToString(), Long.valueOf(recordId));
                        // When the lookup has no body the form keeps only its id.
                        if (response.hasBody()) {
                            AttributeDTO dto = response.getData();
                            form.setFieldValue("name", dto.getName());
                            form.setFieldValue("value", dto.getValue());
                            form.setFieldValue("createdAt", LocalDateTimeUtil.format(dto.getCreatedAt()));
                            form.setFieldValue("updatedAt", LocalDateTimeUtil.format(dto.getUpdatedAt()));
                        }
                    } else if (propertyName.equals("restrictions")) {
                        ResponseData<AdminUserRestrictionDTO> response = adminUserManageService.
                                findAdminUserRestriction(collectionField.getParentIdToString(), Long.valueOf(recordId));
                        if (response.hasBody()) {
                            AdminUserRestrictionDTO dto = response.getData();
                            form.setFieldValue("value", dto.getValue());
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
     * rowId is the role id chosen from the list built by getSubCollectionForm. Only "roles" is
     * handled; a service error is returned in the holder as HANDLED, and success returns the
     * parent id.
     */
    @Override
    protected ExtensionResultStatusType createSubCollectionBySelectionEntity(CollectionField collectionField,
                                                                             String rowId,
                                                                             ExtensionResultHolder<EntityOperationResult> resultHolder) {
        switch (collectionField.getPropertyName()) {
            case "roles": {
                Long roleId = Long.valueOf(rowId);
                ResponseData<?> result = adminUserManageService.addRole(collectionField.getParentIdToString(), roleId);
                if (result.isError()) {
                    resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                    return ExtensionResultStatusType.HANDLED;
                }
                resultHolder.setResult(new EntityOperationResult().withId(collectionField.getParentId()));
                return ExtensionResultStatusType.HANDLED;
            }
            default: {
                return ExtensionResultStatusType.NOT_HANDLED;
            }
        }
    }

    /**
     * The parent user must exist; otherwise the holder gets the lookup error and NOT_HANDLED is
     * returned. When the user exists, HANDLED is returned for every property name, though only
     * restrictions and attributes set a result.
     */
    @Override
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(Object parentId, String propertyName, EntityCreateForm entityForm,
                                                                          ExtensionResultHolder<EntityOperationResult> resultHolder) {
        ResponseData<AdminUserDTO> data = adminUserManageService.retrieveUser(String.valueOf(parentId));
        if (!data.isError() && data.hasBody()) {
            // An empty original "id" marks a new item; otherwise the id is parsed as a Long and
            // the existing item is updated.
            String recordId = entityForm.getOriginFieldValue("id");
            if (propertyName.equals("restrictions")) { // Save allow IP address
                ResponseData<Boolean> result;
                if (StringUtils.isEmpty(recordId)) { // New one
                    result = adminUserManageService.allowIpAddress(String.valueOf(parentId), entityForm.getFieldValue("value"));
                } else { // updating
                    result = adminUserManageService.updateRestriction(String.valueOf(parentId), Long.valueOf(recordId), entityForm.getFieldValue("value"));
                }
                if (result.isError()) {
                    resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                } else {
                    resultHolder.setResult(new EntityOperationResult());
                }
            } else if (propertyName.equals("adminUserAttributes")) { // Save admin user attribute
                AdminUserDTO user = data.getData();
                String name = entityForm.getFieldValue("name");
                String value = entityForm.getFieldValue("value");
                ResponseData<Boolean> result;
                if (StringUtils.isEmpty(recordId)) { // New one
                    // duplicate check
                    if (user.getAttributes().containsKey(name)) {
                        if (user.getAttributes().get(name).equals(value)) {
                            return ExtensionResultStatusType.HANDLED; // Same attribute already exists.
                        }
                    }
                    result = adminUserManageService.addAttribute(String.valueOf(parentId), name, value);
                } else {
                    result = adminUserManageService.updateAttribute(String.valueOf(parentId), Long.valueOf(recordId), name, value);
                }
                if (result.isError()) {
                    resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                } else {
                    resultHolder.setResult(new EntityOperationResult());
                }
            }
            return ExtensionResultStatusType.HANDLED;
        } else {
            resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
            return ExtensionResultStatusType.NOT_HANDLED;
        }
    }
}
