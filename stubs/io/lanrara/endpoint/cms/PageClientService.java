// Stand-in for the platform's CMS page service, reached over HTTP in production; here an in-memory
// stand-in keeping pages and their field groups in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.field.data.FieldGroupDTO;
import io.lanrara.cms.page.data.PageCreateForm;
import io.lanrara.cms.page.data.PageDTO;
import io.lanrara.cms.page.data.PageDeleteForm;
import io.lanrara.cms.page.data.PageFieldUpdateForm;
import io.lanrara.cms.page.data.PageSearchForm;
import io.lanrara.cms.page.data.PageUpdateForm;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import org.springframework.stereotype.Service;

import java.util.List;

/**
 * Pages (content types) and the field groups they show.
 */
@Service("rcmPageClientService")
public class PageClientService extends CmsStandIn {

    static final String PAGE_FIELD_GROUP = "page-fieldGroup";

    public ResponseListWrapper<PageDTO, PageSearchForm> searchPages(PageSearchForm searchForm) {
        return search(PageDTO.class, searchForm, null);
    }

    public ResponseWrapper<PageDTO> getPage(Long id) {
        return found(store.find(PageDTO.class, id), "page", id);
    }

    public ResponseWrapper<Long> createPage(PageCreateForm form) {
        return ok(create(PageDTO.class, form).getId());
    }

    public ResponseWrapper<Boolean> updatePage(PageUpdateForm form) {
        return found(update(PageDTO.class, form.getId(), form).map(p -> true), "page", form.getId());
    }

    public ResponseWrapper<Boolean> changePageActiveStatus(String id, boolean active) {
        return change(PageDTO.class, List.of(id), "active", active);
    }

    public ResponseWrapper<Boolean> deletePages(PageDeleteForm form) {
        return delete(PageDTO.class, idsIn(form, "ids", "id"));
    }

    public ResponseListWrapper<FieldGroupDTO, DefaultSearchForm> getFieldGroupsInPage(Long pageId, DefaultSearchForm searchForm) {
        return listOf(searchForm, store.page(FieldGroupDTO.class, idIn(linked(PAGE_FIELD_GROUP, pageId)), null,
                searchForm.getPage(), searchForm.getPageSize()));
    }

    /** Adds the form's field groups to the page and removes its removal field groups. */
    public ResponseWrapper<Boolean> modifyFieldGroupsInPage(Long pageId, PageFieldUpdateForm form) {
        link(PAGE_FIELD_GROUP, pageId, ids(form.getFieldGroupIds()), false);
        return link(PAGE_FIELD_GROUP, pageId, ids(form.getRemovalFieldGroupIds()), true);
    }

    public ResponseWrapper<String> createPageExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return export(PageDTO.class, request);
    }
}
