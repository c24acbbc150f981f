// Stand-in for the platform's Ceragem product client service (io.lanrara.endpoint.commerce.catalog.CeragemProductClientService),
// which production reaches over HTTP: the products of the locations, kept in the in-memory store.
package io.lanrara.endpoint.commerce.catalog;

import io.lanrara.commerce.catalog.location.data.CeragemProductCreateForm;
import io.lanrara.commerce.catalog.location.data.CeragemProductDTO;
import io.lanrara.commerce.catalog.location.data.CeragemProductSearchForm;
import io.lanrara.commerce.catalog.location.data.CeragemProductUpdateForm;
import io.lanrara.commerce.catalog.location.data.LocationDTO;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.stub.platform.PlatformRecords;

import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import lombok.RequiredArgsConstructor;

import static io.lanrara.stub.platform.PlatformRecords.error;
import static io.lanrara.stub.platform.PlatformRecords.ok;

/**
 * Ceragem product client, answered from the in-memory store. A product belongs to a location (its
 * tenant is the location's) and shows the location's name; its alias is unique within the location.
 */
@Service("rcmCeragemProductClientService")
@RequiredArgsConstructor
public class CeragemProductClientService implements io.lanrara.endpoint.ceragem.CeragemProductClientService {
    private final PlatformRecords records;

    @Override
    public ResponseListWrapper<CeragemProductDTO, CeragemProductSearchForm> searchProducts(CeragemProductSearchForm searchForm) {
        ResponseListWrapper<CeragemProductDTO, CeragemProductSearchForm> list = records.search(CeragemProductDTO.class, searchForm);
        if (list.getList() != null) {
            list.getList().forEach(this::withLocationName);
        }
        return list;
    }

    @Override
    public ResponseWrapper<CeragemProductDTO> viewProduct(Long id) {
        return records.find(CeragemProductDTO.class, id).map(this::withLocationName).map(PlatformRecords::ok)
                .orElseGet(() -> PlatformRecords.notFound("Product", id));
    }

    /** Creates an active product of the form's location; the alias must be new to that location. */
    @Override
    public ResponseWrapper<Long> createProduct(CeragemProductCreateForm form) {
        if (form == null || StringUtils.isBlank(form.getAlias())) {
            return error("The product alias is required", 400);
        }
        Optional<LocationDTO> location = records.find(LocationDTO.class, form.getLocationId());
        if (location.isEmpty()) {
            return PlatformRecords.notFound("Location", form.getLocationId());
        }
        boolean taken = records.first(CeragemProductDTO.class,
                p -> Objects.equals(p.getLocationId(), form.getLocationId()) && form.getAlias().equals(p.getAlias())).isPresent();
        if (taken) {
            return error("The location has a product with the alias " + form.getAlias(), 409);
        }
        CeragemProductDTO product = records.create(CeragemProductDTO.class, form);
        product.setTenantAlias(location.get().getTenantAlias());
        product.setActive(true);
        return ok(records.save(product).getId());
    }

    @Override
    public ResponseWrapper<Boolean> updateProduct(CeragemProductUpdateForm form) {
        Optional<CeragemProductDTO> product = records.find(CeragemProductDTO.class, form == null ? null : form.getId());
        if (product.isEmpty()) {
            return PlatformRecords.notFound("Product", form == null ? null : form.getId());
        }
        PlatformRecords.copy(form, product.get(), false);
        if (form.getActive() != null) {
            product.get().setActive(form.getActive());
        }
        records.save(product.get());
        return ok(true);
    }

    @Override
    public ResponseWrapper<Boolean> deleteProducts(MultipleIdForm form) {
        return records.delete(CeragemProductDTO.class, PlatformRecords.ids(form));
    }

    private CeragemProductDTO withLocationName(CeragemProductDTO product) {
        records.find(LocationDTO.class, product.getLocationId()).ifPresent(l -> product.setLocationName(l.getName()));
        return product;
    }
}
