/*
 * Serves the admin screens for popular search words by relaying list, view, create/update, delete
 * and active-status requests to EventClientService and turning its responses into presentation
 * components. The list path maps each returned PopularWordDTO into a CollectionRecord using the
 * header property names. The view path takes a fresh or preset form and merges in metadata from
 * the nested PopularWordEntityDTO, which adds a read-only, paged collection of counts for that
 * word. Create and update share one method that builds a PopularWordForm from field values, taking
 * the tenant alias from the web request context. When the suggestion type is TAG, the list and
 * view switch their title and breadcrumb to the POPULAR_TAG section.
 */
package io.lanrara.admin.view.service.entity.event;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.CollectionFieldOperationType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.search.data.PopularWordCountDTO;
import io.lanrara.event.search.data.PopularWordCountSearchForm;
import io.lanrara.event.search.data.PopularWordDTO;
import io.lanrara.event.search.data.PopularWordForm;
import io.lanrara.event.search.data.PopularWordSearchForm;
import io.lanrara.event.search.service.type.PopularWordType;
import io.lanrara.event.search.service.type.SearchSuggestionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.val;
import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service(value = "rcmPopularWordEntityService")
public class PopularWordEntityService extends AbstractAdminEntityService<PopularWordSearchForm> {
    /**
     * Handles every remote call in this service and is set once through the constructor.
     */
    private final EventClientService clientService;
    /**
     * Returned by getMetadataEntityClass.
     */
    public static final Class<?> ENTITY_CLASS = PopularWordDTO.class;

    /**
     * On failure the remote error is carried back; otherwise the result echoes the given id, and
     * the Boolean payload is not inspected.
     */
    @Override
    public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
        ResponseWrapper<Boolean> response =
            clientService.changePopularWordActiveStatus(entityId, active);
        if (response.isError()) return new EntityOperationResult().withError(response.getError());
        return new EntityOperationResult().withId(entityId);
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The cast assumes the list was built with this service's search form type; any other type
        // throws ClassCastException here.
        val searchForm = (PopularWordSearchForm) entityList.getSearchForm();
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        ResponseListWrapper<PopularWordDTO, PopularWordSearchForm> list =
            clientService.searchPopularWords(searchForm);
        // Returning here skips stopWatch.stop, so the first task stays open and no timing is
        // printed for a failed search.
        if (list.isError()) return entityList.withError(list.getError().getMessage());
        stopWatch.stop();

        stopWatch.start("리스트 CollectionRecord 생성");
        // Replaces the caller's form with the one returned alongside the data, so the page shows
        // the form as the remote side sent it back.
        entityList.setSearchForm(list.getSearchForm());
        entityList.withTotalCount(list.getTotalCount());

