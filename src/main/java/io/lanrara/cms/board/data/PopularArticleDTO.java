/*
 * Drives the popular-article admin screen through annotations. Each @AdminField gives a field's
 * label key, its position by order, its input type and default, whether it is a list column and
 * whether the create form requires or offers it. Order values step in hundreds: naming and service
 * fields in the 100s, target settings in the 200s, period and size in the 300s and score weights
 * in the 400s. Fields without @AdminField, namely available and the timestamps, are plain data
 * carried alongside.
 */
package io.lanrara.cms.board.data;

import io.lanrara.cms.board.service.type.PopularArticleTargetType;
import io.lanrara.common.presentation.annotation.AdditionalAttribute;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.CreateForm;
import io.lanrara.common.presentation.annotation.DerivedVisibleValue;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.type.CreateFormType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A popular-article ranking of a service: the boards it counts (all general boards or the chosen
 * ones), the period, the number of articles and the weights of views, comments and feedback in
 * the score, as the popular-article screen lists, shows and creates it.
 */
@Getter
@Setter
@AdminEntity(name = "PopularArticle", headerProperty = "name")
public class PopularArticleDTO implements Serializable {

    /**
     * MODIFY_ONLY and, unlike every other annotated field here, has no createForm entry.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, modifiableType = ModifiableType.MODIFY_ONLY, headerField = @HeaderField(order = 1))
    private Long id;

    @AdminField(name = "PopularArticle_Name", order = 100, required = true, headerField = @HeaderField(order = 100),
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String name;

    /**
     * ADD_ONLY and required on creation.
     */
    @AdminField(name = "PopularArticle_Alias", helpText = "PopularArticle_Alias_HelpText", order = 110, required = true,
            modifiableType = ModifiableType.ADD_ONLY, headerField = @HeaderField(order = 110), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String alias;

    /**
     * The service whose boards are ranked; the general boards can be chosen one by one (the
     * select stays on the detail view, where it shows or hides them).
     */
    @AdminField(name = "PopularArticle_ServiceId", order = 120, required = true, fieldType = PresentationFieldType.ENUMERATION,
            defaultValue = "GENERAL", enumeration = @Enumeration(options = @AdditionalAttribute(key = "GENERAL", value = "PopularArticle_ServiceId_General")),
            derivedVisible = @DerivedVisibleValue(value = "GENERAL", derivedPropertyName = "targetBoards"),
            headerField = @HeaderField(order = 120), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String serviceId;

    /**
     * ADD_ONLY and optional on creation. It has no headerField, so it is not a list column.
     */
    @AdminField(name = "PopularArticle_ServiceAlias", order = 130, modifiableType = ModifiableType.ADD_ONLY,
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String serviceAlias;

    /**
     * A TEXT input placed in the DESCRIPTION view group, and not a list column.
     */
    @AdminField(name = "PopularArticle_Description", order = 140, fieldType = PresentationFieldType.TEXT,
            group = @ViewFieldGroup(type = GroupEnumType.DESCRIPTION), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String description;

    /**
     * Defaults to SELECTED, the value its derivedVisible links to targetBoards. Its options come
     * from the enum named by its full class name as a string, which the compiler does not check,
     * so it must be updated if PopularArticleTargetType is moved or renamed.
     */
    @AdminField(name = "PopularArticle_TargetType", order = 200, required = true, fieldType = PresentationFieldType.ENUMERATION,
            defaultValue = "SELECTED", enumeration = @Enumeration(enumType = "io.lanrara.cms.board.service.type.PopularArticleTargetType"),
            derivedVisible = @DerivedVisibleValue(value = "SELECTED", derivedPropertyName = "targetBoards"),
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), headerField = @HeaderField(order = 200),
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private PopularArticleTargetType targetType;

    /**
     * Ids of the boards counted when the target type is SELECTED.
     */
    @AdminField(name = "PopularArticle_TargetBoards", order = 210, fieldType = PresentationFieldType.ENUMERATION_MULTIPLE,
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String[] targetBoards;

    /**
     * The default "7" lives only in the annotation, and this boxed field has no initializer, so a
     * DTO built in code holds null here until set.
     */
    @AdminField(name = "PopularArticle_PeriodDays", helpText = "PopularArticle_PeriodDays_HelpText", order = 300,
            fieldType = PresentationFieldType.INTEGER, defaultValue = "7", group = @ViewFieldGroup(type = GroupEnumType.PROPERTY),
            headerField = @HeaderField(order = 300), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Integer periodDays;

    /**
     * Defaults to "20" on the form and is a list column. As with periodDays, the Java field starts
     * null.
     */
    @AdminField(name = "PopularArticle_RowCount", order = 310, fieldType = PresentationFieldType.INTEGER, defaultValue = "20",
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), headerField = @HeaderField(order = 310),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Integer rowCount;

    /**
     * Has no defaultValue, unlike its neighbours, and is not a list column.
     */
    @AdminField(name = "PopularArticle_RefreshMinutes", order = 320, fieldType = PresentationFieldType.INTEGER,
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Integer refreshMinutes;

    /**
     * The score weights sit in the ADDITIONAL group and none is a list column. Views default to
     * "1" here, and comments and feedback default to "3" each.
     */
    @AdminField(name = "PopularArticle_ScoreViewCount", order = 400, fieldType = PresentationFieldType.INTEGER, defaultValue = "1",
            group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Integer scoreViewCount;

    /**
     * Default "3", held only in the annotation.
     */
    @AdminField(name = "PopularArticle_ScoreComment", order = 410, fieldType = PresentationFieldType.INTEGER, defaultValue = "3",
            group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Integer scoreComment;

    /**
     * Default "3", held only in the annotation.
     */
    @AdminField(name = "PopularArticle_ScoreFeedback", order = 420, fieldType = PresentationFieldType.INTEGER, defaultValue = "3",
            group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Integer scoreFeedback;

    /**
     * Whether the ranking can be asked for (its current articles are shown).
     */
    private boolean available;

    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;
}
