// Stand-in for the platform's custom option management service
// (io.lanrara.tenant.management.service.CustomOptionManageService), which runs in the platform's back
// end: the tenants' custom options and their values, kept in the in-memory store.
package io.lanrara.tenant.management.service;

import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.response.ResponseData;
import io.lanrara.common.web.response.ResponseListData;
import io.lanrara.stub.platform.PlatformRecords;
import io.lanrara.tenant.management.data.CustomOptionCreateForm;
import io.lanrara.tenant.management.data.CustomOptionDTO;
import io.lanrara.tenant.management.data.CustomOptionSearchForm;
import io.lanrara.tenant.management.data.CustomOptionUpdateForm;
import io.lanrara.tenant.management.data.CustomOptionValueDTO;
import io.lanrara.tenant.management.domain.CustomOption;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import lombok.RequiredArgsConstructor;

import static io.lanrara.stub.platform.PlatformRecords.data;
import static io.lanrara.stub.platform.PlatformRecords.error;
import static io.lanrara.stub.platform.PlatformRecords.notFound;
import static io.lanrara.stub.platform.PlatformRecords.ok;

/**
 * Custom options: an alias unique in the tenant, a name and a list of values (each with its own
 * id, alias and name).
 */
@Service("rcmCustomOptionManageService")
@RequiredArgsConstructor
public class CustomOptionManageService {
    private final PlatformRecords records;

    /** Options of the form's values; an alias is matched exactly. */
    public ResponseListData<CustomOptionDTO, CustomOptionSearchForm> searchCustomOptions(CustomOptionSearchForm searchForm) {
        String alias = searchForm.getAlias();
        return PlatformRecords.listData(records.search(CustomOptionDTO.class, searchForm,
                o -> StringUtils.isEmpty(alias) || alias.equals(o.getAlias())));
    }

    public ResponseData<CustomOptionDTO> getCustomOption(Long id) {
        return data(records.view(CustomOptionDTO.class, id));
    }

    /** Creates the option with its values (alias to name, in order); the alias must be new in the tenant. */
    public ResponseData<CustomOptionDTO> create(CustomOptionCreateForm form) {
        if (form == null || StringUtils.isAnyBlank(form.getAlias(), form.getName())) {
            return data(error("The option's alias and name are required", 400));
        }
        if (findOption(form.getTenantAlias(), form.getAlias()).isPresent()) {
            return data(error("The option alias " + form.getAlias() + " is in use", 409));
        }
        CustomOptionDTO option = new CustomOptionDTO();
        PlatformRecords.copy(form, option, false);
        List<CustomOptionValueDTO> values = new ArrayList<>();
        if (form.getValues() != null) {
            form.getValues().forEach((alias, name) -> values.add(new CustomOptionValueDTO()
                    .withId(records.store().nextId()).withAlias(alias).withName(name)));
        }
        option.setValues(values);
        option.setCreatedAt(LocalDateTime.now());
        return data(ok(records.save(option)));
    }

    /**
     * Sets the option's name, description and values: values with an id keep it, new ones get
     * one, and values left out are removed.
     */
    public ResponseData<Boolean> update(CustomOptionUpdateForm form) {
        Optional<CustomOptionDTO> found = records.find(CustomOptionDTO.class, form.getId());
        if (found.isEmpty()) {
            return data(notFound("Custom option", form.getId()));
        }
        CustomOptionDTO option = found.get();
        if (StringUtils.isNotBlank(form.getName())) {
            option.setName(form.getName());
        }
        option.setDescription(form.getDescription());
        List<CustomOptionValueDTO> values = new ArrayList<>();
        for (CustomOptionValueDTO value : form.getValues() == null ? List.<CustomOptionValueDTO>of() : form.getValues()) {
            if (StringUtils.isBlank(value.getAlias())) {
                continue;
            }
            values.add(new CustomOptionValueDTO().withId(value.getId() == null ? records.store().nextId() : value.getId())
                    .withAlias(value.getAlias()).withName(value.getName()));
        }
        option.setValues(values);
        records.save(option);
        return data(ok(true));
    }

    public ResponseData<Boolean> delete(MultipleIdForm form) {
        return data(records.delete(CustomOptionDTO.class, PlatformRecords.ids(form)));
    }

    /** @return the tenant's option of this alias, or null. */
    public CustomOption findCustomOptionByAlias(String tenantAlias, String alias) {
        return findOption(tenantAlias, alias).map(CustomOptionManageService::toDomain).orElse(null);
    }

    public Optional<CustomOption> findCustomOptionById(Long id) {
        return records.find(CustomOptionDTO.class, id).map(CustomOptionManageService::toDomain);
    }

    /** @return the tenant's option of this alias, with its values. */
    public Optional<CustomOptionDTO> findOption(String tenantAlias, String alias) {
        return records.first(CustomOptionDTO.class, o -> Objects.equals(o.getTenantAlias(), tenantAlias) && Objects.equals(o.getAlias(), alias));
    }

    private static CustomOption toDomain(CustomOptionDTO dto) {
        CustomOption option = new CustomOption();
        option.setId(dto.getId());
        option.setName(dto.getName());
        option.setAlias(dto.getAlias());
        return option;
    }
}
