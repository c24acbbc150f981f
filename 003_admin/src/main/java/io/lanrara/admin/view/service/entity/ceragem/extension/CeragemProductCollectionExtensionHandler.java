/*
 * Adds a products sub-collection to the admin form of the entity class taken from
 * CeragemWelcafeEntityService, and routes every read and write of that collection to the product
 * client service, with the form's id used as the location id. postViewEntityForm runs first: it
 * adds the tabs of the nested CeragemProductEntity and gives the products field its parent id and
 * a search form. getRecords then fills one page of records, and getSubCollectionForm builds the
 * form for one record. saveSubCollectionItemByEntityForm creates or updates a product, and
 * removeRecords deletes products. Each write first checks that the parent location exists. Header
 * field names come from product DTO metadata that is analyzed once and then cached.
 */
package io.lanrara.admin.view.service.entity.ceragem.extension;

import io.lanrara.admin.view.service.EntityMetadataAnalyzer;
import io.lanrara.admin.view.service.entity.ceragem.CeragemWelcafeEntityService;
import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.admin.view.service.entity.extension.AbstractAdminEntityServiceExtensionHandler;
import io.lanrara.commerce.catalog.location.data.CeragemProductCreateForm;
import io.lanrara.commerce.catalog.location.data.CeragemProductDTO;
import io.lanrara.commerce.catalog.location.data.CeragemProductSearchForm;
import io.lanrara.commerce.catalog.location.data.CeragemProductUpdateForm;
import io.lanrara.commerce.catalog.location.data.LocationDTO;
import io.lanrara.commerce.catalog.location.service.exception.LocationErrorType;
import io.lanrara.commerce.catalog.location.service.exception.LocationException;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.Tab;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.DecimalField;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.ceragem.CeragemProductClientService;
import io.lanrara.endpoint.commerce.catalog.LocationClientService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@RegisterExtensionHandler(manager = "rcmAdminEntityServiceExtensionManager", priority = 10000)
public class CeragemProductCollectionExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {

    protected final CeragemProductClientService clientService;
    protected final LocationClientService locationClientService;
    /**
     * Analyzed metadata of CeragemProductDTO; it stays null until getCollectionMetadata first
     * runs, and that call fills it.
     */
    protected EntityMetadata collectionMetadata;

    public CeragemProductCollectionExtensionHandler(final CeragemProductClientService clientService, final LocationClientService locationClientService) {
        this.clientService = clientService;
        this.locationClientService = locationClientService;
    }

    /**
     * Analyzes the product DTO on the first call and returns the cached metadata on later calls,
     * so every record built by getRecords uses the same header field names.
     */
    protected EntityMetadata getCollectionMetadata() {
        if (collectionMetadata == null) {
            collectionMetadata = EntityMetadataAnalyzer.analyze(CeragemProductDTO.class);
        }
        return collectionMetadata;
    }

    @Override
    protected Class<?> getAssignableClass() {
        // postViewEntityForm compares the requested class with this value, so the handler only
        // changes forms for that one entity class.
        return CeragemWelcafeEntityService.ENTITY_CLASS;
    }

