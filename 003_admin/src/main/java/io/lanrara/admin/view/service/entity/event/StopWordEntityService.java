/*
 * Backs the admin section for stop words. Each admin action maps to one event client call, and
 * remote errors are returned inside the list, form or operation result. The tenant alias of the
 * current web request is put on both the search form and the create form, so listing and creation
 * run against that tenant. Listing times the fetch and the record building, copies the server's
 * search form and total count back, and builds each record from the header field property names.
 * Create and update both go through createOrUpdateStopWord.
 */
package io.lanrara.admin.view.service.entity.event;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.search.data.StopWordDTO;
import io.lanrara.event.search.data.StopWordForm;
import io.lanrara.event.search.data.StopWordSearchForm;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service("rcmStopWordEntityService")
public class StopWordEntityService extends AbstractAdminEntityService<StopWordSearchForm> {
    private final EventClientService clientService;

    /**
     * Entity class whose metadata describes this section; getMetadataEntityClass returns it.
     */
    public static final Class<?> ENTITY_CLASS = StopWordDTO.class;

    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public StopWordSearchForm initializeSearchForm() {
        // The search form is scoped to the current request's tenant.
        return new StopWordSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    public SectionType getSectionType() {
        return SectionType.STOP_WORD;
    }

    /**
     * Sets one stop word's active flag through the client. On success the result carries the same
     * entityId that was passed in; on failure it carries only the remote error.
     */
    public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
        ResponseWrapper<Boolean> response = clientService.changeStopWordActiveStatus(entityId, active);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        } else {
            return new EntityOperationResult().withId(entityId);
        }
    }

    public EntityList collectEntityListData(EntityList entityList) {
        StopWordSearchForm searchForm = (StopWordSearchForm) entityList.getSearchForm();
        CollectionRecord collectionRecord;

        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        ResponseListWrapper<StopWordDTO, StopWordSearchForm> list = clientService.searchStopWords(searchForm);
        // Returning here leaves the stopwatch running, so nothing is printed for a failed fetch.
        if (list.isError()) {
            return entityList.withError(list.getError().getMessage());
        }
        stopWatch.stop();

        stopWatch.start("리스트 CollectionRecord 생성");

        // The server's returned search form replaces the caller's, keeping paging in line with the
        // server response.
        entityList.setSearchForm(list.getSearchForm());
        entityList.withTotalCount(list.getTotalCount());

        if (CollectionUtils.isNotEmpty(list.getList())) {
            // The header property names are read once before the loop. Each record then gets
            // exactly those DTO properties, so the columns match the headers instead of a fixed
            // list.
            List<String> propertyNames = getHeaderFieldPropertyNames();
            for (StopWordDTO dto : list.getList()) {
                collectionRecord = new CollectionRecord().addFields(dto, propertyNames.toArray(new String[0]));
                entityList.addRecord(collectionRecord);
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if (id != null) {
            Long idValue = NumberUtil.getLong(id);
            ResponseWrapper<StopWordDTO> response = clientService.viewStopWord(idValue);
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            StopWordDTO dto = response.getData();
            // Fills the caller's preset form when one is given, otherwise a fresh form.
            // setFieldValues(dto) is given no property list, unlike the list code.
            EntityForm entityForm = presetEntityForm == null ? getFreshEntityForm() : presetEntityForm;
            entityForm.setFieldValues(dto);
            return entityForm;
        } else {
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }
    }

    protected EntityOperationResult createEntity(EntityCreateForm entityForm) {
        // The cast needs the incoming create form to be an EntityFieldForm at runtime; otherwise a
        // ClassCastException is thrown.
        return createOrUpdateStopWord((EntityFieldForm) entityForm);
    }

    /**
     * Sends only the "word" field and the request's tenant alias to createStopWord; no id is
     * included in the form. On success the returned Long becomes the result id.
     */
    protected EntityOperationResult createOrUpdateStopWord(EntityFieldForm entityForm) {
        StopWordForm form = new StopWordForm()
                .withWord(entityForm.getFieldValue("word"))
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
        ResponseWrapper<Long> response = clientService.createStopWord(form);
        EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId(response.getData());
        }
        return result;
    }

    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return createOrUpdateStopWord((EntityFieldForm) entityForm);
    }

    /**
     * A null or empty id list yields a 400 error without a remote call. A non-null, non-EntityList
     * field is a sub-collection handled by the base class. Otherwise all ids go to deleteStopWords
     * together, wrapped by MultipleIdForm.create.
     */
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            if (collectionField != null && !((Object) collectionField instanceof EntityList)) {
                result = removeSubCollectionRecords(collectionField, ids);
            } else {
                MultipleIdForm form = MultipleIdForm.create(ids);
                ResponseWrapper<Boolean> response = clientService.deleteStopWords(form);
                if (response.isError()) {
                    result.setError(response.getError());
                }
            }
        } else {
            result.setError(new ErrorDTO("삭제할 금지어 정보를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    /**
     * The client is injected through the constructor and used for every remote call here.
     */
    public StopWordEntityService(final EventClientService clientService) {
        this.clientService = clientService;
    }
}
