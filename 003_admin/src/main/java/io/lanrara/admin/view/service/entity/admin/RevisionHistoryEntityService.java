/*
 * Backs the admin screens for revision history by loading one RevisionDTO by id into a fresh
 * entity form for viewing. It also fills an entity list by running a revision search and turning
 * each result into a five-column record. Both paths read through the injected
 * EntityHistoryManageService. An error response becomes an error on the returned form or list
 * rather than an exception. The starting search form carries status type ACTIVE.
 */
package io.lanrara.admin.view.service.entity.admin;

import io.lanrara.admin.revision.data.RevisionDTO;
import io.lanrara.admin.revision.data.RevisionSearchForm;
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
public class RevisionHistoryEntityService
    extends AbstractAdminEntityService<StatusSearchForm>
{
    /**
     * Raw Class returned by getMetadataEntityClass as the metadata type of this screen.
     */
    public static final Class ENTITY_CLASS = RevisionDTO.class;

    /**
     * Injected by bean name rather than by type, so a bean called rcmEntityHistoryManageService
     * must exist in the context.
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
        // A null id yields an error form without calling the service; any other id is turned into
        // its string form before lookup, e.g. the Long 42 becomes "42".
        if (id != null) {
            /**
             * get detail info
             */
            ResponseData<RevisionDTO> response = entityHistoryManageService.getRevision(String.valueOf(id));
            // On an error response the message goes on a new empty form and getData is never read.
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            // The data is copied into a fresh form, so no values from
            // presetEntityForm are kept.
            RevisionDTO revisionDTO = response.getData();
            /**
             * entityForm
             */
            EntityForm entityForm = getFreshEntityForm();

            /**
             * set field values
             */
            entityForm.setFieldValues(revisionDTO);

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
        // Starting filter for the list screen: status type ACTIVE, set through the chained
        // with-method.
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
        // The default list holds the StatusSearchForm of initializeSearchForm, so a fresh
        // RevisionSearchForm is used unless the list already holds one.
        RevisionSearchForm searchForm = entityList.getSearchForm() instanceof RevisionSearchForm
            ? (RevisionSearchForm) entityList.getSearchForm() : new RevisionSearchForm();
        // The service hands back a search form in its response, and the line after the error check
        // replaces the one sent with it, so the list ends up keeping the returned form.
        ResponseListData<RevisionDTO, RevisionSearchForm> response = entityHistoryManageService.searchRevisions(searchForm);
        if (response.isError()) {
            return entityList.withError(response.getError().getMessage());
        }
        searchForm = response.getSearchForm();
        // The total hit count lives on the response body wrapper, so it is copied onto the search
        // form before the form is stored on the list; this happens even when the page holds no
        // rows.
        searchForm.setTotalCount(((ResponseListWrapper) response.getBody()).getTotalCount());
        entityList.setSearchForm(searchForm);

        ResponseListWrapper<RevisionDTO, RevisionSearchForm> list = response.getBody();
        // A null or empty result list adds no records and leaves the list free of errors.
        if (CollectionUtils.isNotEmpty(list.getList())) {
            for (RevisionDTO dto : list.getList()) {
                // Each record takes only these five DTO properties, in this order, so one revision
                // becomes one row of id, status, loginName, createdAt and title.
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
