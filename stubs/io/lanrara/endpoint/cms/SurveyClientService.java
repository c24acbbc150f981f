// Stand-in for the platform's CMS survey service, reached over HTTP in production; here an in-memory
// stand-in keeping surveys and the customers' answers in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.survey.data.SurveyCreateForm;
import io.lanrara.cms.survey.data.SurveyDTO;
import io.lanrara.cms.survey.data.SurveyItemRecordDTO;
import io.lanrara.cms.survey.data.SurveyItemRecordSearchForm;
import io.lanrara.cms.survey.data.SurveyItemScoreDTO;
import io.lanrara.cms.survey.data.SurveyResultDTO;
import io.lanrara.cms.survey.data.SurveyResultGroupDTO;
import io.lanrara.cms.survey.data.SurveyResultItemDTO;
import io.lanrara.cms.survey.data.SurveyResultSubjectiveItemDTO;
import io.lanrara.cms.survey.data.SurveyResultSubjectiveSearchForm;
import io.lanrara.cms.survey.data.SurveySearchForm;
import io.lanrara.cms.survey.data.SurveyUpdateForm;
import io.lanrara.common.presentation.component.field.survey.SurveyGroupDTO;
import io.lanrara.common.presentation.component.field.survey.SurveyItemDTO;
import io.lanrara.common.presentation.component.field.survey.SurveyItemOptionDTO;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import org.springframework.stereotype.Service;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Surveys, unique by alias within a tenant: a new survey is inactive until published; a published (active) one can
 * be closed. Their questions and options get ids when saved; results are counted from the stored answers.
 */
@Service("rcmSurveyClientService")
public class SurveyClientService extends CmsStandIn {

    public ResponseListWrapper<SurveyDTO, SurveySearchForm> searchSurveys(SurveySearchForm searchForm) {
        ResponseListWrapper<SurveyDTO, SurveySearchForm> surveys = search(SurveyDTO.class, searchForm, null);
        surveys.getList().forEach(this::now);
        return surveys;
    }

    /** @param admin whether the admin's view is asked (the stand-in has only one) */
    public ResponseWrapper<SurveyDTO> getSurvey(Long id, boolean admin) {
        return found(store.find(SurveyDTO.class, id).map(this::now), "survey", id);
    }

    /** Makes the survey, inactive; a second survey of the tenant's alias is refused. */
    public ResponseWrapper<Long> createSurvey(SurveyCreateForm form) {
        if (findBy(SurveyDTO.class, "tenantAlias", form.getTenantAlias(), "alias", form.getAlias()).isPresent()) {
            return fail(409, "Duplicated survey alias: " + form.getAlias());
        }
        return ok(create(SurveyDTO.class, form, "active", false).getId());
    }

    /** Saves the changes; new questions and options get their ids. */
    public ResponseWrapper<Boolean> updateSurvey(SurveyUpdateForm form) {
        for (SurveyGroupDTO group : form.getGroups() == null ? List.<SurveyGroupDTO>of() : form.getGroups()) {
            for (SurveyItemDTO item : group.getItems()) {
                item.setItemId(item.getItemId() == null ? store.nextId() : item.getItemId());
                for (SurveyItemOptionDTO option : item.getOptions()) {
                    option.setOptionId(option.getOptionId() == null ? store.nextId() : option.getOptionId());
                }
            }
        }
        return found(update(SurveyDTO.class, form.getId(), form).map(s -> true), "survey", form.getId());
    }

    public ResponseWrapper<Boolean> changeActiveStatus(String id, boolean active) {
        return change(SurveyDTO.class, List.of(id), "active", active);
    }

    /** Deletes the surveys and their answers. */
    public ResponseWrapper<Boolean> deleteSurveys(MultipleIdForm form) {
        List<Object> ids = ids(form.getIds());
        deleteWhere(CmsSurveyAnswer.class, a -> ids.stream().anyMatch(id -> Objects.equals(String.valueOf(id), String.valueOf(((CmsSurveyAnswer) a).getSurveyId()))));
        return delete(SurveyDTO.class, ids);
    }

    /** @return whether the survey is stored, not yet published and not closed. */
    public ResponseWrapper<Boolean> isEnablePublish(Long id) {
        return found(store.find(SurveyDTO.class, id).map(s -> !s.isActive() && !s.isEnded()), "survey", id);
    }

    /** @return whether the survey is published (active). */
    public ResponseWrapper<Boolean> isEnableClose(Long id) {
        return found(store.find(SurveyDTO.class, id).map(SurveyDTO::isActive), "survey", id);
    }

