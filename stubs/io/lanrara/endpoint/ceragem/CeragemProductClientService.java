// Stand-in for the platform's Ceragem product client (io.lanrara.endpoint.ceragem.CeragemProductClientService),
// which production reaches over HTTP. The bean that serves it is
// io.lanrara.endpoint.commerce.catalog.CeragemProductClientService.
package io.lanrara.endpoint.ceragem;

import io.lanrara.commerce.catalog.location.data.CeragemProductCreateForm;
import io.lanrara.commerce.catalog.location.data.CeragemProductDTO;
import io.lanrara.commerce.catalog.location.data.CeragemProductSearchForm;
import io.lanrara.commerce.catalog.location.data.CeragemProductUpdateForm;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;

/**
 * The products offered at the Ceragem locations (Welcafe stores).
 */
public interface CeragemProductClientService {

    ResponseListWrapper<CeragemProductDTO, CeragemProductSearchForm> searchProducts(CeragemProductSearchForm searchForm);

    ResponseWrapper<CeragemProductDTO> viewProduct(Long id);

    /** @return the id of the new product */
    ResponseWrapper<Long> createProduct(CeragemProductCreateForm form);

    ResponseWrapper<Boolean> updateProduct(CeragemProductUpdateForm form);

    ResponseWrapper<Boolean> deleteProducts(MultipleIdForm form);
}