        if (CollectionUtils.isNotEmpty(list.getList())) {
            // Computed once outside the loop; each record copies only these properties from its
            // DTO, so the columns match the header.
            List<String> propertyNames = this.getHeaderFieldPropertyNames();
            for (PopularWordDTO dto : list.getList()) {
                CollectionRecord record = new CollectionRecord().addFields(dto,
                    propertyNames.toArray(new String[0]));
                entityList.addRecord(record);
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // A null id skips the remote lookup and falls through to the error form at the end.
        if (id != null) {
            Long idValue = NumberUtil.getLong(id);
            ResponseWrapper<PopularWordDTO> response = clientService.viewPopularWord(idValue);
            if (response.isError())
                return new EntityForm().withError(response.getError().getMessage());
            PopularWordDTO dto = response.getData();
            // A preset form is reused as is; only when none is given does a fresh one start the
            // view.
            EntityForm entityForm = presetEntityForm == null ? getFreshEntityForm() : presetEntityForm;
            // Merging this metadata is what puts the popularWordCounts collection field into the
            // form, so the lookup just below depends on it; without the merge get would return
            // null and the setSearchForm call would throw.
            EntityMetadata addedMetadata = EntityMetadataAnalyzer.analyze(PopularWordEntityDTO.class);
            EntityForm addedEntityForm = addedMetadata.getEntityForm();
            entityForm.mergeEntityForm(addedEntityForm);
            val popularWordCounts =
                (CollectionField) entityForm.getFields().get("popularWordCounts");
            // Scopes the counts to this word's id at ten rows per page, using the DTO's tenant
            // alias rather than the request's.
            popularWordCounts.setSearchForm(
                new PopularWordCountSearchForm().withPopularWordId(idValue).withPageSize(10)
                    .withTenantAlias(dto.getTenantAlias()));
            // Delete-all and the action column are turned off to match the READ_ONLY operation
            // type declared on the collection.
            popularWordCounts.setSupportDeleteAll(false);
            popularWordCounts.setShowActionField(false);
            entityForm.setFieldValues(dto);
            // The DTO's suggestion type must be non-null here, because equals is called on it.
            if (dto.getSearchSuggestionType().equals(SearchSuggestionType.TAG)) {
                entityForm.setTitle(SectionType.POPULAR_TAG.getTranslatedType());
                entityForm.setBreadCrumb(SectionType.createBreadCrumb(SectionType.POPULAR_TAG));
            }
            return entityForm;
        }
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityForm) {
        return createOrUpdatePopularWord(entityForm);
    }

    /**
     * Builds one PopularWordForm from the submitted field values for both create and update; the
     * remote call returns the saved id, which becomes the result id, or an error that becomes the
     * result error.
     */
    protected EntityOperationResult createOrUpdatePopularWord(EntityFieldForm entityForm) {
        PopularWordForm form = new PopularWordForm()
            .withWord(entityForm.getFieldValue("word"))
            .withSearchSuggestionType(entityForm.getFieldValueAsEnumType(
                "searchSuggestionType", SearchSuggestionType.class
            ))
            .withPopularWordType(entityForm.getFieldValueAsEnumType("popularWordType",
                PopularWordType.class
            )).withSuggested(entityForm.getFieldValueAsBoolean("suggested"))
            .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
            .withPriority(entityForm.getFieldValueAsBigDecimal("priority"));
        // The tenant alias set above comes from the current web request, not from a submitted
        // field.
        ResponseWrapper<Long> response = clientService.createOrUpdatePopularWord(form);
        EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) result.setError(response.getError());
        else
            result.setId(response.getData());
        return result;
    }

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return createOrUpdatePopularWord(entityForm);
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField,
        List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        // An empty or null id list makes no remote call and returns a 400 error instead.
        if (CollectionUtils.isNotEmpty(ids)) {
            // Without a sub-collection the popular words themselves are deleted
            if (collectionField == null || (Object) collectionField instanceof EntityList) {
                // All ids go to the remote side in one delete call; on success the result carries
                // no id and no error.
                MultipleIdForm form = MultipleIdForm.create(ids);
                ResponseWrapper<Boolean> response = clientService.deletePopularWords(form);
                if (response.isError()) result.setError(response.getError());
            } else
                result = this.removeSubCollectionRecords(collectionField, ids);
        } else result.setError(new ErrorDTO("삭제할 인기 검색어 정보를 찾을 수 없습니다.", 400));
        return result;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    /**
     * Lets the base class build the list first, then only relabels it for tags; the form's
     * suggestion type must be non-null because equals is called on it.
     */
    @Override
    public EntityList getEntityList(PopularWordSearchForm searchForm) {
        val entityList = super.getEntityList(searchForm);
        if (searchForm.getSearchSuggestionType().equals(SearchSuggestionType.TAG)) {
            entityList.setTitle(SectionType.POPULAR_TAG.getTranslatedType());
            entityList.setBreadCrumb(SectionType.createBreadCrumb(SectionType.POPULAR_TAG));
        }
        return entityList;
    }

    @Override
    public PopularWordSearchForm initializeSearchForm() {
        // The tenant alias is read from the current web request each time a form is created.
        return new PopularWordSearchForm().withTenantAlias(
            TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.POPULAR_WORD;
    }

    /**
     * Receives the single client that every remote call in this service uses.
     */
    public PopularWordEntityService(final EventClientService clientService) {this.clientService = clientService;}

    /**
     * Exists only so EntityMetadataAnalyzer can derive extra form metadata in getViewEntityForm;
     * the field name popularWordCounts must match the key that method looks up.
     */
    @AdminEntity(name = "PopularWordEntityDTO")
    public static class PopularWordEntityDTO implements Serializable {
        /**
         * Declares the counts as a read-only collection in the description group, targeting
         * PopularWordCountDTO and mapped by PopularWordDTO.
         */
        @AdminCollectionField(
            name = "PopularWord_PopularWordCount",
            order = 100,
            addType = CollectionFieldAddType.ENTITY_FORM,
            group = @ViewFieldGroup(type = GroupEnumType.DESCRIPTION),
            mappedBy = "io.lanrara.event.search.data.PopularWordDTO",
            targetEntity = "io.lanrara.event.search.data.PopularWordCountDTO",
            operationType = CollectionFieldOperationType.READ_ONLY
        )
        private List<PopularWordCountDTO> popularWordCounts = new ArrayList<>();
    }

}
