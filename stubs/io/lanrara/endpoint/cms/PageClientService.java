// Stand-in for the platform's CMS page service, reached over HTTP in production; here an in-memory
// stand-in keeping pages and their field groups in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.field.data.FieldDTO;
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
import io.lanrara.stub.MemoryStore;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Pages (content types) and the field groups they show. A page is created by the signed-in user;
 * it answers its field groups' fields by group name.
 */
@Service("rcmPageClientService")
public class PageClientService extends CmsStandIn {

    static final String PAGE_FIELD_GROUP = "page-fieldGroup";

    /** Pages by the form's values; with an exact match the texts searched for must equal the page's. */
    public ResponseListWrapper<PageDTO, PageSearchForm> searchPages(PageSearchForm searchForm) {
        return search(PageDTO.class, searchForm, r -> !searchForm.isExactMatch() || searchForm.getSearchValues().entrySet().stream()
                .allMatch(e -> !(e.getValue() instanceof String text) || text.isEmpty() || text.equals(MemoryStore.property(r, e.getKey()))));
    }

    public ResponseWrapper<PageDTO> getPage(Long id) {
        return found(store.find(PageDTO.class, id).map(this::withGroupFields), "page", id);
    }

    /** Creates the page of the form's values by the signed-in user, showing the form's field groups. */
    public ResponseWrapper<Long> createPage(PageCreateForm form) {
        Long id = create(PageDTO.class, form, "active", true, "createdBy", currentUserId()).getId();
        if (form.getFieldGroups() != null) {
            link(PAGE_FIELD_GROUP, id, form.getFieldGroups(), false);
        }
        return ok(id);
    }

    public ResponseWrapper<Boolean> updatePage(PageUpdateForm form) {
        return found(update(PageDTO.class, form.getId(), form).map(p -> true), "page", form.getId());
    }

    public ResponseWrapper<Boolean> changePageActiveStatus(String id, boolean active) {
        return change(PageDTO.class, List.of(id), "active", active);
    }

    public ResponseWrapper<Boolean> deletePages(PageDeleteForm form) {
        List<Object> ids = idsIn(form, "ids", "id");
        ids.forEach(id -> deleteWhere(CmsLink.class, l -> has(l, "kind", PAGE_FIELD_GROUP, "ownerId", id)));
        return delete(PageDTO.class, ids);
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

    /** Sets the page's fields by group name: the fields of each of its field groups, in the order they were added. */
    private PageDTO withGroupFields(PageDTO page) {
        Map<String, List<FieldDTO>> groupFields = new LinkedHashMap<>();
        for (String groupId : linked(PAGE_FIELD_GROUP, page.getId())) {
            Optional<FieldGroupDTO> group = store.find(FieldGroupDTO.class, groupId);
            if (group.isPresent()) {
                List<FieldDTO> fields = new ArrayList<>(linked(FieldStandIn.FIELD_GROUP_FIELD, groupId).stream()
                        .map(id -> store.find(FieldDTO.class, id).orElse(null)).filter(Objects::nonNull).toList());
                groupFields.put(group.get().getName(), fields);
            }
        }
        page.setGroupFields(groupFields);
        return page;
    }
}
