/*
 * Admin-screen service for reward records, backed by the remote reward client for list, view,
 * create and delete. Each operation calls one client method and turns an error response into an
 * error on the returned list, form or result rather than throwing. Viewing also resolves the
 * reward's serviceEntityId into a readable "section > name" label by asking the board, survey or
 * campaign client, chosen by the reward's process type. Metadata, fresh forms and sub-collection
 * removal come from the base class through getMetadataEntityClass, getFreshEntityForm and
 * removeSubCollectionRecords.
 */
package io.lanrara.admin.view.service.entity.event;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.board.data.BoardDTO;
import io.lanrara.cms.campaign.data.CampaignDTO;
import io.lanrara.cms.survey.data.SurveyDTO;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.i18n.service.MessageSourceHelper;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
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
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * Registered under this bean name; the constructor's qualifiers select the rcm-prefixed manager
 * beans handed to the base class.
 */
@Service("rcmRewardEntityService")
public class RewardEntityService extends AbstractAdminEntityService<RewardSearchForm> {

    protected final RewardClientService clientService;
    protected final BoardClientService boardClientService;
    protected final SurveyClientService surveyClientService;
    protected final CampaignClientService campaignClientService;
    /**
     * Handed to the base class through getMetadataEntityClass, so the entity metadata, including
     * the header field names used when building list records, is taken from RewardDTO.
     */
    public static Class<?> ENTITY_CLASS = RewardDTO.class;

    public RewardEntityService(RewardClientService clientService,
                               BoardClientService boardClientService,
                               SurveyClientService surveyClientService,
                               CampaignClientService campaignClientService,
                               @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                               @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                               @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                               @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.clientService = clientService;
        this.boardClientService = boardClientService;
        this.surveyClientService = surveyClientService;
        this.campaignClientService = campaignClientService;
    }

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
        // Times two phases, the remote query and the record building, and prints them at the end;
        // on the error path the method returns early and nothing is printed.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        // The cast assumes the list carries the RewardSearchForm produced by initializeSearchForm;
        // any other form type throws ClassCastException.
        RewardSearchForm searchForm = (RewardSearchForm) entityList.getSearchForm();
        ResponseListWrapper<RewardDTO, RewardSearchForm> data = clientService.searchRewards(searchForm);
        // On error only the message is copied onto the list; no records are added and the total
        // count is left as it was.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");
        // The search form returned by the server replaces the one sent, so the list carries
        // whatever search state the server echoed back.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        // Header field names from the metadata decide which DTO properties each record copies, so
        // a field missing from the header never appears in the list.
        String[] fieldNames = entityMetadata.getHeaderFieldNames().toArray(new String[0]);
        // A null or empty result leaves the list with its total count but no records.
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (RewardDTO dto : data.getList()) {
                CollectionRecord record = new CollectionRecord()
                        .addFields(dto, fieldNames);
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
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, final Object id) {
        if (id != null) {
            // The id may arrive in another type; NumberUtil.getLong converts it before the lookup.
            ResponseWrapper<RewardDTO> response = clientService.viewReward(NumberUtil.getLong(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            RewardDTO dto = response.getData();
            EntityForm entityForm = getFreshEntityForm();
            // All matching DTO properties are copied onto the form before serviceEntityId's
            // display value is replaced below.
            entityForm.setFieldValues(dto);
            // 서비스 항목별 추가 작업
            RewardProcessType rewardProcessType = dto.getRewardProcessType();
            String serviceEntityId = dto.getServiceEntityId();
            // The section key picks which client resolves serviceEntityId, and Long.valueOf needs
            // a numeric id or it throws NumberFormatException. For example, a board-type reward
            // with id "12" whose board is named "Notice" ends up showing the localized "Board"
            // message, then " > Notice". If the lookup fails, or the key matches none of the three
            // sections, the raw id is shown.
            if (rewardProcessType
                    .getSectionKey()
                    .equals(SectionType.BOARD.getType())) {
                ResponseWrapper<BoardDTO> result = boardClientService.findBoard(Long.valueOf(serviceEntityId));
                if (!result.isError()) {
                    serviceEntityId = MessageSourceHelper.getMessage("Board") + " > " + result.getData().getName();
                }
            } else if (rewardProcessType
                    .getSectionKey()
                    .equals(SectionType.SURVEY.getType())) {
                ResponseWrapper<SurveyDTO> result = surveyClientService.getSurvey(Long.valueOf(serviceEntityId), false);
                if (!result.isError()) {
                    serviceEntityId = MessageSourceHelper.getMessage("Survey") + " > " + result.getData()
                                                                                               .getName();
                }
            } else if (rewardProcessType
                    .getSectionKey()
                    .equals(SectionType.CAMPAIGN.getType())) {
                ResponseWrapper<CampaignDTO> result = campaignClientService.viewCampaign(Long.valueOf(serviceEntityId));
                if (!result.isError()) {
                    serviceEntityId = MessageSourceHelper.getMessage("Campaign") + " > " + result.getData()
                                                                                                 .getName();
                }
            }
            // Assumes the form has a serviceEntityId field; only its read-only flag and display
            // value change here.
            entityForm.setReadOnly("serviceEntityId", true);
            entityForm.getFields()
                      .get("serviceEntityId")
                      .setDisplayValue(serviceEntityId);
            return entityForm;
        }
        // Reached only when id is null.
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // Copies the create form's basic field values onto a new RewardCreateForm; the helper's
        // return value is cast back to that type.
        RewardCreateForm form = (RewardCreateForm) EntityFieldHelper.setBasicFieldValuesToObject(new RewardCreateForm(), entityCreateForm);
        // On success the server answers with the new reward's id, which becomes the result id.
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
        if (CollectionUtils.isNotEmpty(ids)) {
            // A non-null collection that is not the top-level EntityList is a nested collection,
            // removed through the base class; otherwise the rewards themselves are deleted.
            if (collectionField != null && !(collectionField instanceof EntityList)) {
                result = removeSubCollectionRecords(collectionField, ids);
            } else {
                // Each string id becomes a Long, and a null stays null; for example ["3","7"]
                // becomes [3, 7]. A non-numeric id throws NumberFormatException.
                MultipleIdForm form = new MultipleIdForm().withIds(ids.stream()
                        .map(id -> id == null ? null : Long.valueOf(id))
                        .toArray(Long[]::new));
                ResponseWrapper<Boolean> response = clientService.deleteRewards(form);
                // Success leaves the result with neither an error nor an id.
                if (response.isError()) {
                    result.setError(response.getError());
                }
            }
        } else {
            // A null or empty id list is reported as a 400 error without calling the server.
            result.setError(new ErrorDTO("삭제할 정보를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    public EntityCreateForm getEntityCreateForm() {
        // Returns the base class's create form unchanged.
        EntityCreateForm createForm = super.getEntityCreateForm();
        return createForm;
    }
}
