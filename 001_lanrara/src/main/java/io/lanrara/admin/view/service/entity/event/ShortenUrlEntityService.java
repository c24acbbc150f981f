/*
 * Admin-screen service for shortened URLs, with every operation going through the event client.
 * Listing copies a fixed set of DTO properties into each record and supplies shortUrl as the
 * redirect path; viewing copies a fixed set of properties onto a fresh form. Creating sends only
 * the origin URL, and the id of the returned DTO becomes the result id. Deleting either removes
 * nested collection records through the base class or sends the ids to the client as a Long array.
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
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.event.EventClientService;
import io.lanrara.event.shortenurl.data.ShortenUrlDTO;
import io.lanrara.event.shortenurl.data.ShortenUrlSearchForm;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service("rcmShortenUrlEntityService")
public class ShortenUrlEntityService extends AbstractAdminEntityService<ShortenUrlSearchForm> {
    protected final EventClientService eventClientService;
    /**
     * Returned by getMetadataEntityClass, so the base class builds this section's metadata from
     * ShortenUrlDTO.
     */
    public static Class<?> ENTITY_CLASS = ShortenUrlDTO.class;

    public ShortenUrlEntityService(EventClientService eventClientService,
                                   @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                                   @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                                   @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                                   @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.eventClientService = eventClientService;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public ShortenUrlSearchForm initializeSearchForm() {
        return new ShortenUrlSearchForm();
    }


    @Override
    public SectionType getSectionType() {
        return SectionType.SHORTEN_URL;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Times the remote query and the record building separately; the early error return skips
        // printing.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        // The cast assumes the list carries the ShortenUrlSearchForm created by
        // initializeSearchForm.
        ShortenUrlSearchForm searchForm = (ShortenUrlSearchForm) entityList.getSearchForm();
        ResponseListWrapper<ShortenUrlDTO, ShortenUrlSearchForm> data
                = eventClientService.searchShortenUrls(searchForm);
        if (data.isError()) {
            // On error the list gets the message and keeps no new records or count.
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();

        stopWatch.start("리스트 CollectionRecord 생성");
        // The search form echoed back by the server replaces the one that was sent.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (ShortenUrlDTO dto : data.getList()) {
                // Properties are named here rather than taken from the metadata header. After
                // copying, shortUrl is supplied as the path "/event/url/" plus the code, so a code
                // "abc" appears as "/event/url/abc".
                CollectionRecord record = new CollectionRecord()
                        .addFields(dto, "id", "originUrl", "shortUrl", "createdAt")
                        .addField("shortUrl", "/event/url/" + dto.getShortUrl());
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
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, final Object id) {
        if (id != null) {
            // NumberUtil.getLong turns the incoming id into the Long the client expects.
            ResponseWrapper<ShortenUrlDTO> response = eventClientService.getShortenUrl(NumberUtil.getLong(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            ShortenUrlDTO dto = response.getData();
            // presetEntityForm is not used here; a fresh form is built each time.
            EntityForm entityForm = getFreshEntityForm();
            // Only these five properties are copied onto the form.
            entityForm.setFieldValues(dto, "id", "originUrl", "shortUrl", "createdAt", "updatedAt");
            return entityForm;
        }
        // Reached only when id is null.
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // Only originUrl is read from the create form; every other value in the returned DTO,
        // including the short code, comes from the server.
        String originUrl = entityCreateForm.getFieldValue("originUrl");
        ResponseWrapper<ShortenUrlDTO> response = eventClientService.createShortenUrl(originUrl);
        EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            // The result id is taken from the returned DTO rather than from a bare id response.
            result.setId(response.getData()
                                 .getId());
        }
        return result;
    }

    @Override
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            // A non-null collection other than the top-level EntityList is a nested collection and
            // goes to the base class.
            if (collectionField != null && !(collectionField instanceof EntityList)) {
                result = removeSubCollectionRecords(collectionField, ids);
            } else {
                // Ids go to the client as a Long array, with null kept as null; a non-numeric id
                // throws NumberFormatException.
                ResponseWrapper<Boolean> response = eventClientService.deleteShortenUrls(ids.stream()
                        .map(id -> id == null ? null : Long.valueOf(id))
                        .toArray(Long[]::new));
                if (response.isError()) {
                    result.setError(response.getError());
                }
            }
        } else {
            // A null or empty id list yields a 400 error without any client call.
            result.setError(new ErrorDTO("삭제할 URL 을 찾을 수 없습니다.", 400));
        }
        return result;
    }
}
