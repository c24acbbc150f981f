// Stand-in for the platform's custom field management service
// (io.lanrara.tenant.management.service.CustomFieldManageService), which runs in the platform's back
// end: the tenants' custom field definitions, kept in the in-memory store.
package io.lanrara.tenant.management.service;

import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.stub.platform.PlatformRecords;
import io.lanrara.tenant.management.data.CustomFieldCreateForm;
import io.lanrara.tenant.management.data.CustomFieldDTO;
import io.lanrara.tenant.management.data.CustomFieldSearchForm;
import io.lanrara.tenant.management.data.CustomFieldUpdateForm;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import lombok.RequiredArgsConstructor;

import static io.lanrara.stub.platform.PlatformRecords.data;
import static io.lanrara.stub.platform.PlatformRecords.error;
import static io.lanrara.stub.platform.PlatformRecords.ok;

/**
 * Custom fields: one definition per tenant, target entity class and property name.
 */
@Service("rcmCustomFieldManageService")
@RequiredArgsConstructor
public class CustomFieldManageService {
    private final PlatformRecords records;

    /** Definitions of the form's values; target entity class and property name are matched exactly. */
    public ResponseListData<CustomFieldDTO, CustomFieldSearchForm> searchCustomFields(CustomFieldSearchForm searchForm) {
        String target = searchForm.getTargetEntityClass();
        String propertyName = searchForm.getPropertyName();
        return PlatformRecords.listData(records.search(CustomFieldDTO.class, searchForm,
                f -> (StringUtils.isEmpty(target) || target.equals(f.getTargetEntityClass()))
                        && (StringUtils.isEmpty(propertyName) || propertyName.equals(f.getPropertyName()))));
    }

    /** @return all the tenant's definitions for the target entity class, in their order. */
    public List<CustomFieldDTO> findCustomFields(String tenantAlias, String targetEntityClass) {
        return records.store().list(CustomFieldDTO.class, f -> Objects.equals(f.getTenantAlias(), tenantAlias)
                && Objects.equals(f.getTargetEntityClass(), targetEntityClass),
                Comparator.comparing((CustomFieldDTO f) -> f.getOrder() == null ? 1000 : f.getOrder()).thenComparing(CustomFieldDTO::getId));
    }

    public ResponseData<CustomFieldDTO> getCustomField(Long id) {
        return data(records.view(CustomFieldDTO.class, id));
    }

    /** Creates the definition; the tenant must not have one for the same class and property yet. */
    public ResponseData<CustomFieldDTO> create(CustomFieldCreateForm form) {
        if (form == null || StringUtils.isAnyBlank(form.getTargetEntityClass(), form.getPropertyName(), form.getName()) || form.getFieldType() == null) {
            return data(error("The custom field's target entity, property name, name and type are required", 400));
        }
        if (records.first(CustomFieldDTO.class, f -> Objects.equals(f.getTenantAlias(), form.getTenantAlias())
                && form.getTargetEntityClass().equals(f.getTargetEntityClass()) && form.getPropertyName().equals(f.getPropertyName())).isPresent()) {
            return data(error("The custom field " + form.getPropertyName() + " of " + form.getTargetEntityClass() + " exists", 409));
        }
        return data(ok(records.create(CustomFieldDTO.class, form)));
    }

    /** Copies the form's values over the definition (its target and property stay). */
    public ResponseData<Boolean> update(CustomFieldUpdateForm form) {
        return data(records.update(CustomFieldDTO.class, form.getId(), form));
    }

    public ResponseData<Boolean> delete(MultipleIdForm form) {
        return data(records.delete(CustomFieldDTO.class, PlatformRecords.ids(form)));
    }
}
