// Stand-in support for the platform's CMS field service, reached over HTTP in production: the shared
// in-memory behaviour of the two field client services (FieldClientService, CmsPageClientService).
package io.lanrara.endpoint.cms;

import io.lanrara.cms.field.data.FieldDeleteForm;
import io.lanrara.cms.field.data.FieldGroupCreateForm;
import io.lanrara.cms.field.data.FieldGroupDeleteForm;
import io.lanrara.cms.field.data.FieldGroupUpdateForm;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;

import java.util.List;

/**
 * Fields and field groups (a group lists its fields), kept as records of the given field and
 * field group classes. The page service's forms that are the field service's forms are taken as those.
 */
abstract class FieldStandIn<F, G> extends CmsStandIn {

    static final String FIELD_GROUP_FIELD = "fieldGroup-field";

    private final Class<F> fieldType;

    private final Class<G> groupType;

    protected FieldStandIn(Class<F> fieldType, Class<G> groupType) {
        this.fieldType = fieldType;
        this.groupType = groupType;
    }

    /** Fields by the form's values; with a field group id, only that group's fields. */
    protected <S extends SearchForm<?>> ResponseListWrapper<F, S> fields(S searchForm, Long fieldGroupId) {
        return search(fieldType, searchForm, fieldGroupId == null ? null : idIn(linked(FIELD_GROUP_FIELD, fieldGroupId)));
    }

    public ResponseWrapper<F> getField(Long id) {
        return found(store.find(fieldType, id), "field", id);
    }

    protected ResponseWrapper<Long> newField(Object form) {
        return ok(idOf(create(fieldType, form, "active", true)));
    }

    protected ResponseWrapper<Boolean> changeField(Long id, Object form) {
        return found(update(fieldType, id, form).map(f -> true), "field", id);
    }

    /** Deletes the fields and takes them out of their groups. */
    public ResponseWrapper<Boolean> deleteFields(FieldDeleteForm form) {
        List<Object> ids = idsIn(form, "ids", "id");
        ids.forEach(id -> unlinkAll(FIELD_GROUP_FIELD, "memberId", id));
        return delete(fieldType, ids);
    }

    protected <S extends SearchForm<?>> ResponseListWrapper<G, S> fieldGroups(S searchForm) {
        return search(groupType, searchForm, null);
    }

    public ResponseWrapper<G> getFieldGroup(Long id) {
        return found(store.find(groupType, id), "field group", id);
    }

    /** Creates the group from the form, listing the form's field ids. */
    public ResponseWrapper<Long> createFieldGroup(FieldGroupCreateForm form) {
        Long id = idOf(create(groupType, form));
        link(FIELD_GROUP_FIELD, id, idsIn(form, "fieldIds"), false);
        return ok(id);
    }

    public ResponseWrapper<Boolean> updateFieldGroup(FieldGroupUpdateForm form) {
        return found(update(groupType, form.getId(), form).map(g -> true), "field group", form.getId());
    }

    /** Deletes the groups, their lists of fields and their places on pages. */
    public ResponseWrapper<Boolean> deleteFieldGroups(FieldGroupDeleteForm form) {
        List<Object> ids = idsIn(form, "ids", "id");
        ids.forEach(id -> {
            unlinkAll(FIELD_GROUP_FIELD, "ownerId", id);
            unlinkAll(PageClientService.PAGE_FIELD_GROUP, "memberId", id);
        });
        return delete(groupType, ids);
    }

    public ResponseWrapper<Boolean> addFieldInFieldGroups(Long fieldGroupId, Long[] fieldIds) {
        return link(FIELD_GROUP_FIELD, fieldGroupId, List.of(fieldIds), false);
    }

    public ResponseWrapper<Boolean> deleteFieldInFieldGroups(Long fieldGroupId, Long[] fieldIds) {
        return link(FIELD_GROUP_FIELD, fieldGroupId, List.of(fieldIds), true);
    }

    /** Removes the links of the kind whose owner (or member) is the record. */
    private void unlinkAll(String kind, String side, Object id) {
        deleteWhere(CmsLink.class, l -> has(l, "kind", kind, side, id));
    }
}
