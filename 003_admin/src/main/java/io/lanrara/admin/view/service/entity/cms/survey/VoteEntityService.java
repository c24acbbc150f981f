/*
 * Connects the generic admin entity screens for votes to the vote backend reached through
 * VoteClientService: it covers list search, detail view, create, update, delete, active toggling
 * and per-step validation. Each backend call returns a wrapper, and an error in it becomes an
 * error on the returned EntityList, EntityForm or EntityOperationResult. The detail view is built
 * from a fresh form, and a bar-chart field is added to it. That field is declared on the nested
 * ChartViewClass and placed into the "STAT" field group before the tabs are re-analysed. The
 * tenant alias of the current web request is put on new search forms and on create requests, and
 * it scopes the alias-duplication check.
 */
package io.lanrara.admin.view.service.entity.cms.survey;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.survey.data.VoteCreateForm;
import io.lanrara.cms.survey.data.VoteDTO;
import io.lanrara.cms.survey.data.VoteIdForm;
import io.lanrara.cms.survey.data.VoteItemDTO;
import io.lanrara.cms.survey.data.VoteSearchForm;
import io.lanrara.cms.survey.data.VoteUpdateForm;
import io.lanrara.cms.survey.service.exception.VoteErrorType;
import io.lanrara.cms.survey.service.exception.VoteException;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.FieldGroup;
import io.lanrara.common.presentation.component.Tab;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.DateTimeField;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.field.HtmlBarChartField;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.presentation.component.field.MapValue;
import io.lanrara.common.presentation.component.field.MapValueItem;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.component.validation.ValidationError;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.cms.VoteClientService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * 투표 Metadata Service 클래스
 */
@Service
public class VoteEntityService extends AbstractAdminEntityService<VoteSearchForm> {

    /**
     * The only gateway to the vote backend used by every operation here; it is set once by the
     * constructor.
     */
    protected final VoteClientService voteClientService;

    @Override
    public Class<?> getMetadataEntityClass() {
        return VoteDTO.class;
    }

