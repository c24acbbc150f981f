/*
 * Admin entity service that lists subjective answer items from survey results in the SURVEY
 * section. Each search is scoped to the tenant alias of the current web request. The list path
 * sends the search form to the survey client service and copies the header properties of each
 * returned item into a record. The service's search form and total count replace the list's own
 * values.
 */
package io.lanrara.admin.view.service.entity.cms.survey;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
import io.lanrara.cms.survey.data.SurveyResultSubjectiveItemDTO;
import io.lanrara.cms.survey.data.SurveyResultSubjectiveSearchForm;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.endpoint.cms.SurveyClientService;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class SurveySubjectiveEntityService extends AbstractAdminEntityService<SurveyResultSubjectiveSearchForm> {

    /**
     * Raw Class constant returned by getMetadataEntityClass, so the form metadata is built from
     * SurveyResultSubjectiveItemDTO.
     */
    public static final Class ENTITY_CLASS = SurveyResultSubjectiveItemDTO.class;
    private final SurveyClientService clientService;

    /**
     * The four qualified managers are handed to the base class, and the survey client service is
     * kept for the list query.
     */
    public SurveySubjectiveEntityService(SurveyClientService clientService,
                                         @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
                                         @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
                                         @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
                                         @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
        super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
        this.clientService = clientService;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public SurveyResultSubjectiveSearchForm initializeSearchForm() {
        // Every new search starts with the tenant alias of the current web request.
        return (SurveyResultSubjectiveSearchForm) (new SurveyResultSubjectiveSearchForm()).withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return SectionType.SURVEY;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        SurveyResultSubjectiveSearchForm searchForm = (SurveyResultSubjectiveSearchForm) entityList.getSearchForm();
        ResponseListWrapper<SurveyResultSubjectiveItemDTO, SurveyResultSubjectiveSearchForm> data = this.clientService.getSubjectiveResults(searchForm);
        // On error the list receives only the message; its search form, count and records are left
        // as they were.
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        } else {
            // The service's search form replaces the one sent, so the paging and filters it
            // returns are what the list keeps.
            entityList.setSearchForm(data.getSearchForm());
            entityList.withTotalCount(data.getTotalCount());
            // Only header property names are copied from each item. An empty or null result adds
            // no records, while the total count is still set.
            List<String> propertyNames = this.getHeaderFieldPropertyNames();
            if (CollectionUtils.isNotEmpty(data.getList())) {
                for (SurveyResultSubjectiveItemDTO dto : data.getList()) {
                    CollectionRecord record = (new CollectionRecord()).addFields(dto, propertyNames.toArray(new String[0]));
                    entityList.addRecord(record);
                }
            }
            return entityList;
        }
    }

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return null;
    }

    @Override
    public EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        return null;
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        return null;
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        return null;
    }
}
