// Stand-in for the platform's CMS field service, reached over HTTP in production; here an in-memory
// stand-in keeping custom fields and field groups in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.field.data.FieldCreateForm;
import io.lanrara.cms.field.data.FieldDTO;
import io.lanrara.cms.field.data.FieldGroupDTO;
import io.lanrara.cms.field.data.FieldGroupSearchForm;
import io.lanrara.cms.field.data.FieldSearchForm;
import io.lanrara.cms.field.data.FieldUpdateForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import org.springframework.stereotype.Service;

import java.util.List;

/**
 * Fields and field groups (a group lists its fields), of the field service's classes.
 */
@Service("rcmFieldClientService")
public class FieldClientService extends FieldStandIn<FieldDTO, FieldGroupDTO> {

    public FieldClientService() {
        super(FieldDTO.class, FieldGroupDTO.class);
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

    public ResponseWrapper<Boolean> changeFieldActiveStatus(String id, boolean active) {
        return change(FieldDTO.class, List.of(id), "active", active);
    }

    /** Field groups by the form's values, leaving out the groups the form excludes. */
    public ResponseListWrapper<FieldGroupDTO, FieldGroupSearchForm> searchFieldGroups(FieldGroupSearchForm searchForm) {
        List<Long> excluded = searchForm.getExcludeFieldGroupIds();
        return search(FieldGroupDTO.class, searchForm, excluded == null ? null : idIn(excluded).negate());
    }
}
