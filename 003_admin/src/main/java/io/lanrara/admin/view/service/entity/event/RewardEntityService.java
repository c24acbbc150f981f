/*
 * Serves the admin reward section by passing list, view, create and delete to the remote reward
 * client. The list path copies each returned reward's header fields into records. The view path
 * loads one reward and, by its process type's section key, looks up the linked board, survey or
 * campaign so that a readable label replaces the raw service entity id. Creating copies the
 * submitted basic fields into a create form, while deleting either removes nested collection
 * records or bulk-deletes the parsed ids.
 */
package io.lanrara.admin.view.service.entity.event;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.campaign.data.CampaignDTO;
import io.lanrara.cms.survey.data.SurveyDTO;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.util.EntityFieldHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.BoardClientService;
import io.lanrara.endpoint.cms.CampaignClientService;
import io.lanrara.endpoint.cms.SurveyClientService;
import io.lanrara.endpoint.event.RewardClientService;
import io.lanrara.event.reward.data.RewardCreateForm;
import io.lanrara.event.reward.data.RewardDTO;
import io.lanrara.event.reward.data.RewardSearchForm;
import io.lanrara.event.reward.service.type.RewardProcessType;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service("rcmRewardEntityService")
public class RewardEntityService extends AbstractAdminEntityService<RewardSearchForm> {

    /**
     * Used for search, view, create and bulk delete; the other three clients only resolve the
     * linked entity's name in the view.
     */
    protected final RewardClientService clientService;
    protected final BoardClientService boardClientService;
    protected final SurveyClientService surveyClientService;
    protected final CampaignClientService campaignClientService;

    public static Class<?> ENTITY_CLASS = RewardDTO.class;

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public RewardSearchForm initializeSearchForm() {
        return new RewardSearchForm();
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.REWARD;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Times two phases, the remote search and the building of records, and prints them through
        // StopWatchUtil.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        RewardSearchForm searchForm = (RewardSearchForm) entityList.getSearchForm();
        ResponseListWrapper<RewardDTO, RewardSearchForm> data = clientService.searchRewards(searchForm);
        // On a search error the list returns with the error message and no records.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");
        // Takes the search form and total count from the response, so the list reflects what the
        // server returned.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        // Only the metadata's header fields are copied from each DTO into a record.
        String[] fieldNames = entityMetadata.getHeaderFieldNames().toArray(new String[0]);
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (RewardDTO dto : data.getList()) {
                CollectionRecord record = new CollectionRecord().addFields(dto, fieldNames);
                entityList.addRecord(record);
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return null;
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // Without an id there is nothing to load, so an error form is returned.
        if (id != null) {
            ResponseWrapper<RewardDTO> response = clientService.viewReward(NumberUtil.getLong(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            RewardDTO dto = response.getData();
            EntityForm entityForm = getFreshEntityForm();
            entityForm.setFieldValues(dto);
            RewardProcessType rewardProcessType = dto.getRewardProcessType();
            // Starts as the raw id and becomes, e.g., the localized "Board" message, " > " and the
            // board's name when the lookup succeeds; otherwise the raw id is shown. Long.valueOf
            // expects a numeric id.
            String serviceEntityId = dto.getServiceEntityId();
            // The section key picks which client resolves the id; a key matching none of the three
            // sections keeps the raw id.
            if (rewardProcessType.getSectionKey().equals(SectionType.BOARD.getType())) {
                ResponseWrapper<BoardDTO> result = boardClientService.findBoard(Long.valueOf(serviceEntityId));
                if (!result.isError()) {
                    serviceEntityId = MessageSourceHelper.getMessage("Board") + " > " + result.getData().getName();
                }
            } else if (rewardProcessType.getSectionKey().equals(SectionType.SURVEY.getType())) {
                ResponseWrapper<SurveyDTO> result = surveyClientService.getSurvey(Long.valueOf(serviceEntityId), false);
                if (!result.isError()) {
                    serviceEntityId = MessageSourceHelper.getMessage("Survey") + " > " + result.getData().getName();
                }
            } else if (rewardProcessType.getSectionKey().equals(SectionType.CAMPAIGN.getType())) {
                ResponseWrapper<CampaignDTO> result = campaignClientService.viewCampaign(Long.valueOf(serviceEntityId));
                if (!result.isError()) {
                    serviceEntityId = MessageSourceHelper.getMessage("Campaign") + " > " + result.getData().getName();
                }
            }
            // The linked entity cannot be edited here; only the display text changes, and the
            // value set by setFieldValues stays the id.
            entityForm.setReadOnly("serviceEntityId", true);
            ((Field) entityForm.getFields().get("serviceEntityId")).setDisplayValue(serviceEntityId);
            return entityForm;
        }
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // Copies the basic field values into a new RewardCreateForm; on success the new reward's
        // id is returned in the result.
        RewardCreateForm form = EntityFieldHelper.setBasicFieldValuesToObject(new RewardCreateForm(), (EntityFieldForm) entityCreateForm);
        ResponseWrapper<Long> response = clientService.createReward(form);
        EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId(response.getData());
        }
        return result;
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        // Null or empty ids give a 400 error. A collection field other than the main EntityList
        // means nested records, handled by removeSubCollectionRecords; otherwise every id is
        // parsed as Long and deleted in one call, and a non-numeric id throws
        // NumberFormatException.
        if (CollectionUtils.isNotEmpty(ids)) {
            if (collectionField != null && (!(collectionField instanceof EntityList))) {
                result = removeSubCollectionRecords(collectionField, ids);
            } else {
                MultipleIdForm form = new MultipleIdForm().withIds(ids.stream().map(Long::valueOf).toArray(Long[]::new));
                ResponseWrapper<Boolean> response = clientService.deleteRewards(form);
                if (response.isError()) {
                    result.setError(response.getError());
                }
            }
        } else {
            result.setError(new ErrorDTO("삭제할 정보를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        return super.getEntityCreateForm();
    }

    public RewardEntityService(final RewardClientService clientService, final BoardClientService boardClientService,
            final SurveyClientService surveyClientService, final CampaignClientService campaignClientService) {
        this.clientService = clientService;
        this.boardClientService = boardClientService;
        this.surveyClientService = surveyClientService;
        this.campaignClientService = campaignClientService;
    }

}
