/*
 * Extends the admin screens for campaigns by reacting to campaign creation and serving the
 * campaign's collection fields. After a campaign is saved, postCreateEntityProcess reads it back
 * and, when it uses a board, creates a linked board through BoardClientService with any field
 * groups checked on the create form. For the "fieldGroups" and "articles" collections, getRecords
 * loads rows from the board and article clients. removeRecords, getSubCollectionForm and
 * createSubCollectionBySelectionEntity detach, list and attach field groups. Those three find the
 * board through the "serviceEntityId" search value of the collection's search form, so that value
 * must be filled in before they run.
 */
package io.lanrara.admin.view.service.entity.cms.campaign.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.cms.campaign.CampaignEntityService;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.admin.view.service.entity.extension.AdminModuleExtensionManager;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.BoardCreateRequest;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.board.data.BoardFieldUpdateRequest;
import io.lanrara.cms.board.service.type.ArticleType;
import io.lanrara.cms.campaign.data.CampaignDTO;
import io.lanrara.cms.field.data.FieldGroupDTO;
import io.lanrara.cms.field.data.FieldGroupSearchForm;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CheckboxField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.HeaderField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.ArticleClientService;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.CampaignClientService;
import io.lanrara.endpoint.cms.FieldClientService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Registered with the "rcmAdminEntityServiceExtensionManager" manager at priority 10000, the same
 * manager and priority as the article board handler in this package.
 */
