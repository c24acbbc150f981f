/*
 * Adapts the generic admin list, view, create, update and remove flow for locations onto
 * LocationClientService. Create and update share setFormValues, which copies the common fields
 * from the admin form into an AbstractLocationForm subclass; create also sets tenant alias and
 * alias, and update sets id and the active flag. Listing copies only the header-field properties
 * of each DTO into records, and viewing fills a fresh form generically before fixing up the asset
 * and attribute fields. Ids are Long values, converted from the admin layer's strings or objects
 * on view, update and delete.
 */
package io.lanrara.admin.view.service.entity.catalog;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.admin.view.service.entity.AdminEntityServiceHelper;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceExtensionManager;
import io.lanrara.admin.view.service.entity.extension.AdminEntityServiceProcessExtensionManager;
import io.lanrara.admin.view.service.transfer.DataTransferManager;
import io.lanrara.admin.view.service.transfer.DataTransferMessageManager;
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
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.endpoint.commerce.catalog.LocationClientService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class LocationEntityService extends AbstractAdminEntityService<LocationSearchForm> {

  /**
   * Injected by type alone, unlike the qualified manager beans below.
   */
  private final LocationClientService clientService;

  public static final Class<?> ENTITY_CLASS = LocationDTO.class;

  public LocationEntityService(LocationClientService clientService,
    @Qualifier("rcmAdminEntityServiceExtensionManager") AdminEntityServiceExtensionManager extensionManager,
    @Qualifier("rcmAdminEntityServiceProcessExtensionManager") AdminEntityServiceProcessExtensionManager processExtensionManager,
    @Qualifier("rcmDataTransferManager") DataTransferManager dataTransferManager,
    @Qualifier("rcmDataTransferMessageManager") DataTransferMessageManager dataTransferMessageManager) {
    super(extensionManager, processExtensionManager, dataTransferManager, dataTransferMessageManager);
    this.clientService = clientService;
  }

  @Override
  public EntityList collectEntityListData(EntityList entityList) {
    LocationSearchForm searchForm = entityList.getSearchForm();
    ResponseListWrapper<LocationDTO, LocationSearchForm> response = clientService.searchLocations(searchForm);
    if (response.isError()) {
      return entityList.withError(response.getError().getMessage());
    }

    searchForm = response.getSearchForm();
    // The total count is stored on the returned search form itself, which then replaces the one on
    // the EntityList.
    searchForm.setTotalCount(response.getTotalCount());
    entityList.setSearchForm(searchForm);

    // Records are built only from the header-field property names, so DTO properties that are not
    // header columns are not copied into the list.
    List<String> headerFields = getHeaderFieldPropertyNames();
    if (CollectionUtils.isNotEmpty(response.getList())) {
      for (LocationDTO dto : response.getList()) {
        CollectionRecord record = new CollectionRecord(dto, headerFields.toArray(new String[0]));
        entityList.addRecord(record);
      }
    }
    return entityList;
  }

  @Override
  protected EntityForm getViewEntityForm(EntityForm presetEntityForm, Object id) {
    if (id != null) {
      // The id object is converted to a Long before the lookup; a null id takes the else branch
      // and yields an error form.
      ResponseWrapper<LocationDTO> response = clientService.viewLocation(NumberUtil.getLong(id));
      if (response.isError()) {
        return new EntityForm().withError(response.getError().getMessage());
      }
      LocationDTO dto = response.getData();
      EntityForm entityForm = getFreshEntityForm();
      // setFieldValues copies matching properties generically; the asset and the attributes map
      // need their own handling, done in the next steps.
      entityForm.setFieldValues(dto);
      setAttachAsset(entityForm, dto.getAsset());
      InlineMapField properties = (InlineMapField) entityForm.getFields().get("attributes");
      properties.setSimpleAttributes(dto.getAttributes());
      return entityForm;
    } else {
      return new EntityForm().withError("Id 를 식별할 수 없습니다.");
    }
  }

  @Override
  protected EntityOperationResult createEntity(EntityCreateForm entityCreateForm) {
    // Alias is set only here, so it is fixed at creation and never sent on update.
    LocationCreateForm form = new LocationCreateForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext())
      .withAlias(entityCreateForm.getFieldValue("alias"));
    setFormValues(entityCreateForm, form);
    ResponseWrapper<Long> response = clientService.createLocation(form);
    EntityOperationResult result = new EntityOperationResult();
    if (response.isError()) {
      result.setError(response.getError());
    } else {
      result.setId(response.getData());
    }
    return result;
  }

  /**
   * Each cast assumes the form holds a field of that name and type; a missing field makes the
   * following call fail, so both the create and the edit form must define all five.
   */
  protected void setFormValues(EntityFieldForm entityForm,  AbstractLocationForm form) {
    DecimalField longitude = (DecimalField) entityForm.getFields().get("longitude");
    DecimalField latitude = (DecimalField) entityForm.getFields().get("latitude");
    DecimalField priority = (DecimalField) entityForm.getFields().get("priority");
    ImageField asset = (ImageField) entityForm.getFields().get("asset");
    InlineMapField attributes = (InlineMapField) entityForm.getFields().get("attributes");
    // The address is assembled from the form's address fields by the shared helper rather than
    // field by field here.
    Address address = AdminEntityServiceHelper.getAddress(entityForm);

    form.setName(entityForm.getFieldValue("name"));
    form.setDescription(entityForm.getFieldValue("description"));
    form.setPriority(priority.getObjectInputValue());
    form.setAttributes(attributes.getSimpleMapValue());
    form.setAsset(asset.getObjectInputValue());
    form.setExternalId(entityForm.getFieldValue("externalId"));
    // The decimal fields' typed input values go through unchanged, so longitude and latitude keep
    // their decimal precision.
    form.setDecimalLongitude(longitude.getObjectInputValue());
    form.setDecimalLatitude(latitude.getObjectInputValue());
    form.setAddress(address);
  }

  @Override
  protected EntityOperationResult updateEntity(EntityForm entityForm) {
    // A non-numeric form id throws NumberFormatException here, and nothing in this method catches
    // it.
    Long id = Long.valueOf(entityForm.getId());
    BooleanField active = (BooleanField) entityForm.getFields().get("active");
    // Active and id are set first, then the shared fields are filled by setFormValues.
    LocationUpdateForm form = new LocationUpdateForm().withActive(active.getObjectInputValue())
      .withId(id);
    setFormValues(entityForm, form);
    // A service error is returned as-is; otherwise the result carries the parsed id.
    ResponseWrapper response = clientService.updateLocation(form);
    if (response.isError()) {
      return new EntityOperationResult().withError(response.getError());
    }
    return new EntityOperationResult().withId(id);
  }

  @Override
  protected EntityOperationResult removeEntity(CollectionField<?> collectionField, List<String> ids) {
    EntityOperationResult result = new EntityOperationResult();
    if (CollectionUtils.isNotEmpty(ids)) {
      // A non-EntityList collection field means nested rows, which the base class removes;
      // otherwise whole locations are deleted.
      if (collectionField != null && !(collectionField instanceof EntityList)) {
        result = removeSubCollectionRecords(collectionField, ids);
      } else {
        // All ids are parsed before the single delete call, so ["3","7"] is sent as [3, 7], and
        // one non-numeric id throws before anything is deleted.
        List<Long> idValues = new ArrayList<>();
        for (String id : ids) {
          idValues.add(Long.valueOf(id));
        }
        ResponseWrapper<Boolean> response = clientService.deleteLocation(new MultipleIdForm().withIds(idValues));
        if (response.isError()) {
          result.setError(response.getError());
        }
      }
    } else {
      // A null or empty id list is rejected with status 400 (BAD_REQUEST) before any call.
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
    // Each new search form is scoped to the tenant alias of the current web request.
    return new LocationSearchForm().withTenantAlias(TenantHelper.getTenantAliasFromWebRequestContext());
  }

  @Override
  public SectionType getSectionType() {
    return SectionType.LOCATION;
  }
}
