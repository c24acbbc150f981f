/*
 * Describes one field of a group's join form for the admin console. Its annotations give each
 * column's label, order, type, default and modifiable type. propertyName and fieldType are
 * ADD_ONLY, active is MODIFY_ONLY, and searchable has no annotation.
 */
package io.lanrara.cms.group.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.CustomFieldType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A field of a group's join form (what a user fills in to join), as the group's join field list
 * shows and its form edits it.
 */
@Getter
@Setter
@AdminEntity(name = "GroupJoinField")
public class GroupJoinFieldDTO implements Serializable {

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, modifiableType = ModifiableType.MODIFY_ONLY, headerField = @HeaderField(order = 1))
    private Long id;

    /**
     * Name is required but sets no modifiableType, unlike propertyName and fieldType below.
     */
    @AdminField(name = "GroupJoinField_Name", order = 100, required = true, headerField = @HeaderField(order = 100))
    private String name;

    @AdminField(name = "GroupJoinField_PropertyName", order = 200, required = true, modifiableType = ModifiableType.ADD_ONLY,
            headerField = @HeaderField(order = 200))
    private String propertyName;

    @AdminField(name = "GroupJoinField_Description", order = 300, headerField = @HeaderField(order = 300))
    private String description;

    /**
     * The enumType is a fully qualified class name in a string, so moving or renaming
     * CustomFieldType means editing it here too.
     */
    @AdminField(name = "GroupJoinField_FieldType", order = 400, fieldType = PresentationFieldType.ENUMERATION, required = true,
            modifiableType = ModifiableType.ADD_ONLY, enumeration = @Enumeration(enumType = "io.lanrara.common.presentation.type.CustomFieldType"),
            headerField = @HeaderField(order = 400))
    private CustomFieldType fieldType;

    /**
     * The "100" default is annotation text; a new GroupJoinFieldDTO still has fieldOrder null,
     * since the field is an Integer.
     */
    @AdminField(name = "GroupJoinField_FieldOrder", order = 500, fieldType = PresentationFieldType.INTEGER, required = true,
            defaultValue = "100", headerField = @HeaderField(order = 500))
    private Integer fieldOrder;

    /**
     * required is a nullable Boolean here, while GroupJoinFieldCreateRequest holds it as a
     * primitive.
     */
    @AdminField(name = "GroupJoinField_Required", order = 600, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            headerField = @HeaderField(order = 600))
    private Boolean required;

    /**
     * active starts false on a new object despite the "true" default text, and
     * GroupJoinFieldCreateRequest has no active field at all.
     */
    @AdminField(name = "GroupJoinField_Active", order = 700, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "true",
            modifiableType = ModifiableType.MODIFY_ONLY, headerField = @HeaderField(order = 700))
    private boolean active;

    /**
     * searchable is a String with no annotation, while GroupJoinFieldCreateRequest holds it as a
     * boolean.
     */
    private String searchable;
}
