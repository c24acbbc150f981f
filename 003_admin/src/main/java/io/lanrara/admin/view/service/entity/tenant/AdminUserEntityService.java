/*
 * Vaadin admin screens for administrator users in the current tenant, bridging generic entity
 * screens and AdminUserManageService. The list, create, view, update, delete and activation hooks
 * each turn form values into AdminUser forms, or turn AdminUserDTO results back into records and
 * EntityForm fields. Service errors come back as error-bearing results rather than exceptions.
 * Every tenant-scoped form takes its tenant alias from the current web request. Metadata is
 * adjusted once in overrideEntityMetadata, where profile fields are added and regex rules may be
 * replaced by configured patterns, before forms are built from it.
 */
package io.lanrara.admin.view.service.entity.tenant;

import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.service.entity.AbstractProfileEntityService;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.data.AttributeSearchForm;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.jpa.domain.embedded.Name;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComponentField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.RegexItem;
import io.lanrara.common.presentation.component.validation.StringItem;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.component.validation.ValidationItem;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.tenant.data.AdminUserDTO;
import io.lanrara.tenant.security.configuration.AdminUserSettings;
import io.lanrara.tenant.security.data.AdminUserCreateForm;
import io.lanrara.tenant.security.data.AdminUserRestrictionSearchForm;
import io.lanrara.tenant.security.data.AdminUserRoleXrefSearchForm;
import io.lanrara.tenant.security.data.AdminUserSearchForm;
import io.lanrara.tenant.security.data.AdminUserUpdateForm;
import io.lanrara.tenant.security.domain.AdminUser;
import io.lanrara.tenant.security.service.AdminUserManageService;
import io.lanrara.tenant.security.service.AdminUserServiceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import lombok.SneakyThrows;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class AdminUserEntityService extends AbstractProfileEntityService<AdminUserSearchForm> {

    /**
     * Raw class handed to the base service as the metadata source, so field definitions come from
     * AdminUser.
     */
    public static final Class ENTITY_CLASS = AdminUser.class;

    // Field 정의
    @Resource(name = "rcmAdminUserManageService")
    protected AdminUserManageService adminUserManageService;


    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public AdminUserSearchForm initializeSearchForm() {
        // Shared starting point for the list search and the duplicate checks: scoped to the
        // request's tenant alias and limited to users whose hidden flag is false.
        return new AdminUserSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()).withHidden(false);
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Spring StopWatch allows only one running task, so each start below is paired with a stop
        // before the next start.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("EntityList 데이터 조회");

        // The list's search form carries the paging and filters chosen on screen; the service
        // returns both the page of users and the form it actually used.
        ResponseListData<AdminUserDTO, AdminUserSearchForm> list = adminUserManageService.searchUser((AdminUserSearchForm) entityList.getSearchForm());

        if (list.isError()) {
            // Returns before any records are built, so the list shows only the service's error
            // message.
            return entityList.withError(list.getError().getMessage());
        }

        stopWatch.stop();

        stopWatch.start("리스트 CollectionRecord 조회");

        ResponseListWrapper<AdminUserDTO, AdminUserSearchForm> data = list.getBody();

        // Replaces the screen's search form with the one from the response so later paging starts
        // from the state the service applied.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        stopWatch.stop();

        stopWatch.start("리스트 CollectionRecord 생성");

        if (CollectionUtils.isNotEmpty(data.getList())) {
            int recordNumber = 1;
            for (AdminUserDTO user : data.getList()) {
                // Stops the previous task, which is "리스트 CollectionRecord 생성" on the first pass
                // and the prior record's task afterwards, so the next start does not throw.
                stopWatch.stop();

                // Post-increment labels the first task "1번째 Record 생성", the second "2번째", and so
                // on.
                stopWatch.start(recordNumber++ + "번째 Record 생성");

                // Login name cell is built as a profile field from the user's id and profile URL,
                // not as plain text.
                GeneralField loginNameField = createUserProfileField("loginName", user.getId(), user.getLoginName(), user.getProfileUrl());

                CollectionRecord record = new CollectionRecord()
                        .addIdField(user.getId())
                        .addField("phone", user.getPhoneNumber())
                        .addField("firstName", user.getName().getFirstName())
                        .addField(loginNameField)
                        .addField("emailAddress", user.getEmailAddress())
                        .addField("createdAt", LocalDateTimeUtil.getTimeAgo(user.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"))
                        .addField("lastLoggedIn", LocalDateTimeUtil.format(AdminUserServiceHelper.getLastLoggedIn(user.getId())));

                // Appends the record together with the user's custom attributes, so custom columns
                // line up with the metadata's custom fields.
                addCollectionRecordWithCustomFields(entityList, record, user.getAttributes());
            }
        }

        // Stops whichever task is still running: the last record's task, or the creation task when
        // the page was empty.
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);

        return entityList;
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        AdminUserCreateForm form = new AdminUserCreateForm();
        // The tenant comes from the request, not from submitted fields, so a new user is created
        // in the tenant being browsed.
        form.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        form.setEmailAddress(entityCreateForm.getFieldValue("emailAddress"));
        form.setName(new Name().withFirstName(entityCreateForm.getFieldValue("firstName")));
        form.setLoginName(entityCreateForm.getFieldValue("loginName"));
        form.setPhoneNumber(entityCreateForm.getFieldValue("phone"));
        // adminRole and password are not in the entity metadata; getEntityCreateForm adds them to
        // step 1 so they can be read here.
        form.setAdminRole(entityCreateForm.getFieldValueAsBoolean("adminRole"));
        form.setPassword(entityCreateForm.getFieldValue("password"));

        setAttachAssetForm(form, entityCreateForm);
        setCustomFieldValues(entityCreateForm, form);

        ResponseData<AdminUserDTO> response = adminUserManageService.createUser(form);

        EntityOperationResult result = new EntityOperationResult();

        // Result carries either the service error or the new user's id.
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId(response.getData().getId());
        }

        return result;
    }

    protected void setCustomFieldValues(EntityCreateForm entityCreateForm, AdminUserCreateForm form) {
        // Each custom field name and input value becomes one attribute on the create form.
        Map<String, String> attributes = this.getCustomFieldInputValues(entityCreateForm);
        attributes.keySet().forEach(p -> form.addAttribute(p, attributes.get(p)));
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();

        // A null or empty id list never reaches the service and yields a 400 error result.
        if (CollectionUtils.isNotEmpty(ids)) {
            // A collection other than the main EntityList, such as the roles or restrictions grid
            // on the detail view, removes its own rows. A null collection is treated as the main
            // list and deletes whole users.
            if (collectionField != null && !(collectionField instanceof EntityList)) {
                result = removeSubCollectionRecords(collectionField, ids);
            } else {
                ResponseData<Boolean> response = adminUserManageService.deleteUser(ids.toArray(new String[0]));

                if (response.isError()) {
                    result.setError(response.getError());
                }
            }
        } else {
            result.setError(new ErrorDTO("삭제할 Admin User를 찾을 수 없습니다.", 400));
        }

        return result;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {

        // Without an id the view returns an error form and no lookup is made.
        if (id != null) {
            ResponseData<AdminUserDTO> response = adminUserManageService.retrieveUser(String.valueOf(id));

            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }

            AdminUserDTO user = response.getData();

            EntityForm entityForm = this.getFreshEntityForm();
            // Copies the named properties straight from the DTO. Fields whose names differ from
            // the DTO, or that need conversion, are set one by one below.
            entityForm.setFieldValues(user, new String[] { "id", "loginName", "firstName", "emailAddress", "createdAt", "updatedAt" });
            entityForm.setFieldValue("active", String.valueOf(user.isActive()));
            entityForm.setFieldValue("lastLoggedIn", LocalDateTimeUtil.format(AdminUserServiceHelper.getLastLoggedIn(user.getId())));
            entityForm.setFieldValue("phone", user.getPhoneNumber());
            // Whether a secret exists, as the view's post handler reads it to keep or hide the field.
            entityForm.setFieldValue("mfaSecret", String.valueOf(user.hasMfaSecret()));

            if (user.hasMfaSecret()) {
                ComponentField mfaSecret = (ComponentField) entityForm.getFields().get("mfaSecret");

                Button button = new Button();
                button.addClassNames("btn", "btn-sm", "btn-danger", "ms-1");
                button.setText(MessageSourceHelper.getMessage("AdminUser_MfaSecret_Reset"));

                // Messages are resolved once while the form is built and captured by the click
                // listener.
                String modalTitle = MessageSourceHelper.getMessage("AdminUser_MfaSecret_Reset_Title");
                String modalDescription = MessageSourceHelper.getMessage("AdminUser_MfaSecret_Reset_Description");

                // The intersection cast makes the lambda Serializable so the listener can be
                // stored with a serializable Vaadin session.
                button.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> {
                    ConfirmDialog dialog = new ConfirmDialog(modalTitle, modalDescription, new ModalAction() {
                        @Override
                        @SneakyThrows
                        public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                            // Clearing the secret with null and reloading the page rebuilds this
                            // form, so the field then takes the hidden branch.
                            AdminUserServiceHelper.setMfaSecret(user.getId(), null);
                            dialog.closeDialog();
                            UI.getCurrent().getPage().reload();
                        }
                    });
                    dialog.createDialog().open();
                });

                mfaSecret.setComponent(button);
                mfaSecret.setShowLabel(true);
            } else {
                entityForm.setHidden("mfaSecret", true);
            }

            AttachAsset profile = user.getProfile();

            setAttachAsset(entityForm, profile);

            // The profile image field exists only when setAttachAsset added it, hence the key
            // check before relabelling.
            if (entityForm.getFields().containsKey("assetUrl")) {
                entityForm.getFields().get("assetUrl").setName("AdminUser_Profile_Image");
            }

            // Custom Field Setup
            setCustomFieldValuesToEntityForm(entityForm, user.getAttributes());

            CollectionField userPermissions = (CollectionField) entityForm.getFields().get("roles");
            // Each sub-collection grid is scoped to this user's id with pages of ten. Without the
            // search form it would have no parent to filter by.
            userPermissions.setSearchForm(new AdminUserRoleXrefSearchForm().withPageSize(10).withAdminUserId(user.getId()));
            entityForm.getFields().put("roles", userPermissions);

            CollectionField ipRestrictions = (CollectionField) entityForm.getFields().get("restrictions");
            ipRestrictions.setSearchForm(new AdminUserRestrictionSearchForm().withAdminUserId(user.getId()).withPageSize(10));
            entityForm.getFields().put("restrictions", ipRestrictions);

            CollectionField attributes = (CollectionField) entityForm.getFields().get("adminUserAttributes");
            attributes.setSearchForm(new AttributeSearchForm().withParentId(user.getId()).withPageSize(10));
            entityForm.getFields().put("adminUserAttributes", attributes);

            // Profile data is attached last, after all AdminUser fields are in place.
            attachProfileData(user.getId(), entityForm);

            return entityForm;
        }

        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        // The user id comes from getOriginFieldValue, not from getFieldValue like the other
        // fields.
        String userId = entityForm.getOriginFieldValue("id");

        AdminUserUpdateForm form = new AdminUserUpdateForm();
        form.setId(userId);
        form.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        form.setEmailAddress(entityForm.getFieldValue("emailAddress"));
        form.setPhoneNumber(entityForm.getFieldValue("phone"));
        // Unlike create, update sends the active flag and leaves login name, name and admin role
        // untouched.
        form.setActive(entityForm.getFieldValueAsBoolean("active"));
        form.setPassword(entityForm.getFieldValue("password"));

        List<String> customFieldPropertyNames = this.getEntityMetadata().getCustomFieldPropertyNames();

        // Custom Field 에 대한 설정
        for (String propertyName : CollectionUtils.emptyIfNull(customFieldPropertyNames)) {
             // Metadata names custom properties with a "CUSTOM_FIELD||" prefix, which is stripped
             // for the attribute name: "CUSTOM_FIELD||team" is saved as "team".
             form.addAttribute(new AttributeDTO().withName(StringUtil.subStringAfter(propertyName, "CUSTOM_FIELD||")).withValue(entityForm.getFieldValue(propertyName)));
        }

        setAttachAssetForm(form, entityForm);

        ResponseData<AdminUserDTO> response = adminUserManageService.updateUser(form);

        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        } else {
            // The profile is written only after the user update succeeds, and its outcome becomes
            // the method's result.
            return createOrUpdateProfile(userId, entityForm);
        }
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // Duplicate lookups run only when the base validation of this step found nothing.
        ValidationError error = super.validateStepForm(entityForm, currentOrder);

        if (!error.isError()) {
            // Only fields of the current step are checked, so a user who fills in email before
            // login name is checked once per step.
            List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();

            for (String propertyName : fieldNames) {

                // 회원 이메일 주소 중복 검증
                if (propertyName.equals("emailAddress") && StringUtils.isNotEmpty(entityForm.getFieldValue(propertyName))) {
                    error = checkDuplicateValidation(entityForm, error, propertyName, "error.message.field.email.duplicated");
                    // One property cannot match both names, so continue only skips the login name
                    // test.
                    continue;
                }

                // 회원 로그인 ID 중복 검증
                if (propertyName.equals("loginName") && StringUtils.isNotEmpty(entityForm.getFieldValue(propertyName))) {
                    error = checkDuplicateValidation(entityForm, error, propertyName, "error.message.field.loginName.duplicated");
                }
            }
        }

        return error;
    }

    protected ValidationError checkDuplicateValidation(EntityCreateForm entityForm, ValidationError error, String propertyName, String errorMessage) {
        String inputValue = entityForm.getFieldValue(propertyName);

        AdminUserSearchForm searchForm = initializeSearchForm();
        // Exact matching keeps partial matches out: an input of "admin" must not collide with an
        // existing "admin2".
        searchForm.setSearchValues(propertyName, inputValue, entityForm.getFieldType(propertyName));
        searchForm.setExactMatch(true);

        ResponseListData<AdminUserDTO, AdminUserSearchForm> result = adminUserManageService.searchUser(searchForm);

        // A duplicate is reported only when the search returns a body with a total above zero, so
        // a failed search adds no error.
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
    public EntityCreateForm getEntityCreateForm() {
        // Section 에서 보여줄 Attribute Form
        EntityCreateForm createForm = super.getEntityCreateForm();

        // A null form from the base class is returned as is, with no admin-only fields added.
        if (createForm != null) {
            createForm.setTitle("신규 관리자 생성");

            // adminRole and password are added to step 1 only, with order keys 500 and 400.
            createForm.getStep(1).addFieldName(500, "adminRole");
            createForm.getFields().put("adminRole", new BooleanField().withName("AdminUser_AdminRole").withPropertyName("adminRole").withHelpText("AdminUser_AdminRole_HelpText"));

            GeneralField passwordField = new GeneralField()
                                            .withType(PresentationFieldType.PASSWORD)
                                            .withPropertyName("password")
                                            .withName("AdminUser_Password")
                                            .withHelpText("AdminUser_Password_HelpText");

            createForm.getStep(1).addFieldName(400, "password");

            // Validation 설정
            createForm.getFields().put("password", passwordField);

            // Password must be 3 to 100 characters and also match the configured pattern, whose
            // message comes from settings.
            createForm.getValidations().put("password", CollectionUtil.list(
                    new StringItem().withMinLength(3).withMaxLength(100),
                    new RegexItem().withRegex(AdminUserSettings.getPasswordRegexPattern()).withErrorMessage(AdminUserSettings.getPasswordErrorMessage())
            ));
        }

        return createForm;
    }

    /**
     * Rebuilds the property's validation list: every RegexItem becomes a new item with the given
     * pattern and message, and every other item is cloned. A property with no validations is left
     * unchanged.
     */
    protected EntityMetadata modifyRegexValidation(EntityMetadata metadata, String propertyName, String regexPattern, String errorMessage) {
        Map<String, List<ValidationItem>> validations = metadata.getEntityForm().getValidations();

        if (!MapUtils.isEmpty(validations) && validations.containsKey(propertyName)) {
            List<ValidationItem> items = new ArrayList<>();

            for (ValidationItem item : validations.get(propertyName)) {
                if (item instanceof RegexItem) {
                    RegexItem regexItem =  new RegexItem().withRegex(regexPattern).withErrorMessage(errorMessage);

                    items.add(regexItem);
                } else {
                    items.add(item.clone());
                }
            }

            // The rebuilt list replaces the original in the metadata's map, so later forms built
            // from this metadata use the new rules.
            validations.put(propertyName, items);

            return metadata;
        }

        return metadata;
    }

    /**
     * 통합 관리자 메타데이터를 변경하고 반환합니다.
     */
    @Override
    protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {

        // 유저 프로필 정보 추가 설정
        EntityForm entityForm = this.addProfileEntityToMetadata(metadata);

        // Profile fields are merged in first, and the regex changes below operate on the merged
        // form.
        metadata.setEntityForm(entityForm);

        // 유저 로그인 ID 정규식 패턴을 변경
        if (!AdminUserSettings.isUsingDefaultLoginNameRegexPattern()) {
            // 관리자 로그인 아이디
            metadata = modifyRegexValidation(metadata, "loginName", AdminUserSettings.getLoginNameRegexPattern(), AdminUserSettings.getLoginNameErrorMessage());

            // The configured error message doubles as placeholder text, so the rule is visible
            // before the user types.
            String placeHolder = AdminUserSettings.getLoginNameErrorMessage();

            Field loginName = metadata.getField("loginName");
            loginName.setPlaceHolder(placeHolder);

            // The changed field is written back so the metadata keeps the new placeholder.
            metadata.overrideFieldMetadata(loginName);
        }

        // 패스워드 정규식 패턴을 변경
        if (!AdminUserSettings.isUsingDefaultPasswordRegexPattern()) {
            metadata = modifyRegexValidation(metadata, "password", AdminUserSettings.getPasswordRegexPattern(), AdminUserSettings.getPasswordErrorMessage());

            String placeHolder = AdminUserSettings.getPasswordErrorMessage();

            Field password = metadata.getField("password");
            password.setPlaceHolder(placeHolder);

            metadata.overrideFieldMetadata(password);
        }

        return metadata;
    }

    @Override
    public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
        ResponseData<Boolean> response = adminUserManageService.changeActiveStatus(entityId, active);

        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }

        // On success the result carries only the id.
        return new EntityOperationResult().withId(entityId);
    }
}
