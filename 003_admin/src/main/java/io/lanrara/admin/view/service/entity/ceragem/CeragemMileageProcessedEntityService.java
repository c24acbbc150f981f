/*
 * Serves read-only admin screens for mileage charges in the PROCESSED status. The list is filtered
 * to PROCESSED and marked read-only, and each page from searchCharges becomes records limited to
 * the header property names. The detail view loads one charge by id, makes the whole form
 * read-only and points the subMileageIds collection field at a mileage search for the charge's
 * sub-mileage ids. All remote calls go through the injected client service.
 */
package io.lanrara.admin.view.service.entity.ceragem;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.router.ceragem.CeragemSectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.commerce.order.data.CeragemMileageChargeDTO;
import io.lanrara.commerce.order.data.CeragemMileageChargeSearchForm;
import io.lanrara.commerce.order.data.CeragemMileageSearchForm;
import io.lanrara.commerce.order.service.type.CeragemMileageChargeStatusType;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.ceragem.CeragemMileageClientService;

import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class CeragemMileageProcessedEntityService extends AbstractAdminEntityService<CeragemMileageChargeSearchForm> {

    /**
     * The only state of the service, injected through the Lombok all-args constructor.
     */
    protected final CeragemMileageClientService clientService;

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        return null;
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm entityForm, Object id) {
        if (Objects.nonNull(id)) {
            // The id is converted with NumberUtil.getLong before the charge is fetched.
            final ResponseWrapper<CeragemMileageChargeDTO> response = this.clientService.viewCharge(NumberUtil.getLong(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }

            final CeragemMileageChargeDTO dto = response.getData();
            entityForm.setFieldValues(dto);
            entityForm.setTitle("CeragemMileageCharge_Processed");
            // The whole form is read-only, so this view only displays the charge.
            entityForm.setReadOnly(true);

            // The cast needs the form to have a "subMileageIds" field of type CollectionField.
            final CollectionField subMileageIds = (CollectionField) entityForm.getFields().get("subMileageIds");
            // The nested mileage list searches by the charge's sub-mileage ids and starts at page
            // 0 with 10 rows per page.
            subMileageIds.setSearchForm(new CeragemMileageSearchForm()
                    .withIds(dto.getSubMileageIds())
                    .withPage(0)
                    .withPageSize(10));

            return entityForm;

        }

        // Returned when no id was supplied.
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        return null;
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        return null;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return CeragemMileageChargeDTO.class;
    }

    @Override
    public CeragemMileageChargeSearchForm initializeSearchForm() {
        // Every new search starts limited to PROCESSED charges.
        return new CeragemMileageChargeSearchForm().withStatus(CeragemMileageChargeStatusType.PROCESSED);
    }

    @Override
    public SectionType getSectionType() {
        return CeragemSectionType.CERAGEM_MILEAGE_PROCESSED;
    }

    @Override
    public EntityList getEntityList(CeragemMileageChargeSearchForm searchForm) {
        // The base list is built first, then made read-only with delete-all turned off.
        final EntityList entityList = super.getEntityList(searchForm);
        entityList.setTitle("CeragemMileageCharge_Processed");
        entityList.setReadOnly(true);
        entityList.setSupportDeleteAll(false);
        return entityList;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The cast expects the charge search form produced by initializeSearchForm.
        final CeragemMileageChargeSearchForm searchForm = (CeragemMileageChargeSearchForm) entityList.getSearchForm();
        final ResponseListWrapper<CeragemMileageChargeDTO, CeragemMileageChargeSearchForm> data = this.clientService.searchCharges(searchForm);
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        // The search form returned by the server replaces the sent one, so paging follows the
        // response.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        // Each record holds only the header columns; a null or empty list adds no records, but the
        // total count is still set.
        final List<String> propertyNames = getHeaderFieldPropertyNames();
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (CeragemMileageChargeDTO dto : data.getList()) {
                final CollectionRecord record = new CollectionRecord().addFields(dto, propertyNames.toArray(new String[0]));
                entityList.addRecord(record);
            }
        }

        return entityList;
    }
}
