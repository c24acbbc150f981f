/*
 * Describes a vote to the admin screen through annotations. Each field's order places it on the
 * form, headerField puts it in the list columns in their own order, group and tab move it into a
 * section, and createForm marks whether the create step requires or offers it. Fields without
 * createForm are not part of that step, and data transfer is limited to export.
 */
package io.lanrara.cms.survey.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.DataTransfer;
import io.lanrara.common.presentation.annotation.CreateForm;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.DataManageType;
import io.lanrara.common.presentation.type.CreateFormType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A vote (a quick, one-question survey) of a tenant, unique by alias: its choices, the period it is open and how its
 * results are shown. It is made in two steps (the vote and its choices, checked before the next step, then its
 * options); the detail view adds the chart of the answers to the "STAT" group; switching the active flag is recorded
 * in the status history.
 */
@Getter
@Setter
@AdminEntity(name = "Vote", headerProperty = "name", activeHistory = true, dataTransfer = @DataTransfer(type = DataManageType.EXPORT_ONLY))
public class VoteDTO implements Serializable {

    /**
     * Listed first both on the form (order 1) and in the list columns (header order 1); it has no
     * createForm, so the create step does not ask for it.
     */
    @AdminField(order = 1, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    /**
     * Hidden, and at order 2000 it comes after every field of the main form, whose last is tags at
     * 1300; with no headerField the list never shows it.
     */
    @AdminField(order = 2000, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.STRING, hidden = true)
    private String tenantAlias;

    /**
     * The pattern allows only ASCII letters, digits, hyphen and underscore, so "summer_poll"
     * passes and "summer poll" fails on the space and shows the AliasImpl error message. ADD_ONLY,
     * and VoteUpdateForm has no alias field, so the alias is not changed after creation.
     */
    @AdminField(name = "Vote_Alias", order = 100, required = true, modifiableType = ModifiableType.ADD_ONLY,
            regexValidation = "^[a-zA-Z0-9-_]*$", errorMessage = "AliasImpl_Alias_ErrorMessage", headerField = @HeaderField(order = 100),
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String alias;

    @AdminField(name = "Vote_Name", order = 200, required = true, headerField = @HeaderField(order = 200),
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String name;

    @AdminField(name = "Vote_Description", order = 300, fieldType = PresentationFieldType.TEXT,
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String description;

    /**
     * Header order 150 puts the type between alias (100) and name (200) in the list, though on the
     * form it comes after the description at order 400.
     */
    @AdminField(name = "Vote_VoteType", order = 400, headerField = @HeaderField(order = 150),
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String voteType;

    /**
     * The choices, made with the vote (name and description each; the screen's own check asks for one at least);
     * the detail view shows them in the chart.
     */
    @AdminField(name = "Vote_VoteItems", order = 500, modifiableType = ModifiableType.VIEW_HIDDEN,
            fieldType = PresentationFieldType.INLINE_MAP,
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private List<VoteItemDTO> voteItems;

    /**
     * Required, with header order 300; availableUntil follows at 400, so the list shows the start
     * of the period before its end.
     */
    @AdminField(name = "Vote_AvailableAt", order = 600, required = true, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 300),
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private LocalDateTime availableAt;

    @AdminField(name = "Vote_AvailableUntil", order = 700, required = true, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 400),
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private LocalDateTime availableUntil;

    /**
     * This flag and the fields after it up to tags at 1300 sit in the ADVANCED group and are
     * optional at creation; the booleans among them default to "false".
     */
    @AdminField(name = "Vote_EnableRetry", order = 800, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            group = @ViewFieldGroup(type = GroupEnumType.ADVANCED),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private boolean enableRetry;

    @AdminField(name = "Vote_EnableMultiSelect", order = 900, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            group = @ViewFieldGroup(type = GroupEnumType.ADVANCED),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private boolean enableMultiSelect;

    /**
     * No defaultValue and a boxed type, so it may stay null when left empty; nothing in this class
     * ties it to enableMultiSelect.
     */
    @AdminField(name = "Vote_EnableMultiSelectCount", order = 1000, fieldType = PresentationFieldType.INTEGER,
            group = @ViewFieldGroup(type = GroupEnumType.ADVANCED),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Integer enableMultiSelectCount;

    @AdminField(name = "Vote_OpenVote", order = 1100, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            group = @ViewFieldGroup(type = GroupEnumType.ADVANCED),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private boolean openVote;

    @AdminField(name = "Vote_OpenScoreOnVote", order = 1200, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            group = @ViewFieldGroup(type = GroupEnumType.ADVANCED),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private boolean openScoreOnVote;

    @AdminField(name = "Vote_Tags", order = 1300, fieldType = PresentationFieldType.STRING_LIST,
            group = @ViewFieldGroup(type = GroupEnumType.ADVANCED),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String[] tags;

    /**
     * How many answers the vote has; the chart of its choices stands in the same group.
     */
    @AdminField(name = "Vote_TotalCount", order = 100, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.INTEGER, group = @ViewFieldGroup(id = "STAT", name = "Vote_Group_Stat", order = 1),
            headerField = @HeaderField(order = 500, searchable = false))
    private Integer totalCount;

    /**
     * Not part of the create step (MODIFY_ONLY, no createForm); it sits on the STATUS tab and in
     * the list at header order 600.
     */
    @AdminField(name = "Vote_Active", order = 3000, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.BOOLEAN,
            tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 600))
    private boolean active;

    /**
     * Shown in the list at header order 700; updatedAt after it has no headerField, so it appears
     * only on the STATUS tab.
     */
    @AdminField(name = "Vote_CreatedAt", order = 3100, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME, tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 700))
    private LocalDateTime createdAt;

    @AdminField(name = "Vote_UpdatedAt", order = 3200, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME, tab = @ViewTab(type = TabEnumType.STATUS))
    private LocalDateTime updatedAt;
}
