/*
 * Describes the admin view of a field group: its id, name, description and tenant alias, plus
 * audit data from the parent class.
 */
package io.lanrara.admin.view.service.entity.cms.field.data;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.field.data.FieldDTO;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.type.CollectionFieldAddType;

import java.util.ArrayList;
import java.util.List;

public class FieldGroupPresentation extends AbstractAdminEntityService.PresentationAuditClass {

    protected Long id;
    protected String name;
    protected String description;
    protected String tenantAlias;

    /**
     * Starts as an empty list rather than null. Entries are added by selecting existing fields
     * (XREF add type), and each row is shown as a FieldPresentation.
     */
    @AdminCollectionField(
            name = "FieldGroup_Fields",
            order = 1000,
            addType = CollectionFieldAddType.XREF,
            mappedBy = "io.lanrara.cms.field.data.FieldGroupDTO",
            targetEntity = "io.lanrara.admin.view.service.entity.cms.field.data.FieldPresentation"
    )
    protected List<FieldDTO> fields = new ArrayList<>();

    protected Object createFields;


}
