/*
 * Describes a survey to the admin screens through annotations. Each @AdminField gives a field its
 * label key, form order, type, whether add or modify may edit it, and where it sits: participant
 * or property group, status tab or header column. Eight fields are header columns: id, alias,
 * survey type, name, the two period ends, active and createdAt. tenantAlias and the state flags
 * activeNow, startedNow, voted and ended carry no @AdminField.
 */
package io.lanrara.cms.survey.data;

import io.lanrara.cms.survey.service.type.SurveyType;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ReferenceFieldView;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.component.field.survey.SurveyGroupDTO;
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
 * A survey of a tenant, unique by alias: its question groups (made on the detail view once the survey exists), the
 * period it is open, who may take part and how its results are shown. A new survey is inactive until published; the
 * detail view adds the result tab (SurveyResultDTO) and the publish and close buttons.
 */
@Getter
@Setter
@AdminEntity(name = "Survey", headerProperty = "name", activeHistory = true)
public class SurveyDTO implements Serializable {

    /**
     * Marked MODIFY_ONLY, so, as with active, the create form hides it. Header order 1 makes it
     * the first column.
     */
    @AdminField(order = 1, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    private String tenantAlias;

    /**
     * Required and ADD_ONLY. The pattern allows only ASCII letters, digits, hyphen and underscore:
     * "spring-poll_2" passes, while "spring poll" fails on the space. Because of the *, the
     * pattern alone would also accept an empty string.
     */
    @AdminField(name = "Survey_Alias", order = 100, required = true, modifiableType = ModifiableType.ADD_ONLY,
            regexValidation = "^[a-zA-Z0-9-_]*$", errorMessage = "AliasImpl_Alias_ErrorMessage", headerField = @HeaderField(order = 100))
    private String alias;

    @AdminField(name = "Survey_Name", order = 200, required = true, headerField = @HeaderField(order = 200))
    private String name;

    @AdminField(name = "Survey_Description", order = 300, fieldType = PresentationFieldType.TEXT)
    private String description;

    /**
     * Also ADD_ONLY, and a new survey defaults to GENERAL. Its header order 150 falls between the
     * alias's 100 and the name's 200, although its form order 400 comes after the description.
     */
    @AdminField(name = "Survey_SurveyType", order = 400, modifiableType = ModifiableType.ADD_ONLY, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.cms.survey.service.type.SurveyType"), defaultValue = "GENERAL",
            headerField = @HeaderField(order = 150))
    private SurveyType surveyType;

    @AdminField(name = "Survey_AvailableAt", order = 500, required = true, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 300))
    private LocalDateTime availableAt;

    @AdminField(name = "Survey_AvailableUntil", order = 600, required = true, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 400))
    private LocalDateTime availableUntil;

    /**
     * The question groups, each with its questions and their options.
     */
    @AdminField(name = "Survey_Groups", order = 700, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.SURVEY_GROUP,
            group = @ViewFieldGroup(id = "survey-groups", name = "Survey_Group_Groups", order = 150))
    private List<SurveyGroupDTO> groups;

    /**
     * The participant group holds the retry, registered-only, max-participant, open-survey and
     * open-score fields at orders 800 to 1200. Each boolean among them defaults to false.
     */
    @AdminField(name = "Survey_EnableRetry", order = 800, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            group = @ViewFieldGroup(type = GroupEnumType.PARTICIPANT))
    private boolean enableRetry;

    @AdminField(name = "Survey_RegisteredOnly", order = 900, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            group = @ViewFieldGroup(type = GroupEnumType.PARTICIPANT))
    private boolean registeredOnly;

    /**
     * The only participant field without a default value, and an Integer, so it may be null.
     */
    @AdminField(name = "Survey_MaxParticipant", order = 1000, fieldType = PresentationFieldType.INTEGER,
            group = @ViewFieldGroup(type = GroupEnumType.PARTICIPANT))
    private Integer maxParticipant;

    @AdminField(name = "Survey_OpenSurvey", order = 1100, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            group = @ViewFieldGroup(type = GroupEnumType.PARTICIPANT))
    private boolean openSurvey;

    @AdminField(name = "Survey_OpenScoreOnVote", order = 1200, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            group = @ViewFieldGroup(type = GroupEnumType.PARTICIPANT))
    private boolean openScoreOnVote;

    /**
     * The property group holds the logo as a single image, assets as multiple uploads and tags as
     * a string list, at orders 1300 to 1500.
     */
    @AdminField(name = "Survey_Logo", order = 1300, fieldType = PresentationFieldType.IMAGE, group = @ViewFieldGroup(type = GroupEnumType.PROPERTY))
    private AttachAsset logo;

    @AdminField(name = "Survey_Assets", order = 1400, fieldType = PresentationFieldType.UPLOAD_MULTIPLE, group = @ViewFieldGroup(type = GroupEnumType.PROPERTY))
    private List<AttachAsset> assets;

    @AdminField(name = "Survey_Tags", order = 1500, fieldType = PresentationFieldType.STRING_LIST, group = @ViewFieldGroup(type = GroupEnumType.PROPERTY))
    private String[] tags;

    /**
     * Id of the admin who made the survey; shown by name.
     */
    @AdminField(name = "Survey_UserId", order = 1600, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.FOREIGN_KEY,
            referenceField = @ReferenceFieldView(foreignKeyClass = "io.lanrara.common.user.domain.User", displayProperty = "name"),
            tab = @ViewTab(type = TabEnumType.STATUS))
    private String userId;

    /**
     * Published; the create form hides it (a new survey is published from its detail view).
     */
    @AdminField(name = "Survey_Active", order = 3000, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 500))
    private boolean active;

    /**
     * Published and within its period now.
     */
    private boolean activeNow;

    /**
     * Its period has begun.
     */
    private boolean startedNow;

    /**
     * Someone took part already.
     */
    private boolean voted;

    /**
     * Closed after it was published.
     */
    private boolean ended;

    /**
     * Both timestamps are read-only on the status tab, following active at 3000. createdAt is also
     * the last header column at 600, while updatedAt has no header entry.
     */
    @AdminField(name = "Survey_CreatedAt", order = 3100, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME, tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 600))
    private LocalDateTime createdAt;

    @AdminField(name = "Survey_UpdatedAt", order = 3200, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME, tab = @ViewTab(type = TabEnumType.STATUS))
    private LocalDateTime updatedAt;
}
