// Stand-in for the platform's CMS survey service, reached over HTTP in production; here an in-memory
// stand-in keeping surveys and their answer records in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.survey.data.SurveyCreateForm;
import io.lanrara.cms.survey.data.SurveyDTO;
import io.lanrara.cms.survey.data.SurveyItemRecordDTO;
import io.lanrara.cms.survey.data.SurveyItemRecordSearchForm;
import io.lanrara.cms.survey.data.SurveyResultDTO;
import io.lanrara.cms.survey.data.SurveyResultSubjectiveItemDTO;
import io.lanrara.cms.survey.data.SurveyResultSubjectiveSearchForm;
import io.lanrara.cms.survey.data.SurveySearchForm;
import io.lanrara.cms.survey.data.SurveyUpdateForm;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.stub.MemoryStore;
import org.springframework.stereotype.Service;

import java.util.List;

/**
 * Surveys: a new survey is inactive until published; a published (active) one can be closed.
 */
@Service("rcmSurveyClientService")
public class SurveyClientService extends CmsStandIn {

    public ResponseListWrapper<SurveyDTO, SurveySearchForm> searchSurveys(SurveySearchForm searchForm) {
        return search(SurveyDTO.class, searchForm, null);
    }

    /** @param admin whether the admin's view is asked (the stand-in has only one) */
    public ResponseWrapper<SurveyDTO> getSurvey(Long id, boolean admin) {
        return found(store.find(SurveyDTO.class, id), "survey", id);
    }

    public ResponseWrapper<Long> createSurvey(SurveyCreateForm form) {
        return ok(create(SurveyDTO.class, form, "active", false).getId());
    }

    public ResponseWrapper<Boolean> updateSurvey(SurveyUpdateForm form) {
        return found(update(SurveyDTO.class, form.getId(), form).map(s -> true), "survey", form.getId());
    }

    public ResponseWrapper<Boolean> changeActiveStatus(String id, boolean active) {
        return change(SurveyDTO.class, List.of(id), "active", active);
    }

    public ResponseWrapper<Boolean> deleteSurveys(MultipleIdForm form) {
        return delete(SurveyDTO.class, ids(form.getIds()));
    }

    /** @return whether the survey is stored, not yet published and not closed. */
    public ResponseWrapper<Boolean> isEnablePublish(Long id) {
        return found(store.find(SurveyDTO.class, id).map(s -> !s.isActive() && !Boolean.TRUE.equals(MemoryStore.property(s, "ended"))), "survey", id);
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

    /** The survey's result: how many answers it has and whether it has ended. */
    public ResponseWrapper<SurveyResultDTO> getResult(Long id, boolean fetchAllRecords) {
        return found(store.find(SurveyDTO.class, id).map(survey -> {
            SurveyResultDTO result = new SurveyResultDTO();
            MemoryStore.setProperty(result, "id", id);
            MemoryStore.setProperty(result, "totalCount", store.list(SurveyItemRecordDTO.class, r -> has(r, "surveyId", id), null).size());
            MemoryStore.setProperty(result, "ended", Boolean.TRUE.equals(MemoryStore.property(survey, "ended")));
            return result;
        }), "survey", id);
    }

    public ResponseListWrapper<SurveyItemRecordDTO, SurveyItemRecordSearchForm> searchSurveyItemRecords(SurveyItemRecordSearchForm searchForm) {
        return search(SurveyItemRecordDTO.class, searchForm, null);
    }

    /** The written (subjective) answers to a survey item. */
    public ResponseListWrapper<SurveyResultSubjectiveItemDTO, SurveyResultSubjectiveSearchForm> getSubjectiveResults(SurveyResultSubjectiveSearchForm searchForm) {
        return searchAs(SurveyItemRecordDTO.class, SurveyResultSubjectiveItemDTO.class, searchForm, null);
    }

    public ResponseWrapper<String> createSurveyItemRecordExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return export(SurveyItemRecordDTO.class, request);
    }
}
