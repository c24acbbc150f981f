/*
 * Builds and saves the admin form for a tenant's notification providers through the event client,
 * with no entity list or create and remove behaviour of its own. For viewing, it reads the
 * tenant's cached provider list, sorts it by priority, and copies the general tab's field groups
 * into one tab per provider alias with every property name prefixed by "alias.". Where a provider
 * is already registered, its saved values are filled in, and sender fields are adjusted per
 * notification type. Saving walks the cached aliases again, reads the prefixed input fields, and
 * sends every non-empty provider in a single update request.
 */
package io.lanrara.admin.view.service.entity.event;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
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
import io.lanrara.notification.data.NotificationForm;
import io.lanrara.notification.data.NotificationProviderCache;
import io.lanrara.notification.data.NotificationProviderDTO;
import io.lanrara.notification.service.type.NotificationProviderType;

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
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class NotificationProviderEntityService extends AbstractAdminEntityService<DefaultSearchForm> {

  /**
   * Returned as the metadata class, so the form template is built from the nested
   * PresentationClass.
   */
  public static final Class<?> ENTITY_CLASS = PresentationClass.class;

  /**
   * The only data source: it supplies the provider cache and registered providers, and receives
   * updates.
   */
  protected final EventClientService eventClientService;

  public NotificationProviderEntityService(EventClientService eventClientService,
      @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
      @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
      @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
      @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
    super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
    this.eventClientService = eventClientService;
  }

  @Override
  public Class<?> getMetadataEntityClass() {
    return ENTITY_CLASS;
  }

  @Override
  public DefaultSearchForm initializeSearchForm() {
    // Scopes searches to the tenant alias of the current web request; getViewEntityForm passes
    // this form to searchProviders.
    return (DefaultSearchForm) new DefaultSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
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
  public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
    // Metadata 정보 조회 //
    EntityMetadata metadata = EntityMetadataAnalyzer.analyze(PresentationClass.class);

    // A cache error ends rendering early, with an empty form carrying the error message.
    ResponseWrapper<NotificationProviderCache> cachedProvider = eventClientService.getCachedProviders(TenantHelper.getTenantAliasFromWebRequestContext());

    if (cachedProvider.isError()) {
      return new EntityForm().withError(cachedProvider.getError().getMessage());
    }

    List<NotificationProviderCache.ProviderCacheItem> items = cachedProvider.getData().getProviders();
    // Sorts in place by priority, so tab order follows priority. For example, items with
    // priorities 2 and 1 get tab orders 100001 and 100000.
    Collections.sort(items, Comparator.comparing(NotificationProviderCache.ProviderCacheItem::getPriority));
    EntityForm entityForm = metadata.getEntityForm();

    try {
      entityForm = entityForm.clone().withBreadCrumb(getBreadCrumb()).withUseSectionHeader(true);
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }

    // If this result is null or an error, the map stays empty, and every tab then shows only the
    // alias, name and type from the cache.
    ResponseListWrapper<NotificationProviderDTO, DefaultSearchForm> registered = eventClientService.searchProviders(initializeSearchForm());

    Map<String, NotificationProviderDTO> providers = new HashMap<>();

    if (registered != null && !registered.isError()) {
      for (NotificationProviderDTO dto : registered.getList()) {
        // Keyed by alias; if two registered providers share an alias, the later one in the list
        // replaces the earlier.
        providers.put(dto.getAlias(), dto);
      }
    }

    // Each provider tab takes the next value, so the first sorted provider gets 100000, the second
    // 100001, and so on.
    int tabOrder = 100000;

    for (NotificationProviderCache.ProviderCacheItem item : items) {
      String alias = item.getAlias();
      String name = item.getName();
      NotificationType notificationType = item.getNotificationType();
      NotificationProviderType notificationProviderType = item.getNotificationProviderType();

      // Re-read on every iteration from the tab map under the GENERAL id; its field groups are the
      // template for every provider tab.
      Tab general = entityForm.getTabMap().get(TabEnumType.GENERAL.getId());
      Tab tab = new Tab().withId(alias)
          .withName(name)
          .withOrder(tabOrder++);

      for (FieldGroup fg : general.getFieldGroups()) {
        // The alias plus a dot becomes the prefix, so for alias "sms" the field "apiKey" is looked
        // up below as "sms.apiKey".
        FieldGroup fieldGroup = fg.clone(alias + ".");
        tab.addFieldGroup(fieldGroup);
      }

      entityForm.addTab(tab);

      // These lookups run after addTab and rely on the prefixed names given to the cloned groups.
      Field activeField = entityForm.getFields().get(alias + ".active");
      Field aliasField = entityForm.getFields().get(alias + ".alias");
      Field nameField = entityForm.getFields().get(alias + ".name");
      Field typeField = entityForm.getFields().get(alias + ".notificationType");
      Field apiKeyField = entityForm.getFields().get(alias + ".apiKey");
      Field apiSecretField = entityForm.getFields().get(alias + ".apiSecret");
      Field senderName = entityForm.getFields().get(alias + ".senderName");
      Field senderAddress = entityForm.getFields().get(alias + ".senderAddress");
      // The attributes field must be an InlineMapField for this cast to succeed.
      InlineMapField attributes = (InlineMapField) entityForm.getFields().get(alias + ".attributes");

      aliasField.setValue(alias);
      nameField.setValue(name);
      // Alias, name and type always come from the cache, even for providers with no registered
      // record.
      typeField.setValue(notificationType.getType());

      // A provider type that declares required attributes limits the map to those keys, while
      // setRequiredValue(false) still lets their values be left blank.
      if (ArrayUtils.isNotEmpty(notificationProviderType.getRequiredAttributes())) {
        attributes.setRestrictKeys(notificationProviderType.getRequiredAttributes());
        attributes.setRequiredValue(false);
      }

      if (providers.containsKey(alias)) {
        NotificationProviderDTO dto = providers.get(alias);
        // The boolean is stored as the string "true" or "false".
        activeField.setValue(String.valueOf(dto.isActive()));
        apiKeyField.setValue(dto.getApiKey());
        apiSecretField.setValue(dto.getApiSecret());
        senderName.setValue(dto.getSenderName());
        senderAddress.setValue(dto.getSenderAddress());
        attributes.setSimpleAttributes(dto.getAttributes());
      }

      // SMS hides the sender name and gets its own help text for the address, EMAIL relabels both
      // sender fields, and any other type keeps the template labels.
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

    // Drops the tab at index 0 once the provider tabs are added; the loop above reads the general
    // tab before this removal.
    entityForm.removeTab(0);

    return entityForm;
  }

  @Override
  protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
    return null;
  }

  @Override
  protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
    return null;
  }

  @Override
  public EntityOperationResult updateEntity(EntityForm entityForm) {
    // The saved fields are located through the current cache, so an alias missing from the cache
    // is not saved even if its tab was shown.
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

      // BooleanUtils.toBoolean treats null and unrecognised text as false, and values such as
      // "true", "on" or "yes" as true.
      Boolean activeValue = BooleanUtils.toBoolean(active.getInputValue());
      String apiKeyValue = apiKey.getInputValue();
      String apiSecretValue = apiSecret.getInputValue();
      String senderNameValue = senderName.getInputValue();
      String senderAddressValue = senderAddress.getInputValue();
      Map<String, String> attributeValues = attributes.getMapValue().getSimpleAttributes();

      // 사용자가 아무런 정보도 넣지 않은 상태이므로 건너뜀 //
      if (!StringUtil.isNotEmptyAtLeastOne(apiKeyValue, apiSecretValue, senderNameValue, senderAddressValue)
          && !MapUtils.isNotEmpty(attributeValues)) {
        continue;
      }

      NotificationForm.NotificationFormRequest request = new NotificationForm.NotificationFormRequest().withActive(activeValue)
          .withAlias(alias)
          .withApiKey(apiKeyValue)
          .withApiSecret(apiSecretValue)
          .withSenderName(senderNameValue)
          .withSenderAddress(senderAddressValue)
          .withProperties(attributeValues);

      requests.add(request);
    }

    // All collected providers go out in one updateProvider call for the request's tenant, and an
    // error there becomes the operation's error.
    if (CollectionUtils.isNotEmpty(requests)) {
      NotificationForm form = new NotificationForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext()).withForms(requests);
      ResponseWrapper<Boolean> response = eventClientService.updateProvider(form);
      if (response.isError()) {
        return new EntityOperationResult().withError(response.getError());
      }
    } else {
      // When every provider was skipped, the result carries an error with status 204 and a
      // "nothing to save" message instead of calling the client.
      return new EntityOperationResult().withError(new ErrorDTO().withStatus(HttpStatus.NO_CONTENT.value())
          .withMessage("저장할 정보가 없습니다."));
    }

    // A result with no error signals a successful save.
    return new EntityOperationResult();
  }

  /**
   * Describes one provider's editable properties for the metadata analyzer. Its field names match
   * the suffixes that both methods add after "alias.".
   */
  public static class PresentationClass {

    protected Boolean active;
    protected String alias;
    protected String name;
    protected NotificationType notificationType;
    protected String apiKey;
    protected String apiSecret;

    protected String senderName;
    protected String senderAddress;
    protected Map<String, String> attributes;

  }

  /**
   * Prefixes each field's current property name in place, turning "apiKey" into "sms.apiKey" for
   * alias "sms". Calling it twice on the same field prefixes the name twice.
   */
  protected void setAliasToPropertyNames(String alias, Field... fields) {
    for (Field field : fields) {
      field.setPropertyName(alias + "." + field.getPropertyName());
    }
  }
}
