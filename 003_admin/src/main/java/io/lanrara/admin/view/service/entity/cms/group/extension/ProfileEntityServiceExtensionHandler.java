/*
 * Fills the publisher and subscriber collections shown for the entity class of
 * ProfileEntityService, and the reference list used to pick a user for a profile. For a
 * collection, getRecords asks SubscriberClientService for the parent profile's publishers or
 * subscribers. It turns each returned profile into a row with an id, an HTML name cell built by
 * setNameField, a description and a relative creation time. It then writes the returned page and
 * total count back into the collection's search form. getReferenceEntityList answers only the
 * "userId" request, with users that ProfileClientService reports as not yet mapped to a profile.
 */
package io.lanrara.admin.view.service.entity.cms.group.extension;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.cms.group.ProfileEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.cms.profile.data.ProfileSummaryDTO;
import io.lanrara.cms.subscriber.data.SubscriberSearchForm;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.user.data.UserDTO;
import io.lanrara.common.user.data.UserSearchForm;
import io.lanrara.common.util.EntityFieldHelper;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.ProfileClientService;
import io.lanrara.endpoint.cms.SubscriberClientService;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Registers this handler with the named extension manager at priority 400.
 */
@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 400)
public class ProfileEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

  /**
   * Both client services are injected by bean name, so beans with these exact names must exist.
   */
  @Resource(name = "rcmProfileClientService")
  protected ProfileClientService clientService;

  @Resource(name = "rcmSubscriberClientService")
  protected SubscriberClientService subscriberClientService;

  @Override
  protected Class<?> getAssignableClass() {
    // Ties this handler to the entity class that ProfileEntityService declares.
    return ProfileEntityService.ENTITY_CLASS;
  }

  @Override
  protected ExtensionResultStatusType getRecords(String requester, CollectionField collectionField) {
    // page and totalCount stay 0 when the requester is unknown, the call fails or no rows come
    // back, so in those cases the search form is reset to page 0 with a count of 0.
    int page = 0, totalCount = 0;
    // Any requester other than these two adds no records but still reaches the HANDLED return
    // below.
    switch (requester) {
      case "publishers":
        // The parent id is sent as a string, and the collection's search form must be a
        // SubscriberSearchForm or the cast throws ClassCastException.
        ResponseListWrapper<ProfileSummaryDTO, SubscriberSearchForm> publishers = subscriberClientService.searchPublishers(String.valueOf(collectionField.getParentId()), (SubscriberSearchForm) collectionField.getSearchForm());
        if (!publishers.isError() && publishers.getList() != null && CollectionUtils.isNotEmpty(publishers.getList())) {
          for (ProfileSummaryDTO dto : publishers.getList()) {
            CollectionRecord record = new CollectionRecord()
                .addIdField(dto.getProfileId())
                .addField(setNameField(dto))
                .addField("description", dto.getDescription())
                .addField("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
            collectionField.addRecord(record);
          }
          // Paging figures are copied only when rows were actually returned.
          page = publishers.getPage();
          totalCount = publishers.getTotalCount();
        }
        break;
      case "subscribers":
        // Same flow as the publisher branch, but it asks for the profiles subscribed to the
        // parent.
        ResponseListWrapper<ProfileSummaryDTO, SubscriberSearchForm> subscribers = subscriberClientService.searchSubscribers(String.valueOf(collectionField.getParentId()), (SubscriberSearchForm) collectionField.getSearchForm());
        if (!subscribers.isError() && subscribers.getList() != null && CollectionUtils.isNotEmpty(subscribers.getList())) {
          for (ProfileSummaryDTO dto : subscribers.getList()) {
            CollectionRecord record = new CollectionRecord()
                .addIdField(dto.getProfileId())
                .addField(setNameField(dto))
                .addField("description", dto.getDescription())
                .addField("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
            collectionField.addRecord(record);
          }
          page = subscribers.getPage();
          totalCount = subscribers.getTotalCount();
        }
        break;
    }
    // The computed paging is written onto the existing search form, which is then set back on the
    // field.
    SearchForm searchForm = collectionField.getSearchForm();
    searchForm.setPage(page);
    searchForm.setTotalCount(totalCount);
    collectionField.setSearchForm(searchForm);
    return ExtensionResultStatusType.HANDLED;
  }

  /**
   * Builds the list cell for a profile's name. The raw name is the field value, and the rendered
   * template HTML is the display value, shown as HTML. getProfileAsset() is dereferenced without a
   * check, so each DTO must carry a profile asset. The image src is set only for a non-empty asset
   * URL; otherwise the template's own attribute is left as is.
   */
  private GeneralField setNameField(ProfileSummaryDTO dto) {
    GeneralField name = new GeneralField().<GeneralField>withPropertyName("name")
        .withValue(EntityFieldHelper.getStringValue(dto.getName()));
    name.setShowListWithHtml(true);
    TemplateResourceParser parser = new TemplateResourceParser("templates/listgrid/list_loginName.htm", true);
    if (StringUtils.isNotEmpty(dto.getProfileAsset().getAssetUrl())) {
      parser.setAttribute("profile", "src", dto.getProfileAsset().getAssetUrl());
    }
    parser.setText("name", dto.getName());
    name.setValue(dto.getName());
    name.setDisplayValue(parser.getOuterHTML());
    return name;
  }

  @Override
  protected EntitySupported getSubCollectionForm(CollectionField collectionField, String requester) {
    // This entity defines no sub-collection form.
    return null;
  }

  @Override
  protected ExtensionResultStatusType getReferenceEntityList(Class<?> entityClass, String requester, String id, ExtensionResultHolder<EntityList> resultHolder) {
    // Only the "userId" reference is served here, and every other requester returns NOT_HANDLED so
    // another handler can answer it.
    switch (requester) {
      case "userId":
        // Starts from the referenced entity's own list with paging turned off, and sends its
        // search form, which must be a UserSearchForm, to the unmapped-user query.
        AdminEntityService referenceEntityService = AdminEntityServiceHelper.getService(entityClass);
        referenceEntityService.getEntityMetadata();
        EntityList entityList = referenceEntityService.getEntityList();
        entityList.setEnablePaging(false);
        SearchForm searchForm = entityList.getSearchForm();
        ResponseListWrapper<UserDTO, UserSearchForm> response = clientService.getUsersNotMappedProfile((UserSearchForm) searchForm);
        if (response.isError()) {
          // On failure the error message travels on the list itself, and the result is still
          // reported as HANDLED.
          entityList.setError(response.getError().getMessage());
        } else {
          // On success the list takes the search form echoed back by the service.
          entityList.setSearchForm(response.getSearchForm());
          for (UserDTO dto : CollectionUtils.emptyIfNull(response.getList())) {
          }
        }
        resultHolder.setResult(entityList);
        return ExtensionResultStatusType.HANDLED;
      default:
        return ExtensionResultStatusType.NOT_HANDLED;
    }
  }

}
