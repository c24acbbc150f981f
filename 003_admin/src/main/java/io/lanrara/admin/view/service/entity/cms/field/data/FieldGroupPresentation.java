/*
 * Declares, through annotations only, the admin metadata for a field group. The ID and name are
 * also header columns, while the description and tenant alias are hidden. A collection of fields
 * is cross-referenced to FieldPresentation entries. FieldGroupEntityServiceExtensionHandler serves
 * that collection under the property name "fields".
 */
package io.lanrara.admin.view.service.entity.cms.field.data;

import io.lanrara.admin.view.service.entity.AbstractAdminEntityService;
import io.lanrara.cms.field.data.FieldDTO;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.MassIndexer;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.util.ArrayList;
import java.util.List;

@AdminEntity(name = "FieldGroup", massIndexer = @MassIndexer(indexer = "rcmCmsSearchIndexer", entityClassName = "io.lanrara.cms.field.domain.FieldGroup"))
public class FieldGroupPresentation extends AbstractAdminEntityService.PresentationAuditClass {

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    protected Long id;

    @AdminField(name = "FieldGroup_Name", order = 100, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 100))
    protected String name;

    @AdminField(name = "FieldGroup_Description", order = 200, fieldType = PresentationFieldType.TEXT, hidden = true)
    protected String description;

    @AdminField(order = 1000, fieldType = PresentationFieldType.STRING, hidden = true)
    protected String tenantAlias;

    /**
     * The property name "fields" is the key the extension handler switches on when it lists,
     * removes and adds members. For this XREF collection, the handler builds its selection list
     * from FieldPresentation metadata.
     */
    @AdminCollectionField(name = "FieldGroup_Fields", order = 1000, addType = CollectionFieldAddType.XREF, mappedBy = "io.lanrara.cms.field.data.FieldGroupDTO", targetEntity = "io.lanrara.admin.view.service.entity.cms.field.data.FieldPresentation")
    protected List<FieldDTO> fields = new ArrayList<>();

    /**
     * Shares the FieldGroup_Fields label with the collection above and is VIEW_HIDDEN. It is typed
     * Object and is never assigned in this class.
     */
    @AdminField(name = "FieldGroup_Fields", order = 1000, fieldType = PresentationFieldType.ENUMERATION_MULTIPLE, modifiableType = ModifiableType.VIEW_HIDDEN)
    protected Object createFields;
}
