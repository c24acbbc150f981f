/*
 * Provides the admin screens for customer accounts: paged listing, creation when settings allow
 * it, removal by batch secession, a detailed view and update, active-status toggling, and
 * duplicate checks on step validation. overrideEntityMetadata shapes the form first, merging the
 * nested presentation classes (dormant status, notification history, and one credit block per
 * eligible credit type) into CustomerDTO metadata. getViewEntityForm then fills that form from the
 * customer, profile, credit and blocked-user services. The credit fields are found again through
 * CustomerCreditPresentation.getMergedPropertyName. Both methods pick credit types with the same
 * condition, so every field the view fills exists. The dormant and block controls are Vaadin
 * components that call the back end straight from their dialog actions.
 */
package io.lanrara.admin.view.service.entity.customer;

import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.datetimepicker.DateTimePicker;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.dom.Element;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.components.common.DuotoneIcon;
import io.lanrara.admin.view.components.modal.ConfirmDialog;
import io.lanrara.admin.view.components.modal.ModalAction;
import io.lanrara.admin.view.resolver.ComponentHelper;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractProfileEntityService;
import io.lanrara.admin.view.service.form.FormHelper;
import io.lanrara.admin.view.service.type.AlertType;
import io.lanrara.cms.config.CmsSettings;
import io.lanrara.common.documentation.RestDataField;
import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.data.AttributeSearchForm;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.jpa.domain.embedded.Name;
import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.jpa.domain.type.PaymentProcessType;
import io.lanrara.common.money.Money;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.OverrideMetadata;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.config.FieldGroupConfig;
import io.lanrara.common.presentation.component.config.TabConfig;
import io.lanrara.common.presentation.component.field.CheckboxField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ComponentField;
import io.lanrara.common.presentation.component.field.DateField;
import io.lanrara.common.presentation.component.field.DecimalField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.component.validation.service.FormValidationService;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.CollectionFieldOperationType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.data.BlockRequestForm;
import io.lanrara.common.user.data.BlockedUserDTO;
import io.lanrara.common.user.service.BlockedUserServiceHelper;
import io.lanrara.common.util.EntityFieldHelper;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.LocalDateUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.config.CustomerSettings;
import io.lanrara.customer.data.AdminCustomerCreateForm;
import io.lanrara.customer.data.CustomerDTO;
import io.lanrara.customer.data.CustomerDormantForm;
import io.lanrara.customer.data.CustomerRoleDTO;
import io.lanrara.customer.data.CustomerSearchForm;
import io.lanrara.customer.data.CustomerUpdateForm;
import io.lanrara.customer.data.SecedeUserCreateForm;
import io.lanrara.customer.data.SecedeUserMultiForm;
import io.lanrara.customer.service.type.GenderType;
import io.lanrara.endpoint.cms.ProfileClientService;
import io.lanrara.endpoint.customer.CustomerClientService;
import io.lanrara.endpoint.payment.CreditClientService;
import io.lanrara.event.notification.data.NotificationHistoryDTO;
import io.lanrara.event.notification.data.NotificationHistorySearchForm;
import io.lanrara.payment.config.PaymentSetting;
import io.lanrara.payment.credit.data.CreditBalanceDTO;
import io.lanrara.payment.credit.data.CreditTransactionDTO;
import io.lanrara.payment.credit.data.CreditTransactionSearchForm;
import io.lanrara.payment.credit.data.RequestCheckBalance;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * Customer binding of the profile entity base class, typed to CustomerSearchForm so every list,
 * search and duplicate check in this class goes through that form.
 */
@Service
public class CustomerEntityService extends AbstractProfileEntityService<CustomerSearchForm> {

    /**
     * Returned by getMetadataEntityClass, so metadata analysis of CustomerDTO decides the base
     * list columns and form fields before overrideEntityMetadata adds to them.
     */
    public static final Class ENTITY_CLASS = CustomerDTO.class;

    @Resource(name = "rcmCustomerClientService")
    protected CustomerClientService customerClientService;

    @Resource(name = "rcmCreditClientService")
    protected CreditClientService creditClientService;

