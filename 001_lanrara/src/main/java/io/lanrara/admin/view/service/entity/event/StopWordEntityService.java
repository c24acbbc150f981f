/*
 * Admin-screen service for stop words, scoped to the tenant whose alias is read from the current
 * web request. Searches start from a search form that already holds that alias, and saving sends
 * the word together with the alias. Create and update share createOrUpdateStopWord, which always
 * calls createStopWord with only the word and tenant alias. Activation changes, views and deletes
 * each make one client call, and an error response becomes an error on the returned form or
 * result.
 */
package io.lanrara.admin.view.service.entity.event;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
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
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service("rcmStopWordEntityService")
public class StopWordEntityService extends AbstractAdminEntityService<StopWordSearchForm> {

    private final EventClientService clientService;
    /**
     * Returned by getMetadataEntityClass, so the base class builds this section's metadata from
     * StopWordDTO.
     */
    public static final Class<?> ENTITY_CLASS = StopWordDTO.class;

    
    public StopWordEntityService(EventClientService clientService,
                                 @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                                 @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                                 @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                                 @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.clientService = clientService;
    }

    @Override
    public EntityOperationResult changeActiveStatus(String entityId, boolean active) {
        // The entity id is passed through as the raw string, without numeric conversion.
        ResponseWrapper<Boolean> response = clientService.changeStopWordActiveStatus(entityId, active);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        // On success the result carries back the same id that was given.
        return new EntityOperationResult().withId(entityId);
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The cast assumes the list carries the StopWordSearchForm produced by
        // initializeSearchForm.
        StopWordSearchForm searchForm = (StopWordSearchForm) entityList.getSearchForm();
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        ResponseListWrapper<StopWordDTO, StopWordSearchForm> list
                = clientService.searchStopWords(searchForm);
        if (list.isError()) {
            // On error only the message is set; the stopwatch is neither stopped nor printed.
            return entityList.withError(list.getError().getMessage());
        }
        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");
        // The server's echoed search form replaces the one sent.
        entityList.setSearchForm(list.getSearchForm());
        entityList.withTotalCount(list.getTotalCount());
        if (CollectionUtils.isNotEmpty(list.getList())) {
            // Header property names come from the base class and are fetched once per page, and
            // only when there are rows.
            List<String> propertyNames = getHeaderFieldPropertyNames();
            for (StopWordDTO dto : list.getList()) {
                CollectionRecord record = new CollectionRecord().addFields(dto, propertyNames
                        .toArray(new String[0]));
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
            // NumberUtil.getLong converts the incoming id for the lookup.
            Long idValue = NumberUtil.getLong(id);
            ResponseWrapper<StopWordDTO> response = clientService.viewStopWord(idValue);
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            StopWordDTO dto = response.getData();
            // A preset form is reused when given, so the DTO's values are written over what it
            // held; otherwise a fresh form is built.
            EntityForm entityForm = presetEntityForm == null ? getFreshEntityForm() : presetEntityForm;
            entityForm.setFieldValues(dto);
            return entityForm;
        }
        // Reached only when id is null.
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityForm) {
        // The create form is cast to EntityFieldForm so creation can share the update path.
        return createOrUpdateStopWord((EntityFieldForm) entityForm);
    }

    protected EntityOperationResult createOrUpdateStopWord(EntityFieldForm entityForm) {
        // Only the word field and the current request's tenant alias are sent; the result id is
        // whatever id the server returns.
        StopWordForm form = (StopWordForm) new StopWordForm().withWord(entityForm.getFieldValue("word"))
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

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        // Updating sends the same create request; no entity id from the form is included, and the
        // result id is the one the server returns.
        return createOrUpdateStopWord((EntityFieldForm) entityForm);
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
                // A non-null collection that is not the top-level EntityList is removed through
                // the base class.
                if (collectionField != null && !(collectionField instanceof EntityList)) {
                result = removeSubCollectionRecords(collectionField, ids);
            } else {
                // MultipleIdForm.create takes the string ids directly, so no Long conversion
                // happens here.
                MultipleIdForm form = MultipleIdForm.create(ids);
                ResponseWrapper<Boolean> response
                        = clientService.deleteStopWords(form);
                if (response.isError()) {
                    result.setError(response.getError());
                }
            }
        } else {
            // A null or empty id list becomes a 400 error without any client call.
            result.setError(new ErrorDTO("삭제할 금지어 정보를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public StopWordSearchForm initializeSearchForm() {
        // Each new search form already holds the request's tenant alias, so searches are limited
        // to that tenant.
        return (StopWordSearchForm) new StopWordSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.STOP_WORD;
    }
}
