/*
 * Serves the admin screens for locations by turning each list, view, create, update and delete
 * request into a call on LocationClientService, mapping between the admin components (EntityList,
 * EntityForm and typed fields) and the location DTOs and forms. Create and update both copy the
 * shared field values through setFormValues: create adds the tenant alias and alias, and update
 * adds the id and active flag. When a client response reports an error, it becomes an error on the
 * returned list, form or operation result. The tenant alias is read from the current web request,
 * so creating a location and initializing a search form need a request context.
 */
package io.lanrara.admin.view.service.entity.catalog;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.commerce.catalog.location.data.AbstractLocationForm;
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
public class LocationEntityService extends AbstractAdminEntityService<LocationSearchForm> {

    /**
     * Every remote read and write for locations goes through this client.
     */
    private final LocationClientService clientService;

    @Override
    public EntityList collectEntityListData(EntityList entityList) {
        // The cast relies on the list having been built with the form from initializeSearchForm.
        LocationSearchForm searchForm = (LocationSearchForm) entityList.getSearchForm();

        ResponseListWrapper<LocationDTO, LocationSearchForm> response = clientService.searchLocations(searchForm);
        if (response.isError()) {
            return entityList.withError(response.getError().getMessage());
        }

        // The search form echoed in the response replaces the submitted one, so paging state and
        // the total count come from the server's result.
        searchForm = response.getSearchForm();
        searchForm.setTotalCount(response.getTotalCount());
        entityList.setSearchForm(searchForm);

        List<String> headerFields = getHeaderFieldPropertyNames();
        // A null or empty result list leaves the list without records, but the search form is
        // still updated.
        if(CollectionUtils.isNotEmpty(response.getList())) {
            for(LocationDTO dto : response.getList()) {
                // Each record copies only the DTO properties that appear as header fields.
                CollectionRecord record = new CollectionRecord(dto, headerFields.toArray(new String[0]));
                entityList.addRecord(record);
            }
        }

        return entityList;
    }

    @Override
    protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
        // Without an id, the method returns an error form and does not call the client.
        if(id != null) {
            ResponseWrapper<LocationDTO> response = clientService.viewLocation(NumberUtil.getLong(id));
            if(response.isError()) return new EntityForm().withError(response.getError().getMessage());

            LocationDTO dto = response.getData();
            EntityForm entityForm = getFreshEntityForm();
            entityForm.setFieldValues(dto);

            // The asset and attributes are filled separately through their own field types after
            // the generic field copy.
            setAttachAsset(entityForm, dto.getAsset());

            // This assumes the form metadata defines an "attributes" field of type InlineMapField,
            // since a missing field would be null here.
            InlineMapField attributes = (InlineMapField) entityForm.getFields().get("attributes");
            attributes.setSimpleAttributes(dto.getAttributes());

            return entityForm;
        } else {
            return new EntityForm().withError("Id 를 식별할 수 없습니다.");
        }
    }

    @Override
    protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
        // The tenant alias comes from the current web request, so this must run inside one.
        LocationCreateForm form = new LocationCreateForm()
                .withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
                .withAlias(entityCreateForm.getFieldValue("alias"));
        // The shared fields are filled after the alias is set, the same way update does it.
        setFormValues(entityCreateForm, form);

        ResponseWrapper<Long> response = clientService.createLocation(form);
        EntityOperationResult result = new EntityOperationResult();
        // The result carries either the client's error or the new location's id.
        if(response.isError()) {
            result.setError(response.getError());
        } else {
            result.setId(response.getData());
        }

        return result;
    }

    /**
     * Create and update share this through AbstractLocationForm; each cast requires the named
     * field to exist with that field type, and getObjectInputValue supplies the typed value.
     */
    protected void setFormValues(EntityFieldForm entityForm, AbstractLocationForm form) {
        DecimalField longitude = (DecimalField) entityForm.getFields().get("longitude");
        DecimalField latitude = (DecimalField) entityForm.getFields().get("latitude");
        DecimalField priority = (DecimalField) entityForm.getFields().get("priority");
        ImageField asset = (ImageField) entityForm.getFields().get("asset");
        InlineMapField attributes = (InlineMapField) entityForm.getFields().get("attributes");

        // The address is assembled by the helper from the entity form's own fields.
        Address address = AdminEntityServiceHelper.getAddress(entityForm);

        form.setName(entityForm.getFieldValue("name"));
        form.setDescription(entityForm.getFieldValue("description"));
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
        // A non-numeric id makes Long.valueOf throw NumberFormatException before any client call.
        Long id = Long.valueOf(entityForm.getId());

        BooleanField active = (BooleanField) entityForm.getFields().get("active");

        LocationUpdateForm form = new LocationUpdateForm()
                .withActive(active.getObjectInputValue())
                .withId(id);
        // The id and active flag come from the update form itself; setFormValues then adds the
        // fields shared with create.
        setFormValues(entityForm, form);

        ResponseWrapper response = clientService.updateLocation(form);
        if(response.isError()) {
            return new EntityOperationResult().withError(response.getError());
        }

        // On success the result reuses the submitted id, because the update response carries no id
        // that is used here.
        return new EntityOperationResult().withId(id);
    }

    @Override
    protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
        EntityOperationResult result = new EntityOperationResult();
        if(CollectionUtils.isNotEmpty(ids)) {
            // A null field or a top-level EntityList means the locations themselves are deleted;
            // any other collection field removes sub-collection records instead. For example, ids
            // "3" and "7" become [3, 7] and are sent in one delete call.
            if(collectionField == null || (Object) collectionField instanceof EntityList) {
                List<Long> idValues = new ArrayList<>();
                for(String id : ids) {
                    idValues.add(Long.valueOf(id));
                }

                // Only the error flag is checked; the Boolean in the response is not read.
                ResponseWrapper<Boolean> response = clientService.deleteLocation(new MultipleIdForm().withIds(idValues));
                if(response.isError()) {
                    result.setError(response.getError());
                }
            } else {
                result = removeSubCollectionRecords(collectionField, ids);
            }
        } else {
            // A null or empty id list yields a 400 error and no client call.
            result.setError(new ErrorDTO("삭제할 Location 정보를 찾을 수 없습니다.", 400));
        }

        return result;
    }

    /**
     * Returns LocationDTO, through ENTITY_CLASS, as the class the metadata describes.
     */
    public Class<?> getMetadataEntityClass() {
        return ENTITY_CLASS;
    }

    @Override
    public LocationSearchForm initializeSearchForm() {
        // Each new search form is scoped to the tenant of the current request.
        return new LocationSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
    }

    @Override
    public SectionType getSectionType() {
        // Binds this service to the LOCATION admin section.
        return SectionType.LOCATION;
    }

    public static final Class<?> ENTITY_CLASS = LocationDTO.class;
}
