/*
 * Supplies the board fields that concrete board DTOs inherit, together with their Lombok getters
 * and setters. Each presented field carries an @AdminField whose order spaces fields by hundreds
 * and whose group or tab places it on the screen. The active flag and both timestamps sit in the
 * STATUS tab.
 */
package io.lanrara.cms.board.data;

import io.lanrara.cms.board.service.type.ArticleType;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.CreateForm;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.CreateFormType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * What every kind of board has: alias, name, description, article type, topics, tags, banner and
 * the active flag.
 */
@Getter
@Setter
public abstract class AbstractBoardDTO implements Serializable {

    /**
     * Read-only and MODIFY_ONLY with no createForm attribute; it is the first header column at
     * order 100.
     */
    @AdminField(name = "Board_BoardAlias", order = 100, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            headerField = @HeaderField(order = 100))
    private String boardAlias;

    /**
     * Besides articleType, the only field here that is both required and a REQUIRED create-form
     * entry.
     */
    @AdminField(name = "Board_Name", helpText = "Board_Name_HelpText", placeHolder = "Board_Name_Placeholder", order = 200,
            required = true, headerField = @HeaderField(order = 200), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String name;

    /**
     * The only header column here marked not sortable.
     */
    @AdminField(name = "Board_Description", order = 300, fieldType = PresentationFieldType.TEXT,
            group = @ViewFieldGroup(type = GroupEnumType.DESCRIPTION), headerField = @HeaderField(order = 300, sortable = false),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String description;

    /**
     * Defaults to COMMON, read as the name of an ArticleType constant, and is ADD_ONLY. The enum
     * class is named by a string, so renaming or moving ArticleType means updating this attribute.
     */
    @AdminField(name = "Board_ArticleType", order = 400, fieldType = PresentationFieldType.ENUMERATION, required = true,
            defaultValue = "COMMON", modifiableType = ModifiableType.ADD_ONLY,
            enumeration = @Enumeration(enumType = "io.lanrara.cms.board.service.type.ArticleType"),
            headerField = @HeaderField(order = 400), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private ArticleType articleType;

    /**
     * Topics and tags are String arrays typed STRING_LIST in the PROPERTY group, and both stay
     * null until set.
     */
    @AdminField(name = "Board_Topics", order = 500, fieldType = PresentationFieldType.STRING_LIST,
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String[] topics;

    @AdminField(name = "Board_Tags", order = 600, fieldType = PresentationFieldType.STRING_LIST,
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String[] tags;

    private AttachAsset banner;

    /**
     * A Boolean wrapper, so the field is null until set despite defaultValue "false"; unlike
     * active, it is an optional create-form field.
     */
    @AdminField(name = "Board_UseAnonymous", order = 820, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Boolean useAnonymous;

    /**
     * A primitive, so it reads false until set; MODIFY_ONLY, with no create-form entry.
     */
    @AdminField(name = "Board_Active", order = 900, fieldType = PresentationFieldType.BOOLEAN, modifiableType = ModifiableType.MODIFY_ONLY,
            tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 900))
    private boolean active;

    /**
     * Orders 9000 and 9100 keep the timestamps after every other field.
     */
    @AdminField(name = "Board_CreatedAt", order = 9000, fieldType = PresentationFieldType.DATETIME, readOnly = true,
            modifiableType = ModifiableType.MODIFY_ONLY, tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 9000))
    private LocalDateTime createdAt;

    @AdminField(name = "Board_UpdatedAt", order = 9100, fieldType = PresentationFieldType.DATETIME, readOnly = true,
            modifiableType = ModifiableType.MODIFY_ONLY, tab = @ViewTab(type = TabEnumType.STATUS))
    private LocalDateTime updatedAt;
}
