// Stand-in for the platform's CMS popup service, reached over HTTP in production; here an in-memory
// stand-in keeping popups in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.popup.data.PopupCreateForm;
import io.lanrara.cms.popup.data.PopupDTO;
import io.lanrara.cms.popup.data.PopupSearchForm;
import io.lanrara.cms.popup.data.PopupUpdateForm;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import org.springframework.stereotype.Service;

import java.util.List;

/**
 * Popups; a new one is active and made by the signed-in user.
 */
@Service("rcmPopupClientService")
public class PopupClientService extends CmsStandIn {

    /** Popups by the form's values; with an exact match the alias must equal the popup's. */
    public ResponseListWrapper<PopupDTO, PopupSearchForm> searchPopups(PopupSearchForm searchForm) {
        return search(PopupDTO.class, searchForm, p -> !searchForm.isExactMatch() || searchForm.getAlias() == null
                || searchForm.getAlias().equals(p.getAlias()));
    }

    public ResponseWrapper<PopupDTO> viewPopup(Long id) {
        return found(store.find(PopupDTO.class, id), "popup", id);
    }

    /** Creates the popup, active, by the signed-in user. */
    public ResponseWrapper<Long> createPopup(PopupCreateForm form) {
        return ok(idOf(create(PopupDTO.class, form, "active", true, "createdBy", currentUserId())));
    }

    public ResponseWrapper<Boolean> updatePopup(PopupUpdateForm form) {
        return found(update(PopupDTO.class, form.getId(), form).map(p -> true), "popup", form.getId());
    }

    public ResponseWrapper<Boolean> changeActiveStatus(Long id, boolean active) {
        return change(PopupDTO.class, List.of(id), "active", active);
    }

    public ResponseWrapper<Boolean> deletePopups(MultipleIdForm form) {
        return delete(PopupDTO.class, ids(form.getIds()));
    }

    public ResponseWrapper<String> createPopupExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return export(PopupDTO.class, request);
    }
}