    @Resource(name = "rcmProfileClientService")
    protected ProfileClientService profileClientService;

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public CustomerSearchForm initializeSearchForm() {
        // The tenant alias comes from the current web request, so each search built here,
        // including the exact-match duplicate checks, is scoped to the caller's tenant.
        return new CustomerSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Two stopwatch tasks time the fetch and the record building separately; they are printed
        // only at the end, so the early error return skips printing.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        CustomerSearchForm searchForm = (CustomerSearchForm) entityList.getSearchForm();
        // The same setting removes the "hidden" header column in overrideEntityMetadata, so the
        // hidden criterion is forced to false here instead of being left to the user.
        if (AdminSetting.getAdminSetting().isHiddenCustomerList()) {
            searchForm.setHidden(false);
        }
        ResponseListWrapper<CustomerDTO, CustomerSearchForm> data = customerClientService.searchCustomers(searchForm);
        // On a failed search the list is returned with only the error message; its search form and
        // total count stay unchanged.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }

        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");
        // The search form echoed by the server replaces the request form, so paging and criteria
        // on screen reflect what the server actually applied.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        if (CollectionUtils.isNotEmpty(data.getList())) {
            // The header property names are converted to an array once, outside the loop, and each
            // record copies exactly these properties from its CustomerDTO.
            String[] propertyNames = getHeaderFieldPropertyNames().toArray(new String[0]);
            for (CustomerDTO user : data.getList()) {
                // The login name column becomes a profile field built from the user id and profile
                // image URL. It is added after the plain properties, so the list shows a linked
                // profile entry rather than bare text.
                GeneralField loginName = createUserProfileField("loginName", user.getId(), user.getLoginName(), user.getProfileImage().getAssetUrl());
                CollectionRecord record = new CollectionRecord().addFields(user, propertyNames).addField(loginName);
                // The customer's attribute list is passed on so the base class can add the
                // custom-field columns to this record before appending it.
                addCollectionRecordWithCustomFields(entityList, record, user.getAttributes());
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);

        return entityList;
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        EntityOperationResult result = new EntityOperationResult();
        // Creation is gated by the CustomerSettings createAdmin flag. When it is off, the method
        // returns a FORBIDDEN error without calling the back end.
        if (BooleanUtils.toBoolean(CustomerSettings.getSettings().getCreateAdmin())) {
            AdminCustomerCreateForm form = new AdminCustomerCreateForm();
            // Login name and first name are always copied. Every other input is copied only when
            // its name is in this configured list, the same list getEntityCreateForm uses to trim
            // the create form.
            List<String> fieldNames = CustomerSettings.getSettings().getCreateAdminFields();

            form.setLoginName(entityCreateForm.getFieldValue("loginName"));
            form.setName(new Name().withFirstName(entityCreateForm.getFieldValue("firstName")));
            if (fieldNames.contains("birthDay")) {
                // birthDay is read through DateField.getDigitValue rather than getFieldValue, so
                // the form receives the date in the digit form that DateField produces.
                DateField birthDay = (DateField) entityCreateForm.getFields().get("birthDay");
                form.setBirthDay(birthDay.getDigitValue());
            }
            if (fieldNames.contains("gender")) {
                // UNSPECIFIED is passed as the default the helper applies when the gender input
                // gives no usable GenderType.
                form.setGender(entityCreateForm.getFieldValueAsEnumType("gender", GenderType.class, GenderType.UNSPECIFIED));
            }
            if (fieldNames.contains("emailAddress")) {
                form.setEmailAddress(entityCreateForm.getFieldValue("emailAddress"));
            }
            if (fieldNames.contains("password")) {
                form.setPassword(entityCreateForm.getFieldValue("password"));
            }
            if (fieldNames.contains("phoneNumber")) {
                form.setPhoneNumber(entityCreateForm.getFieldValue("phoneNumber"));
            }
            if (fieldNames.contains("nickname")) {
                String nickname = entityCreateForm.getFieldValue("nickname");

                // This runs before createCustomerByAdmin, so a rejected nickname creates nothing.
                // An error response or a duplicate answer stops creation with a nickname field
                // error.
                if (CmsSettings.getSettings().isProfileNameUnique()) {
                    // An error response from the duplicate check counts the same as a duplicate.
                    // When profile names are unique, the nickname is accepted only after a clean
                    // "false" answer.
                    ResponseWrapper<Boolean> response = this.profileClientService.isDuplicateProfileName(nickname);
                    if (response.isError() || BooleanUtils.toBoolean(response.getData())) {
                        result.withError(new ErrorDTO().addFieldError("nickname", MessageSourceHelper.getMessage("Profile_DuplicatedName")));
                        return result;
                    }
                }

                form.setNickname(nickname);
            }

            // On success the response data is the new customer's id. It becomes the result id; the
            // error and id branches are exclusive.
            ResponseWrapper<String> response = customerClientService.createCustomerByAdmin(form);
            if (response.isError()) {
                result.setError(response.getError());
            } else {
                result.withId(response.getData());
            }

        } else {
            result.setError(new ErrorDTO().withMessage("회원을 임의로 생성할 수 없습니다.").withStatus(HttpStatus.FORBIDDEN.value()));
        }
        return result;
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            if (collectionField != null && !(collectionField instanceof EntityList)) {
                result = removeSubCollectionRecords(collectionField, ids);
            } else {
                // One SecedeUserCreateForm per id, all carrying the same fixed reason text, is
                // collected into a single multi-form, so the back end receives the whole selection
                // in one call.
                SecedeUserMultiForm form = new SecedeUserMultiForm();
                for (String id : ids) {
                    SecedeUserCreateForm secedeUserCreateForm = new SecedeUserCreateForm().withCustomerId(id).withContent("Removed from admin");
                    form.addData(secedeUserCreateForm);
                }

                ResponseWrapper<Boolean> response = customerClientService.secedeCustomers(form);
                // Only the error flag is checked; the Boolean in the response is not read, so a
                // non-error reply counts as success.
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
        if (id != null) {
            ResponseWrapper<CustomerDTO> response = customerClientService.getCustomerEntity(TenantHelper.getTenantAliasFromWebRequestContext(), String.valueOf(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            CustomerDTO dto = response.getData();
            // The birthday is reformatted in the DTO before setFieldValues copies it, so the form
            // field receives the formatted string rather than the stored value.
            dto.setBirthDay(LocalDateUtil.format(dto.getBirthDay()));

            EntityForm entityForm = getFreshEntityForm();
            entityForm.setFieldValues(dto);
            // Roles are fetched with page size 100, so at most the first 100 roles become checkbox
            // options.
            ResponseListWrapper<CustomerRoleDTO, DefaultSearchForm> roleResult = customerClientService.getCustomerRoles(new DefaultSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()).withPageSize(100));
            // If the role lookup fails, the roles field keeps neither options nor values and the
            // rest of the form is still built.
            if (!roleResult.isError()) {
                CheckboxField roles = (CheckboxField) entityForm.getFields().get("roles");
                if (CollectionUtils.isNotEmpty(roleResult.getList())) {
                    LinkedHashMap<String, String> options = new LinkedHashMap<>();
                    for (CustomerRoleDTO roleDTO : roleResult.getList()) {
                        // A LinkedHashMap keeps the server's role order; options are keyed by
                        // alias, which is also what dto.getRoles supplies to setValues below.
                        options.put(roleDTO.getAlias(), roleDTO.getName());
                    }
                    roles.setOptions(options);
                } else {
                    // The argument is a message key, used as help text when the tenant has no
                    // roles registered.
                    roles.setHelpText("Role_HelpText_No_RegisteredRoles");
                }
                if (CollectionUtils.isNotEmpty(dto.getRoles())) {
                    roles.setValues(dto.getRoles());
                }
            }
            AttachAsset profile = dto.getProfileImage();
            // Puts the profile image into the "assetUrl" field under the given label key;
            // updateEntity reads it back through setAttachAssetForm.
            setAttachAsset(entityForm, profile, "assetUrl", "AdminUser_Profile_Image");

            setCustomFieldValuesToEntityForm(entityForm, dto.getAttributes());
            // The attribute sub-list is bound to this customer through the parent id and a search
            // form of page size 10, and is then stored back under the same key.
            CollectionField attributes = (CollectionField) entityForm.getFields().get("customerAttributes");
            attributes.setParentId(dto.getId());
            attributes.setSearchForm((SearchForm) new AttributeSearchForm().withParentId(dto.getId()).withPageSize(10));
            entityForm.getFields().put("customerAttributes", attributes);

            // Profile data comes before the blocked-user and dormant components, which add their
            // own tabs to the same form.
            attachProfileData(dto.getId(), entityForm);
            attachBlockedUserData(dto.getId(), entityForm);

            ComponentField dormantComponentField = (ComponentField) entityForm.getFields().get("dormantComponent");
            addDormantStatusChangeProcess(dto, dormantComponentField, entityForm);

            // For each credit type that is enabled in payment settings and assignable to
            // customers, the balance is fetched with external sync. overrideEntityMetadata uses
            // the same condition, so the prefixed fields looked up here exist. A failed balance
            // call skips only that type.
            List<EnumType> creditTypes = CreditType.getTypes(CreditType.class);
            for (EnumType type : creditTypes) {
                CreditType creditType = (CreditType) type;
                if (PaymentSetting.getSettings().isAvailableCreditType(creditType) && creditType.isAssignCustomer()) {
                    ResponseWrapper<CreditBalanceDTO> balanceResponse = creditClientService.checkBalance(new RequestCheckBalance().withUserId(dto.getId()).withCreditType(creditType).withSyncExternal(true));
                    if (balanceResponse.isError()) {
                        continue;
                    }
                    CreditBalanceDTO balance = balanceResponse.getData();
                    // Field names follow CustomerCreditPresentation naming: for a credit type
                    // whose getType() is "X", this reads "CREDIT_X_amount".
                    DecimalField amount = (DecimalField) entityForm.getFields().get(CustomerCreditPresentation.getMergedPropertyName(creditType, "amount"));
                    amount.setValue(EntityFieldHelper.getStringValue(balance.getCurrent().getAmount()));

                    CollectionField deposits = (CollectionField) entityForm.getFields().get(CustomerCreditPresentation.getMergedPropertyName(creditType, "deposits"));
                    deposits.setParentId(dto.getId());
                    // Both transaction lists filter by the balance's account number. Deposits
                    // request PaymentProcessType.ADD and subtractions request SUBTRACT, matching
                    // getPaymentProcessType's mapping of the "deposits" suffix.
                    deposits.setSearchForm((SearchForm) new CreditTransactionSearchForm().withAccountNumber(balance.getAccountNumber()).withProcessType(PaymentProcessType.ADD));

                    CollectionField subtractions = (CollectionField) entityForm.getFields().get(CustomerCreditPresentation.getMergedPropertyName(creditType, "subtractions"));
                    subtractions.setParentId(dto.getId());
                    subtractions.setSearchForm((SearchForm) new CreditTransactionSearchForm().withAccountNumber(balance.getAccountNumber()).withProcessType(PaymentProcessType.SUBTRACT));
                }
            }

            CollectionField notificationHistories = (CollectionField) entityForm.getFields().get("notificationHistories");
            // Notification history is bound to this user id and starts at page 0 with 10 rows per
            // page.
            notificationHistories.setSearchForm((SearchForm) (new NotificationHistorySearchForm().withUserId(dto.getId()).withPage(0)).withPageSize(10));

            return entityForm;
        } else {
            // A null id produces an error form instead of a lookup.
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }
    }

    /**
     * Builds the dormant-status control: a read-only text field showing the current state and a
     * button whose label and dialog text depend on it. The user object is captured when the form
     * is built, so the label and the requested change reflect that snapshot until the form is
     * loaded again.
     */
    private void addDormantStatusChangeProcess(CustomerDTO user, ComponentField dormantField, EntityForm entityForm) {
        Div div = new Div();
        div.addClassNames("d-flex", "w-100", "px-2", "float-end");

        Div statusWrapper = ComponentHelper.div(div);

        TextField status = new TextField("휴면여부");
        status.setWidth("250px");
        status.setValue(user.isDormant() ? "예" : "아니오");
        status.setReadOnly(true);
        statusWrapper.add(status);

        div.add(statusWrapper);

        Button changeButton = new Button(MessageSourceHelper.getMessage(user.isDormant() ? "Customer_Dormant_Release" : "Customer_Dormant_Confirm"));
        changeButton.addClassNames("btn", "btn-light-danger", "mt-12", "ms-3", "me-3");
        // The intersection cast makes the lambda Serializable as well as a listener, so it can be
        // stored with Vaadin component state.
        changeButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> {
            String description = "Customer_Dormant_ConfirmDescription";
            if (user.isDormant()) {
                description = "Customer_Dormant_ReleaseDescription";
            }

            ConfirmDialog confirmDialog = new ConfirmDialog(AlertType.PRIMARY, MessageSourceHelper.getMessage("Customer_Dormant_Dialog_Title"), MessageSourceHelper.getMessage(description), false, new ModalAction() {
                @Override
                public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                    // The request asks for the opposite of the captured dormant flag, for this
                    // single customer id.
                    CustomerDormantForm request = new CustomerDormantForm(!user.isDormant()).withCustomerIds(new String[]{user.getId()});
                    ResponseWrapper changeResponse = customerClientService.setDormantCustomer(request);
                    // Failure means an error response or an explicit false. BooleanUtils.isFalse
                    // returns false for null, so a null payload is shown as success.
                    if (changeResponse.isError() || BooleanUtils.isFalse((Boolean) changeResponse.getData())) {
                        dialog.showErrorProgressButton(MessageSourceHelper.getMessage("Customer_Dormant_StatusChange_Failed"), changeResponse.isError() ? changeResponse.getError().getMessage() : "");
                    } else {
                        dialog.showSuccessProgressButton(MessageSourceHelper.getMessage("Customer_Dormant_StatusChange_Success"));
                    }
                }
            }).withUseTextArea(true);
            confirmDialog.createDialog().open();
        });

        div.add(changeButton);
        dormantField.setComponent(div);

        // The filled component field is placed in the STATUS tab and group, where the
        // dormantComponent metadata from CustomerAddedPresentation also puts it.
        entityForm.addFields(TabConfig.create(TabEnumType.STATUS),
                FieldGroupConfig.create(GroupEnumType.STATUS),
                dormantField);
    }

