/*
 * Backs the admin section for shortened URLs by passing list, view, create and delete actions to
 * the event client service and turning its responses into admin list records, forms and operation
 * results. Each action makes one remote call. A remote error is copied into the returned list,
 * form or result instead of being thrown. Listing times the remote fetch and the record building
 * separately. It then writes the server's search form and total count back onto the list, so
 * paging follows what the server returned.
 */
package io.lanrara.admin.view.service.entity.event;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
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
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service("rcmShortenUrlEntityService")
public class ShortenUrlEntityService extends AbstractAdminEntityService<ShortenUrlSearchForm> {
    /**
     * Entity class whose metadata describes this section's fields; getMetadataEntityClass returns
     * it.
     */
    public static Class<?> ENTITY_CLASS = ShortenUrlDTO.class;
    protected final EventClientService eventClientService;

    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public ShortenUrlSearchForm initializeSearchForm() {
        return new ShortenUrlSearchForm();
    }

    public SectionType getSectionType() {
        return SectionType.SHORTEN_URL;
    }

    public EntityList collectEntityListData(EntityList entityList) {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        ShortenUrlSearchForm searchForm = (ShortenUrlSearchForm) entityList.getSearchForm();
        ResponseListWrapper<ShortenUrlDTO, ShortenUrlSearchForm> data = eventClientService.searchShortenUrls(searchForm);
        // On an error the method returns before the stopwatch is stopped, so no timing is printed
        // for that request.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");
        // Swaps the caller's search form for the one the server sent back, so the page and filters
        // the server applied are what the next request starts from.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        if (CollectionUtils.isNotEmpty(data.getList())) {
            CollectionRecord collectionRecord;
            for (ShortenUrlDTO dto : data.getList()) {
                // Four DTO properties are copied, and then shortUrl is set again as a path: a
                // short code "abc" is shown as "/event/url/abc".
                collectionRecord = new CollectionRecord().addFields(dto, "id", "originUrl", "shortUrl", "createdAt");
                collectionRecord.addField("shortUrl", "/event/url/" + dto.getShortUrl());
                entityList.addRecord(collectionRecord);
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return null;
    }

    /**
     * With a null id an error form is returned and no remote call is made. Otherwise the preset
     * form is not used: a fresh form gets five properties, including updatedAt, which the list
     * does not show.
     */
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if (id != null) {
            ResponseWrapper<ShortenUrlDTO> response = eventClientService.getShortenUrl(NumberUtil.getLong(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            ShortenUrlDTO dto = response.getData();
            EntityForm entityForm = getFreshEntityForm();
            entityForm.setFieldValues(dto, "id", "originUrl", "shortUrl", "createdAt", "updatedAt");
            return entityForm;
        } else {
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }
    }

    /**
     * Only originUrl is read from the form, and the short code comes from the remote service. On
     * success the result carries the new record's id; on failure it carries the remote error.
     */
    public EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        String originUrl = entityCreateForm.getFieldValue("originUrl");
        ResponseWrapper<ShortenUrlDTO> response = eventClientService.createShortenUrl(originUrl);
        EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId(response.getData().getId());
        }
        return result;
    }

    /**
     * A null or empty id list gives a 400 error and makes no call. A non-null field that is not an
     * EntityList is a sub-collection, and its records are removed by the base class. Otherwise
     * every id is parsed with Long.valueOf, which throws on non-numeric text, and all ids are
     * deleted in one call.
     */
    public EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (CollectionUtils.isNotEmpty(ids)) {
            if (collectionField != null && !((Object) collectionField instanceof EntityList)) {
                result = removeSubCollectionRecords(collectionField, ids);
            } else {
                ResponseWrapper<Boolean> response = eventClientService.deleteShortenUrls(ids.stream().map(Long::valueOf).toArray(Long[]::new));
                if (response.isError()) {
                    result.setError(response.getError());
                }
            }
        } else {
            result.setError(new ErrorDTO("삭제할 URL 을 찾을 수 없습니다.", 400));
        }
        return result;
    }

    /**
     * The client service is supplied by constructor injection and kept for every remote call in
     * this class.
     */
    public ShortenUrlEntityService(final EventClientService eventClientService) {
        this.eventClientService = eventClientService;
    }
}
