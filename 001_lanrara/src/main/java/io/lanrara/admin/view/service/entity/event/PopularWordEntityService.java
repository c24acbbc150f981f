/*
 * Backs the admin screens for popular search words by delegating list, view, create, update,
 * delete and activation changes to EventClientService. Create and update both go through
 * createOrUpdatePopularWord, which sends one form to the service and returns the saved id. The
 * detail view extends the form metadata of PopularWordDTO with a nested metadata class, adding a
 * read-only, paged collection of count records. When the suggestion type is TAG, the list and
 * detail screens are relabelled with the POPULAR_TAG section's title and breadcrumb, though the
 * section type stays POPULAR_WORD.
 */
package io.lanrara.admin.view.service.entity.event;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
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
import io.lanrara.common.util.EntityFieldHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.search.data.PopularWordCountDTO;
import io.lanrara.event.search.data.PopularWordCountSearchForm;
import io.lanrara.event.search.data.PopularWordDTO;
import io.lanrara.event.search.data.PopularWordForm;
import io.lanrara.event.search.data.PopularWordSearchForm;
import io.lanrara.event.search.service.type.SearchSuggestionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service("rcmPopularWordEntityService")
public class PopularWordEntityService extends AbstractAdminEntityService<PopularWordSearchForm> {
    private final EventClientService clientService;

    public PopularWordEntityService(EventClientService clientService,
                                    @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                                    @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                                    @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                                    @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.clientService = clientService;
    }

    @Override
    public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
        // The id string is passed through unchanged; the service decides whether it is valid.
        final ResponseWrapper<Boolean> response = clientService.changePopularWordActiveStatus(entityId, active);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(entityId);
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        final PopularWordSearchForm searchForm = entityList.getSearchForm();
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        // A failed search returns the list carrying only the error message, with no records and no
        // total count.
        final ResponseListWrapper<PopularWordDTO, PopularWordSearchForm> list = clientService.searchPopularWords(searchForm);
        if (list.isError()) {
            return entityList.withError(list.getError().getMessage());
        }
        stopWatch.stop();