    /**
     * Adds a block section to the BLOCKED tab. If the user currently has a restriction, it shows
     * the block details with release and change buttons. If not, it shows a read-only status and a
     * block button.
     */
    protected void attachBlockedUserData(String userId, EntityForm entityForm) {
        BlockedUserDTO dto = BlockedUserServiceHelper.isBlocked(userId);
        boolean showPastBlocked = dto.hasRestrict();

        // Integer.MAX_VALUE as the order places this control after every other field in its group.
        ComponentField userBlockProcess = new ComponentField("userBlockProcess").withOrder(Integer.MAX_VALUE);

        Div div = new Div();
        div.addClassNames("d-flex", "w-100", "px-2", "float-end");

        if (showPastBlocked) {
            EntityMetadata metadata = EntityMetadataAnalyzer.analyze(BlockedUserDTO.class);
            // The block fields are renamed with a "blocked_" prefix so they do not clash with
            // customer fields of the same name. The setFieldValue calls below depend on these
            // prefixed names.
            List<Field<?, ?>> fields = metadata.getFields("content", "availableAt", "availableUntil");
            for (Field field : fields) {
                field.setPropertyName("blocked_" + field.getPropertyName());
            }

            entityForm.addFields(TabConfig.create(TabEnumType.BLOCKED),
                    FieldGroupConfig.create(GroupEnumType.BLOCKED),
                    fields.toArray(new Field[0]));

            entityForm.setFieldValue("blocked_content", dto.getContent());
            // The date-times are converted to strings before setting, with false passed as the
            // helper's flag.
            entityForm.setFieldValue("blocked_availableAt", EntityFieldHelper.getStringValue(dto.getAvailableAt(), false));
            entityForm.setFieldValue("blocked_availableUntil", EntityFieldHelper.getStringValue(dto.getAvailableUntil(), false));

            Button release = ComponentHelper.button(DuotoneIcon.get(DuotoneIcon.GEN050), MessageSourceHelper.getMessage("Button_BlockedUser_Remove"), "btn", "btn-light", "h-50px", "mt-12", "ms-3", "me-3");
            // Release asks for confirmation first. The dialog action calls
            // BlockedUserServiceHelper.release and shows either the error message or a success
            // message in the dialog.
            release.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> {
                Dialog dialog = new ConfirmDialog(MessageSourceHelper.getMessage("Confirm_BlockedUser_Remove"), "", new ModalAction() {
                    @Override
                    public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                        ResponseData response = BlockedUserServiceHelper.release(userId);
                        if (response.isError()) {
                            dialog.showErrorProgressButton(response.getError().getMessage(), "");
                        } else {
                            dialog.showSuccessProgressButton(MessageSourceHelper.getMessage("Confirm_BlockedUser_Remove_Success"));
                        }
                    }
                }).createDialog();

                dialog.open();
            });

