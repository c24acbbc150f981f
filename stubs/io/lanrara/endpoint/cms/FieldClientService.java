// Stand-in for the platform's CMS field service, reached over HTTP in production; here an in-memory
// stand-in keeping custom fields and field groups in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.field.data.FieldCreateForm;
import io.lanrara.cms.field.data.FieldDTO;
import io.lanrara.cms.field.data.FieldDeleteForm;
import io.lanrara.cms.field.data.FieldGroupCreateForm;
import io.lanrara.cms.field.data.FieldGroupDTO;
import io.lanrara.cms.field.data.FieldGroupDeleteForm;
import io.lanrara.cms.field.data.FieldGroupSearchForm;
import io.lanrara.cms.field.data.FieldGroupUpdateForm;
import io.lanrara.cms.field.data.FieldSearchForm;
import io.lanrara.cms.field.data.FieldUpdateForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import org.springframework.stereotype.Service;

import java.util.List;

/**
 * Fields and field groups (a group lists its fields).
 */
@Service("rcmFieldClientService")
public class FieldClientService extends CmsStandIn {

    static final String FIELD_GROUP_FIELD = "fieldGroup-field";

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

    public ResponseWrapper<Boolean> changeFieldActiveStatus(String id, boolean active) {
        return change(FieldDTO.class, List.of(id), "active", active);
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