    @Override
    protected ExtensionResultStatusType getRecords(final String propertyName, final CollectionField collectionField) {
        // These defaults stay in place when the search fails or returns no rows, so the pager then
        // shows page 0 of 0.
        int page = 0;
        int totalCount = 0;

        switch (propertyName) {
            case "products": {
                // Clears the records before filling them again, so rows from the previously shown
                // page never mix with the new page.
                collectionField.getRecords().clear();

                // Expects the CeragemProductSearchForm that postViewEntityForm set; any other
                // search form type fails this cast.
                final CeragemProductSearchForm searchForm = (CeragemProductSearchForm) collectionField.getSearchForm();
                final ResponseListWrapper<CeragemProductDTO, CeragemProductSearchForm> data = this.clientService.searchProducts(searchForm);

                if (!data.isError() && data.getList() != null && CollectionUtils.isNotEmpty(data.getList())) {
                    for (final CeragemProductDTO dto : data.getList()) {
                        // Each record keeps only the DTO's header fields, which are the columns
                        // the collection table shows.
                        final CollectionRecord record = new CollectionRecord(dto, getCollectionMetadata().getHeaderFieldNames().toArray(new String[0]));
                        collectionField.addRecord(record);
                    }
                    page = data.getPage();
                    totalCount = data.getTotalCount();
                }
                break;
            }
        }
        // Writes the paging result back onto the field's own search form. For example, a response
        // with page 2 and totalCount 35 leaves the form at page 2 with a total of 35.
        final SearchForm searchForm = collectionField.getSearchForm();
        searchForm.setPage(page);
        searchForm.setTotalCount(totalCount);
        collectionField.setSearchForm(searchForm);
        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    protected ExtensionResultStatusType removeRecords(final String propertyName, final CollectionField collectionField, final List<String> ids) throws Exception {
        // Looks up the parent before deleting anything, so nothing is deleted under a location
        // that cannot be found.
        final ResponseWrapper<LocationDTO> data = this.locationClientService.viewLocation(Long.valueOf(collectionField.getParentIdToString()));
        if (!data.isError() && data.getData() != null) {
            ResponseWrapper<?> result = null;
            if (propertyName.equals("products")) {
                final MultipleIdForm form = MultipleIdForm.create(ids);
                result = this.clientService.deleteProducts(form);
            }
            if (result != null) {
                if (result.isError()) {
                    throw new RuntimeException(result.getError().getMessage());
                }
                return ExtensionResultStatusType.HANDLED;
            }
            // Any property other than "products" leaves result null and is reported as
            // NOT_HANDLED.
            return ExtensionResultStatusType.NOT_HANDLED;
        }
        throw new LocationException(LocationErrorType.NOT_FOUND);
    }

    @Override
    protected EntitySupported getSubCollectionForm(final CollectionField collectionField, final String recordId) {
        final String propertyName = collectionField.getPropertyName();
        final EntityMetadata metadata = EntityMetadataAnalyzer.analyze(collectionField.getTargetEntity());
        if (metadata != null) {
            final EntityCreateForm form = metadata.getEntityCreateForm();

            // The id is written even when it is null, so the form always carries an id field.
            form.setFieldValue("id", recordId);
            if (recordId != null && propertyName.equals("products")) {
                final ResponseWrapper<CeragemProductDTO> response = this.clientService.viewProduct(Long.valueOf(recordId));
                if (!response.isError() && response.getData() != null) {
                    final CeragemProductDTO dto = response.getData();
                    form.setFieldValues(dto);
                }
            }

            return form;
        }
        return null;
    }

    @Override
    protected ExtensionResultStatusType saveSubCollectionItemByEntityForm(final Object parentId, final String propertyName, final EntityCreateForm entityForm,
                                                                          final ExtensionResultHolder<EntityOperationResult> resultHolder) {
        final ResponseWrapper<LocationDTO> data = this.locationClientService.viewLocation(NumberUtil.getLong(parentId));
        if (!data.isError() && data.getData() != null) {
            final String recordId = entityForm.getOriginFieldValue("id");
            if (propertyName.equals("products")) {
                final LocationDTO location = data.getData();
                final Long locationId = location.getId();
                // Priority and asset are read as typed fields so their object values can be passed
                // on. Both must be present in the form with these exact types.
                final DecimalField priority = (DecimalField) entityForm.getFields().get("priority");
                final ImageField asset = (ImageField) entityForm.getFields().get("asset");
                if (StringUtils.isEmpty(recordId)) {
                    // A create sends the location id and the alias. An update sends neither and
                    // sends the product id and the active flag instead.
                    final CeragemProductCreateForm form = new CeragemProductCreateForm().withLocationId(locationId).withAlias(entityForm.getFieldValue("alias"))
                                                                                        .withCount(NumberUtil.getInteger(entityForm.getFieldValue("count"))).withPriority(priority.getObjectInputValue())
                                                                                        .withContent(entityForm.getFieldValue("content"))
                                                                                        .withTitle(entityForm.getFieldValue("title")).withAsset(asset.getObjectInputValue());

                    final ResponseWrapper<Long> result = this.clientService.createProduct(form);
                    if (result.isError()) {
                        resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                    } else {
                        resultHolder.setResult(new EntityOperationResult());
                    }
                } else {
                    // A non-numeric record id makes Long.valueOf throw before any call is made.
                    final Long productId = Long.valueOf(recordId);
                    // Fetches the product first, so an update never goes out for an id the server
                    // does not return.
                    final ResponseWrapper<CeragemProductDTO> response = this.clientService.viewProduct(productId);

                    if (!response.isError() && response.getData() != null) {
                        final BooleanField active = (BooleanField) entityForm.getFields().get("active");
                        // For the asset, the update takes getObjectValue while the create takes
                        // getObjectInputValue.
                        final CeragemProductUpdateForm form = new CeragemProductUpdateForm().withId(productId).withActive(active.getObjectInputValue())
                                                                                            .withCount(NumberUtil.getInteger(entityForm.getFieldValue("count")))
                                                                                            .withPriority(priority.getObjectInputValue())
                                                                                            .withContent(entityForm.getFieldValue("content"))
                                                                                            .withTitle(entityForm.getFieldValue("title"))
                                                                                            .withAsset(asset.getObjectValue());
                        final ResponseWrapper<Boolean> result = this.clientService.updateProduct(form);
                        if (result.isError()) {
                            resultHolder.setResult(new EntityOperationResult().withError(result.getError()));
                        } else {
                            resultHolder.setResult(new EntityOperationResult());
                        }
                    } else {
                        ErrorDTO error = response.getError();
                        // A null error, or one with status 200, means the fetch gave no data and
                        // no real failure. It is replaced by a status-500 error with a fixed
                        // not-found message, so the caller always receives an error.
                        if (error == null || error.getStatus() == 200) {
                            error = new ErrorDTO().withMessage("해당 제품이 존재하지 않습니다.").withStatus(500);
                        }
                        resultHolder.setResult(new EntityOperationResult().withError(error));
                    }
                }
            }
            // Returned for every property name once the location exists; only "products" sets a
            // result.
            return ExtensionResultStatusType.HANDLED;
        }
        resultHolder.setResult(new EntityOperationResult().withError(data.getError()));
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType postViewEntityForm(final Class<?> metadataEntityClass, final EntityMetadata entityMetadata, final EntityRequest request,
                                                        final ExtensionResultHolder<EntityForm> resultHolder) {
        if (metadataEntityClass.equals(getAssignableClass())) {

            final EntityForm entityForm = resultHolder.getResult();

            final EntityMetadata metadata = EntityMetadataAnalyzer.analyze(CeragemProductEntity.class);

            final List<Tab> tabs = metadata.getEntityForm().getTabs();

            // The tabs are added before analyseTabs, so the analysis already includes the product
            // tab.
            entityForm.addTab(tabs.toArray(new Tab[0]));
            entityForm.analyseTabs();

            // The form id is taken as the location id and must parse as a Long.
            final Long locationId = Long.valueOf(entityForm.getId());
            // Expects the form to already hold a CollectionField under "products". The search form
            // starts at page 0 with 10 rows, and getRecords reads it as its
            // CeragemProductSearchForm.
            final CollectionField products = (CollectionField) entityForm.getFields().get("products");
            products.setParentId(locationId);
            products.setSearchForm(new CeragemProductSearchForm().withLocationId(locationId).withPage(0).withPageSize(10));

            entityForm.getFields().put("products", products);

            return ExtensionResultStatusType.HANDLED_CONTINUE;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Exists only so the metadata analyzer can read the annotation on its products field: the
     * collection name, the target and mapped DTO class names, and the product tab. The field
     * itself is never read.
     */
    @AdminEntity(name = "CeragemProductEntity")
    public static class CeragemProductEntity implements Serializable {
        @AdminCollectionField(name = "CeragemWelcafe_Products", targetEntity = "io.lanrara.commerce.catalog.location.data.CeragemProductDTO",
                mappedBy = "io.lanrara.commerce.catalog.location.data.CeragemWelcafeDTO", tab = @ViewTab(id = "product", name = "Tab_Product"))
        private List<CeragemProductDTO> products = new ArrayList<>();
    }

}
