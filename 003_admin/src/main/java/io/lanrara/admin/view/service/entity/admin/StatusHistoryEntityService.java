/*
 * Backs the admin screens for status history by loading one StatusDTO by id into a fresh entity
 * form for viewing. It also fills an entity list by running a status-history search and mapping
 * each result to a five-column record. Both paths go through the injected
 * EntityHistoryManageService. An error response becomes an error on the returned form or list. The
 * list search uses the search form already on the list, whose starting value is a StatusSearchForm
 * with status type ACTIVE.
 */
package io.lanrara.admin.view.service.entity.admin;

import io.lanrara.admin.revision.data.StatusDTO;
import io.lanrara.admin.revision.data.StatusSearchForm;
import io.lanrara.admin.revision.service.EntityHistoryManageService;
import io.lanrara.admin.revision.service.type.StatusType;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.common.web.response.ResponseListWrapper;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class StatusHistoryEntityService
    extends AbstractAdminEntityService<StatusSearchForm>
{

    /**
     * Raw Class returned by getMetadataEntityClass as the metadata type of this screen.
     */
    public static final Class ENTITY_CLASS = StatusDTO.class;

    /**
     * Resolved by bean name, so the context must hold a bean called rcmEntityHistoryManageService.
     */
    @Resource(name = "rcmEntityHistoryManageService")
    protected EntityHistoryManageService entityHistoryManageService;

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm)
    {
        return null;
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id)
    {
        // A null id returns an error form with no service call; any other id is looked up by its
        // string form, e.g. 7 becomes "7".
        if (id != null) {
            /**
             * 상태 정보 데이터
             */
            ResponseData<StatusDTO> response = entityHistoryManageService.getStatus(String.valueOf(id));
            // An error response puts only its message on a new form; the response data is not
            // read.
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            // The status data is copied into a fresh form, so nothing from presetEntityForm
            // carries over to the result.
            StatusDTO status = response.getData();

            /**
             * entityForm
             */
            EntityForm entityForm = getFreshEntityForm();
            /**
             * set field values
             */
            entityForm.setFieldValues(status);
            return entityForm;
        }
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm)
    {
        return null;
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids)
    {
        return null;
    }

    @Override
    public Class<?> getMetadataEntityClass()
    {
        return ENTITY_CLASS;
    }

    @Override
    public StatusSearchForm initializeSearchForm()
    {
        // Starting filter for this list: status type ACTIVE.
        return new StatusSearchForm()
            .withStatusType(StatusType.ACTIVE);
    }

    @Override
    public SectionType getSectionType()
    {
        return null;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList)
    {
        // Cast without a type check: a search form of any other type makes this line throw
        // ClassCastException.
        StatusSearchForm searchForm = (StatusSearchForm) entityList.getSearchForm();

        ResponseListData<StatusDTO, StatusSearchForm> response = entityHistoryManageService.searchStatusHistories(searchForm);
        if (response.isError()) {
            return entityList.withError(response.getError().getMessage());
        }
        // Keeps the form returned by the service and stamps it with the total count from the body
        // wrapper, so the form stored on the list carries the full hit count even when this page
        // is empty.
        searchForm = response.getSearchForm();
        searchForm.setTotalCount(((ResponseListWrapper) response.getBody()).getTotalCount());
        entityList.setSearchForm(searchForm);

        ResponseListWrapper<StatusDTO, StatusSearchForm> list = response.getBody();
        // Null or empty results add no rows; otherwise each DTO becomes one record of id, status,
        // loginName, createdAt and title, in that order.
        if (CollectionUtils.isNotEmpty(list.getList())) {
            for (StatusDTO dto : list.getList()) {
                CollectionRecord record = new CollectionRecord()
                    .addFields(dto, new String[] {
                        "id", "status", "loginName", "createdAt", "title"
                    });
                entityList.addRecord(record);
            }
        }
        return entityList;
    }
}
