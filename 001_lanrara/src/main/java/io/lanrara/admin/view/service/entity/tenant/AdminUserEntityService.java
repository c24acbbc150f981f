/*
 * Serves the admin console's screens for administrator users in the current tenant. It lists
 * users, shows one user, creates, updates, deletes and toggles them, and checks wizard steps, all
 * by turning screen forms into calls on the user and security services and turning their DTOs back
 * into screen fields. Listing runs in two parts that share one entity-list attribute: the tenant's
 * roles are fetched once and written there as an encoded string, and the record builder decodes it
 * to fill each user's permission column. Metadata is adjusted so that profile tabs and
 * tenant-configured login-name and password regex rules reach the forms.
 */
package io.lanrara.admin.view.service.entity.tenant;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractProfileEntityService;
import io.lanrara.admin.view.service.entity.ProfilePresentationService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.data.AttributeSearchForm;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.jpa.domain.embedded.Name;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComboField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.RegexItem;
import io.lanrara.common.presentation.component.validation.StringItem;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.component.validation.ValidationItem;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.security.data.RoleDTO;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.ProfileClientService;
import io.lanrara.tenant.data.AdminUserDTO;
import io.lanrara.tenant.data.AdminUserRoleXrefDTO;
import io.lanrara.tenant.security.configuration.AdminUserSettings;
import io.lanrara.tenant.security.data.AdminUserCreateForm;
import io.lanrara.tenant.security.data.AdminUserRestrictionSearchForm;
import io.lanrara.tenant.security.data.AdminUserRoleXrefSearchForm;
import io.lanrara.tenant.security.data.AdminUserSearchForm;
import io.lanrara.tenant.security.data.AdminUserUpdateForm;
import io.lanrara.tenant.security.data.RoleSearchForm;
import io.lanrara.tenant.security.domain.AdminUser;
import io.lanrara.tenant.security.service.AdminSecurityManagerService;
import io.lanrara.tenant.security.service.AdminUserManageService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class AdminUserEntityService extends AbstractProfileEntityService<AdminUserSearchForm> {
    /**
     * Returned as the metadata entity class, so field and validation metadata are resolved against
     * the AdminUser domain type.
     */
    public static final Class<?> ENTITY_CLASS = AdminUser.class;
    protected final AdminUserManageService adminUserManageService;
    protected final AdminSecurityManagerService adminSecurityManagerService;
    /**
     * Key of the entity-list attribute that carries every fetched role as one encoded string,
     * written by setManagedRolesToEntityListAttributes and read back by
     * getManagedRolesFromEntityListAttributes.
     */
    private static final String MANAGED_ROLES = "MANAGED_ROLES";

    public AdminUserEntityService(ProfileClientService profileClientService,
                                  @Autowired(required = false) ProfilePresentationService profilePresentationService,
                                  AdminUserManageService adminUserManageService,
                                  AdminSecurityManagerService adminSecurityManagerService,
                                  @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                                  @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                                  @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                                  @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        // The profile presentation service is optional (required = false), so it can be null here.
        // createUserProfileField checks for that before using it.
        super(profileClientService, profilePresentationService, extensionManager, processExtensionManager,dataTransferManager,dataTransferMessageManager);
        this.adminUserManageService = adminUserManageService;
        this.adminSecurityManagerService = adminSecurityManagerService;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public EntityList getEntityList(AdminUserSearchForm searchForm) {
        // The base class builds the list first. The role lookup then fills the userPermissions
        // header options and the MANAGED_ROLES attribute on that same list.
        EntityList entityList = super.getEntityList(searchForm);
        setManagedRolesToEntityListAttributes(entityList);
        return entityList;
    }

    @Override
    public AdminUserSearchForm initializeSearchForm() {
        // Every search starts scoped to the tenant alias of the current web request and excludes
        // hidden users. The duplicate check in checkDuplicateValidation inherits both filters.
        return new AdminUserSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                .withHidden(false);
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Timing is only printed at the end. Spring's StopWatch throws if start is called while a
        // task is running, so every start below is preceded by a stop.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("EntityList 데이터 조회");

        ResponseListData<AdminUserDTO, AdminUserSearchForm> list = adminUserManageService.searchUser((AdminUserSearchForm) entityList.getSearchForm());
        if (list.isError()) {
            // On a service error the list carries only the message, and the running stopwatch is
            // dropped without printing.
            return entityList.withError(list.getError().getMessage());
        }
        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 조회");
        final ResponseListWrapper<AdminUserDTO, AdminUserSearchForm> data = list.getBody();
        // The search form is replaced with the one the service returned, so paging and sort state
        // shown to the user match what was actually queried.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");

        // Empty when the MANAGED_ROLES attribute is absent. In that case the map check below skips
        // the permission column for every row.
        Map<Long, String> managedRoles = getManagedRolesFromEntityListAttributes(entityList);
        if (CollectionUtils.isNotEmpty(data.getList())) {
            int loop = 1;
            for (AdminUserDTO user : data.getList()) {
                stopWatch.stop();
                stopWatch.start((loop++) + "번째 Record 생성");

                // The login-name cell may be wrapped by the profile presentation service so that
                // it shows profile markup with the user's asset URL.
                GeneralField loginNameField = createUserProfileField("loginName", user.getId(), user.getLoginName(), user.getProfileUrl());

                CollectionRecord record = new CollectionRecord()
                        .addIdField(user.getId())
                        .addField("phone", user.getPhoneNumber())
                        .addField("firstName", user.getName().getFirstName())
                        .addField(loginNameField)
                        .addField("emailAddress", user.getEmailAddress())
                        .addField("active", user.isActive())
                        .addField("createdAt", LocalDateTimeUtil.getTimeAgo(user.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"))
                        .addField("lastLoggedIn", LocalDateTimeUtil.getTimeAgo(user.getLastLoggedIn(), null, "yyyy-MM-dd HH:mm:ss"));

                // Each user triggers one extra role-xref query here, so listing N users costs N
                // additional service calls whenever roles are known.
                if (MapUtils.isNotEmpty(managedRoles)) {
                    setManagedRolesToCollectionRecord(managedRoles, user, record);
                }
                // Custom attribute values are appended as extra columns and the record is added to
                // the list. Without this call the record would never appear.
                addCollectionRecordWithCustomFields(entityList, record, user.getAttributes());

            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    /**
     * Builds a display string of the user's roles, keeping only role ids present in managedRoles.
     * For example, xrefs for roles 3, 9 and 7 with managedRoles {3=Admin, 7=Editor} give "Admin
     * ,Editor". At most 100 xrefs are read, and hidden ones are included.
     */
    protected void setManagedRolesToCollectionRecord(Map<Long, String> managedRoles, AdminUserDTO user, CollectionRecord record) {
        AdminUserRoleXrefSearchForm roleXrefSearchForm = new AdminUserRoleXrefSearchForm()
                .withAdminUserId(user.getId())
                .withIncludeHidden(true)
                .withPageSize(100);
        ResponseListData<AdminUserRoleXrefDTO, AdminUserRoleXrefSearchForm> roleWrapper = adminUserManageService.getUserRoleXrefs(roleXrefSearchForm);
        // With no body, the userPermissions field is not added to the record at all. A body with
        // no matching roles adds an empty string instead.
        if (roleWrapper.hasBody()) {
            String roleName = "";
            for (AdminUserRoleXrefDTO xref : roleWrapper.getData()) {
                Long roleId = xref.getRoleId();
                if (managedRoles.containsKey(roleId)) {
                    if (StringUtils.isNotEmpty(roleName)) {
                        roleName += " ," + managedRoles.get(roleId);
                    } else {
                        roleName = managedRoles.get(roleId);
                    }
                }
            }
            record.addField("userPermissions", roleName);
        }
    }

    /**
     * Fetches up to 100 roles (first page, hidden ones included) and uses them for two things: the
     * userPermissions combo options map role id to display name, and the same pairs are encoded
     * into the MANAGED_ROLES attribute. The userPermissions header must exist and be a ComboField,
     * or this fails.
     */
    protected void setManagedRolesToEntityListAttributes(EntityList entityList) {
        ComboField userPermissions = (ComboField) entityList.getHeaderFieldMap().get("userPermissions").getField();
        RoleSearchForm roleSearchForm = new RoleSearchForm()
                .withIncludeHidden(true)
                .withPage(0)
                .withPageSize(100);
        ResponseListData<RoleDTO, RoleSearchForm> roleWrapper = adminSecurityManagerService.getRoles(roleSearchForm);
        LinkedHashMap<String, String> roles = new LinkedHashMap<>();
        if (!roleWrapper.isError() && roleWrapper.hasBody()) {
            List<String> managedRoles = new ArrayList<>();
            for (RoleDTO role : roleWrapper.getData()) {
                // Role names are treated as message keys. When the lookup yields a blank text, the
                // raw role name is shown instead.
                String roleName = StringUtils.defaultIfBlank(MessageSourceHelper.getMessage(role.getName()), role.getName());
                String roleId = role.getId().toString();
                roles.put(roleId, roleName);
                // Each role is encoded as "id:name", for example "3:Admin". The pairs are merged
                // with "||" into a single-element array, such as "3:Admin||7:Editor".
                managedRoles.add(roleId + ":" + roleName);
            }
            entityList.addAttribute(MANAGED_ROLES, new String[]{StringUtil.merge(managedRoles, "||")});
        }
        // Runs even when the role call failed, in which case the combo gets an empty option map
        // and no MANAGED_ROLES attribute is written.
        userPermissions.setOptions(roles);
    }

    /**
     * Reverses the encoding of setManagedRolesToEntityListAttributes. "3:Admin||7:Editor" splits
     * into "3:Admin" and "7:Editor", giving {3=Admin, 7=Editor}. Only the first array element is
     * read, and an absent attribute yields an empty map.
     */
    protected Map<Long, String> getManagedRolesFromEntityListAttributes(EntityList entityList) {
        Map<Long, String> managedRoles = new HashMap<>();
        if (entityList.getAttributes().containsKey(MANAGED_ROLES)) {
            String roles = entityList.getAttributes().get(MANAGED_ROLES)[0];
            for (String roleStr : StringUtil.split(roles, "||")) {
                List<String> role = StringUtil.split(roleStr, ":");
                managedRoles.put(Long.valueOf(role.get(0)), role.get(1));
            }
        }
        return managedRoles;
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // Maps the create-wizard fields onto the service form. The tenant comes from the current
        // request, not from user input, and only a first name is set on Name.
        AdminUserCreateForm form = new AdminUserCreateForm();
        form.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        form.setEmailAddress(entityCreateForm.getFieldValue("emailAddress"));
        form.setName(new Name().withFirstName(entityCreateForm.getFieldValue("firstName")));
        form.setLoginName(entityCreateForm.getFieldValue("loginName"));
        form.setPhoneNumber(entityCreateForm.getFieldValue("phone"));
        form.setAdminRole(entityCreateForm.getFieldValueAsBoolean("adminRole"));
        form.setPassword(entityCreateForm.getFieldValue("password"));

        // Copies any uploaded profile asset from the wizard into the create form. Custom fields
        // are copied next via setCustomFieldValues.
        setAttachAssetForm(form, (EntityFieldForm) entityCreateForm);

        setCustomFieldValues(entityCreateForm, form);
        ResponseData<AdminUserDTO> response = adminUserManageService.createUser(form);
        EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            // On success only the new user's id is returned, which the caller can use to open the
            // created entity.
            result.setId(response.getData().getId());
        }
        return result;
    }

    protected void setCustomFieldValues(EntityCreateForm entityCreateForm, AdminUserCreateForm form) {
        Map<String, String> attributes = getCustomFieldInputValues(entityCreateForm);
        // Each custom-field input becomes one attribute on the form, keyed by its property name.
        attributes.keySet().forEach(prop -> form.addAttribute(prop, attributes.get(prop)));
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            // A non-null field that is not the main EntityList means ids belong to a
            // sub-collection such as roles or restrictions. Those records are removed instead of
            // users. A null field or the EntityList itself deletes the users in one call.
            if (collectionField != null && !((Object) collectionField instanceof EntityList)) {
                result = removeSubCollectionRecords(collectionField, ids);
            } else {
                ResponseData<Boolean> response = adminUserManageService.deleteUser(ids.toArray(new String[0]));
                if (response.isError()) {
                    result.setError(response.getError());
                }
            }
        } else {
            // An empty or null id list returns a 400 error without calling the service.
            result.setError(new ErrorDTO("삭제할 Admin User를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // A null id skips all lookups and returns an error form.
        if (id != null) {
            ResponseData<AdminUserDTO> response = adminUserManageService.retrieveUser(String.valueOf(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            AdminUserDTO user = response.getData();

            // A fresh form is used so the preset passed in is not mutated. The listed properties
            // are copied straight from the DTO, and the rest are converted one by one below.
            final EntityForm entityForm = getFreshEntityForm();
            entityForm.setFieldValues(user, "id", "loginName", "firstName", "emailAddress", "createdAt", "updatedAt");

            entityForm.setFieldValue("active", String.valueOf(user.isActive()));
            entityForm.setFieldValue("lastLoggedIn", LocalDateTimeUtil.format(user.getLastLoggedIn()));
            entityForm.setFieldValue("phone", user.getPhoneNumber());
            // Only whether an MFA secret exists is exposed, as "true" or "false", never the secret
            // itself.
            entityForm.setFieldValue("mfaSecret",String.valueOf(user.hasMfaSecret()));
            final AttachAsset profile = user.getProfile();
            setAttachAsset(entityForm, profile);

            if (entityForm.getFields().containsKey("assetUrl")) {
                // The asset field, when present, is relabelled with the profile-image message key.
                entityForm.getFields().get("assetUrl").setName("AdminUser_Profile_Image");
            }
            setCustomFieldValuesToEntityForm(entityForm, user.getAttributes());

            // The roles, restrictions and adminUserAttributes collection fields are each given a
            // search form bound to this user's id with page size 10. That lets their sub-lists
            // load only this user's rows. These fields must exist in the form, or the casts and
            // setters fail.
            final CollectionField userPermissions = (CollectionField) entityForm.getFields().get("roles");
            userPermissions.setSearchForm((AdminUserRoleXrefSearchForm) new AdminUserRoleXrefSearchForm().withPageSize(10).withAdminUserId(user.getId()));
            entityForm.getFields().put("roles", userPermissions);

            final CollectionField ipRestrictions = (CollectionField) entityForm.getFields().get("restrictions");
            // IP restrictions are shown only when the admin setting enables them; otherwise the
            // collection is kept but hidden.
            if (AdminSetting.getAdminSetting().isUseIpAddressRestriction()) {
                ipRestrictions.setSearchForm(new AdminUserRestrictionSearchForm().withAdminUserId(user.getId()).withPageSize(10));
                entityForm.getFields().put("restrictions", ipRestrictions);
            } else {
                ipRestrictions.setHidden(true);
            }

            CollectionField attributes = (CollectionField) entityForm.getFields().get("adminUserAttributes");
            attributes.setSearchForm(new AttributeSearchForm().withParentId(user.getId()).withPageSize(10));
            entityForm.getFields().put("adminUserAttributes", attributes);

            boolean useProfile = AdminUserSettings.isUseProfile();
            // With profiles disabled, the profile tab is removed so that no empty tab is rendered.
            if (useProfile) {
                attachProfileData(user.getId(), entityForm);
            }else{
                entityForm.removeTabs(PROFILE_TAB_ID);
            }

            return entityForm;
        }
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }



    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {

        // The id comes from the origin value, meaning the value loaded into the form, so an edited
        // id field cannot redirect the update. Login name and first name are not sent in this
        // update.
        final String userId = entityForm.getOriginFieldValue("id");
        AdminUserUpdateForm form = new AdminUserUpdateForm();
        form.setId(userId);
        form.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        form.setEmailAddress(entityForm.getFieldValue("emailAddress"));
        form.setPhoneNumber(entityForm.getFieldValue("phone"));
        form.setActive(entityForm.getFieldValueAsBoolean("active"));
        form.setPassword(entityForm.getFieldValue("password"));


        List<String> customFieldPropertyNames = getEntityMetadata().getCustomFieldPropertyNames();

        // Custom-field property names carry a "CUSTOM_FIELD||" prefix that is stripped to get the
        // attribute name. For example, "CUSTOM_FIELD||dept" is sent as attribute "dept" with that
        // field's current value. A null list sends no attributes.
        for (String propertyName : CollectionUtils.emptyIfNull(customFieldPropertyNames)) {
            form.addAttribute(new AttributeDTO()
                    .withName(StringUtil.subStringAfter(propertyName, "CUSTOM_FIELD||"))
                    .withValue(entityForm.getFieldValue(propertyName)));
        }
        setAttachAssetForm(form, (EntityFieldForm) entityForm);
        ResponseData<AdminUserDTO> response = adminUserManageService.updateUser(form);
        if (response.isError()) {
            // A failed user update stops here, so the profile is never touched.
            return new EntityOperationResult().withError(response.getError());
        }



        boolean useProfile = AdminUserSettings.isUseProfile();
        if(useProfile){
            // With profiles enabled, the result of the profile create or update is returned in
            // place of the plain id result, so a profile error surfaces even though the user
            // update succeeded.
            return createOrUpdateProfile(userId,entityForm);
        }

        return new EntityOperationResult().withId(userId);
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // Duplicate checks run only when the base validation of the step passed, and only for
        // email and login-name fields in the current step that have a value.
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if (!error.isError()) {
            List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
            for (String propertyName : fieldNames) {
                if (propertyName.equals("emailAddress") && StringUtils.isNotEmpty(entityForm.getFieldValue(propertyName))) {
                    error = checkDuplicateValidation(entityForm, error, propertyName, "error.message.field.email.duplicated");
                } else if (propertyName.equals("loginName") && StringUtils.isNotEmpty(entityForm.getFieldValue(propertyName))) {
                    error = checkDuplicateValidation(entityForm, error, propertyName, "error.message.field.loginName.duplicated");
                }
            }
        }
        return error;
    }

    /**
     * Searches users with an exact match on the given property within the current tenant,
     * excluding hidden users via initializeSearchForm. Any hit adds the message key to the error
     * for that property. A failed search, which has no body, adds no error. The same error object
     * is returned for chaining.
     */
    protected ValidationError checkDuplicateValidation(EntityCreateForm entityForm, ValidationError error, String propertyName, String errorMessage) {
        String inputValue = entityForm.getFieldValue(propertyName);

        AdminUserSearchForm searchForm = initializeSearchForm();
        searchForm.setSearchValues(propertyName, inputValue, entityForm.getFieldType(propertyName));
        searchForm.setExactMatch(true);

        ResponseListData<AdminUserDTO, AdminUserSearchForm> result = adminUserManageService.searchUser(searchForm);
        if (result.hasBody() && result.getBody().getTotalCount() > 0) {
            error.error(propertyName, errorMessage);
        }
        return error;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.ADMIN_USER;
    }

    @Override
    public EntityCreateForm getEntityCreateForm(){
       // A null create form is returned unchanged. Otherwise step 1 gets an admin-role checkbox at
       // order 500 and a password field at order 400, so the password sorts before the checkbox.
       EntityCreateForm createForm = super.getEntityCreateForm();
        if(createForm != null){
            createForm.setTitle("신규 관리자 생성");
            createForm.getStep(1).addFieldName(500,"adminRole");
            createForm.getFields().put("adminRole",(BooleanField)new BooleanField().withName("AdminUser_AdminRole")
                    .withPropertyName("adminRole").withHelpText("AdminUser_AdminRole_HelpText"));

            GeneralField passwordField = (GeneralField)new GeneralField()
                    .withType(PresentationFieldType.PASSWORD)
                    .withPropertyName("password")
                    .withName("AdminUser_Password")
                    .withHelpText("AdminUser_Password_HelpText");


            createForm.getStep(1).addFieldName(400,"password");
            createForm.getFields().put("password",passwordField);

            // A password must be 3 to 100 characters long and must also match the configured
            // password regex, whose message comes from the same settings.
            createForm.getValidations().put("password", CollectionUtil.list(new StringItem().withMinLength(3).withMaxLength(100),
                    new RegexItem().withRegex(AdminUserSettings.getPasswordRegexPattern())
                            .withErrorMessage(AdminUserSettings.getPasswordErrorMessage())
            ));

        }
      return createForm;
    }

    /**
     * Rebuilds the validation list of one property, replacing every RegexItem with a new one using
     * the given pattern and message and cloning every other item. The new list is put into the
     * metadata's own validation map, so the change is in place. The same metadata is returned
     * either way, and it is left unchanged when the property has no validations.
     */
    protected EntityMetadata modifyRegexValidation(EntityMetadata metadata, String propertyName, String regexPattern, String errorMessage){

        Map<String,List<ValidationItem>> validations = metadata.getEntityForm().getValidations();
        if (!MapUtils.isEmpty(validations) && (validations.containsKey(propertyName))) {
            List<ValidationItem> items = new ArrayList<>();
            for (ValidationItem item : validations.get(propertyName)) {
                if (item instanceof RegexItem) {
                    RegexItem regexItem = new RegexItem().withRegex(regexPattern).withErrorMessage(errorMessage);
                    items.add(regexItem);
                }else{
                    items.add(item.clone());
                }
            }
            validations.put(propertyName, items);
            return metadata;
        }
        return metadata;
    }

    @Override
    protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {

        // Profile fields are merged into the entity form first, so the regex overrides below apply
        // to the merged form.
        final EntityForm entityForm = addProfileEntityToMetadata(metadata);
        metadata.setEntityForm(entityForm);


        // Only a non-default login-name pattern triggers the override. The error message also
        // becomes the field's placeholder, so users see the rule before typing.
        if(!AdminUserSettings.isUsingDefaultLoginNameRegexPattern()){
            metadata = modifyRegexValidation(metadata,"loginName",AdminUserSettings.getLoginNameRegexPattern(),AdminUserSettings.getLoginNameErrorMessage());
            String placeHolder = AdminUserSettings.getLoginNameErrorMessage();
            final Field loginName = metadata.getField("loginName");
            loginName.setPlaceHolder(placeHolder);
            metadata.overrideFieldMetadata(loginName);
        }

        // The password follows the same rule: a custom pattern replaces the regex validation and
        // shows its message as the placeholder.
        if(!AdminUserSettings.isUsingDefaultPasswordRegexPattern()){
            metadata = modifyRegexValidation(metadata,"password",AdminUserSettings.getPasswordRegexPattern(),AdminUserSettings.getPasswordErrorMessage());
            String placeHolder = AdminUserSettings.getPasswordErrorMessage();
            final Field password = metadata.getField("password");
            password.setPlaceHolder(placeHolder);
            metadata.overrideFieldMetadata(password);
        }

        return metadata;
    }


    @Override
    public EntityOperationResult changeActiveStatus(String entityId,boolean active){
        // On success the result carries the entity id back unchanged, and on failure the service
        // error.
        ResponseData<Boolean> response = adminUserManageService.changeActiveStatus(entityId,active);
        if(response.isError()){
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(entityId);
    }

    /**
     * Enables HTML rendering of the login-name column. When the profile presentation service is
     * absent, the field is returned without using the id, login name or asset URL arguments, which
     * only that service consumes.
     */
    protected GeneralField createUserProfileField(String propertyName,
                                                  String idValue,
                                                  String loginNameValue,String profileAssetUrl){
        GeneralField loginName = (GeneralField)getField(propertyName);
        loginName.setShowListWithHtml(true);

        if(profilePresentationService != null){
            loginName = profilePresentationService.getProfile(loginName,idValue,loginNameValue,profileAssetUrl);
        }
        return loginName;
    }
}
