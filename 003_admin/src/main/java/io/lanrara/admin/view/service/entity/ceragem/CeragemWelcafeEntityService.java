/*
 * Backs an admin section that lists, views, creates, updates and deletes location records through
 * LocationClientService, translating between admin form components and location DTOs and request
 * forms. Field metadata comes from CeragemWelcafeDTO, while records and forms are filled from
 * LocationDTO responses. Create and update each build their own request form, then share
 * setFormValues to copy the common fields before calling the client. Any error in a client
 * response is carried into the returned list, form or operation result instead of being thrown.
 * The search form and the create form take the tenant alias from the current web request, so those
 * paths need a request in scope.
 */
package io.lanrara.admin.view.service.entity.ceragem;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.router.ceragem.CeragemSectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.commerce.catalog.location.data.AbstractLocationForm;
import io.lanrara.commerce.catalog.location.data.CeragemWelcafeDTO;
import io.lanrara.commerce.catalog.location.data.LocationCreateForm;
import io.lanrara.commerce.catalog.location.data.LocationDTO;
import io.lanrara.commerce.catalog.location.data.LocationSearchForm;
import io.lanrara.commerce.catalog.location.data.LocationUpdateForm;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.embedded.Address;
import io.lanrara.common.presentation.component.EntityCreateForm;
import io.lanrara.common.presentation.component.EntityFieldForm;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.EntityList;
import io.lanrara.common.presentation.component.EntityOperationResult;
import io.lanrara.common.presentation.component.field.BooleanField;
import io.lanrara.common.presentation.component.field.CollectionField;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.DecimalField;
import io.lanrara.common.presentation.component.field.ImageField;
import io.lanrara.common.presentation.component.field.InlineMapField;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.commerce.catalog.LocationClientService;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class CeragemWelcafeEntityService extends AbstractAdminEntityService<LocationSearchForm> {

    /**
     * Remote client behind every read and write in this service; no location data is kept locally.
     */
    private final LocationClientService clientService;

    /**
     * Class whose metadata defines the section's fields; getMetadataEntityClass returns it.
     */
    public static final Class<?> ENTITY_CLASS = CeragemWelcafeDTO.class;

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        LocationSearchForm searchForm = (LocationSearchForm) entityList.getSearchForm();
        ResponseListWrapper<LocationDTO, LocationSearchForm> response = clientService.searchLocations(searchForm);
        if (response.isError()) {
            return entityList.withError(response.getError().getMessage());
        } else {
            searchForm = response.getSearchForm();
            // The total count is copied onto the form so the list can page; a response with an
            // empty page still sets the total.
            searchForm.setTotalCount(response.getTotalCount());
            entityList.setSearchForm(searchForm);
            // Convert LocationDTO to CollectionRecord
            List<String> headerFields = getHeaderFieldPropertyNames();
            // A null or empty result adds no records, but the updated search form is still
            // applied.
            if (CollectionUtils.isNotEmpty(response.getList())) {
                for (LocationDTO dto : response.getList()) {
                    // Each record keeps only the properties named by the list's header fields, in
                    // that order.
                    CollectionRecord record = new CollectionRecord(dto, headerFields.toArray(new String[0]));
                    entityList.addRecord(record);
                }
            }
        }
        return entityList;
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        if (id != null) {
            ResponseWrapper<LocationDTO> response = clientService.viewLocation(NumberUtil.getLong(id));
            if (response.isError()) {
                return new EntityForm().withError(response.getError().getMessage());
            } else {
                LocationDTO dto = response.getData();
                EntityForm entityForm = getFreshEntityForm();
                entityForm.setFieldValues(dto);
                return entityForm;
            }
        }
        // Reached only when id is null; the form carries an error message and no field values.
        return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // The tenant alias is read from the current web request, so this only works inside a
        // request.
        LocationCreateForm form = new LocationCreateForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                .withAlias(entityCreateForm.getFieldValue("alias"));
        // The alias and tenant are set first; the fields shared with update follow.
        this.setFormValues(entityCreateForm, form);

        // On success, the response data is the new entity's id, which becomes the result id.
        ResponseWrapper<Long> response = this.clientService.createLocation(form);
        EntityOperationResult result = new EntityOperationResult();
        if (response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId(response.getData());
        }
        return result;
    }

    /**
     * Copies the fields common to create and update from the admin form into the request form.
     * Each looked-up field must exist under that name with the cast type, because its value is
     * read without a null check.
     */
    protected void setFormValues(EntityFieldForm entityForm, AbstractLocationForm form) {
        DecimalField longitude = (DecimalField) entityForm.getFields().get("longitude");
        DecimalField latitude = (DecimalField) entityForm.getFields().get("latitude");
        DecimalField priority = (DecimalField) entityForm.getFields().get("priority");

        ImageField asset = (ImageField) entityForm.getFields().get("asset");
        InlineMapField attributes = (InlineMapField) entityForm.getFields().get("attributes");
        // The address is assembled from the form's address fields by the shared helper rather than
        // read as a single field.
        Address address = AdminEntityServiceHelper.getAddress(entityForm);

        form.setName(entityForm.getFieldValue("name"));
        form.setDescription(entityForm.getFieldValue("description"));
        // Numeric and image fields pass their typed input values; name, description and externalId
        // pass their raw string values.
        form.setPriority(priority.getObjectInputValue());
        form.setAttributes(attributes.getSimpleMapValue());
        form.setAsset(asset.getObjectInputValue());
        form.setExternalId(entityForm.getFieldValue("externalId"));
        form.setDecimalLongitude(longitude.getObjectInputValue());
        form.setDecimalLatitude(latitude.getObjectInputValue());
        form.setAddress(address);
    }

    @Override
    protected EntityOperationResult updateEntity(EntityForm entityForm) {
        // The form id must be numeric text, because Long.valueOf throws NumberFormatException
        // otherwise.
        Long id = Long.valueOf(entityForm.getId());
        // Only update sends the active flag; create leaves it to the request form's default.
        BooleanField active = (BooleanField) entityForm.getFields().get("active");
        LocationUpdateForm form = new LocationUpdateForm()
                .withActive(active.getObjectInputValue()).withId(id);

        this.setFormValues(entityForm, form);

        ResponseWrapper response = this.clientService.updateLocation(form);
        if (response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }
        // The request's own id is returned on success, because the update response data is not
        // read.
        return new EntityOperationResult().withId(id);
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(ids)) {
            // A null collectionField is treated as the main list.
            if (collectionField != null && !(collectionField instanceof EntityList)) {
                return this.removeSubCollectionRecords(collectionField, ids);
            } else {
                List<Long> idValues = new ArrayList<>();
                for (String id : ids) {
                    idValues.add(Long.valueOf(id));
                }
                ResponseWrapper<Boolean> response = this.clientService.deleteLocation(new MultipleIdForm().withIds(idValues));
                // The Boolean in the response is not examined; only its error status decides the
                // result, and a successful delete carries no id.
                if (response.isError()) {
                    result.setError(response.getError());
                }
            }

        } else {
            // A null or empty id list yields a 400 error without calling the client.
            result.setError(new ErrorDTO("삭제할 Location 정보를 찾을 수 없습니다.", 400));
        }

        return result;
    }

    @Override
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public LocationSearchForm initializeSearchForm() {
        return new LocationSearchForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        return CeragemSectionType.CERAGEM_WELCAFE;
    }
}
