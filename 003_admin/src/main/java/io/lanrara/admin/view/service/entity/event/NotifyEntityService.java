/*
 * Builds and saves one admin screen with a tab for each notification provider in the tenant's
 * provider cache. getViewEntityForm sorts the cached providers by priority. It then copies the
 * general tab of the form derived from PresentationClass once per provider under an alias prefix,
 * and fills the copies from the providers already registered. updateEntity walks the same cache,
 * reads the alias-prefixed fields back from the submitted form, and sends every provider that has
 * input in one update call. Both methods resolve the tenant from the current web request context.
 */
package io.lanrara.admin.view.service.entity.event;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.type.NotificationType;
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
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class NotifyEntityService extends AbstractAdminEntityService<DefaultSearchForm> {

  /**
   * Metadata source for this section: EntityMetadataAnalyzer turns PresentationClass into the form
   * template whose general tab is copied once per provider.
   */
  public static final Class<?> ENTITY_CLASS = PresentationClass.class;

  @Override
  public Class<?> getMetadataEntityClass() {
    return ENTITY_CLASS;
  }

  @Override
  public DefaultSearchForm initializeSearchForm() {
    // The search is scoped to the tenant of the current web request; getViewEntityForm also uses
    // this form to list the providers already registered for that tenant.
    return (DefaultSearchForm) new DefaultSearchForm()
        .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
  }

  @Override
  public SectionType getSectionType() {
    return SectionType.NOTIFICATION_PROVIDER;
  }

  @Override
  public EntityList collectEntityListData(EntityList entityList) {

    return null;
  }

  @Override
  public EntityForm getViewEntityForm(
      EntityForm presetEntityForm, Object id) {
    // Template form whose general tab holds one field for each PresentationClass property;
    // provider tabs are built from copies of its field groups.
    EntityMetadata metadata = EntityMetadataAnalyzer.analyze(PresentationClass.class);
    ResponseWrapper<NotificationProviderCache> cachedProvider =
        eventClientService.getCachedProviders(
            TenantHelper.getTenantAliasFromWebRequestContext());
    // A failed cache lookup ends the method here with an error form, so no provider tabs are
    // built.
    if (cachedProvider.isError()) {
      return new EntityForm().withError(cachedProvider.getError().getMessage());
    }

    List<NotificationProviderCache.ProviderCacheItem> items =
        cachedProvider.getData().getProviders();

    // Sorts the cached list in place by ascending priority; tab orders are handed out in loop
    // order, so lower priority values get lower tab orders.
    Collections.sort(items,
        Comparator.comparing(NotificationProviderCache.ProviderCacheItem::getPriority));

    EntityForm entityForm = metadata.getEntityForm();

    // The breadcrumb and section header are set on a clone, not on the template held by the
    // metadata. If cloning fails, the exception is only printed and the template itself is used
    // without them.
    try {
      entityForm =
          entityForm.clone().withBreadCrumb(getBreadCrumb()).withUseSectionHeader(true);
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }

    // Stored settings keyed by alias; when the search returns null or an error, the map stays
    // empty and every tab shows only the alias, name and type. Two DTOs with the same alias keep
    // the later one.
    ResponseListWrapper<NotificationProviderDTO, DefaultSearchForm> registered =
        eventClientService.searchProviders(initializeSearchForm());
    Map<String, NotificationProviderDTO> providers = new HashMap<>();
    if (registered != null && !registered.isError()) {
      for (NotificationProviderDTO dto : registered.getList()) {
        providers.put(dto.getAlias(), dto);
      }
    }

    // Consecutive orders in priority order; for example, three providers get 100000, 100001 and
    // 100002.
    int tabOrder = 100000;
    for (NotificationProviderCache.ProviderCacheItem item : items) {
      String alias = item.getAlias();
      String name = item.getName();
      NotificationType notificationType = item.getNotificationType();
      NotificationProviderType notificationProviderType = item.getNotificationProviderType();

      Tab general = entityForm.getTabMap().get(TabEnumType.GENERAL.getId());
      Tab tab =
          new Tab().withId(alias).withName(name).withOrder(tabOrder++);

      // Each field group is cloned with the alias and a dot as prefix, and the lookups below
      // depend on that prefix; for example, alias "mail" yields keys such as "mail.apiKey" and
      // "mail.attributes".
      for (FieldGroup fg : general.getFieldGroups()) {
        FieldGroup fieldGroup =
            (FieldGroup)
                fg.clone(alias + ".");
        tab.addFieldGroup(fieldGroup);
      }

      entityForm.addTab(tab);

      // These lookups expect the cloned fields to be in the form's field map once the tab is
      // added. Each suffix matches a PresentationClass property, so renaming a property there
      // breaks the lookup here and in updateEntity.
      Field aliasField =
          entityForm.getFields().get(alias + ".alias");
      Field nameField = entityForm.getFields().get(alias + ".name");
      Field typeField =
          entityForm.getFields().get(alias + ".notificationType");
      Field apiKeyField =
          entityForm.getFields().get(alias + ".apiKey");
      Field apiSecretField =
          entityForm.getFields().get(alias + ".apiSecret");
      Field senderName =
          entityForm.getFields().get(alias + ".senderName");
      Field senderAddress =
          entityForm.getFields().get(alias + ".senderAddress");
      InlineMapField attributes =
          (InlineMapField) entityForm.getFields().get(alias + ".attributes");

      // Alias, name and type always come from the cache, even when a registered DTO exists for the
      // alias.
      aliasField.setValue(alias);
      nameField.setValue(name);
      typeField.setValue(notificationType.getType());

      // When the provider type lists required attribute keys, the attribute map is limited to
      // those keys and every value must be filled; otherwise the map stays unrestricted.
      if (ArrayUtils.isNotEmpty(notificationProviderType.getRequiredAttributes())) {
        attributes.setRestrictKeys(notificationProviderType.getRequiredAttributes());
        attributes.setRequiredValue(true);
      }

      // Only providers already registered get stored credentials, sender data and attributes;
      // unregistered ones keep empty inputs.
      if (providers.containsKey(alias)) {
        NotificationProviderDTO dto = providers.get(alias);
        apiKeyField.setValue(dto.getApiKey());
        apiSecretField.setValue(dto.getApiSecret());

        senderName.setValue(dto.getSenderName());
        senderAddress.setValue(dto.getSenderAddress());
        attributes.setSimpleAttributes(dto.getAttributes());
      }

      // SMS hides the sender name and swaps the address help text. EMAIL swaps both labels and
      // both help texts for message keys. Any other type keeps the template labels.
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

    // Runs only after the loop, because every pass of the loop reads the general tab.
    entityForm.removeTab(0);
    return entityForm;
  }

  @Override
  protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {

    return null;
  }

  @Override
  protected EntityOperationResult removeEntity(
      CollectionField<?> collectionField, List<String> ids) {

    return null;
  }

  @Override
  public EntityOperationResult updateEntity(EntityForm entityForm) {

    // The cache, not the submitted form, decides which aliases are read. The form must therefore
    // carry the prefixed fields for every cached provider, as getViewEntityForm builds them.
    ResponseWrapper<NotificationProviderCache> cachedProvider =
        eventClientService.getCachedProviders(
            TenantHelper.getTenantAliasFromWebRequestContext());
    if (cachedProvider.isError()) {
      return new EntityOperationResult().withError(cachedProvider.getError());
    }

    List<NotificationForm.NotificationFormRequest> requests = new ArrayList<>();
    for (NotificationProviderCache.ProviderCacheItem item :
        cachedProvider.getData().getProviders()) {
      String alias = item.getAlias();

      Field apiKey = entityForm.getFields().get(alias + ".apiKey");
      Field apiSecret = entityForm.getFields().get(alias + ".apiSecret");

      Field senderName =
          entityForm.getFields().get(alias + ".senderName");
      Field senderAddress =
          entityForm.getFields().get(alias + ".senderAddress");
      InlineMapField attributes =
          (InlineMapField) entityForm.getFields().get(alias + ".attributes");


      // Values come from each field's submitted input, not from the values set when the form was
      // built.
      String apiKeyValue = apiKey.getInputValue();
      String apiSecretValue = apiSecret.getInputValue();

      String senderNameValue = senderName.getInputValue();
      String senderAddressValue = senderAddress.getInputValue();
      Map<String, String> attributeValues =
          attributes.getMapValue().getSimpleAttributes();
      // A provider is sent when at least one of the four text inputs is non-empty or its attribute
      // map has an entry; a provider whose inputs are all blank is left out of the request.
      if (StringUtil.isNotEmptyAtLeastOne(
          apiKeyValue,
          apiSecretValue,
          senderNameValue,
          senderAddressValue) || MapUtils.isNotEmpty(attributeValues)) {
        NotificationForm.NotificationFormRequest request =
            new NotificationForm.NotificationFormRequest()
                .withAlias(alias)
                .withApiKey(apiKeyValue)
                .withApiSecret(apiSecretValue)
                .withSenderName(senderNameValue)
                .withSenderAddress(senderAddressValue)
                .withProperties(attributeValues);
        requests.add(request);
      }
    }

    // All collected providers go to the event service in one updateProvider call for the request's
    // tenant; an error from that call is returned in the result.
    if (CollectionUtils.isNotEmpty(requests)) {
      NotificationForm form =
          new NotificationForm()
              .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
              .withForms(requests);

      ResponseWrapper<Boolean> response = eventClientService.updateProvider(form);
      if (response.isError()) {
        return new EntityOperationResult().withError(response.getError());
      }

      return new EntityOperationResult();
    }

    // With nothing to send, no call is made and the result carries an error with HTTP 204 status
    // and a message.
    return new EntityOperationResult()
        .withError(
            new ErrorDTO()
                .withStatus(HttpStatus.NO_CONTENT.value())
                .withMessage("저장할 정보가 없습니다."));
  }

  /**
   * Prefixes each field's property name with the alias and a dot, e.g. alias "mail" turns "apiKey"
   * into "mail.apiKey"; calling it twice on a field prefixes it twice.
   */
  protected void setAliasToPropertyNames(String alias, Field... fields) {
    for (Field field : fields) {
      field.setPropertyName(alias + "." + field.getPropertyName());
    }
  }

  /**
   * Event service client set by the constructor; source of the provider cache, the
   * registered-provider search and the update call.
   */
  protected final EventClientService eventClientService;

  public NotifyEntityService(final EventClientService eventClientService) {
    this.eventClientService = eventClientService;
  }

  /**
   * Only its declared properties matter here: EntityMetadataAnalyzer derives the template fields
   * from them, and their names are the suffixes used in the alias-prefixed lookups.
   */
  public static class PresentationClass {

    protected String alias;
    protected String name;
    protected NotificationType notificationType;

    protected String apiKey;
    protected String apiSecret;

    protected String senderName;
    protected String senderAddress;

    /**
     * Free key-value settings shown as an inline map; getViewEntityForm may restrict its keys to
     * the provider type's required attributes.
     */
    protected Map<String, String> attributes;
  }
}
