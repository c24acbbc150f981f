/*
 * Connects the admin entity forms for Welcafe products to CeragemProductClientService. Create and
 * update read field values into product forms, with setFormValues filling the fields both share.
 * They call the client and turn any response error into an EntityOperationResult error. Viewing
 * fills a fresh read-only form from the fetched DTO. Listing starts from a tenant-scoped search
 * form and may force hidden to false. It copies each returned DTO into a record, adding the
 * location name under locationId.
 */
package io.lanrara.admin.view.service.entity.catalog;

import io.lanrara.admin.configuration.AdminSetting;
import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.router.catalog.CeragemSectionType;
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
import io.lanrara.endpoint.commerce.catalog.CeragemProductClientService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class CeragemProductEntityService extends AbstractAdminEntityService<CeragemProductSearchForm> {

    /**
     * Returned by getMetadataEntityClass and used by the product view as its target entity class.
     */
    public static final Class<?> ENTITY_CLASS = CeragemProductDTO.class;

    /**
     * Set once by the constructor; Spring injects it.
     */
    protected final CeragemProductClientService clientService;

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        // Long.valueOf throws NumberFormatException when the form id is null or not numeric.
        Long id = Long.valueOf(entityForm.getId());
        // Expects an "active" field holding a BooleanField; if it is missing, the call to
        // getObjectInputValue fails with a NullPointerException.
        BooleanField active = (BooleanField) entityForm.getFields().get("active");
        CeragemProductUpdateForm form = (CeragemProductUpdateForm) ((CeragemProductUpdateForm) new CeragemProductUpdateForm()
                .withActive(active.getObjectInputValue()))
                .withId(id);
        // Only priority, asset, title, content and count are copied here. Alias and locationId are
        // sent only on create.
        setFormValues(entityForm, form);
        ResponseWrapper response = clientService.updateProduct(form);
        // On error the result carries the client's error and no id. On success it returns the id
        // it was asked to update.
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        return new EntityOperationResult().withId(id);
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // A null id skips the client call and yields an error form.
        if (id != null) {
            ResponseWrapper<CeragemProductDTO> response = clientService.viewProduct(NumberUtil.getLong(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            }
            CeragemProductDTO dto = response.getData();
            EntityForm entityForm = getFreshEntityForm();
            entityForm.setFieldValues(dto);
            // Marked read-only because this form is for viewing the product, not editing it.
            entityForm.setReadOnly(true);
            return entityForm;
        }
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // Alias and locationId are read only here, so they can be set when a product is created
        // but not changed by updateEntity.
        CeragemProductCreateForm form = ((CeragemProductCreateForm) new CeragemProductCreateForm()
                .withAlias(entityCreateForm.getFieldValue("alias")))
                .withLocationId(entityCreateForm.getFieldValueAsLong("locationId"))
                ;
        setFormValues(entityCreateForm, form);
        ResponseWrapper<Long> response = clientService.createProduct(form);
        EntityOperationResult result = new EntityOperationResult();
        // Exactly one of error or id is set, depending on the client response.
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId(response.getData());
        }
        return result;
    }

    /**
     * Takes EntityFieldForm so both the update path (EntityForm) and the create path
     * (EntityCreateForm) can share it.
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
        // A null or empty id list is rejected with a 400 error before any client call.
        if (CollectionUtils.isNotEmpty(ids)) {
            // With no collection field, or the main entity list, the products are deleted in bulk.
            // Any other collection field removes sub-records through the base class.
            if (collectionField == null || collectionField instanceof EntityList) {
                List<Long> idValues = new ArrayList<>();
                for (String id : ids) {
                    // Every id is parsed before the delete call, so one non-numeric id throws and
                    // nothing is deleted.
                    idValues.add(Long.valueOf(id));
                }
                ResponseWrapper<Boolean> response = clientService.deleteProducts(new MultipleIdForm().withIds(idValues));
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
        // Scopes every new search to the tenant alias from the current web request.
        return (CeragemProductSearchForm) new CeragemProductSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return CeragemSectionType.CERAGEM_WELCAFE_PRODUCT;
    }

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // Times two phases, the fetch and the record building, and prints them together at the
        // end.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start("데이터 조회");
        CeragemProductSearchForm searchForm = (CeragemProductSearchForm) entityList.getSearchForm();

        // When the admin setting hides customer lists, hidden is forced to false, overwriting
        // whatever the incoming form held.
        if (AdminSetting.getAdminSetting().isHiddenCustomerList()) {
            searchForm.setHidden(false);
        }

        ResponseListWrapper<CeragemProductDTO, CeragemProductSearchForm> data = clientService.searchProducts(searchForm);
        if (data.isError()) {
            // This early return leaves the stopwatch running, so nothing is printed for a failed
            // fetch.
            return entityList.withError(data.getError().getMessage());
        }
        stopWatch.stop();
        stopWatch.start("리스트 CollectionRecord 생성");
        // The list takes the search form from the response, replacing the one it sent.
        entityList.setSearchForm(data.getSearchForm());
        entityList.withTotalCount(data.getTotalCount());
        List<String> propertyNames = getHeaderFieldPropertyNames();
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (CeragemProductDTO product : data.getList()) {
                // Header property names pick which DTO properties become fields. A locationId
                // field holding the product's location name is then added.
                CollectionRecord record = new CollectionRecord()
                        .addFields(product, propertyNames.toArray(new String[0]))
                        .addField("locationId", product.getLocationName())
                ;
                entityList.addRecord(record);
            }
        }
        stopWatch.stop();
        StopWatchUtil.print(stopWatch);
        return entityList;
    }

    /**
     * Constructor injection supplies the client used by every create, view, update, delete and
     * search here.
     */
    public CeragemProductEntityService(final CeragemProductClientService clientService) {
        this.clientService = clientService;
    }
}
