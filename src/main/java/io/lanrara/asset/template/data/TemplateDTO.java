/*
 * Describes a template record as a serializable bean whose @AdminField annotations declare each
 * field's label key, display order, field type, header column and create-form role. The entity's
 * header property points at the name field. Fields without an annotation, such as tenantAlias,
 * carry data but declare no presentation.
 */
package io.lanrara.asset.template.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.CreateForm;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.type.CreateFormType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A tenant's page template: its source code and the path it is served under, as the template
 * screen lists, shows and creates it. The create form asks for the path in its first step, where
 * the screen checks that the tenant has no template of that path yet, and for the source next.
 */
@Getter
@Setter
@AdminEntity(name = "AssetTemplate", headerProperty = "name")
public class TemplateDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Header order 1 puts the id first among the header columns, ahead of name (100), templatePath
     * (200) and createdAt (300).
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1),
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private Long id;

    private String tenantAlias;

    @AdminField(name = "AssetTemplate_Name", order = 100, required = true, headerField = @HeaderField(order = 100),
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String name;

    /**
     * Required, with a help text key in addition to its label key.
     */
    @AdminField(name = "AssetTemplate_TemplatePath", helpText = "AssetTemplate_TemplatePath_HelpText", order = 200, required = true,
            headerField = @HeaderField(order = 200), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String templatePath;

    @AdminField(name = "AssetTemplate_Description", order = 300, fieldType = PresentationFieldType.TEXT,
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String description;

    /**
     * An optional create-form field typed SOURCE_CODE and grouped under DESCRIPTION, with no
     * header column.
     */
    @AdminField(name = "AssetTemplate_SourceCode", order = 400, fieldType = PresentationFieldType.SOURCE_CODE,
            group = @ViewFieldGroup(type = GroupEnumType.DESCRIPTION), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String sourceCode;

    /**
     * Key/value pairs typed INLINE_MAP in the ADVANCED group; no default map is assigned, so the
     * field is null until set.
     */
    @AdminField(name = "AssetTemplate_Attributes", order = 500, fieldType = PresentationFieldType.INLINE_MAP,
            group = @ViewFieldGroup(type = GroupEnumType.ADVANCED), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Map<String, String> attributes;

    /**
     * Read-only and MODIFY_ONLY with no createForm attribute, unlike the fields above; it is also
     * the third header column.
     */
    @AdminField(name = "AssetTemplate_CreatedAt", order = 600, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 300))
    private LocalDateTime createdAt;

    /**
     * Declared like createdAt but with no header column.
     */
    @AdminField(name = "AssetTemplate_UpdatedAt", order = 700, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;
}
