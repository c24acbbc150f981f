/*
 * Admin view model for a field group: its id, name, description, tenant alias and a list of field
 * DTOs. Lombok generates getters and setters for every field.
 */
package io.lanrara.admin.view.service.entity.cms.page.data;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.page.data.FieldDTO;
import io.lanrara.common.presentation.annotation.AdminCollectionField;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FieldGroupPresentation extends AbstractAdminEntityService.PresentationAuditClass {
    protected Long id;


    protected String name;
    protected String description;

    protected String tenantAlias;

    /**
     * The collection is shown through FieldPresentation with FieldGroupDTO as the mapping side.
     * The extension handler fills its rows under the property name "fields".
     */
    @AdminCollectionField(name = "FieldGroup_Fields", order = 1000, mappedBy = "io.lanrara.cms.page.data.FieldGroupDTO", targetEntity = "io.lanrara.admin.view.service.entity.cms.page.data.FieldPresentation")
    protected List<FieldDTO> fields = new ArrayList<>();


    protected Object createFields;


}
