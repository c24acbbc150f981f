// Stand-in for the platform's location (store) client service (io.lanrara.endpoint.commerce.catalog.LocationClientService),
// which production reaches over HTTP: the tenants' locations, kept in the in-memory store.
package io.lanrara.endpoint.commerce.catalog;

import io.lanrara.commerce.catalog.location.data.AbstractLocationForm;
import io.lanrara.commerce.catalog.location.data.CeragemProductDTO;
import io.lanrara.commerce.catalog.location.data.LocationCreateForm;
import io.lanrara.commerce.catalog.location.data.LocationDTO;
import io.lanrara.commerce.catalog.location.data.LocationSearchForm;
import io.lanrara.commerce.catalog.location.data.LocationUpdateForm;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.stub.platform.PlatformRecords;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import lombok.RequiredArgsConstructor;

import static io.lanrara.stub.platform.PlatformRecords.error;
import static io.lanrara.stub.platform.PlatformRecords.ok;

/**
 * Location client, answered from the in-memory store. An alias is unique within its tenant;
 * deleting a location deletes its products too.
 */
@Service("rcmLocationClientService")
@RequiredArgsConstructor
public class LocationClientService {
    private final PlatformRecords records;

    public ResponseListWrapper<LocationDTO, LocationSearchForm> searchLocations(LocationSearchForm searchForm) {
        return records.search(LocationDTO.class, searchForm);
    }

    public ResponseWrapper<LocationDTO> viewLocation(Long id) {
        return records.view(LocationDTO.class, id);
    }

    /** Creates an active location of the form's tenant; the alias must be new to that tenant. */
    public ResponseWrapper<Long> createLocation(LocationCreateForm form) {
        if (form == null || StringUtils.isBlank(form.getAlias()) || StringUtils.isBlank(form.getName())) {
            return error("The location alias and name are required", 400);
        }
        boolean taken = records.first(LocationDTO.class,
                l -> Objects.equals(l.getTenantAlias(), form.getTenantAlias()) && form.getAlias().equals(l.getAlias())).isPresent();
        if (taken) {
            return error("A location with the alias " + form.getAlias() + " exists", 409);
        }
        LocationDTO location = records.create(LocationDTO.class, form);
        setPosition(location, form);
        location.setActive(true);
        return ok(records.save(location).getId());
    }

    /** Changes the location of the form's id (and whether it is active, where the form says). */
    public ResponseWrapper<Boolean> updateLocation(LocationUpdateForm form) {
        Optional<LocationDTO> location = records.find(LocationDTO.class, form == null ? null : form.getId());
        if (location.isEmpty()) {
            return PlatformRecords.notFound("Location", form == null ? null : form.getId());
        }
        PlatformRecords.copy(form, location.get(), false);
        setPosition(location.get(), form);
        if (form.getActive() != null) {
            location.get().setActive(form.getActive());
        }
        records.save(location.get());
        return ok(true);
    }

    /** Deletes the locations of these ids with their products. */
    public ResponseWrapper<Boolean> deleteLocation(MultipleIdForm form) {
        List<Object> ids = PlatformRecords.ids(form);
        ResponseWrapper<Boolean> result = records.delete(LocationDTO.class, ids);
        for (Object id : ids) {
            for (CeragemProductDTO product : records.store().list(CeragemProductDTO.class,
                    p -> Objects.equals(String.valueOf(p.getLocationId()), String.valueOf(id)), null)) {
                records.store().delete(CeragemProductDTO.class, product.getId());
            }
        }
        return result;
    }

    private static void setPosition(LocationDTO location, AbstractLocationForm form) {
        if (form.getDecimalLongitude() != null) {
            location.setLongitude(form.getDecimalLongitude());
        }
        if (form.getDecimalLatitude() != null) {
            location.setLatitude(form.getDecimalLatitude());
        }
    }
}
