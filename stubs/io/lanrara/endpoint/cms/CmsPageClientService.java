// Stand-in for the platform's CMS page service (newer interface), reached over HTTP in production;
// here an in-memory stand-in keeping pages, their field groups and fields in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.page.data.FieldCreateForm;
import io.lanrara.cms.page.data.FieldDTO;
import io.lanrara.cms.page.data.FieldGroupDTO;
import io.lanrara.cms.page.data.FieldGroupSearchForm;
import io.lanrara.cms.page.data.FieldSearchForm;
import io.lanrara.cms.page.data.FieldUpdateForm;
import io.lanrara.cms.page.data.PageDTO;
import io.lanrara.cms.page.data.PageFieldUpdateForm;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import org.springframework.stereotype.Service;

/**
 * Pages with their field groups, and the fields and field groups themselves (of the page
 * service's classes). A page is the one {@link PageClientService} keeps.
 */
@Service("rcmCmsPageClientService")
public class CmsPageClientService extends FieldStandIn<FieldDTO, FieldGroupDTO> {

    private final PageClientService pages;

    public CmsPageClientService(PageClientService pages) {
        super(FieldDTO.class, FieldGroupDTO.class);
        this.pages = pages;
    }

    public ResponseWrapper<PageDTO> getPage(Long id) {
        return pages.getPage(id);
    }

    public ResponseListWrapper<FieldGroupDTO, DefaultSearchForm> getFieldGroupsInPage(Long pageId, DefaultSearchForm searchForm) {
        return listOf(searchForm, store.page(FieldGroupDTO.class, idIn(linked(PageClientService.PAGE_FIELD_GROUP, pageId)), null,
                searchForm.getPage(), searchForm.getPageSize()));
    }

    /** Adds the form's field groups to its page and removes its removal field groups. */
    public ResponseWrapper<Boolean> modifyFieldGroupsInPage(PageFieldUpdateForm form) {
        return pages.modifyFieldGroupsInPage(form.getPageId(), form);
    }

    public ResponseListWrapper<FieldDTO, FieldSearchForm> searchFields(FieldSearchForm searchForm) {
        return fields(searchForm, searchForm.getFieldGroupId());
    }

    public ResponseWrapper<Long> createField(FieldCreateForm form) {
        return newField(form);
    }

    public ResponseWrapper<Boolean> updateField(FieldUpdateForm form) {
        return changeField(form.getId(), form);
    }

    public ResponseListWrapper<FieldGroupDTO, FieldGroupSearchForm> searchFieldGroups(FieldGroupSearchForm searchForm) {
        return fieldGroups(searchForm);
    }
}
