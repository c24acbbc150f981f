/*
 * Backs the admin screens for customers, turning customer-service, credit and profile responses
 * into list rows, view forms and operation results. The form layout is built once in
 * overrideEntityMetadata, which merges extra presentation classes and one prefixed credit field
 * group per eligible credit type. getViewEntityForm later looks those same prefixed fields up by
 * name, so both places must use the same eligibility check and the same naming helpers. Creating
 * customers and checking duplicates depend on settings that are read each time, and removing a
 * customer means asking the customer service to secede it.
 */
package io.lanrara.admin.view.service.entity.customer;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractProfileEntityService;
import io.lanrara.admin.view.service.entity.ProfilePresentationService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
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
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.config.FieldGroupConfig;
import io.lanrara.common.presentation.component.field.CheckboxField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.DateField;
import io.lanrara.common.presentation.component.field.DecimalField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.CollectionFieldOperationType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.EntityFieldHelper;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.LocalDateUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.config.CustomerSettings;
import io.lanrara.customer.data.AdminCustomerCreateForm;
import io.lanrara.customer.data.CustomerDTO;
import io.lanrara.customer.data.CustomerRoleDTO;
import io.lanrara.customer.data.CustomerSearchForm;
import io.lanrara.customer.data.CustomerUpdateForm;
import io.lanrara.customer.data.SecedeUserCreateForm;
import io.lanrara.customer.data.SecedeUserMultiForm;
import io.lanrara.customer.service.type.GenderType;
import io.lanrara.endpoint.cms.ProfileClientService;
import io.lanrara.endpoint.customer.CustomerClientService;
import io.lanrara.endpoint.payment.CreditClientService;
import io.lanrara.notification.data.NotificationHistoryDTO;
import io.lanrara.notification.data.NotificationHistorySearchForm;
import io.lanrara.payment.config.PaymentSetting;
import io.lanrara.payment.credit.data.CreditBalanceDTO;
import io.lanrara.payment.credit.data.CreditDTO;
import io.lanrara.payment.credit.data.CreditTransactionDTO;
import io.lanrara.payment.credit.data.CreditTransactionSearchForm;
import io.lanrara.payment.credit.data.RequestCheckBalance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * Both profile services are kept here as well as being passed to the superclass.
 * profilePresentationService is optional because of required = false, so it may be null.
 */
@Service
public class CustomerEntityService extends AbstractProfileEntityService<CustomerSearchForm> {
    protected final CustomerClientService customerClientService;
    protected final CreditClientService creditClientService;
    protected final ProfileClientService profileClientService;
    protected final ProfilePresentationService profilePresentationService;

    /**
     * Raw class whose annotations supply the base metadata; it is returned by
     * getMetadataEntityClass.
     */
    public static final Class ENTITY_CLASS=CustomerDTO.class;

