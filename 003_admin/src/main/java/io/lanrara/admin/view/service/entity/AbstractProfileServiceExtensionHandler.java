/*
 * Fills admin collection fields with a profile's subscribers or publishers fetched from the board
 * client service. Each fetch method first clears the field's records. It then queries with the
 * field's parent id as a string and its search form cast to ProfileSubscriberSearchForm.
 * getProfileCollectionData turns each returned ProfileSummaryDTO into a CollectionRecord and wraps
 * the field and the raw response in a ProfileCollectionData.
 */
package io.lanrara.admin.view.service.entity;

import io.lanrara.admin.view.resolver.TemplateResourceParser;
import io.lanrara.admin.view.service.entity.AbstractProfileEntityService.ProfileCollectionData;
import io.lanrara.cms.board.data.ProfileSubscriberSearchForm;
import io.lanrara.cms.board.data.ProfileSummaryDTO;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.GeneralField;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.BoardClientService;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractProfileServiceExtensionHandler extends AbstractAdminEntityServiceExtensionHandler
{
    @Resource(name = "rcmBoardClientService")  protected BoardClientService boardClientService;

    protected ProfileCollectionData getProfileSubscribersCollectionData(CollectionField collectionField)
    {
        // Starts from an empty record list before getProfileCollectionData adds the fetched
        // profiles.
        collectionField.getRecords().clear();
        ResponseListWrapper<ProfileSummaryDTO, ProfileSubscriberSearchForm> data =
                boardClientService.searchSubscribers( String.valueOf( collectionField.getParentId() ), (ProfileSubscriberSearchForm) collectionField.getSearchForm() );
        return getProfileCollectionData( collectionField, data);
    }

    protected ProfileCollectionData getProfilePublishersCollectionData(CollectionField collectionField)
    {
        collectionField.getRecords().clear();
        ResponseListWrapper<ProfileSummaryDTO, ProfileSubscriberSearchForm> data =
                boardClientService.searchPublishers( String.valueOf( collectionField.getParentId() ), (ProfileSubscriberSearchForm) collectionField.getSearchForm() );
        return getProfileCollectionData( collectionField, data);
    }

    protected ProfileCollectionData getProfileCollectionData(CollectionField collectionField, ResponseListWrapper<ProfileSummaryDTO, ProfileSubscriberSearchForm> data)
    {
        // Records are added only when the response has no error and a non-empty list; otherwise
        // the field stays empty, but the response is still wrapped so the caller can inspect the
        // error.
        if( !data.isError() && data.getList() != null && CollectionUtils.isNotEmpty( data.getList() ) ) {
            for( ProfileSummaryDTO dto : data.getList() ) {
                // Each record gets the profile id as its id, an HTML name cell, the description,
                // and createdAt formatted as a relative time by LocalDateTimeUtil.
                CollectionRecord record = new CollectionRecord()
                        .addIdField( dto.getProfileId() )
                        .addField( new Field[]{ setNameField( dto ) } )
                        .addField( "description", dto.getDescription() )
                        .addField( "createdAt", LocalDateTimeUtil.getTimeAgo( dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss") );
                collectionField.addRecord( record );
            }
        }
        return new ProfileCollectionData( collectionField, data );
    }

    /**
     * Builds the name cell from a list template. The profile image src is set only when the asset
     * URL is non-empty. The value is the plain name and the display value is the rendered HTML.
     */
    private GeneralField setNameField(ProfileSummaryDTO dto)
    {
        GeneralField name = new GeneralField().withPropertyName( "name" ).withValue( StringUtil.getStringValue( dto.getName() ) );
        // Lets the list grid show the display value as HTML instead of escaped text.
        name.setShowListWithHtml( true);
        TemplateResourceParser parser = new TemplateResourceParser( "template/listgrid/list_username.htm", true);
        if( StringUtils.isNotEmpty( dto.getProfileAsset().getAssetUrl() ) )
            parser.setAttribute( "profile", "src", dto.getProfileAsset().getAssetUrl() );
        parser.setText( "name", dto.getName() );
        name.setValue(dto.getName());
        name.setDisplayValue( parser.getOuterHTML() );
        return name;
    }

}