@RegisterExtensionHandler(
        manager = "rcmAdminEntityServiceExtensionManager",
        priority = 10000
)
public class CampaignCollectionExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    private static final Logger log = LoggerFactory.getLogger(CampaignCollectionExtensionHandler.class);
    protected final CampaignClientService campaignClientService;
    protected final BoardClientService boardClientService;
    protected final ArticleClientService articleClientService;
    protected final FieldClientService fieldClientService;

    public CampaignCollectionExtensionHandler(@Qualifier("rcmAdminModuleExtensionManager") AdminModuleExtensionManager moduleManager, CampaignClientService campaignClientService, BoardClientService boardClientService, ArticleClientService articleClientService, FieldClientService fieldClientService) {
        // The module manager goes to the base handler, and the four client services are the remote
        // calls the methods below use.
        super(moduleManager);
        this.campaignClientService = campaignClientService;
        this.boardClientService = boardClientService;
        this.articleClientService = articleClientService;
        this.fieldClientService = fieldClientService;
    }

    @Override
    protected Class<?> getAssignableClass() {
        // postCreateEntityProcess compares the incoming metadata class with this value, so only
        // campaign creation can trigger board creation.
        return CampaignEntityService.ENTITY_CLASS;
    }

    @Override
    public ExtensionResultStatusType postCreateEntityProcess(Class<?> metadataEntityClass, EntityMetadata entityMetadata, EntityCreateForm entityCreateForm, ExtensionResultHolder<EntityOperationResult> resultHolder) {

        if (metadataEntityClass.equals(getAssignableClass())) {
            if (!resultHolder.getResult().isError()) {
                // The new campaign's id comes from the create result and is turned into a Long by
                // NumberUtil before the lookup.
                Long campaignId = NumberUtil.getLong(resultHolder.getResult().getId());

                // The campaign is fetched again so the board is built from the saved campaign's
                // id, alias, name, priority and useBoard flag.
                ResponseWrapper<CampaignDTO> response = campaignClientService.viewCampaign(campaignId);
                if (response.isError()) {
                    log.warn("Failed to created locational board due to retrieve campaign has failed. Result id is " + campaignId);
                } else {
                    CampaignDTO campaign = response.getData();
                    if (campaign.isUseBoard()) {
                        // Example: a campaign with alias "summer" and name "Summer Sale" gives
                        // board alias "campaign_summer", and the board name is the campaign name
                        // followed by a fixed suffix.
                        String boardAlias = "campaign_" + campaign.getAlias();
                        String boardName = campaign.getName() + " 게시판";
                        // The board points back to the campaign through service id "CAMPAIGN", the
                        // campaign id as a string and the campaign alias. It is tagged with the
                        // campaign name, copies its priority, allows feedback and is visible, with
                        // anonymous posting, approval and temporary delete turned off.
                        BoardCreateRequest request = new BoardCreateRequest()
                                .withServiceId("CAMPAIGN")
                                .withServiceEntityId(String.valueOf(campaign.getId()))
                                .withServiceAlias(campaign.getAlias())
                                .withAlias(boardAlias)
                                .withName(boardName)
                                .withArticleType(ArticleType.COMMON.getType())
                                .withTags(new String[]{campaign.getName()})
                                .withPriority(campaign.getPriority())
                                .withUseFeedback(true)
                                .withUseAnonymous(false)
                                .withUseApproval(false)
                                .withUseTemporaryDelete(false)
                                .withHidden(false);

                        // The create form must hold a "groupFields" entry of type CheckboxField,
                        // or this cast fails with ClassCastException.
                        CheckboxField groupFields = (CheckboxField) entityCreateForm.getFields().get("groupFields");
                        if (CollectionUtils.isNotEmpty(groupFields.getInputValues())) {
                            List<Long> values = new ArrayList<>();
                            for (String val : groupFields.getInputValues()) {
                                // Only values that NumberUtils accepts as numbers are kept, so
                                // checked values "3", "x" and "7" give field groups [3, 7].
                                if (NumberUtils.isCreatable(val)) {
                                    values.add(Long.valueOf(val));
                                }
                            }
                            // Field groups are set on the request only when at least one box was
                            // checked; otherwise the board is created without them.
                            request.setFieldGroups(values);
                        }

                        ResponseWrapper<BoardDTO> result = boardClientService.createBoard(request);
                        if (result.isError() || result.getData() == null) {
                            log.warn("Failed to create board automatically via create campaign. Result id is " + campaignId);
                        } else {
                            log.info("Board "+result.getData().getAlias()+" has created automatically via create campaign.");
                        }
                        return ExtensionResultStatusType.HANDLED_CONTINUE;
                    }
                }
            }
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    protected ExtensionResultStatusType getRecords(String propertyName, CollectionField collectionField) {
        int page = 0;
        int totalCount = 0;

        switch (propertyName) {
            case "fieldGroups" : {
                // The field's "useBoard" property must be a non-null Boolean, since unboxing null
                // throws NullPointerException.
                boolean useBoard = (Boolean) collectionField.getProperties().get("useBoard");
                if (useBoard) {
                    // The field's own search form, cast to DefaultSearchForm, is sent unchanged to
                    // the board client.
                    ResponseListWrapper<FieldGroupDTO, DefaultSearchForm> data = boardClientService.getBoardFieldGroups((DefaultSearchForm) collectionField.getSearchForm());
                    if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                        for (FieldGroupDTO dto : data.getList()) {
                            CollectionRecord record = new CollectionRecord().addIdField(dto.getId());
                            // Each record holds the group id plus the name and createdAt values
                            // copied from the DTO.
                            record.addFields(dto, new String[]{"name", "createdAt"});
                            collectionField.addRecord(record);
                        }
                        page = data.getPage();
                        totalCount = data.getTotalCount();
                    }
                }
                break;
            }
            case "articles" : {
                boolean useBoard = (Boolean) collectionField.getProperties().get("useBoard");

                if (useBoard) {
                    // The topic and featured columns are removed from the header list, and
                    // initializeHeaderFields is then called on what remains. Records with the
                    // eight article properties are added after that.
                    collectionField.getHeaderFields().remove(collectionField.getHeaderFieldMap().get("topic"));
                    collectionField.getHeaderFields().remove(collectionField.getHeaderFieldMap().get("featured"));
                    collectionField.initializeHeaderFields();

                    ArticleSearchForm searchForm = (ArticleSearchForm) collectionField.getSearchForm();
                    ResponseListWrapper<ArticleDTO, ArticleSearchForm> data = articleClientService.searchArticles(searchForm);
                    if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                        for (ArticleDTO dto : data.getList()) {
                            CollectionRecord record = new CollectionRecord().addIdField(dto.getId())
                                    .addFields(dto, new String[]{"title", "nickname", "loginName", "viewCount", "boardName", "statusType", "hidden", "createdAt"});
                            collectionField.addRecord(record);
                        }
                        page = data.getPage();
                        totalCount = data.getTotalCount();
                    }
                }
                break;
            }
        }

        // Paging goes back through the field's search form: page and total count come from the
        // lookup that filled the records, or are 0 when none did.
        FieldsSearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);
        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    protected ExtensionResultStatusType removeRecords(String propertyName, CollectionField collectionField, List<String> ids) throws Exception {
        // result is set from the board update response. A successful removal ends in HANDLED,
        // and a failed one throws with the error message.
        ResponseWrapper result = null;
        switch (propertyName) {
            case "fieldGroups" : {
                // Every id must be numeric, because Long.valueOf throws NumberFormatException
                // otherwise and that exception leaves this method.
                List<Long> fieldGroupIds = new ArrayList<>();
                for (String id : ids) {
                    fieldGroupIds.add(Long.valueOf(id));
                }
                BoardFieldUpdateRequest request = new BoardFieldUpdateRequest();
                // The board id is the "serviceEntityId" search value, and the request lists the
                // field groups to detach from that board. For any property other than
                // "fieldGroups", result stays null and NOT_HANDLED is returned.
                request.setId(Long.valueOf(collectionField.getSearchForm().getSearchValue("serviceEntityId")));
                request.setRemovalFieldGroupIds(fieldGroupIds);

                ResponseWrapper<Boolean> response = boardClientService.updateBoardFieldGroups(request);
                result = response;
                break;
            }
        }
        if (result != null) {
            if (result.isError()) {
                throw new RuntimeException(result.getError().getMessage());
            }
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    protected EntitySupported getSubCollectionForm(CollectionField collectionField, String recordId) {
        String propertyName = collectionField.getPropertyName();
        EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
        if (metadata != null) {
            EntityCreateForm form = metadata.getEntityCreateForm();
            form.setFieldValue("id", recordId);
            switch (propertyName) {
                case "fieldGroups" : {
                    if (collectionField.getEntityClass() != null) {
                        metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
                    }
                    if (metadata != null) {
                        List<HeaderField> headerFields = new ArrayList<>();
                        // Header fields are renumbered from 1 in metadata order, and each holds a
                        // cloned field rather than the metadata's own.
                        int i = 1;
                        for (HeaderField headerField : metadata.getHeaderFields()) {
                            headerFields.add(new HeaderField(i++, headerField.getField().clone()));
                        }

                        // The picker's name filter is copied from the collection's current "name"
                        // search value.
                        FieldGroupSearchForm searchForm = (FieldGroupSearchForm) new FieldGroupSearchForm()
                                .withName((String) collectionField.getSearchForm().getSearchValue("name"));

                        /**
                         * Exclude current selected field groups
                         */
                        List<Long> excludeFieldGroupIds = new ArrayList<>();
                        // Field groups already attached to the board, the one named by the
                        // "serviceEntityId" search value as in removeRecords, are excluded from the
                        // picker. If that lookup fails, nothing is excluded.
                        ResponseListWrapper<FieldGroupDTO, DefaultSearchForm> excludeResponse = boardClientService.getBoardFieldGroups(
                                (DefaultSearchForm) new DefaultSearchForm().withServiceEntityId(collectionField.getSearchForm().getSearchValue("serviceEntityId")));
                        if (!excludeResponse.isError()) {
                            List<FieldGroupDTO> fieldGroups = excludeResponse.getList();
                            for (FieldGroupDTO fieldGroup : CollectionUtils.emptyIfNull(fieldGroups)) {
                                excludeFieldGroupIds.add(fieldGroup.getId());
                            }
                        }

                        // The exclusion list is set only when the board already has at least one
                        // field group; otherwise the search is not filtered by id.
                        if (CollectionUtils.isNotEmpty(excludeFieldGroupIds)) {
                            searchForm.setExcludeFieldGroupIds(excludeFieldGroupIds);
                        }

                        EntityList entityList = new EntityList(collectionField);
                        // The list starts from the collection field. It drops the header fields it
                        // inherited in favour of the renumbered copies, and it takes the field
                        // group search form and the parent id.
                        entityList.clearHeaderFields();
                        entityList.withSearchForm(searchForm)
                                .withHeaderFields(headerFields)
                                .withParentId(collectionField.getParentId());

                        entityList.initializeSearchFields();

                        ResponseListWrapper<FieldGroupDTO, FieldGroupSearchForm> data = fieldClientService.searchFieldGroups(searchForm);
                        if (data.isError()) {
                            // A failed search returns the list with the server's error message and
                            // no records.
                            return entityList.withError(data.getError().getMessage());
                        }

                        // The search form and total count returned by the field client replace the
                        // local ones, so paging follows the server's result.
                        entityList.setSearchForm(data.getSearchForm());
                        entityList.withTotalCount(data.getTotalCount());

                        if (CollectionUtils.isNotEmpty(data.getList())) {
                            for (FieldGroupDTO fieldGroup : data.getList()) {
                                // Each record is built from its own copies of the metadata's id, name and
                                // createdAt fields (the metadata's own are shared), with the date formatted
                                // by LocalDateTimeUtil; createdAt is left out when the metadata has no such field.
                                Field id = metadata.getField("id").clone().withValue(fieldGroup.getId().toString());
                                Field name = metadata.getField("name").clone().withValue(fieldGroup.getName());
                                Field createdAt = metadata.hasField("createdAt") ? metadata.getField("createdAt").clone().withValue(LocalDateTimeUtil.format(fieldGroup.getCreatedAt())) : null;
                                CollectionRecord record = new CollectionRecord().addField(id, name, createdAt);
                                entityList.addRecord(record);
                            }
                        }
                        return entityList;
                    }
                    break;
                }
            }
            return form;
        }
        return null;
    }

    @Override
    protected ExtensionResultStatusType createSubCollectionBySelectionEntity(CollectionField collectionField, String rowId, ExtensionResultHolder<EntityOperationResult> resultHolder) {
        switch (collectionField.getPropertyName()) {
            case "fieldGroups": {
                BoardFieldUpdateRequest request = new BoardFieldUpdateRequest()
                        .withId(Long.valueOf((String) collectionField.getSearchForm().getSearchValue("serviceEntityId")))
                        .withFieldGroupIds(CollectionUtil.<Long>list(Long.valueOf(rowId)));
                ResponseWrapper<Boolean> response = boardClientService.updateBoardFieldGroups(request);
                if (response.isError()) {
                    throw new RuntimeException(response.getError().getMessage());
                }
                resultHolder.setResult(new EntityOperationResult().withId(collectionField.getParentId()));
                return ExtensionResultStatusType.HANDLED;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