    /**
     * The qualifiers pick the named beans among several candidates. Spring injects null for
     * profilePresentationService when no such bean exists, and collectEntityListData handles that
     * case.
     */
    public CustomerEntityService(@Qualifier("rcmProfileClientService") ProfileClientService profileClientService,

            @Autowired(required = false)
            ProfilePresentationService profilePresentationService,
            @Qualifier("rcmAdminEntityServiceExtensionManager")
            AdminEntityServiceExtensionManager extensionManager,
            @Qualifier("rcmAdminEntityServiceProcessExtensionManager")
            AdminEntityServiceProcessExtensionManager processExtensionManager,
            @Qualifier("rcmDataTransferManager")
            DataTransferManager dataTransferManager,
            @Qualifier("rcmDataTransferMessageManager")
            DataTransferMessageManager dataTransferMessageManager,
            CustomerClientService customerClientService,
            CreditClientService creditClientService) {
        super(profileClientService,profilePresentationService,extensionManager,processExtensionManager,dataTransferManager,dataTransferMessageManager);
        this.customerClientService = customerClientService;
        this.creditClientService = creditClientService;

        this.profileClientService = profileClientService;
        this.profilePresentationService = profilePresentationService;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public CustomerSearchForm initializeSearchForm() {
        return (CustomerSearchForm) new CustomerSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public EntityList getEntityList(CustomerSearchForm searchForm) {
        EntityList entityList=super.getEntityList(searchForm);
        entityList.getSearchFields().forEach(s->{
            if (s.getPropertyName().equals("nickname")) {
                s.getField().setHidden(false);
            }
        });
        return entityList;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        StopWatch stopWatch=new StopWatch();
        stopWatch.start("데이터 조회");
        CustomerSearchForm searchForm = (CustomerSearchForm) entityList.getSearchForm();

        // When the admin setting hides the customer list, the search form's hidden flag is forced
        // to false before every search.
        if (AdminSetting.getAdminSetting().isHiddenCustomerList()) {
            searchForm.setHidden(false);
        }

        ResponseListWrapper<CustomerDTO, CustomerSearchForm> data=customerClientService.searchCustomers(searchForm);
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }

        stopWatch.stop();

        stopWatch.start("리스트 CollectionRecord 생성");

        // The search form is replaced by the one the service returns, so paging values it adjusted
        // reach the view.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        if (CollectionUtils.isNotEmpty(data.getList())) {
            // Computed once, outside the loop; every row copies these header properties from its
            // CustomerDTO.
            String[] propertyNames=getHeaderFieldPropertyNames().toArray(new String[0]);
            for (CustomerDTO user : data.getList()) {
                // The login-name field is fetched again for each user, and each row gets its own
                // value.
                GeneralField loginName=(GeneralField)getField("loginName");
                // The profile path reads user.getProfileImage().getAssetUrl(), so each customer
                // needs a profile image object when a presentation service is present.
                if (profilePresentationService!=null) {
                    loginName=profilePresentationService.getProfile(loginName,user.getId(),user.getLoginName(),user.getProfileImage().getAssetUrl());
                } else {
                    loginName=(GeneralField)loginName.withValue(user.getLoginName());
                }
                CollectionRecord record=new CollectionRecord().addFields(user,propertyNames)
                        .addField(loginName);

                // Adds the row together with values from the customer's custom attributes.
                addCollectionRecordWithCustomFields(entityList,record, user.getAttributes());
            }
        }

        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        EntityOperationResult result=new EntityOperationResult();
        if (BooleanUtils.toBoolean(CustomerSettings.getSettings().getCreateAdmin())) {
            AdminCustomerCreateForm form=new AdminCustomerCreateForm();
            List<String> fieldNames=CustomerSettings.getSettings().getCreateAdminFields();

            // loginName, firstName and externalId are always copied. The fields below are copied
            // only when they appear in the configured createAdminFields list.
            form.setLoginName(entityCreateForm.getFieldValue("loginName"));
            form.setName(new Name().withFirstName(entityCreateForm.getFieldValue("firstName")));
            form.setExternalId(entityCreateForm.getFieldValue("externalId"));
            if (fieldNames.contains("birthDay")) {
                // Casts to DateField, so a birthDay entry in the settings list needs a matching
                // date field in the create form.
                DateField birthDay=(DateField)entityCreateForm.getFields().get("birthDay");
                form.setBirthDay(birthDay.getDigitValue());
            }
            if (fieldNames.contains("gender")) {
                // A missing or unknown gender value becomes GenderType.UNSPECIFIED.
                form.setGender(entityCreateForm.getFieldValueAsEnumType("gender",GenderType.class,GenderType.UNSPECIFIED));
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
                form.setNickname(entityCreateForm.getFieldValue("nickname"));
            }

            ResponseWrapper<String> response=customerClientService.createCustomerByAdmin(form);
            if (response.isError()) {
                result.setError(response.getError());
            } else {
                // On success, the service's returned string becomes the new entity id.
                result.withId(response.getData());
            }
        } else {
            result.setError(new ErrorDTO().withMessage("회원을 임의로 생성할 수 없습니다.").withStatus(HttpStatus.FORBIDDEN.value()));
        }

        return result;
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result=new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {

            if (collectionField==null || collectionField instanceof EntityList) {
                // All ids go into one batch request, each carrying the same secession note. On
                // success the result carries no id.
                SecedeUserMultiForm form=new SecedeUserMultiForm();
                for (String id : ids) {
                    SecedeUserCreateForm secedeUserCreateForm=(SecedeUserCreateForm) new SecedeUserCreateForm()
                            .withCustomerId(id)
                            .withContent("Removed from admin");
                    form.addData(secedeUserCreateForm);
                }
                ResponseWrapper<Boolean> response = customerClientService.secedeCustomers(form);
                if (response.isError()) {
                    result.setError(response.getError());
                }
            } else {
                result=removeSubCollectionRecords(collectionField,ids);
            }
        } else {
            result.setError(new ErrorDTO("삭제할 Admin User를 찾을 수 없습니다.",HttpStatus.BAD_REQUEST.value()));
        }

        return result;
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if (id!=null) {
            ResponseWrapper<CustomerDTO> response=customerClientService.getCustomerEntity(TenantHelper.getTenantAliasFromWebRequestContext(), String.valueOf(id));

            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            CustomerDTO dto=response.getData();
            // The birthday is reformatted before setFieldValues copies the DTO into the form, so
            // the date field receives the formatted value.
            dto.setBirthDay(LocalDateUtil.format(dto.getBirthDay()));
            EntityForm entityForm = getFreshEntityForm();
            entityForm.setFieldValues(dto);

            // Loads at most 100 roles for the tenant as checkbox options. If this call fails, the
            // roles field is left unchanged and no error is reported.
            ResponseListWrapper<CustomerRoleDTO, DefaultSearchForm> roleResult=customerClientService.getCustomerRoles((DefaultSearchForm) ((DefaultSearchForm) new DefaultSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())).withPageSize(100));
            if (!roleResult.isError()) {
                CheckboxField roles=(CheckboxField)entityForm.getFields().get("roles");

                if (CollectionUtils.isNotEmpty(roleResult.getList())) {
                    // A LinkedHashMap keeps the service's role order in the options, mapping role
                    // alias to display name.
                    LinkedHashMap<String,String> options=new LinkedHashMap<>();
                    for (CustomerRoleDTO roleDTO : roleResult.getList()) {
                        options.put(roleDTO.getAlias(),roleDTO.getName());
                    }
                    roles.setOptions(options);
                } else {
                    // With no roles registered, only a help-text key is set, and the customer's
                    // stored roles are still marked below.
                    roles.setHelpText("Role_HelpText_No_RegisteredRoles");
                }
                if (CollectionUtils.isNotEmpty(dto.getRoles())) {
                    roles.setValues(dto.getRoles());
                }
            }

            AttachAsset profile=dto.getProfileImage();
            setAttachAsset(entityForm, profile, "asset","AdminUser_Profile_Image");

            setCustomFieldValuesToEntityForm(entityForm, dto.getAttributes());

            // The attributes sub-list is tied to this customer by parent id and pages 10 rows at a
            // time. It is put back into the field map after changes.
            CollectionField attributes=(CollectionField)entityForm.getFields().get("customerAttributes");
            attributes.setParentId(dto.getId());
            attributes.setSearchForm(new AttributeSearchForm().withParentId(dto.getId()).withPageSize(10));
            entityForm.getFields().put("customerAttributes",attributes);

            attachProfileData(dto.getId(), entityForm);

            // Must use the same condition as overrideEntityMetadata. The prefixed fields fetched
            // below exist only for credit types that passed it there, and a mismatch would make
            // get() return null.
            List<EnumType> creditTypes=CreditType.getTypes(CreditType.class);

            for (EnumType type : creditTypes) {
                CreditType creditType=(CreditType)type;
                if (PaymentSetting.getSettings().isAvailableCreditType(creditType) && creditType.isAssignCustomer()) {
                    // syncExternal(true) asks for a balance synchronised from outside before
                    // display. The data may be null, and each use below checks for that.
                    ResponseWrapper<CreditBalanceDTO> balanceResponse=creditClientService.checkBalance(new RequestCheckBalance().withUserId(dto.getId()).withCreditType(creditType).withSyncExternal(true));
                    CreditBalanceDTO balance=balanceResponse.getData();
                    Long creditId=null;
                    // A credit id is looked up only when the balance has an account number. A
                    // failed lookup leaves creditId null, so the deposit and subtraction lists
                    // have no parent.
                    if (balance!=null && StringUtils.isNotEmpty(balance.getAccountNumber())) {
                        ResponseWrapper<CreditDTO> creditResponse=creditClientService.viewCreditByAccountNumber(balance.getAccountNumber());
                        creditId=creditResponse.isError()?null:creditResponse.getData().getId();
                    }
                    // The field name is CREDIT_, then the type code, then _amount. If getType()
                    // returned ABC, this reads CREDIT_ABC_amount.
                    DecimalField amount=(DecimalField)entityForm.getFields().get(CustomerCreditPresentation.getMergedPropertyName(creditType,"amount"));
                    if (balance!=null) {
                        amount.setValue(EntityFieldHelper.getStringValue(balance.getCurrent().getAmount()));
                    }
                    String accountNumber=balance==null?null:balance.getAccountNumber();

                    // Deposits and subtractions are the same transaction source filtered by
                    // account number and process type (ADD or SUBTRACT), 10 per page. Delete-all
                    // is turned off for both.
                    CollectionField deposits=(CollectionField)entityForm.getFields().get(CustomerCreditPresentation.getMergedPropertyName(creditType,"deposits"));
                    deposits.setAppropriatePropertyName("addedTransactions");
                    deposits.setMappedBy(CreditDTO.class);
                    deposits.setParentId(creditId);
                    deposits.setSupportDeleteAll(false);
                    deposits.setSearchForm(((CreditTransactionSearchForm) new CreditTransactionSearchForm().withPageSize(10)).withAccountNumber(accountNumber).withProcessType(PaymentProcessType.ADD));

                    CollectionField subtractions=(CollectionField)entityForm.getFields().get(CustomerCreditPresentation.getMergedPropertyName(creditType,"subtractions"));
                    subtractions.setAppropriatePropertyName("subtractedTransactions");
                    subtractions.setParentId(creditId);
                    subtractions.setMappedBy(CreditDTO.class);
                    subtractions.setSupportDeleteAll(false);
                    subtractions.setSearchForm(((CreditTransactionSearchForm) new CreditTransactionSearchForm().withPageSize(10)).withAccountNumber(accountNumber).withProcessType(PaymentProcessType.SUBTRACT));
                }
            }

            // Notification history is searched by customer id, starting at the first page (0) with
            // 10 rows.
            CollectionField notificationHistories=(CollectionField)entityForm.getFields().get("notificationHistories");
            notificationHistories
                    .setSearchForm(((NotificationHistorySearchForm)new NotificationHistorySearchForm().withUserId(dto.getId()).withPage(0)).withPageSize(10));

            return entityForm;
        }

        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm entityForm) {
        // The id comes from the form's original value, not from the edited input.
        String userId = entityForm.getOriginFieldValue("id");

        CustomerUpdateForm form = new CustomerUpdateForm();
        form.setId(userId);
        form.setTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        form.setActive(entityForm.getFieldValueAsBoolean("active"));
        form.setHidden(entityForm.getFieldValueAsBoolean("hidden"));
        form.setExternalId(entityForm.getFieldValue("externalId"));
        DateField birthDay=(DateField)entityForm.getFields().get("birthDay");
        form.setBirthDay(birthDay.getDigitValue());
        form.setProfile(entityForm.getFieldValueAsAttachAsset("asset"));

        // Custom field property names carry a CUSTOM_FIELD|| prefix, which is cut off to get the
        // attribute name. For example, CUSTOM_FIELD||grade is sent as attribute grade. A null list
        // is treated as empty.
        List<String> customFieldPropertyNames= getEntityMetadata().getCustomFieldPropertyNames();
        for (String propertyName : CollectionUtils.emptyIfNull(customFieldPropertyNames)) {
            form.addAttribute(new AttributeDTO().withName(StringUtil.subStringAfter(propertyName, "CUSTOM_FIELD||")).withValue(entityForm.getFieldValue(propertyName)));
        }

        ResponseWrapper<Boolean> response=customerClientService.modifyCustomer(form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }

        return createOrUpdateProfile(userId, entityForm);
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        ValidationError error=super.validateStepForm(entityForm,currentOrder);
        if (!error.isError()) {
            List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
            for (String propertyName : fieldNames) {
                if (propertyName.equals("emailAddress") && StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
                    error = checkDuplicateValidation(entityForm, error, propertyName, "error.message.field.email.duplicated");
                } else if(propertyName.equals("loginName") && StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
                    error = checkDuplicateValidation(entityForm, error, propertyName, "error.message.field.loginName.duplicated");
                }  else if (CmsSettings.getSettings().isProfileNameUnique() && propertyName.equals("nickname") && StringUtils.isNotEmpty(entityForm.getInputValue(propertyName))) {
                    ResponseWrapper<Boolean> response=profileClientService.isDuplicateProfileName(entityForm.getInputValue(propertyName));
                    if (BooleanUtils.toBoolean(response.getData())) {
                        error.error(propertyName,MessageSourceHelper.getMessage("Profile_DuplicatedName"));
                    }
                }
            }
        }
        return error;
    }

    /**
     * Runs an exact-match customer search within the current tenant for the entered value and adds
     * the message key when at least one customer matches. A failed search is treated as no
     * duplicate. The error object passed in is changed and returned.
     */
    protected ValidationError checkDuplicateValidation(EntityCreateForm entityForm, ValidationError error, String propertyName, String errorMessage) {
        String inputValue = entityForm.getInputValue(propertyName);

        CustomerSearchForm searchForm = initializeSearchForm();
        searchForm.setSearchValues(propertyName, inputValue, entityForm.getFieldType(propertyName));
        searchForm.setExactMatch(true);

        ResponseListWrapper<CustomerDTO, CustomerSearchForm> result = customerClientService.searchCustomers(searchForm);

        if (!result.isError() && result.getTotalCount() > 0) {
            error.error(propertyName, errorMessage);
        }
        return error;
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.CUSTOMER;
    }

    @Override
    protected EntityList createEntityList(CustomerSearchForm searchForm) {
        EntityList entityList=super.createEntityList(searchForm);


        return entityList;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        // When admin creation is enabled, the form is limited to the configured createAdminFields,
        // which createEntity reads again when saving.
        EntityCreateForm createForm=super.getEntityCreateForm();
        if (BooleanUtils.toBoolean(CustomerSettings.getSettings().getCreateAdmin())) {
            List<String> fieldNames=CustomerSettings.getSettings().getCreateAdminFields();
            createForm.adjustFields(fieldNames,true);
        }

        return createForm;
    }

    @Override
    protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {
        EntityForm entityForm=metadata.getEntityForm();
        EntityMetadata
                addedMetadata= EntityMetadataAnalyzer.analyze(CustomerAddedPresentation.class);
        EntityForm addedEntityForm=addedMetadata.getEntityForm();
        // Adds the fields declared in CustomerAddedPresentation to the base form.
        entityForm.mergeEntityForm(addedEntityForm);

        if (AdminSetting.getAdminSetting().isHiddenCustomerList()) {
            // Removes the hidden column through the iterator, so the header list can change during
            // the loop without a ConcurrentModificationException.
            ListIterator<HeaderField> iterator=metadata.getHeaderFields().listIterator();
            while (iterator.hasNext()) {
                HeaderField field=iterator.next();
                if (field.getPropertyName().equals("hidden")) {
                    iterator.remove();
                }
            }
        }

        // entityForm now refers to the form returned after profile fields are added. That form is
        // stored back into the metadata after the credit loop.
        entityForm = addProfileEntityToMetadata(metadata);

        List<EnumType> creditTypes=CreditType.getTypes(CreditType.class);
        for (EnumType type : creditTypes) {
            CreditType creditType=(CreditType)type;
            if (PaymentSetting.getSettings().isAvailableCreditType(creditType) && creditType.isAssignCustomer()) {
                // Each eligible credit type gets its own copy of the credit template. Its group id
                // is fg_ followed by the type code, and it takes the type's translated name and
                // order.
                EntityMetadata typeMetadata=EntityMetadataAnalyzer.analyze(CustomerCreditPresentation.class);
                FieldGroupConfig config = new FieldGroupConfig().withId("fg_"+creditType.getType()).withName(creditType.getTranslatedType()).withOrder(creditType.getOrder());
                // Prefixing with CREDIT_ and the type code keeps field names apart between credit
                // types. getViewEntityForm relies on these names.
                EntityForm added=typeMetadata.getEntityForm().cloneWithPrefix(config,CustomerCreditPresentation.getMergedPropertyPrefix(creditType));
                metadata.getEntityForm().mergeEntityForm(added);
            }
        }
        metadata.setEntityForm(entityForm);

        // Adds the read-only notification history collection defined below.
        metadata.mergeEntityMetadata(EntityMetadataAnalyzer.analyze(CustomerNotificationHistory.class));

        // Create on the list is offered only when the same createAdmin setting that createEntity
        // checks is on.
        if (BooleanUtils.toBoolean(CustomerSettings.getSettings().getCreateAdmin())) {
            metadata.setEnableCreateOnList();
        }

        return metadata;
    }

    @Override
    public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
        ResponseWrapper<Boolean> response=customerClientService.changeActiveStatus(entityId,active);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        } else {
            return new EntityOperationResult().withId(entityId);
        }
    }

    /**
     * Used only as a source of metadata; analysing it adds the dormantComponent field to the
     * customer form.
     */
    public static class CustomerAddedPresentation implements Serializable {
        @RestDataField(name = "휴면 여부",description = "휴면 여부",example = "false")
        protected Boolean dormantComponent;

    }
    /**
     * Metadata source for a read-only notification history collection shown in its own tab.
     * getViewEntityForm fills in its search form.
     */
    public static class CustomerNotificationHistory implements Serializable {
        @AdminCollectionField(
                name = "Customer_NotificationHistory",
                order = 100,
                addType = CollectionFieldAddType.ENTITY_FORM,
                operationType = CollectionFieldOperationType.READ_ONLY,
                mappedBy = "io.lanrara.customer.data.CustomerDTO",
                targetEntity = "io.lanrara.notification.data.NotificationHistoryDTO",
                tab=@ViewTab(type= TabEnumType.NOTIFICATION_HISTORY)
        )
        protected List<NotificationHistoryDTO> notificationHistories=new ArrayList<>();
    }

    /**
     * Template analysed once for each eligible credit type, then cloned with a per-type prefix.
     * Its three fields become a balance amount and two transaction lists.
     */
    public static class CustomerCreditPresentation implements Serializable {
        public static final String FIELD_PREFIX="CREDIT";

        protected Money amount;

        protected List<CreditTransactionDTO> deposits=new ArrayList<>();

        protected List<CreditTransactionDTO> subtractions=new ArrayList<>();

        /**
         * Gives CREDIT_ followed by the type code, for example CREDIT_ABC when getType() returns
         * ABC.
         */
        public static final String getMergedPropertyPrefix(CreditType creditType) {
            return FIELD_PREFIX+"_"+creditType.getType();
        }

        public static final String getMergedPropertyName(CreditType creditType,String propertyName) {
            return getMergedPropertyPrefix(creditType)+"_"+propertyName;
        }
        /**
         * Splitting CREDIT_ABC_deposits on underscores gives CREDIT, ABC and deposits, so index 1
         * is the type code. That holds only while the type code itself has no underscore. Names
         * without the prefix return null.
         */
        public static final CreditType getCreditTypeByMergedPropertyName(String mergedPropertyName) {
            if (mergedPropertyName.startsWith(FIELD_PREFIX)) {
                List<String> list=StringUtil.split(mergedPropertyName,"_");
                return (CreditType) EnumTypeUtil.getEnumType(CreditType.class,list.get(1));
            }
            return null;
        }
        /**
         * Index 2 equal to deposits gives ADD, and any other third part, amount included, gives
         * SUBTRACT. Names without the prefix return null.
         */
        public static final PaymentProcessType getPaymentProcessType(String mergedPropertyName) {
            if (mergedPropertyName.startsWith(FIELD_PREFIX)) {
                List<String> list=StringUtil.split(mergedPropertyName,"_");
                if (StringUtils.equals(list.get(2),"deposits")) {
                    return PaymentProcessType.ADD;
                } else {
                    return PaymentProcessType.SUBTRACT;
                }
            }
            return null;
        }
    }
}