    public ResponseWrapper<Boolean> publish(Long id) {
        return isEnablePublish(id).isError() || !isEnablePublish(id).getData() ? ok(false) : change(SurveyDTO.class, List.of(id), "active", true);
    }

    public ResponseWrapper<Boolean> closeSurvey(Long id) {
        return isEnableClose(id).isError() || !isEnableClose(id).getData() ? ok(false)
                : ok(update(SurveyDTO.class, id, null, "active", false, "ended", true).isPresent());
    }

    /**
     * The survey's result counted from the stored answers: the customers who took part, and for each question the
     * answers to it and to each of its options.
     */
    public ResponseWrapper<SurveyResultDTO> getResult(Long id, boolean fetchAllRecords) {
        return found(store.find(SurveyDTO.class, id).map(survey -> {
            List<CmsSurveyAnswer> answers = answers(id);
            SurveyResultDTO result = new SurveyResultDTO();
            result.setId(id);
            result.setEnded(survey.isEnded());
            result.setTotalCount((int) answers.stream().map(CmsSurveyAnswer::getUserId).distinct().count());
            result.setGroups(survey.getGroups() == null ? null : survey.getGroups().stream().map(group -> {
                SurveyResultGroupDTO resultGroup = new SurveyResultGroupDTO();
                resultGroup.setName(group.getName());
                resultGroup.setDescription(group.getDescription());
                resultGroup.setAsset(group.getAsset());
                Map<Long, SurveyResultItemDTO> items = new LinkedHashMap<>();
                for (SurveyItemDTO item : group.getItems()) {
                    SurveyResultItemDTO resultItem = new SurveyResultItemDTO();
                    resultItem.setItemId(item.getItemId());
                    resultItem.setName(item.getName());
                    resultItem.setDescription(item.getDescription());
                    resultItem.setAsset(item.getAsset());
                    resultItem.setSubjective(item.isSubjective());
                    resultItem.setTotalCount((int) answers.stream().filter(a -> Objects.equals(a.getItemId(), item.getItemId())).count());
                    Map<Long, SurveyItemScoreDTO> counts = new LinkedHashMap<>();
                    for (SurveyItemOptionDTO option : item.getOptions()) {
                        SurveyItemScoreDTO score = new SurveyItemScoreDTO();
                        score.setOption(option.getName());
                        score.setDescription(option.getDescription());
                        score.setCount((int) answers.stream().filter(a -> Objects.equals(a.getOptionId(), option.getOptionId())).count());
                        counts.put(option.getOptionId(), score);
                    }
                    resultItem.setItemCount(counts);
                    items.put(item.getItemId(), resultItem);
                }
                resultGroup.setItems(items);
                return resultGroup;
            }).toList());
            return result;
        }), "survey", id);
    }

    public ResponseListWrapper<SurveyItemRecordDTO, SurveyItemRecordSearchForm> searchSurveyItemRecords(SurveyItemRecordSearchForm searchForm) {
        return search(SurveyItemRecordDTO.class, searchForm, null);
    }

    /** The written (subjective) answers to a survey item. */
    public ResponseListWrapper<SurveyResultSubjectiveItemDTO, SurveyResultSubjectiveSearchForm> getSubjectiveResults(SurveyResultSubjectiveSearchForm searchForm) {
        return searchAs(CmsSurveyAnswer.class, SurveyResultSubjectiveItemDTO.class, searchForm,
                a -> Objects.equals(a.getSurveyId(), searchForm.getSurveyId()) && Objects.equals(a.getItemId(), searchForm.getSurveyItemId()));
    }

    public ResponseWrapper<String> createSurveyItemRecordExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return export(SurveyItemRecordDTO.class, request);
    }

    private List<CmsSurveyAnswer> answers(Long surveyId) {
        return store.list(CmsSurveyAnswer.class, a -> Objects.equals(a.getSurveyId(), surveyId), null);
    }

    /** Sets the flags of the survey's state now: begun, published and open, answered. */
    private SurveyDTO now(SurveyDTO survey) {
        LocalDateTime now = LocalDateTime.now();
        survey.setStartedNow(survey.getAvailableAt() != null && !survey.getAvailableAt().isAfter(now));
        survey.setActiveNow(survey.isActive() && survey.isStartedNow() && (survey.getAvailableUntil() == null || survey.getAvailableUntil().isAfter(now)));
        survey.setVoted(!answers(survey.getId()).isEmpty());
        return survey;
    }
}
