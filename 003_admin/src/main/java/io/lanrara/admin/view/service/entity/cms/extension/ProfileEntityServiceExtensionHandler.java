/*
 * Serves the admin profile screens from the CMS board API. It lists a profile's publishers and
 * subscribers as collection records, and it supplies the user picker for a profile's userId with
 * users that have no profile mapped. Each listed record pairs a profile id with an HTML name cell
 * built from a shared template, a description and a formatted creation time. Paging on the
 * collection's search form is rewritten after every listing call. No edit form is offered for
 * these collections.
 */
package io.lanrara.admin.view.service.entity.cms.extension;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.AdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.cms.ProfileEntityService;
import io.lanrara.cms.board.data.ProfileSubscriberSearchForm;
import io.lanrara.cms.board.data.ProfileSummaryDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.user.data.UserDTO;
import io.lanrara.common.user.data.UserSearchForm;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.CmsBoardClientService;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import static io.lanrara.common.extension.ExtensionResultStatusType.HANDLED;
import static io.lanrara.common.extension.ExtensionResultStatusType.NOT_HANDLED;

@RegisterExtensionHandler(
        manager = "rcmAdminEntityServiceExtensionManager",
        priority = 400
)
public class ProfileEntityServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    /**
     * Board API client, injected by bean name; every remote call in this handler goes through it.
     */
    @Resource(name = "rcmCmsBoardClientService")
    protected CmsBoardClientService boardClientService;


    @Override
    protected Class<?> getAssignableClass() {
        return ProfileEntityService.ENTITY_CLASS;
    }

    /**
     * The two cases differ only in the API call. Both pass the parent id as a string and the
     * field's search form cast to ProfileSubscriberSearchForm. Other property names skip the
     * lookup but still get page 0 and total 0.
     */
    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        int page = 0;
        int totalCount = 0;
        switch (propertyName) {
            case "publishers":
                // Clearing first keeps records from an earlier page out of this result.
                collectionField.getRecords().clear();
                ResponseListWrapper<ProfileSummaryDTO, ProfileSubscriberSearchForm> data = boardClientService.searchPublishers(String.valueOf(collectionField.getParentId()), (ProfileSubscriberSearchForm) collectionField.getSearchForm());
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (ProfileSummaryDTO dto : data.getList()) {
                        // The record id is the profile id. The name column carries template HTML,
                        // and createdAt is formatted through getTimeAgo with a yyyy-MM-dd HH:mm:ss
                        // pattern.
                        final CollectionRecord record = new CollectionRecord()
                                .addIdField(dto.getProfileId())
                                .addField(new Field[]{setNameField(dto)})
                                .addField("description", dto.getDescription())
                                .addField("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                        collectionField.addRecord(record);
                    }
                    page = data.getPage();
                    totalCount =  data.getTotalCount();
                }

                break;
            case "subscribers":
                collectionField.getRecords().clear();
                data = boardClientService.searchSubscribers(String.valueOf(collectionField.getParentId()), (ProfileSubscriberSearchForm)  collectionField.getSearchForm());
                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (ProfileSummaryDTO dto : data.getList()) {
                        final CollectionRecord record = new CollectionRecord()
                                .addIdField(dto.getProfileId())
                                .addField(new Field[]{setNameField(dto)})
                                .addField("description", dto.getDescription())
                                .addField("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                        collectionField.addRecord(record);
                    }
                    page = data.getPage();
                    totalCount =  data.getTotalCount();
                }

                break;
        }

        // Paging comes from the last successful response. For example, page 1 with 12 total is
        // written back, while an error or empty list writes 0 and 0.
        SearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);
        return HANDLED;
    }

    /**
     * Builds the name column. The plain value is the name, and the display value is the
     * list_username template HTML with the name text filled in. The avatar src is set only when
     * the profile asset URL is non-empty.
     */
    private GeneralField setNameField(ProfileSummaryDTO dto) {
        GeneralField name = new GeneralField().withPropertyName("name").withValue(StringUtil.getStringValue(dto.getName()));
        name.setShowListWithHtml(true);
        final TemplateResourceParser parser = new TemplateResourceParser("template/listgrid/list_username.htm", true);
        if (StringUtils.isNotEmpty(dto.getProfileAsset().getAssetUrl())) {
            parser.setAttribute("profile", "src", dto.getProfileAsset().getAssetUrl());
        }

        parser.setText("name", dto.getName());
        name.setValue(dto.getName());
        name.setDisplayValue(parser.getOuterHTML());
        return name;
    }

    /**
     * No sub-collection edit form is offered for any collection of this entity.
     */
    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        return null;
    }

    /**
     * Supplies the picker list for "userId": users that the board API reports as not mapped to a
     * profile. Other property names return NOT_HANDLED without touching the holder.
     */
    @Override
    protected ExtensionResultStatusType getReferenceEntityList(Class<?> entityClass, String propertyName, String parentId, ExtensionResultHolder<EntityList> resultHolder) {
        switch(propertyName) {
            case "userId" :
                AdminEntityService referenceEntityService = AdminEntityServiceHelper.getService(entityClass);
                referenceEntityService.getEntityMetadata();
                EntityList entityList = referenceEntityService.getEntityList();
                // With paging turned off, the picker shows the whole result as one list.
                entityList.setEnablePaging(false);

                SearchForm searchForm = entityList.getSearchForm();
                // The list's own search form is cast to UserSearchForm, so the reference list must
                // supply that type.
                ResponseListWrapper<UserDTO, UserSearchForm> response = boardClientService.getUsersNotMappedProfile((UserSearchForm) searchForm);
                if ( response.isError() ) {
                    entityList.setError(response.getError().getMessage());
                } else {
                    // On success the response's search form replaces the list's, carrying whatever
                    // the server returned with the users.
                    entityList.setSearchForm(response.getSearchForm());
                    for(UserDTO dto: CollectionUtils.emptyIfNull(response.getList()) ){

                    }
                }

                // The list goes into the holder and HANDLED is returned whether or not the call
                // failed; a failure shows only as the list's error message.
                resultHolder.setResult(entityList);
                return HANDLED;
            default:
                return NOT_HANDLED;
        }
    }
}
