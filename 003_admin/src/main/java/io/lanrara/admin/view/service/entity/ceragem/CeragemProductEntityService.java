/*
 * Backs the admin screens for products: list, read-only detail, create, update and bulk delete,
 * each forwarding to CeragemProductClientService. Create and update build their requests from the
 * form fields, and setFormValues fills the fields both share through AbstractCeragemProductForm.
 * The list starts from a search form scoped to the current tenant alias. When the admin setting
 * hides customer lists, hidden=false is forced before searching. List loading is timed in two
 * phases with a StopWatch.
 */
package io.lanrara.admin.view.service.entity.ceragem;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.router.ceragem.CeragemSectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.commerce.catalog.location.data.AbstractCeragemProductForm;
import io.lanrara.commerce.catalog.location.data.CeragemProductCreateForm;
import io.lanrara.commerce.catalog.location.data.CeragemProductDTO;
import io.lanrara.commerce.catalog.location.data.CeragemProductSearchForm;
import io.lanrara.commerce.catalog.location.data.CeragemProductUpdateForm;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StopWatchUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.ceragem.CeragemProductClientService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class CeragemProductEntityService extends AbstractAdminEntityService<CeragemProductSearchForm> {

    /**
     * Public constant for the DTO class; getMetadataEntityClass returns it.
     */
    public final static Class<?> ENTITY_CLASS = CeragemProductDTO.class;

    protected final CeragemProductClientService clientService;

    @Override
    protected EntityOperationResult updateEntity(final EntityForm entityForm) {
        // Long.valueOf throws NumberFormatException when the form id is null or not numeric.
        final Long id = Long.valueOf(entityForm.getId());

        // The cast assumes the active field is a BooleanField; its input value is sent as it is.
        final BooleanField active = (BooleanField) entityForm.getFields().get("active");

        final CeragemProductUpdateForm form = new CeragemProductUpdateForm()
                .withActive(active.getObjectInputValue())
                .withId(id);

        // The shared fields are filled after id and active, so update and create send the same
        // common set.
        setFormValues(entityForm, form);

        final ResponseWrapper response = clientService.updateProduct(form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(id);
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if (id != null) {
            final ResponseWrapper<CeragemProductDTO> response = clientService.viewProduct(NumberUtil.getLong(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            final CeragemProductDTO dto = response.getData();
            final EntityForm entityForm = getFreshEntityForm();
            entityForm.setFieldValues(dto);
            // Read-only, so the detail view opens for display rather than editing.
            entityForm.setReadOnly(true);
            return entityForm;
        }
        // Reached only when the id is null.
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    protected EntityOperationResult createEntity(final EntityCreateForm entityCreateForm) {
        // Alias and location id are set only on create; the update request does not carry them.
        CeragemProductCreateForm form = new CeragemProductCreateForm()
                .withAlias(entityCreateForm.getFieldValue("alias"))
                .withLocationId(entityCreateForm.getFieldValueAsLong("locationId"));

        setFormValues(entityCreateForm, form);

        final ResponseWrapper<Long> response = clientService.createProduct(form);
        // Holds either the new id returned by the backend or the error, never both.
        final EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId(response.getData());
        }

        return result;
    }

    /**
     * Values are read by field name: priority as BigDecimal, count as Integer, asset as an
     * attached asset.
     */
    protected void setFormValues(EntityFieldForm entityForm, AbstractCeragemProductForm form) {
        form.setPriority(entityForm.getFieldValueAsBigDecimal("priority"));
        form.setAsset(entityForm.getFieldValueAsAttachAsset("asset"));
        form.setTitle(entityForm.getFieldValue("title"));
        form.setContent(entityForm.getFieldValue("content"));
        form.setCount(entityForm.getFieldValueAsInteger("count"));
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        // A null or empty id list yields an error with status 400 instead of a request.
        if (CollectionUtils.isNotEmpty(ids)) {
            // A null collection field or the top-level list deletes products. Any other collection
            // is a sub-collection, whose records the base class removes.
            if (collectionField == null || collectionField instanceof EntityList) {
                List<Long> idValues = new ArrayList<>();
                for (String id : ids) {
                    // A non-numeric id throws here before any delete request is made; for example,
                    // ["5","9"] becomes [5, 9] in one MultipleIdForm.
                    idValues.add(Long.valueOf(id));
                }

                final ResponseWrapper<Boolean> response = clientService.deleteProducts(new MultipleIdForm().withIds(idValues));

                // Only the error is checked; the Boolean payload is not read, and a successful
                // result carries no id.
                if (response.isError()) {
                    result.setError(response.getError());
                }
            } else {
                result = removeSubCollectionRecords(collectionField, ids);
            }
        } else {
            result.setError(new ErrorDTO("삭제할 상품 정보를 찾을 수 없습니다.", 400));
        }
        return result;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public CeragemProductSearchForm initializeSearchForm() {
        // Scopes the initial search to the tenant alias of the current web request.
        return new CeragemProductSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return CeragemSectionType.CERAGEM_WELCAFE_PRODUCT;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {

        final StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");

        final CeragemProductSearchForm searchForm = (CeragemProductSearchForm) entityList.getSearchForm();

        // When the setting is on, hidden=false overrides whatever the search form carried.
        if (AdminSetting.getAdminSetting().isHiddenCustomerList()) {
            searchForm.setHidden(false);
        }

        final ResponseListWrapper<CeragemProductDTO, CeragemProductSearchForm> data = clientService.searchProducts(searchForm);
        if (data.isError()) {
            return entityList.withError(data.getError().getMessage());
        }
        // The first timing phase ends here, and the record-building phase starts.
        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");

        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());

        final List<String> propertyNames = getHeaderFieldPropertyNames();

        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (CeragemProductDTO product : data.getList()) {
                CollectionRecord record = new CollectionRecord()
                        .addFields(product, propertyNames.toArray(new String[0]))
                        .addField("locationId", product.getLocationName());
                entityList.addRecord(record);
            }
        }
        stopWatch.stop();
        // Prints both phase timings after the records are built.
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    public CeragemProductEntityService(final CeragemProductClientService clientService) {
        this.clientService = clientService;
    }
}
