/*
 * Builds the admin notification provider form, with one tab per provider in the tenant's provider
 * cache, and saves edits back through the event client. getViewEntityForm reads the cached
 * providers and sorts them by priority. It clones the form described by PresentationClass and
 * copies the general tab's field groups into a tab per provider, with every property prefixed by
 * "alias.". It fills each tab from the cache and from any registered provider, then removes the
 * template tab. updateEntity reads the same prefixed keys for every cached alias and sends one
 * batched update, so both methods must agree on the prefixing.
 */
package io.lanrara.admin.view.service.entity.event;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.type.NotificationType;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.FieldGroup;
import io.lanrara.common.presentation.component.Tab;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.notification.data.NotificationForm;
import io.lanrara.event.notification.data.NotificationProviderCache;
import io.lanrara.event.notification.data.NotificationProviderDTO;
import io.lanrara.event.notification.service.type.NotificationProviderType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class NotificationProviderEntityService extends AbstractAdminEntityService<DefaultSearchForm> {

  /**
   * The form metadata comes from the nested PresentationClass, whose annotated fields define the
   * template general tab that is copied once per provider.
   */
  public static final Class<?> ENTITY_CLASS = PresentationClass.class;
  protected final EventClientService eventClientService;

  @Override
  public Class<?> getMetadataEntityClass() {
    return ENTITY_CLASS;
  }

  @Override
  public DefaultSearchForm initializeSearchForm() {
    // Scopes the search to the tenant alias of the current web request; getViewEntityForm reuses
    // it to fetch the registered providers.
    return new DefaultSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
  }

  @Override
  public SectionType getSectionType() {
    return SectionType.NOTIFICATION_PROVIDER;
  }

  @Override
  public EntityList collectEntityListData(final EntityList entityList) {
    return null;
  }

  @Override
  public EntityForm getViewEntityForm(final EntityForm presetEntityForm, final Object id) {
    EntityMetadata metadata = EntityMetadataAnalyzer.analyze(PresentationClass.class);
    // A failed cache lookup ends the view with an error form. A failed registered-provider search
    // below does not; it only leaves the provider map empty.
    ResponseWrapper<NotificationProviderCache> cachedProvider = eventClientService.getCachedProviders(TenantHelper.getTenantAliasFromWebRequestContext());
    if (cachedProvider.isError()) {
      return new EntityForm().withError(cachedProvider.getError().getMessage());
    }
    List<NotificationProviderCache.ProviderCacheItem> items = cachedProvider.getData().getProviders();

    // Sorts the cached list in place by ascending priority, so tabs built later in the loop get
    // increasing order values in this sequence.
    Collections.sort(items, Comparator.comparing(NotificationProviderCache.ProviderCacheItem::getPriority));

    EntityForm entityForm = metadata.getEntityForm();
    try {
      // Breadcrumb, section header and the provider tabs are applied to the clone returned here
      // rather than to metadata.getEntityForm() itself.
      entityForm = entityForm.clone().withBreadCrumb(getBreadCrumb()).withUseSectionHeader(true);
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }

    ResponseListWrapper<NotificationProviderDTO, DefaultSearchForm> registered = eventClientService.searchProviders(initializeSearchForm());
    // Keyed by provider alias; if two registered providers share an alias, the later one in the
    // list wins. When the search is null or in error, the map stays empty and every tab shows only
    // cache values.
    Map<String, NotificationProviderDTO> providers = new HashMap<>();
    if (registered != null && !registered.isError()) {
      for (NotificationProviderDTO dto : registered.getList()) {
        providers.put(dto.getAlias(), dto);
      }
    }

    // Gives each provider tab a distinct, increasing order: the first sorted provider gets 100000,
    // the second 100001, and so on.
    int tabOrder = 100000;
    for (NotificationProviderCache.ProviderCacheItem item : items) {
      String alias = item.getAlias();
      String name = item.getName();
      NotificationType notificationType = item.getNotificationType();
      NotificationProviderType notificationProviderType = item.getNotificationProviderType();
      // Looked up on every pass because the general tab stays in the form until after the loop; it
      // serves as the template for every provider tab.
      Tab general = entityForm.getTabMap().get(TabEnumType.GENERAL.getId());
      Tab tab = new Tab().withId(alias).withName(name).withOrder(tabOrder++);

      // copy the general tab's field groups, prefixing each property with the provider alias
      for (FieldGroup fg : general.getFieldGroups()) {
        // With alias "sms1", a property "apiKey" in the cloned group becomes "sms1.apiKey", which
        // is the key the lookups below and updateEntity use.
        FieldGroup fieldGroup = fg.clone(alias + ".");
        tab.addFieldGroup(fieldGroup);
      }
      entityForm.addTab(tab);
      Field activeField = entityForm.getFields().get(alias + ".active");
      Field aliasField = entityForm.getFields().get(alias + ".alias");
      Field nameField = entityForm.getFields().get(alias + ".name");
      Field typeField = entityForm.getFields().get(alias + ".notificationType");
      Field apiKeyField = entityForm.getFields().get(alias + ".apiKey");
      Field apiSecretField = entityForm.getFields().get(alias + ".apiSecret");
      Field senderName = entityForm.getFields().get(alias + ".senderName");
      Field senderAddress = entityForm.getFields().get(alias + ".senderAddress");
      // The attributes property is declared as INLINE_MAP in PresentationClass, which is why this
      // cast is expected to hold.
      InlineMapField attributes = (InlineMapField) entityForm.getFields().get(alias + ".attributes");
      aliasField.setValue(alias);
      nameField.setValue(name);
      // Stores the type's string form from getType(), not the enum constant.
      typeField.setValue(notificationType.getType());

      // When the provider type lists required attribute names, the map editor is limited to those
      // keys and their values are not required; otherwise the attributes map is left unrestricted.
      if (ArrayUtils.isNotEmpty(notificationProviderType.getRequiredAttributes())) {
        attributes.setRestrictKeys(notificationProviderType.getRequiredAttributes());
        attributes.setRequiredValue(false);
      }

      // Only providers already registered for the tenant get saved values. An unregistered
      // provider's tab shows just alias, name and type.
      if (providers.containsKey(alias)) {
        NotificationProviderDTO dto = providers.get(alias);
        // Active is stored as the string "true" or "false"; updateEntity turns it back into a
        // boolean with BooleanUtils.toBoolean.
        activeField.setValue(String.valueOf(dto.isActive()));
        apiKeyField.setValue(dto.getApiKey());
        apiSecretField.setValue(dto.getApiSecret());
        senderName.setValue(dto.getSenderName());
        senderAddress.setValue(dto.getSenderAddress());
        attributes.setSimpleAttributes(dto.getAttributes());
      }

      // SMS hides the sender name and gives the address an SMS help text. EMAIL swaps in email
      // labels and help texts. Any other type keeps the labels from PresentationClass.
      if (notificationType.equals(NotificationType.SMS)) {
        senderName.setHidden(true);
        senderAddress.setHelpText("Notification_SenderAddress_HelpText_SMS");
      } else if (notificationType.equals(NotificationType.EMAIL)) {
        senderName.setName("Notification_SenderName_EMAIL");
        senderName.setHelpText("Notification_SenderName_HelpText_EMAIL");
        senderAddress.setName("Notification_SenderAddress_EMAIL");
        senderAddress.setHelpText("Notification_SenderAddress_HelpText_EMAIL");
      }
    }

    // drop the template general tab
    entityForm.removeTab(0);

    return entityForm;
  }

  @Override
  protected EntityOperationResult createEntity(final EntityCreateForm entityCreateForm) {
    return null;
  }

  @Override
  protected EntityOperationResult removeEntity(final CollectionField<?> collectionField, final List<String> ids) {
    return null;
  }

  @Override
  public EntityOperationResult updateEntity(final EntityForm entityForm) {
    // The set of aliases comes from the cache again, not from the submitted tabs, so each cached
    // provider's prefixed fields are read.
    ResponseWrapper<NotificationProviderCache> cachedProvider = eventClientService.getCachedProviders(TenantHelper.getTenantAliasFromWebRequestContext());
    if (cachedProvider.isError()) {
      return new EntityOperationResult().withError(cachedProvider.getError());
    }

    List<NotificationForm.NotificationFormRequest> requests = new ArrayList<>();

    for (NotificationProviderCache.ProviderCacheItem item : cachedProvider.getData().getProviders()) {
      String alias = item.getAlias();
      Field active = entityForm.getFields().get(alias + ".active");
      Field apiKey = entityForm.getFields().get(alias + ".apiKey");
      Field apiSecret = entityForm.getFields().get(alias + ".apiSecret");
      Field senderName = entityForm.getFields().get(alias + ".senderName");
      Field senderAddress = entityForm.getFields().get(alias + ".senderAddress");
      InlineMapField attributes = (InlineMapField) entityForm.getFields().get(alias + ".attributes");

      // BooleanUtils.toBoolean gives true for inputs such as "true", "on" or "yes", and false for
      // null or anything else.
      Boolean activeValue = BooleanUtils.toBoolean(active.getInputValue());
      String apiKeyValue = apiKey.getInputValue();
      String apiSecretValue = apiSecret.getInputValue();
      String senderNameValue = senderName.getInputValue();
      String senderAddressValue = senderAddress.getInputValue();
      Map<String, String> attributeValues = attributes.getMapValue().getSimpleAttributes();

      // A provider yields a request only if at least one of API key, API secret, sender name or
      // sender address is non-empty, or its attributes map has entries. A provider with only the
      // active flag changed and everything else blank sends nothing.
      if (StringUtil.isNotEmptyAtLeastOne(apiKeyValue, apiSecretValue, senderNameValue, senderAddressValue) || MapUtils.isNotEmpty(attributeValues)) {
        NotificationForm.NotificationFormRequest request = new NotificationForm.NotificationFormRequest()
          .withActive(activeValue)
          .withAlias(alias).withApiKey(apiKeyValue).withApiSecret(apiSecretValue)
          .withSenderName(senderNameValue).withSenderAddress(senderAddressValue)
          .withProperties(attributeValues);
        requests.add(request);

      }
    }

    // All collected requests go out in one call carrying the tenant alias. When none were
    // collected, no call is made and the result is an error with status 204 (NO_CONTENT) and a
    // fixed message.
    if (CollectionUtils.isNotEmpty(requests)) {
      NotificationForm form = new NotificationForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()).withForms(requests);
      ResponseWrapper<Boolean> response = eventClientService.updateProvider(form);
      if (response.isError()) {
        return new EntityOperationResult().withError(response.getError());
      }
    } else {
      return new EntityOperationResult()
        .withError(
          new ErrorDTO()
            .withStatus(HttpStatus.NO_CONTENT.value())
            .withMessage("저장할 정보가 없습니다."));
    }


    // Success carries no id, because this form spans several providers rather than one entity.
    return new EntityOperationResult();
  }

  /**
   * Applies the same "alias." prefix used when cloning field groups: with alias "mail" and
   * property "senderName", the result is "mail.senderName".
   */
  protected void setAliasToPropertyNames(final String alias, final Field... fields) {
    for (Field field : fields) {
      field.setPropertyName(alias + "." + field.getPropertyName());
    }
  }

  /**
   * Defines the fields of one provider tab. The only form action is SAVE, which routes to
   * updateEntity.
   */
  @AdminEntity(name = "NotificationProvider", overrideEntityFormActions = {FormActionType.SAVE})
  public static class PresentationClass {
    @AdminField(name = "Notification_Active", order = 10, fieldType = PresentationFieldType.BOOLEAN)
    protected Boolean active;

    // Read-only in the form; when supplied, the value must match letters, digits, hyphen or
    // underscore.
    @AdminField(name = "Notification_Alias", order = 100, readOnly = true, fieldType = PresentationFieldType.STRING, regexValidation = "^[a-zA-Z0-9-_]*$", errorMessage = "AliasImpl_Alias_ErrorMessage", modifiableType = ModifiableType.ADD_ONLY)
    protected String alias;

    @AdminField(name = "Notification_Name", order = 200, readOnly = true, fieldType = PresentationFieldType.STRING)
    protected String name;

    @AdminField(name = "Notification_Type", order = 300, readOnly = true, fieldType = PresentationFieldType.ENUMERATION, enumeration = @Enumeration(enumType = "io.lanrara.common.jpa.domain.type.NotificationType"))
    protected NotificationType notificationType;

    @AdminField(name = "Notification_ApiKey", order = 300, fieldType = PresentationFieldType.STRING, helpText = "Notification_ApiKey_HelpText")
    protected String apiKey;

    @AdminField(name = "Notification_ApiSecret", order = 400, fieldType = PresentationFieldType.STRING, helpText = "Notification_ApiSecret_HelpText")
    protected String apiSecret;

    @AdminField(name = "Notification_SenderName", order = 500, fieldType = PresentationFieldType.STRING)
    protected String senderName;

    @AdminField(name = "Notification_SenderAddress", order = 600, fieldType = PresentationFieldType.STRING, helpText = "Notification_SenderAddress_HelpText")
    protected String senderAddress;

    // Placed in the ADVANCED field group; edited as key/value pairs and read back via
    // getSimpleAttributes in updateEntity.
    @AdminField(name = "Notification_Attributes", order = 1000, fieldType = PresentationFieldType.INLINE_MAP, group = @ViewFieldGroup(type = GroupEnumType.ADVANCED))
    protected Map<String, String> attributes;
  }

  public NotificationProviderEntityService(final EventClientService eventClientService) {
    this.eventClientService = eventClientService;
  }
}
