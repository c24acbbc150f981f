/*
 * Builds the rows of a collection field that lists the subscribers or the publishers of a profile.
 * Both entry points call the subscriber client with the field's parent id and its search form.
 * They then pass the response to getProfileCollectionData, which turns each ProfileSummaryDTO into
 * one record and wraps the filled field together with the response. The name cell of each record
 * is HTML rendered from a list-grid template holding the profile's name and, when present, its
 * image URL.
 */
package io.lanrara.admin.view.service.entity.extension;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.entity.AbstractProfileEntityService;
import io.lanrara.cms.profile.data.ProfileSummaryDTO;
import io.lanrara.cms.subscriber.data.SubscriberSearchForm;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.util.EntityFieldHelper;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.SubscriberClientService;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractProfileServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {
    @Resource(name = "rcmSubscriberClientService")
    protected SubscriberClientService subscriberClientService;

    protected AbstractProfileEntityService.ProfileCollectionData getProfileSubscribersCollectionData(CollectionField collectionField) {
        ResponseListWrapper<ProfileSummaryDTO, SubscriberSearchForm> data =
                subscriberClientService.searchSubscribers(String.valueOf(collectionField.getParentId()), (SubscriberSearchForm) collectionField.getSearchForm());
        return getProfileCollectionData(collectionField, data);
    }

    protected AbstractProfileEntityService.ProfileCollectionData getProfilePublishersCollectionData(CollectionField collectionField) {
        ResponseListWrapper<ProfileSummaryDTO, SubscriberSearchForm> data =
                subscriberClientService.searchPublishers(String.valueOf(collectionField.getParentId()), (SubscriberSearchForm) collectionField.getSearchForm());
        return getProfileCollectionData(collectionField, data);
    }

    protected AbstractProfileEntityService.ProfileCollectionData getProfileCollectionData(CollectionField collectionField, ResponseListWrapper<ProfileSummaryDTO, SubscriberSearchForm> data) {
        // When the response is an error or has no rows, no records are added, yet the field and
        // response are still wrapped and returned, so the caller reads the error or the empty
        // result from the wrapper.
        if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
            for (ProfileSummaryDTO dto : data.getList()) {
                // Each record carries the profile id as its id, the HTML name cell, the
                // description, and the creation time passed through LocalDateTimeUtil.getTimeAgo
                // with the yyyy-MM-dd HH:mm:ss pattern.
                CollectionRecord record = new CollectionRecord().addIdField(dto.getProfileId())
                        .addField(new Field[]{(Field) setNameField(dto)})
                        .addField("description", dto.getDescription())
                        .addField("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                // Records are appended to the passed field, so calling this twice on the same
                // field adds each profile twice.
                collectionField.addRecord(record);
            }
        }
        return new AbstractProfileEntityService.ProfileCollectionData(collectionField, data);
    }

    private GeneralField setNameField(ProfileSummaryDTO dto) {
        GeneralField name = new GeneralField().withPropertyName("name")
                .withValue(EntityFieldHelper.getStringValue(dto.getName()));
        name.setShowListWithHtml(true);
        TemplateResourceParser parser = new TemplateResourceParser("templates/listgrid/list_loginName.htm", true);
        // Only the URL's emptiness is checked; the profile asset itself is dereferenced, so it
        // must not be null. With an empty URL the template's own image src is kept.
        if (StringUtils.isNotEmpty(dto.getProfileAsset().getAssetUrl())) {
            parser.setAttribute("profile", "src", dto.getProfileAsset().getAssetUrl());
        }
        parser.setText("name", dto.getName());
        name.setValue(dto.getName());
        // The plain name stays as the value, while the display value holds the rendered HTML,
        // which the list shows as markup because setShowListWithHtml(true) was set above.
        name.setDisplayValue(parser.getOuterHTML());
        return name;
    }

}
