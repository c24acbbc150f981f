/*
 * Builds the subscriber and publisher lists of a parent profile for an admin grid. Each lookup
 * first clears the collection field's records. It then asks the board client for profile
 * summaries, passing the parent id as a string and the field's search form cast to
 * ProfileSubscriberSearchForm, and hands the response to one shared builder. The builder turns
 * each summary into a row and returns the field together with the raw response. Subclasses still
 * have to supply the assignable class and the sub-collection form required by the base handler.
 */
package io.lanrara.admin.view.service.entity;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.cms.board.data.ProfileSubscriberSearchForm;
import io.lanrara.cms.board.data.ProfileSummaryDTO;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.BoardClientService;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractProfileCollectionHandler extends AbstractSubCollectionServiceExtensionHandler {
    /**
     * Board client bean looked up by name; both profile searches here go through it.
     */
    @Resource(name = "rcmBoardClientService")
    protected BoardClientService boardClientService;

    protected AbstractProfileEntityService.ProfileCollectionData getProfileSubscribersCollectionData(CollectionField collectionField) {
        collectionField.getRecords().clear();
        // The search form is cast to ProfileSubscriberSearchForm, so the field must have been
        // given that form type before this is called.
        ResponseListWrapper<ProfileSummaryDTO, ProfileSubscriberSearchForm> data = boardClientService.searchSubscribers(String.valueOf(collectionField.getParentId()), (ProfileSubscriberSearchForm) collectionField.getSearchForm());
        return getProfileCollectionData(collectionField, data);
    }

    protected AbstractProfileEntityService.ProfileCollectionData getProfilePublishersCollectionData(CollectionField collectionField) {
        collectionField.getRecords().clear();
        ResponseListWrapper<ProfileSummaryDTO, ProfileSubscriberSearchForm> data = boardClientService.searchPublishers(String.valueOf(collectionField.getParentId()), (ProfileSubscriberSearchForm) collectionField.getSearchForm());
        return getProfileCollectionData(collectionField, data);
    }

    protected AbstractProfileEntityService.ProfileCollectionData getProfileCollectionData(CollectionField collectionField, ResponseListWrapper<ProfileSummaryDTO, ProfileSubscriberSearchForm> data) {
        // Rows are added only when the call succeeded and returned a non-empty list. Otherwise the
        // field stays empty from the earlier clear, but the response is still wrapped so its error
        // or paging can be read by the caller.
        if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
            for (ProfileSummaryDTO dto : data.getList()) {
                // Each row holds the profile id, an HTML name cell, the description and a createAt
                // value made by LocalDateTimeUtil.getTimeAgo from the creation time.
                CollectionRecord record = new CollectionRecord()
                        .addIdField(dto.getProfileId())
                        .addField(setNameField(dto))
                        .addField("description", dto.getDescription())
                        .addField("createAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                collectionField.addRecord(record);
            }
        }
        return new AbstractProfileEntityService.ProfileCollectionData(collectionField, data);
    }

    /**
     * The plain name is stored as the value, while the display value is the list_username template
     * with the name text filled in, so the grid renders HTML for this column.
     */
    private GeneralField setNameField(ProfileSummaryDTO dto) {
        GeneralField name = new GeneralField().withPropertyName("name").withValue(StringUtil.getStringValue(dto.getName()));
        name.setShowListWithHtml(true);
        TemplateResourceParser parser = new TemplateResourceParser("template/listgrid/list_username.htm", true);
        // The profile image src is set only when the asset URL is non-empty; otherwise the
        // template keeps its own src.
        if (StringUtils.isNotEmpty(dto.getProfileAsset().getAssetUrl())) parser.setAttribute("profile", "src", dto.getProfileAsset().getAssetUrl());
        parser.setText("name", dto.getName());
        name.setValue(dto.getName());
        name.setDisplayValue(parser.getOuterHTML());
        return name;
    }
}