            // The change button reuses the block dialog, so changing a block submits a new block
            // request with fresh content and dates.
            Button block = getBlockUserButton(userId, MessageSourceHelper.getMessage("Button_BlockedUser_Change"));
            div.add(release, block);
        } else {
            Div statusWrapper = ComponentHelper.div(div);

            TextField status = new TextField(MessageSourceHelper.getMessage("Confirm_BlockedUser_Current"));
            status.setWidth("250px");
            status.setValue(MessageSourceHelper.getMessage("Confirm_BlockedUser_Current_Status"));
            status.setReadOnly(true);
            statusWrapper.add(status);

            div.add(statusWrapper);

            Button block = getBlockUserButton(userId, MessageSourceHelper.getMessage("Button_BlockedUser"));
            div.add(block);
        }

        userBlockProcess.setComponent(div);
        entityForm.addFields(TabConfig.create(TabEnumType.BLOCKED),
                FieldGroupConfig.create(GroupEnumType.BLOCKED),
                userBlockProcess);
    }

    /**
     * Builds a button that opens a block dialog with content, start and end inputs. The input
     * components are created once per button, outside the listener, so reopening the dialog shows
     * the same components with whatever values they last held.
     */
    private Button getBlockUserButton(String userId, String buttonText) {
        Button block = ComponentHelper.button(DuotoneIcon.get(DuotoneIcon.GEN051), buttonText, "btn", "btn-light", "btn-light-danger", "h-50px", "mt-12", "ms-3", "me-3");

        EntityMetadata metadata = EntityMetadataAnalyzer.analyze(BlockedUserDTO.class);
        List<Field<?, ?>> fields = metadata.getFields("content", "availableAt", "availableUntil");
        LinkedHashMap<String, Component> fieldMap = new LinkedHashMap<>();
        for (Field field : fields) {
            fieldMap.put(field.getPropertyName(), FormHelper.createFormField(field));
        }

        block.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> {
            Dialog dialog = new ConfirmDialog(MessageSourceHelper.getMessage("Confirm_Title_BlockedUser"), "", new ModalAction() {
                @Override
                public void action(ConfirmDialog dialog, Element progressButton, Map<String, Component> fields) {
                    // These casts depend on FormHelper.createFormField producing a TextArea for
                    // content and DateTimePickers for the two dates; the map keys are the
                    // unprefixed property names.
                    TextArea contentField = (TextArea) fields.get("content");
                    DateTimePicker availableAtField = (DateTimePicker) fields.get("availableAt");
                    DateTimePicker availableUntilField = (DateTimePicker) fields.get("availableUntil");

                    String content = contentField.getValue();
                    LocalDateTime availableAt = availableAtField.getValue();
                    LocalDateTime availableUntil = availableUntilField.getValue();

                    BlockRequestForm form = new BlockRequestForm().withUserId(userId).withContent(content).withAvailableAt(availableAt).withAvailableUntil(availableUntil);
                    ResponseData result = BlockedUserServiceHelper.block(form);
                    if (result.isError()) {
                        String title = FormValidationService.getErrorOccurred();
                        // The message falls back from the detail message to the plain message, and
                        // then to the generic error title if both are blank.
                        String description = StringUtils.defaultIfBlank(result.getError().getDetailMessage(), result.getError().getMessage());

                        // On failure the progress button is hidden and the modal buttons are shown
                        // again, so the admin can correct the inputs, which may carry per-field
                        // errors, and resubmit in the same dialog.
                        ComponentHelper.hide(progressButton);
                        dialog.setDescriptionText(StringUtils.defaultIfBlank(description, title));

                        if (MapUtils.isNotEmpty(result.getError().getFieldError())) {
                            dialog.setFieldErrors(result.getError().getFieldError());
                        }

                        dialog.showHideModalButtons(true);
                    } else {
                        dialog.showSuccessProgressButton(MessageSourceHelper.getMessage("Confirm_BlockedUser_Success"));
                    }

                }
            }).withFields(fieldMap).createDialog();

            dialog.open();
        });

        return block;
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        // The id is read from the field's original value, not from the editable value, so the
        // update targets the customer the form was loaded for.
        String userId = entityForm.getOriginFieldValue("id");
        CustomerUpdateForm form = new CustomerUpdateForm();
        form.setId(userId);

        form.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        String phoneNumber = entityForm.getFieldValue("phoneNumber");
        form.setPhoneNumber(phoneNumber);

        // Only phone number, active, hidden, birthday, attached assets and custom attributes are
        // sent in the customer update; the profile fields follow separately.
        form.setActive(entityForm.getFieldValueAsBoolean("active"));
        form.setHidden(entityForm.getFieldValueAsBoolean("hidden"));
        DateField birthDay = (DateField) entityForm.getFields().get("birthDay");
        form.setBirthDay(birthDay.getDigitValue());

        setAttachAssetForm(form, (EntityFieldForm) entityForm);

        List<String> customFieldPropertyNames = getEntityMetadata().getCustomFieldPropertyNames();
        for (String propertyName : CollectionUtils.emptyIfNull(customFieldPropertyNames)) {
            // custom field property names carry a prefix that is stripped to get the attribute name
            form.addAttribute(new AttributeDTO().withName(StringUtil.subStringAfter(propertyName, "CUSTOM_FIELD||")).withValue(entityForm.getFieldValue(propertyName)));
        }

        // The profile is written only after the customer update succeeds; a customer error returns
        // immediately and leaves the profile untouched.
        ResponseWrapper<Boolean> response = customerClientService.modifyCustomer(form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }

        return createOrUpdateProfile(userId, entityForm);
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if (!error.isError()) {
            List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
            for (String propertyName : fieldNames) {
                if (propertyName.equals("emailAddress") && StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
                    error = checkDuplicateValidation(entityForm, error, propertyName, "error.message.field.email.duplicated");
                } else if (propertyName.equals("loginName") && StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
                    error = checkDuplicateValidation(entityForm, error, propertyName, "error.message.field.loginName.duplicated");
                }

            }
        }

        return error;
    }

    /**
     * Runs an exact-match customer search on the single input value within the current tenant. Any
     * total count above zero flags the field. A failed search flags nothing, so the step passes
     * when the check cannot run.
     */
    protected ValidationError checkDuplicateValidation(EntityCreateForm entityForm, ValidationError error, String propertyName, String errorMessage) {
        String inputValue = entityForm.getInputValue(propertyName);
        CustomerSearchForm searchForm = initializeSearchForm();
        searchForm.setSearchValues(propertyName, inputValue, entityForm.getFieldType(propertyName));
        searchForm.setExactMatch(true);
        ResponseListWrapper<CustomerDTO, CustomerSearchForm> result = customerClientService.searchCustomers(searchForm);
        if (!result.isError()) {
            if (result.getTotalCount().intValue() > 0) {
                error.error(propertyName, errorMessage);
            }
        }
        return error;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.CUSTOMER;
    }

    @Override
    protected EntityList createEntityList(CustomerSearchForm searchForm) {
        return super.createEntityList(searchForm);
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        // When creation is enabled, the create form is reduced to the configured field names, the
        // same list createEntity consults when copying inputs.
        EntityCreateForm createForm = super.getEntityCreateForm();
        if (BooleanUtils.toBoolean(CustomerSettings.getSettings().getCreateAdmin())) {
            List<String> fieldNames = CustomerSettings.getSettings().getCreateAdminFields();
            createForm.adjustFields(fieldNames, true);
        }

        return createForm;
    }

    /**
     * Merged into the customer form by overrideEntityMetadata. Its Boolean field exists only to
     * declare the "dormantComponent" component field, whose Vaadin content is set in
     * addDormantStatusChangeProcess.
     */
    @AdminEntity(name = "customerAddedPresentaion")
    public static class CustomerAddedPresentation implements Serializable {
        @AdminField(order = 120, fieldType = PresentationFieldType.COMPONENT, name = "Customer_Dormant", defaultValue = "false",
                required = true,
                tab = @ViewTab(type = TabEnumType.STATUS),
                group = @ViewFieldGroup(type = GroupEnumType.STATUS),
                modifiableType = ModifiableType.MODIFY_ONLY)
        @RestDataField(name = "휴면 여부", description = "휴면 여부", example = "false")
        protected Boolean dormantComponent;
    }
    
    /**
     * Declares the read-only notification history collection; overrideEntityMetadata merges it in,
     * and getViewEntityForm binds its search form to the user id.
     */
    @AdminEntity(name = "customerNotificationHistory")
    public static class CustomerNotificationHistory implements Serializable {
        @AdminCollectionField(name = "Customer_NotificationHistory", order = 100, addType = CollectionFieldAddType.ENTITY_FORM, operationType = CollectionFieldOperationType.READ_ONLY, mappedBy = "io.lanrara.customer.data.CustomerDTO", targetEntity = "io.lanrara.event.notification.data.NotificationHistoryDTO", tab = @ViewTab(type = TabEnumType.NOTIFICATION_HISTORY))
        protected List<NotificationHistoryDTO> notificationHistories = new ArrayList<>();
    }

    /**
     * Template for one credit block. overrideEntityMetadata clones it once per eligible credit
     * type under a "CREDIT_<type>" prefix, and the static helpers below build or parse those
     * prefixed names.
     */
    @AdminEntity(name = "CustomerCreditPresentation")
    public static class CustomerCreditPresentation implements Serializable {

        public static final String FIELD_PREFIX = "CREDIT";

        /**
         * For a credit type whose getType() is "X", the prefix is "CREDIT_X".
         */
        public static final String getMergedPropertyPrefix(CreditType creditType) {
            return FIELD_PREFIX + "_" + creditType.getType();
        }

        public static final String getMergedPropertyName(CreditType creditType, String propertyName) {
            return getMergedPropertyPrefix(creditType) + "_" + propertyName;
        }

        /**
         * Splits on "_": "CREDIT_X_deposits" gives ["CREDIT", "X", "deposits"], so index 1 is the
         * type string. The type comes back whole only if it contains no underscore. Names not
         * starting with "CREDIT" return null.
         */
        public static final CreditType getCreditTypeByMergedPropertyName(String mergedPropertyName) {
            if (mergedPropertyName.startsWith(FIELD_PREFIX)) {
                List<String> list = StringUtil.split(mergedPropertyName, "_");
                return EnumTypeUtil.getEnumType(CreditType.class, list.get(1));
            }

            return null;
        }

        /**
         * Index 2 is the property part of the merged name. Only "deposits" maps to ADD; every
         * other suffix, including "amount", maps to SUBTRACT, and names without the prefix return
         * null.
         */
        public static final PaymentProcessType getPaymentProcessType(String mergedPropertyName) {
            if (mergedPropertyName.startsWith(FIELD_PREFIX)) {
                List<String> list = StringUtil.split(mergedPropertyName, "_");
                if (StringUtils.equals(list.get(2), "deposits")) {
                    return PaymentProcessType.ADD;
                } else {
                    return PaymentProcessType.SUBTRACT;
                }
            }

            return null;
        }

        /**
         * A read-only money field, shown only when modifying; getViewEntityForm sets it from the
         * current balance amount.
         */
        @AdminField(name = "Customer_CreditRemainAmount", fieldType = PresentationFieldType.MONEY, order = 100, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, tab = @ViewTab(type = TabEnumType.CREDIT), group = @ViewFieldGroup(type = GroupEnumType.CUSTOMER_CREDIT))
        protected Money amount;

        /**
         * Added-credit transactions are read-only; the transaction type column is relabelled and
         * shows CreditAddType values.
         */
        @AdminCollectionField(name = "Credit_AddedCreditTransactions", order = 10000, addType = CollectionFieldAddType.ENTITY_FORM, operationType = CollectionFieldOperationType.READ_ONLY, mappedBy = "io.lanrara.customer.data.CustomerDTO", targetEntity = "io.lanrara.payment.credit.data.CreditTransactionDTO", overrideFieldMetadata = @OverrideMetadata(propertyName = "transactionType", name = "CreditTransaction_CreditAddType", enumeration = @Enumeration(enumType = "io.lanrara.common.jpa.domain.type.CreditAddType", overridden = true)),  tab = @ViewTab(type = TabEnumType.CREDIT), group = @ViewFieldGroup(type = GroupEnumType.CUSTOMER_CREDIT))
        protected List<CreditTransactionDTO> deposits = new ArrayList<>();

        /**
         * Subtraction rows hide remainAmount, confirmed, availableAt and availableUntil. They
         * rename the excepted column and show transaction types as CreditSubtractType.
         */
        @AdminCollectionField(name = "Credit_SubtractedCreditTransactions", order = 10000, addType = CollectionFieldAddType.ENTITY_FORM, mappedBy = "io.lanrara.customer.data.CustomerDTO", targetEntity = "io.lanrara.payment.credit.data.CreditTransactionDTO", operationType = CollectionFieldOperationType.READ_ONLY,
                overrideFieldMetadata = {
                        @OverrideMetadata(propertyName = "remainAmount", exclude = true),
                        @OverrideMetadata(propertyName = "excepted", name = "CreditTransaction_Subtracted_Excepted", removeHelpText = true),
                        @OverrideMetadata(propertyName = "confirmed", exclude = true),
                        @OverrideMetadata(propertyName = "availableAt", exclude = true),
                        @OverrideMetadata(propertyName = "transactionType", name = "CreditTransaction_CreditSubtractType", enumeration = @Enumeration(enumType = "io.lanrara.common.jpa.domain.type.CreditSubtractType", overridden = true)),

                        @OverrideMetadata(propertyName = "availableUntil", exclude = true)

                },
                tab = @ViewTab(type = TabEnumType.CREDIT), group = @ViewFieldGroup(type = GroupEnumType.CUSTOMER_CREDIT))
        protected List<CreditTransactionDTO> subtractions = new ArrayList<>();

    }

    @Override
    protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
        EntityForm entityForm = metadata.getEntityForm();
        EntityMetadata addedMetadata = EntityMetadataAnalyzer.analyze(CustomerAddedPresentation.class);
        EntityForm addedEntityForm = addedMetadata.getEntityForm();
        entityForm.mergeEntityForm(addedEntityForm);

        if (AdminSetting.getAdminSetting().isHiddenCustomerList()) {
            // The ListIterator's remove deletes the "hidden" header while iterating without a
            // ConcurrentModificationException.
            ListIterator<HeaderField> iterator = metadata.getHeaderFields().listIterator();
            while (iterator.hasNext()) {
                HeaderField field = iterator.next();
                if (field.getPropertyName().equals("hidden")) {
                    iterator.remove();
                }
            }
        }

        // entityForm is reassigned here to the form returned by addProfileEntityToMetadata; that
        // form is the one set back on the metadata below.
        entityForm = addProfileEntityToMetadata(metadata);

        List<EnumType> creditTypes = CreditType.getTypes(CreditType.class);
        for (EnumType type : creditTypes) {
            CreditType creditType = (CreditType) type;
            if (PaymentSetting.getSettings().isAvailableCreditType(creditType) && creditType.isAssignCustomer()) {
                EntityMetadata typeMetadata = EntityMetadataAnalyzer.analyze(CustomerCreditPresentation.class);
                // Each credit block gets its own field group, with id "fg_" plus the type string,
                // the translated type as its name, and the credit type's own order.
                FieldGroupConfig config = new FieldGroupConfig().withId("fg_" + creditType.getType()).withName(creditType.getTranslatedType()).withOrder(creditType.getOrder());
                EntityForm added = typeMetadata.getEntityForm().cloneWithPrefix(config, CustomerCreditPresentation.getMergedPropertyPrefix(creditType));
                metadata.getEntityForm().mergeEntityForm(added);
            }
        }

        metadata.setEntityForm(entityForm);
        metadata.mergeEntityMetadata(EntityMetadataAnalyzer.analyze(CustomerNotificationHistory.class));
        if (BooleanUtils.toBoolean(CustomerSettings.getSettings().getCreateAdmin())) {
            // The list's create action follows the same createAdmin setting that createEntity
            // checks, so the button is shown only when creation can succeed.
            metadata.setEnableCreateOnList();
        }
        return metadata;
    }

    @Override
    public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
        ResponseWrapper<Boolean> response = this.customerClientService.changeActiveStatus(entityId, active);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        } else {
            return new EntityOperationResult().withId(entityId);
        }
    }
}
