/*
 * Builds the admin screens for credits: a list filtered by credit type, a detail form for one
 * credit, and a breadcrumb built from the current request. List and detail data come from
 * CreditClientService calls. When a response reports an error, the call returns a list or form
 * that carries that error message instead. overrideEntityMetadata adds the history tab declared on
 * AddPresentationClass to the CreditDTO metadata. That tab holds the two transaction collection
 * fields that getViewEntityForm later looks up by name and binds to the credit being viewed.
 */
package io.lanrara.admin.view.service.entity.payment;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.resolver.CurrentRequestHelper;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.jpa.domain.type.PaymentProcessType;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.OverrideMetadata;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.component.BreadCrumb;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.Tab;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.ReferencedField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.CollectionFieldOperationType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.payment.CreditClientService;
import io.lanrara.payment.credit.data.CreditDTO;
import io.lanrara.payment.credit.data.CreditSearchForm;
import io.lanrara.payment.credit.data.CreditTransactionDTO;
import io.lanrara.payment.credit.data.CreditTransactionSearchForm;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class CreditEntityService extends AbstractAdminEntityService<CreditSearchForm> {

   protected final CreditClientService clientService;

   /**
    * Reuses the base list, then sets its title to the translated name of the search form's credit
    * type, so each credit type gets its own list heading.
    */
   @Override
   public EntityList getEntityList(CreditSearchForm searchForm) {
      EntityList entityList = super.getEntityList(searchForm);
      CreditType creditType = searchForm.getCreditType();
      entityList.setTitle(creditType.getTranslatedType());
      return entityList;
   }

   @Override
   public EntityList collectEntityListData(EntityList entityList) {

      CreditSearchForm searchForm = (CreditSearchForm) entityList.getSearchForm();

      // A user name typed into the search is sent to the client as the user id filter and cleared
      // as a name; for example, userName "abc" becomes userId "abc" with userName null.
      if (StringUtils.isNotBlank(searchForm.getUserName())) {
         searchForm.setUserId(searchForm.getUserName());
         searchForm.setUserName(null);
      }

      ResponseListWrapper<CreditDTO, CreditSearchForm> data = clientService.searchCredits(searchForm);
      if (data.isError()) {
         return entityList.withError(data.getError().getMessage());
      }

      // The search form returned by the client replaces the submitted one, so the paging values
      // shown follow what the client sent back.
      entityList.setSearchForm(data.getSearchForm());
      entityList.withTotalCount(data.getTotalCount());

      // Each record copies only the header field properties out of the credit DTO.
      List<String> propertyNames = getHeaderFieldPropertyNames();
      if (CollectionUtils.isNotEmpty(data.getList())) {
         for (CreditDTO credit : data.getList()) {
            CollectionRecord record = new CollectionRecord().addFields(credit, propertyNames.toArray(new String[0]));
            entityList.addRecord(record);
         }
      }

      return entityList;
   }

   /**
    * Loads one credit by id, converted to a Long with NumberUtil.getLong, and fills the form from
    * it; a null id falls through to the error form at the end.
    */
   @Override
   protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
      if (id != null) {
         Long idValue = NumberUtil.getLong(id);

         ResponseWrapper<CreditDTO> response = clientService.viewCredit(idValue);
         if (response.isError()) {
            return new EntityForm().withError(response.getError().getMessage());
         }

         CreditDTO dto = response.getData();
         // A preset form passed in by the caller is filled in place; otherwise a fresh form built
         // from the metadata is used.
         EntityForm entityForm = presetEntityForm == null ? getFreshEntityForm() : presetEntityForm;

         entityForm.setTitle(dto.getCreditType().getMessageKey());

         // The active field is dropped from the detail form before the DTO values are copied in.
         entityForm.getFields().remove("active");

         entityForm.setFieldValues(dto);

         // The user name field keeps the user id as its value and shows the name of the user
         // looked up by that id.
         User user = UserServiceHelper.getUserData(dto.getUserId());
         ReferencedField userName = (ReferencedField) entityForm.getFields().get("userName");
         userName.setValue(dto.getUserId());
         userName.setDisplayValue(user.getName());
         entityForm.getFields().put("userName", userName);

         // The added-transaction collection is bound to this credit: its records are fetched 10
         // per page with process type ADD and this credit's id, and delete-all is turned off.
         CollectionField addedTransactions = (CollectionField) entityForm.getFields().get("addedTransactions");
         addedTransactions.setSupportDeleteAll(false);
         addedTransactions.setParentId(String.valueOf(id));
         addedTransactions.setSearchForm(new CreditTransactionSearchForm().withPageSize(10).withProcessType(PaymentProcessType.ADD).withCreditId(idValue));
         entityForm.getFields().put("addedTransactions", addedTransactions);

         CollectionField subtractedTransactions = (CollectionField) entityForm.getFields().get("subtractedTransactions");
         // When the credit amount is zero, the subtracted-transaction collection becomes
         // read-only; otherwise it keeps the operation type from its metadata.
         if (dto.getAmount().isZero()) {
            subtractedTransactions.setOperationType(CollectionFieldOperationType.READ_ONLY);
         }
         subtractedTransactions.setSupportDeleteAll(false);
         subtractedTransactions.setParentId(String.valueOf(id));
         subtractedTransactions.setSearchForm(new CreditTransactionSearchForm().withPageSize(10).withProcessType(PaymentProcessType.SUBTRACT).withCreditId(idValue));
         entityForm.getFields().put("subtractedTransactions", subtractedTransactions);

         return entityForm;
      }
      // Reached only when id is null.
      return new EntityForm().withError("Id 를 식별할 수 없습니다.");
   }

   @Override
   protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
      return null;
   }

   @Override
   protected EntityOperationResult updateEntity(EntityForm data) {
      return null;
   }

   @Override
   protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
      return null;
   }

   @Override
   public Class<?> getMetadataEntityClass() {
      return ENTITY_CLASS;
   }

   /**
    * Every new search form is scoped to the tenant alias resolved from the current web request.
    */
   @Override
   public CreditSearchForm initializeSearchForm() {
      return new CreditSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
   }

   /**
    * The breadcrumb shows the module name and, under it, the credit type taken from the
    * sectionSubType request parameter, linked back to the section url.
    */
   @Override
   protected BreadCrumb getBreadCrumb() {
      SectionType sectionType = getSectionType();
      // Without a section type the breadcrumb has empty text and no sub entry.
      if (sectionType == null) {
         return new BreadCrumb().withText("");
      }

      String linkParameters = CurrentRequestHelper.getInlineRequestParameters("headerFlash");

      String url = sectionType.getUrl();
      // Parameters from headerFlash are appended with ? or &, depending on whether the url already
      // has a query; "/credit" with "a=1" becomes "/credit?a=1", and "/credit?x=2" becomes
      // "/credit?x=2&a=1".
      if (StringUtils.isNotEmpty(linkParameters)) {
         url = StringUtils.contains(url, "?") ? url + "&" : url + "?";
         url += linkParameters;
      }
      // The whole url, query included, is then percent-encoded as UTF-8, so "/credit?a=1" becomes
      // "%2Fcredit%3Fa%3D1".
      url = URLEncoder.encode(url, StandardCharsets.UTF_8);

      // A missing or empty sectionSubType falls back to the customer credit type, and
      // CUSTOMER_CREDIT is also passed as the default to the enum lookup.
      String sectionSubType = StringUtils.defaultIfEmpty(CurrentRequestHelper.getRequestParameter("sectionSubType"), CreditType.CUSTOMER_CREDIT.getType());
      CreditType creditType = EnumTypeUtil.getEnumType(CreditType.class, sectionSubType, CreditType.CUSTOMER_CREDIT);

      return new BreadCrumb().withText(sectionType.getModule().getName())
            .addSub(creditType.getTranslatedType(), creditType.getMessageKey(), url);
   }

   /**
    * Only the HISTORY tab of the analyzed AddPresentationClass metadata is added; its other tabs
    * are not copied.
    */
   @Override
   protected EntityMetadata overrideEntityMetadata(EntityMetadata metadata) {

      EntityMetadata addedMetadata = EntityMetadataAnalyzer.analyze(AddPresentationClass.class);
      metadata.getEntityForm().addTab(addedMetadata.getEntityForm().getTabMap().get(TabEnumType.HISTORY.getId()));

      return metadata;
   }

   @Override
   public SectionType getSectionType() {
      return SectionType.CREDIT;
   }

   /**
    * CreditDTO is the class whose metadata drives the list and form; getMetadataEntityClass
    * returns it.
    */
   public static final Class<?> ENTITY_CLASS = CreditDTO.class;

   /**
    * Serves as an annotation source: EntityMetadataAnalyzer reads its fields to describe the two
    * transaction collections placed on the history tab.
    */
   @AdminEntity(name = "ADD") public static class AddPresentationClass {

      /**
       * Added transactions are shown with the transaction type relabeled and limited to
       * CreditAddType values.
       */
      @AdminCollectionField(name = "Credit_AddedCreditTransactions", order = 10000, tab = @ViewTab(type = TabEnumType.HISTORY), addType = CollectionFieldAddType.ENTITY_FORM,
            mappedBy = "io.lanrara.payment.credit.data.CreditDTO", targetEntity = "io.lanrara.payment.credit.data.CreditTransactionDTO",
            overrideFieldMetadata = @OverrideMetadata(propertyName = "transactionType", name = "CreditTransaction_CreditAddType", enumeration = @Enumeration(enumType = "io.lanrara.common.jpa.domain.type.CreditAddType", overridden = true)))
      protected List<CreditTransactionDTO> addedTransactions = new ArrayList<>();

      /**
       * Subtracted transactions hide the remaining amount, confirmation and availability fields,
       * relabel excepted without help text, and use CreditSubtractType for the transaction type.
       */
      @AdminCollectionField(name = "Credit_SubtractedCreditTransactions", order = 10000, tab = @ViewTab(type = TabEnumType.HISTORY), addType = CollectionFieldAddType.ENTITY_FORM,
            mappedBy = "io.lanrara.payment.credit.data.CreditDTO", targetEntity = "io.lanrara.payment.credit.data.CreditTransactionDTO", overrideFieldMetadata = {
            @OverrideMetadata(propertyName = "remainAmount", exclude = true),
            @OverrideMetadata(propertyName = "excepted", name = "CreditTransaction_Subtracted_Excepted", removeHelpText = true),
            @OverrideMetadata(propertyName = "confirmed", exclude = true),
            @OverrideMetadata(propertyName = "availableAt", exclude = true),
            @OverrideMetadata(propertyName = "transactionType", name = "CreditTransaction_CreditSubtractType", enumeration = @Enumeration(enumType = "io.lanrara.common.jpa.domain.type.CreditSubtractType", overridden = true)),
            @OverrideMetadata(propertyName = "availableUntil", exclude = true)
      })
      protected List<CreditTransactionDTO> subtractedTransactions = new ArrayList<>();

   }

   public CreditEntityService(final CreditClientService clientService) {
      this.clientService = clientService;
   }
}
