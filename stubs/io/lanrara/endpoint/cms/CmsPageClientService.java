// Stand-in for the platform's CMS page service (newer interface), reached over HTTP in production;
// here an in-memory stand-in keeping pages, their field groups and fields in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.page.data.FieldCreateForm;
import io.lanrara.cms.page.data.FieldDTO;
import io.lanrara.cms.page.data.FieldDeleteForm;
import io.lanrara.cms.page.data.FieldGroupCreateForm;
import io.lanrara.cms.page.data.FieldGroupDTO;
import io.lanrara.cms.page.data.FieldGroupDeleteForm;
import io.lanrara.cms.page.data.FieldGroupSearchForm;
import io.lanrara.cms.page.data.FieldGroupUpdateForm;
import io.lanrara.cms.page.data.FieldSearchForm;
import io.lanrara.cms.page.data.FieldUpdateForm;
import io.lanrara.cms.page.data.PageDTO;
import io.lanrara.cms.page.data.PageFieldUpdateForm;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import org.springframework.stereotype.Service;

import java.util.List;

/**
 * Pages with their field groups, and the fields and field groups themselves.
 */
@Service("rcmCmsPageClientService")
public class CmsPageClientService extends CmsStandIn {

    static final String FIELD_GROUP_FIELD = "fieldGroup-field";
    static final String PAGE_FIELD_GROUP = "page-fieldGroup";

    public ResponseWrapper<PageDTO> getPage(Long id) {
        return found(store.find(PageDTO.class, id), "page", id);
    }

    public ResponseListWrapper<FieldGroupDTO, DefaultSearchForm> getFieldGroupsInPage(Long pageId, DefaultSearchForm searchForm) {
        return listOf(searchForm, store.page(FieldGroupDTO.class, idIn(linked(PAGE_FIELD_GROUP, pageId)), null,
                searchForm.getPage(), searchForm.getPageSize()));
    }

    /** Adds the form's field groups to its page and removes its removal field groups. */
    public ResponseWrapper<Boolean> modifyFieldGroupsInPage(PageFieldUpdateForm form) {
        link(PAGE_FIELD_GROUP, form.getPageId(), ids(form.getFieldGroupIds()), false);
        return link(PAGE_FIELD_GROUP, form.getPageId(), ids(form.getRemovalFieldGroupIds()), true);
    }

    /** Fields by the form's values; with a field group id, only that group's fields. */
    public ResponseListWrapper<FieldDTO, FieldSearchForm> searchFields(FieldSearchForm searchForm) {
        return search(FieldDTO.class, searchForm,
                searchForm.getFieldGroupId() == null ? null : idIn(linked(FIELD_GROUP_FIELD, searchForm.getFieldGroupId())));
    }

    public ResponseWrapper<FieldDTO> getField(Long id) {
        return found(store.find(FieldDTO.class, id), "field", id);
    }

    public ResponseWrapper<Long> createField(FieldCreateForm form) {
        return ok(create(FieldDTO.class, form, "active", true).getId());
    }

    public ResponseWrapper<Boolean> updateField(FieldUpdateForm form) {
        return found(update(FieldDTO.class, form.getId(), form).map(f -> true), "field", form.getId());
    }

    public ResponseWrapper<Boolean> deleteFields(FieldDeleteForm form) {
        return delete(FieldDTO.class, idsIn(form, "ids", "id"));
    }

    public ResponseListWrapper<FieldGroupDTO, FieldGroupSearchForm> searchFieldGroups(FieldGroupSearchForm searchForm) {
        return search(FieldGroupDTO.class, searchForm, null);
    }

    public ResponseWrapper<FieldGroupDTO> getFieldGroup(Long id) {
        return found(store.find(FieldGroupDTO.class, id), "field group", id);
    }

    public ResponseWrapper<Long> createFieldGroup(FieldGroupCreateForm form) {
        FieldGroupDTO group = create(FieldGroupDTO.class, form);
        link(FIELD_GROUP_FIELD, group.getId(), idsIn(form, "fieldIds"), false);
        return ok(group.getId());
    }

    public ResponseWrapper<Boolean> updateFieldGroup(FieldGroupUpdateForm form) {
        return found(update(FieldGroupDTO.class, form.getId(), form).map(g -> true), "field group", form.getId());
    }

    public ResponseWrapper<Boolean> deleteFieldGroups(FieldGroupDeleteForm form) {
        return delete(FieldGroupDTO.class, idsIn(form, "ids", "id"));
    }

    public ResponseWrapper<Boolean> addFieldInFieldGroups(Long fieldGroupId, Long[] fieldIds) {
        return link(FIELD_GROUP_FIELD, fieldGroupId, List.of(fieldIds), false);
    }

    public ResponseWrapper<Boolean> deleteFieldInFieldGroups(Long fieldGroupId, Long[] fieldIds) {
        return link(FIELD_GROUP_FIELD, fieldGroupId, List.of(fieldIds), true);
    }
}