        stopWatch.start("리스트 CollectionRecord 생성");
        // The search form comes from the response, so paging and filter state shown to the user is
        // what the server actually used.
        entityList.setSearchForm(list.getSearchForm());
        entityList.withTotalCount(list.getTotalCount());
        if (CollectionUtils.isNotEmpty(list.getList())) {
            // Row columns follow the header field property names defined by the entity metadata,
            // so changing the header fields changes which DTO properties are copied.
            final List<String> propertyNames = getHeaderFieldPropertyNames();
            for (PopularWordDTO dto : list.getList()) {
                final CollectionRecord record = new CollectionRecord().addFields(dto, propertyNames.toArray(new String[0]));
                entityList.addRecord(record);
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if (id != null) {
            final Long idValue = NumberUtil.getLong(id);
            final ResponseWrapper<PopularWordDTO> response = clientService.viewPopularWord(idValue);
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            PopularWordDTO dto = response.getData();
            // A preset form is reused when given; otherwise a fresh form is built from the
            // metadata class.
            final EntityForm entityForm = presetEntityForm != null ? presetEntityForm : getFreshEntityForm();
            // Merging the nested class's metadata is what adds the popularWordCounts field, so it
            // must happen before that field is looked up below.
            final EntityMetadata addedMetadata = EntityMetadataAnalyzer.analyze(PopularWordEntityService.PopularWordEntityDTO.class);
            final EntityForm addedEntityForm = addedMetadata.getEntityForm();
            entityForm.mergeEntityForm(addedEntityForm);

            final CollectionField popularWordCounts = (CollectionField) entityForm.getFields().get("popularWordCounts");
            // The count collection is filtered to this word and its tenant and is paged ten
            // records at a time.
            popularWordCounts.setSearchForm(new PopularWordCountSearchForm()
                    .withPopularWordId(idValue)
                    .withPageSize(10)
                    .withTenantAlias(dto.getTenantAlias()));
            // Deleting all and row actions are both disabled, matching the read-only collection
            // declared on the nested class.
            popularWordCounts.setSupportDeleteAll(false);
            popularWordCounts.setShowActionField(false);

            // Values are set after the form is merged and configured, so the added field exists
            // when the DTO is applied.
            entityForm.setFieldValues(dto);

            // The DTO's suggestion type must be non-null, since equals is called on it directly.
            if (dto.getSearchSuggestionType().equals(SearchSuggestionType.TAG)) {
                entityForm.setTitle(SectionType.POPULAR_TAG.getTranslatedType());
                entityForm.setBreadCrumb(SectionType.createBreadCrumb(SectionType.POPULAR_TAG));
            }
            return entityForm;
        } else {
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityForm) {
        return createOrUpdatePopularWord(entityForm);
    }

    protected EntityOperationResult createOrUpdatePopularWord(EntityFieldForm entityForm) {
        // Basic field values are copied onto a new PopularWordForm, and the result is cast back to
        // that type. The tenant alias comes from the current request.
        final PopularWordForm form = (PopularWordForm) EntityFieldHelper.setBasicFieldValuesToObject(new PopularWordForm(), entityForm)
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        final ResponseWrapper<Long> response = clientService.createOrUpdatePopularWord(form);
        final EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            // On success the service's returned Long becomes the result id for both create and
            // update.
            result.setId(response.getData());
        }
        return result;
    }

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return createOrUpdatePopularWord(entityForm);
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            // A null field or an EntityList means top-level words are being deleted; any other
            // collection field is handled by the base class as sub-collection records.
            if (collectionField == null || collectionField instanceof EntityList) {
                final MultipleIdForm form = MultipleIdForm.create(ids);
                final ResponseWrapper<Boolean> response = clientService.deletePopularWords(form);
                if (response.isError()) {
                    result.setError(response.getError());
                }
            } else {
                result = removeSubCollectionRecords(collectionField, ids);
            }
        } else {
            // An empty or null id list is reported as a 400 error without contacting the service.
            result.setError(new ErrorDTO("삭제할 인기 검색어 정보를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public EntityList getEntityList(PopularWordSearchForm searchForm) {
        // The base class builds the list first; for TAG searches only the title and breadcrumb are
        // replaced. The search form's suggestion type must be non-null here.
        final EntityList entityList = super.getEntityList(searchForm);
        if (searchForm.getSearchSuggestionType().equals(SearchSuggestionType.TAG)) {
            entityList.setTitle(SectionType.POPULAR_TAG.getTranslatedType());
            entityList.setBreadCrumb(SectionType.createBreadCrumb(SectionType.POPULAR_TAG));
        }
        return entityList;
    }

    @Override
    public PopularWordSearchForm initializeSearchForm() {
        return new PopularWordSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.POPULAR_WORD;
    }

    /**
     * Holds only metadata: its annotated field declares the popularWordCounts collection merged
     * into the detail form. It is linked to the DTOs by class name and marked read-only.
     */
    public static class PopularWordEntityDTO implements Serializable {
        @AdminCollectionField(name = "PopularWord_PopularWordCount", order = 100, addType = CollectionFieldAddType.ENTITY_FORM,
                group = @ViewFieldGroup(type = GroupEnumType.DESCRIPTION),
                mappedBy = "io.lanrara.event.search.data.PopularWordDTO",
                targetEntity = "io.lanrara.event.search.data.PopularWordCountDTO",
                operationType = CollectionFieldOperationType.READ_ONLY)
        private List<PopularWordCountDTO> popularWordCounts = new ArrayList<>();
    }


    /**
     * The metadata for the list and forms is read from PopularWordDTO; the nested class adds to it
     * only in the detail view.
     */
    public static final Class<?> ENTITY_CLASS = PopularWordDTO.class;

}
