/*
 * Extends the entity extension base with helpers that fetch a profile's subscribers or publishers
 * through SubscriberClientService and turn each returned ProfileSummaryDTO into a row of a
 * CollectionField. Both fetch helpers feed getProfileCollectionData, which appends the rows and
 * wraps the field together with the raw response. setNameField builds each row's name cell and
 * lets ProfilePresentationService enrich it when that service is present.
 */
package io.lanrara.admin.view.service.entity.extension;

import io.lanrara.admin.view.service.entity.AbstractProfileEntityService;
import io.lanrara.admin.view.service.entity.ProfilePresentationService;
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

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public abstract class AbstractProfileServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {
    protected final SubscriberClientService subscriberClientService;
    protected final ProfilePresentationService profilePresentationService;

    /**
     * ProfilePresentationService is injected with required = false, so this field may be null;
     * setNameField checks for that.
     */
    public AbstractProfileServiceExtensionHandler(@Qualifier("rcmSubscriberClientService") SubscriberClientService subscriberClientService, @Autowired(required = false) ProfilePresentationService profilePresentationService, @Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager) {
        this.subscriberClientService = subscriberClientService;
        this.profilePresentationService = profilePresentationService;
    }

    protected AbstractProfileEntityService.ProfileCollectionData getProfileSubscribersCollectionData(CollectionField collectionField) {
        // The parent id is sent as text, and the field's search form must be a
        // SubscriberSearchForm or the cast throws ClassCastException; the publishers helper below
        // has the same requirement.
        ResponseListWrapper<ProfileSummaryDTO, SubscriberSearchForm> data = this.subscriberClientService.searchSubscribers(String.valueOf(collectionField.getParentId()), (SubscriberSearchForm)collectionField.getSearchForm());
        return getProfileCollectionData(collectionField, data);
    }

    protected AbstractProfileEntityService.ProfileCollectionData getProfilePublishersCollectionData(CollectionField collectionField) {
        ResponseListWrapper<ProfileSummaryDTO, SubscriberSearchForm> data = this.subscriberClientService.searchPublishers(String.valueOf(collectionField.getParentId()), (SubscriberSearchForm)collectionField.getSearchForm());
        return getProfileCollectionData(collectionField, data);
    }

    protected AbstractProfileEntityService.ProfileCollectionData getProfileCollectionData(CollectionField collectionField, ResponseListWrapper<ProfileSummaryDTO, SubscriberSearchForm> data) {
        // Rows are added only for a successful, non-empty response. On an error or an empty list,
        // the field comes back unchanged but is still wrapped with the response.
        if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
            for (ProfileSummaryDTO dto : data.getList()) {
                // Each row gets its id from profileId, plus the name cell, the description, and
                // createdAt rendered by LocalDateTimeUtil.getTimeAgo with the pattern yyyy-MM-dd
                // HH:mm:ss.
                CollectionRecord record = (new CollectionRecord()).addIdField(dto.getProfileId()).addField(new Field[]{setNameField(dto)}).addField("description", dto.getDescription()).addField("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"));
                collectionField.addRecord(record);
            }
        }
        AbstractProfileEntityService.ProfileCollectionData collectionData = new AbstractProfileEntityService.ProfileCollectionData(collectionField, data);
        return collectionData;
    }

    /**
     * Builds the name cell with HTML list rendering enabled. When the presentation service is
     * present it may return a different field, and the value is then reset to the raw name, so the
     * stored value is the plain name whatever the service did.
     */
    private GeneralField setNameField(ProfileSummaryDTO dto) {
        GeneralField name = ((GeneralField)((GeneralField)new GeneralField().withPropertyName("name")).withValue(EntityFieldHelper.getStringValue(dto.getName())));
        name.setShowListWithHtml(true);
        if (this.profilePresentationService != null) {
            name = this.profilePresentationService.getProfile(name, dto.getUserId(), dto.getName(), dto.getProfileAsset().getAssetUrl());
        }
        name.setValue(dto.getName());
        return name;
    }
}