    @Override
    public VoteSearchForm initializeSearchForm() {
        // Puts the current request's tenant alias on each new search form, so list searches carry
        // the tenant.
        return new VoteSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.VOTE;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Times two phases, the backend fetch and record building, and prints both through
        // StopWatchUtil when the list is complete.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        VoteSearchForm searchForm = (VoteSearchForm) entityList.getSearchForm();
        ResponseListWrapper<VoteDTO, VoteSearchForm> votes = voteClientService.searchVotes(searchForm);
        // On a backend error the list is returned with the message, and the running stopwatch is
        // neither stopped nor printed.
        if (votes.isError()) {
            return entityList.withError(votes.getError().getMessage());
        }
        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");
        // Replaces the caller's search form with the one the backend returned, along with the
        // total count for paging.
        entityList.setSearchForm(votes.getSearchForm());
        entityList.withTotalCount(votes.getTotalCount());
        if (CollectionUtils.isNotEmpty(votes.getList())) {
            for (VoteDTO dto : votes.getList()) {
                // createdAt is rendered as relative time using the given pattern. totalCount
                // appears in the bulk property list and is also added explicitly with null mapped
                // to 0 as an int.
                CollectionRecord record = new CollectionRecord()
                        .addFields(dto, new String[]{"id", "alias", "voteType", "name", "availableAt", "availableUntil", "totalCount", "active"})
                        .addField("createdAt", LocalDateTimeUtil.getTimeAgo(dto.getCreatedAt(), null, "yyyy-MM-dd HH:mm:ss"))
                        .addField("totalCount", dto.getTotalCount() == null ? 0 : dto.getTotalCount().intValue())
                        ;
                entityList.addRecord(record);
            }
        }
        stopWatch.stop();

        StopWatchUtil.print(stopWatch);

        return entityList;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // Without an id no lookup is attempted, and the else branch returns an error-only form.
        if (id != null) {
            ResponseWrapper<VoteDTO> response = this.voteClientService.getVote(NumberUtil.getLong(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            VoteDTO dto = response.getData();
            // Base form for the vote, which gets the chart inserted and the DTO values copied in
            // below.
            EntityForm entityForm = getFreshEntityForm();

            // 통계 데이터 삽입
            EntityMetadata statMetadata = EntityMetadataAnalyzer.analyze(ChartViewClass.class);

            // Analysing ChartViewClass yields the chart field with its STAT group metadata; the
            // cast relies on that field being declared as HTML_BAR_CHART.
            HtmlBarChartField chart = (HtmlBarChartField) statMetadata.getField("chart");

            List<HtmlBarChartField.ChartItem> chartItems = new ArrayList<>();
            for (VoteItemDTO voteItem : dto.getVoteItems()) {
                // Each item's rate is its count relative to the vote's total count, computed by
                // NumberUtil.getPercentage.
                Double rate = NumberUtil.getPercentage(voteItem.getCount(), dto.getTotalCount());
                chartItems.add(
                        new HtmlBarChartField.ChartItem()
                                .withName(voteItem.getName())
                                .withDescription(voteItem.getDescription())
                                .withCount(voteItem.getCount())
                                .withRate(rate)
                );
            }
            chart.setChartItems(chartItems);
            chart.setTotalCount(dto.getTotalCount());

            // The chart is added to every field group whose id is "STAT" on any tab; if no such
            // group exists, the chart is not placed anywhere.
            for (Tab tab : entityForm.getTabs()) {
                for (FieldGroup fieldGroup : tab.getFieldGroups()) {
                    if (fieldGroup.getId().equals("STAT")) {
                        fieldGroup.addField(new Field[]{chart});
                    }
                }
            }
            // Re-analysed only after the chart is inserted, so the form takes the newly added
            // field into account.
            entityForm.analyseTabs();

            entityForm.setFieldValues(dto,
                    new String[]{
                            "id", "tenantAlias", "alias", "name", "description", "voteType", "totalCount",
                            "enableRetry", "enableMultiSelect", "enableMultiSelectCount", "openVote", "openScoreOnVote",
                            "availableAt", "availableUntil", "active",
                            "createdAt", "updatedAt",
                    });

            // Tags are set separately as a string array rather than through the bulk property
            // copy.
            entityForm.setStringArrayFieldValue("tags", dto.getTags());
            return entityForm;
        } else {
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        // Starts without an error, so a successful delete returns it unchanged.
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            // A non-null field that is not the top-level EntityList means records of a
            // sub-collection are removed. Otherwise whole votes are deleted. The Object cast lets
            // the instanceof check compile whatever the static relation between the two types.
            if (collectionField != null && !((Object) collectionField instanceof EntityList)) {
                result = removeSubCollectionRecords(collectionField, ids);
            } else {
                List<Long> voteIds = new ArrayList<>();
                for (String id : ids) {
                    // A non-numeric id makes Long.valueOf throw NumberFormatException, which is
                    // not caught here.
                    voteIds.add(Long.valueOf(id));
                }
                ResponseWrapper<Boolean> response = voteClientService.deleteVotes(new VoteIdForm()
                        .withIds(voteIds)
                );
                if (response.isError()) {
                    result.setError(response.getError());
                }
            }
        } else {
            // A null or empty id list yields a 400 error without calling the backend.
            result.setError(new ErrorDTO("삭제할 Asset 정보를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm form) {
        EntityOperationResult result = new EntityOperationResult();

        try {
            // BooleanUtils.toBoolean maps strings such as "true", "on" or "yes" to true, and
            // anything else, null included, to false.
            VoteCreateForm request = new VoteCreateForm()
                    .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                    .withAlias(form.getFieldValue("alias"))
                    .withName(form.getFieldValue("name"))
                    .withDescription(form.getFieldValue("description"))
                    .withVoteType(form.getFieldValue("voteType"))
                    .withEnableRetry(BooleanUtils.toBoolean(form.getFieldValue("enableRetry")))
                    .withEnableMultiSelect(BooleanUtils.toBoolean(form.getFieldValue("enableMultiSelect")))
                    .withEnableMultiSelectCount(form.getFieldValueAsInteger("enableMultiSelectCount"))
                    .withOpenVote(BooleanUtils.toBoolean(form.getFieldValue("openVote")))
                    .withOpenScoreOnVote(BooleanUtils.toBoolean(form.getFieldValue("openScoreOnVote")))
                    .withTags(form.getFieldValueAsStringArray("tags"));

            // The dates are read as typed values from the DateTimeField instances rather than as
            // plain string field values.
            DateTimeField availableAt = (DateTimeField) form.getFields().get("availableAt");
            DateTimeField availableUntil = (DateTimeField) form.getFields().get("availableUntil");


            request.withAvailableAt(availableAt.getObjectInputValue())
                    .withAvailableUntil(availableUntil.getObjectInputValue());

            InlineMapField voteItems = (InlineMapField) form.getFields().get("voteItems");

            MapValue itemValues = voteItems.getMapValue();
            // A vote needs at least one item; the thrown VoteException is caught below and
            // returned as an error result.
            if (!itemValues.hasValue()) {
                throw new VoteException(VoteErrorType.NO_VOTE_ITEMS);
            }

            // Each map entry becomes one item, with its name and value taken in the order the map
            // yields them.
            for (MapValueItem item : itemValues.getValues()) {
                request.addItem(
                        new VoteCreateForm.VoteCreateItem(item.getName(), item.getValue())
                );
            }

            ResponseWrapper<VoteDTO> response = voteClientService.createVote(request);
            if (response.isError()) {
                result.setError(response.getError());
            } else {
                // On success the result carries the id the backend assigned to the new vote.
                result.setId(response.getData().getId());
            }
        } catch (Exception e) {
            // Every exception in this block ends up as an ErrorDTO on the result instead of
            // propagating: a missing-items check, a failed cast or a missing field.
            result.setError(new ErrorDTO(e));
        }

        return result;
    }

    @Override
    public EntityOperationResult updateEntity(EntityForm form) {
        // The id comes from the origin value the form was loaded with, not from an edited value.
        // Alias and vote items are not part of the update request.
        VoteUpdateForm request = new VoteUpdateForm()
                .withId(Long.valueOf(form.getOriginFieldValue("id")))
                .withName(form.getFieldValue("name"))
                .withDescription(form.getFieldValue("description"))
                .withVoteType(form.getFieldValue("voteType"))
                .withEnableRetry(BooleanUtils.toBoolean(form.getFieldValue("enableRetry")))
                .withEnableMultiSelect(BooleanUtils.toBoolean(form.getFieldValue("enableMultiSelect")))
                .withEnableMultiSelectCount(form.getFieldValueAsInteger("enableMultiSelectCount"))
                .withOpenVote(BooleanUtils.toBoolean(form.getFieldValue("openVote")))
                .withOpenScoreOnVote(BooleanUtils.toBoolean(form.getFieldValue("openScoreOnVote")))
                .withTags(form.getFieldValueAsStringArray("tags"))
                ;

        // Unlike createEntity, there is no try/catch here, so a failed cast or a missing field
        // propagates to the caller.
        DateTimeField availableAt = (DateTimeField) form.getFields().get("availableAt");
        DateTimeField availableUntil = (DateTimeField) form.getFields().get("availableUntil");
        request.withAvailableAt(availableAt.getObjectInputValue())
                .withAvailableUntil(availableUntil.getObjectInputValue());

        ResponseWrapper<Boolean> response = this.voteClientService.updateVote(request);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }

        // Reports the form's own id, because the update response carries only a Boolean.
        return new EntityOperationResult().withId(form.getId());
    }

    @Override
    public ValidationError validateStepForm(EntityCreateForm entityForm, int currentOrder) {
        // Base validation runs first, and the vote-specific checks run only when it found no
        // error.
        ValidationError error = super.validateStepForm(entityForm, currentOrder);
        if (!error.isError()) {
            // Only the fields belonging to the current step are checked, so each check fires on
            // the step that shows its field.
            List<String> fieldNames = entityForm.getStep(currentOrder).getFieldNames();
            for (String propertyName : fieldNames) {
                // An empty alias skips the lookup. If the lookup returns an error, the alias is
                // treated as not duplicated.
                if (propertyName.equals("alias") && StringUtils.isNotEmpty(entityForm.getFieldValue(propertyName))) {
                    ResponseWrapper<VoteDTO> duplicated = voteClientService.findVoteByAlias(
                            TenantHelper.getTenantAliasFromWebRequestContext()
                            , entityForm.getFieldValue("alias")
                    );
                    if (!duplicated.isError() && duplicated.getData() != null) {
                        error.error(propertyName, "error.message.field.value.duplicated");
                    }
                } else if (propertyName.equals("voteItems")) {
                    // An empty vote-item map is flagged as a missing required field, matching the
                    // rule createEntity enforces by throwing.
                    InlineMapField voteItems = (InlineMapField) entityForm.getFields().get("voteItems");
                    if (!voteItems.getMapValue().hasValue()) {
                        error.error(propertyName, "error.message.field.required");
                    }
                }
            }
        }
        return error;
    }

    @Override
    public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
        // The entity id is passed to the backend as a string, unconverted.
        ResponseWrapper<Boolean> response = this.voteClientService.changeActiveStatus(entityId, active);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }

        return new EntityOperationResult().withId(entityId);
    }

    public VoteEntityService(final VoteClientService voteClientService) {
        this.voteClientService = voteClientService;
    }

    /**
     * 통계 차트 필드 메타데이터 정의용 클래스
     */
    @AdminEntity(name = "ChartViewClass")
    public static class ChartViewClass implements Serializable {
        /**
         * Declares only metadata for the chart field, which holds no data itself. The group id
         * "STAT" must match the id getViewEntityForm searches for, or the chart is not placed.
         */
        @AdminField(
                name = "Vote_ChartItems", order = 200
                , group = @ViewFieldGroup(id = "STAT", name = "Vote_Group_Stat", order = 1)
                , fieldType = PresentationFieldType.HTML_BAR_CHART
                , readOnly = true
                , modifiableType = ModifiableType.MODIFY_ONLY
        )
        protected Object chart;

    }
}
