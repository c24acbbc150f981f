/*
 * Serves as the bean for one article. Annotated fields declare how each value is labelled,
 * ordered, grouped and created, while unannotated fields (identifiers, aliases, profile, feedback
 * summary, custom-field maps) carry data only. Custom fields arrive as two maps, the field
 * definitions grouped by group name and the values keyed by property name. getFieldValue reads the
 * second map and returns null rather than failing if that map was set to null.
 */
package io.lanrara.cms.board.data;

import io.lanrara.cms.board.service.type.ArticleStatusType;
import io.lanrara.cms.board.service.type.NoticeType;
import io.lanrara.cms.field.data.FieldDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.jpa.domain.template.ServiceIdentifier;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.CreateForm;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ReferenceFieldView;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.CreateFormType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.util.type.SiteType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * An article of a board: its text, writer profile, attachments, status and counts, together
 * with the values of the board's custom fields, as the article screen lists, shows and creates it.
 */
@Getter
@Setter
@AdminEntity(name = "Article", headerProperty = "title")
public class ArticleDTO implements Serializable {

    /**
     * MODIFY_ONLY and header column 1; unlike the template DTO's id, it has no create-form entry.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, modifiableType = ModifiableType.MODIFY_ONLY, headerField = @HeaderField(order = 1))
    private Long id;

    /**
     * The article's full identifier (service, board, id).
     */
    private ArticleIdentifier identifier;

    /**
     * The service scope the article lives in (service and board).
     */
    private ServiceIdentifier serviceIdentifier;

    /**
     * Id of the board holding the article.
     */
    private String serviceEntityId;

    private String boardAlias;

    /**
     * The board, chosen on create by its identifier and shown by its name.
     */
    @AdminField(name = "Board_Name", placeHolder = "Board_Name_Placeholder", helpText = "Board_Name_HelpText", order = 100,
            required = true, fieldType = PresentationFieldType.FOREIGN_KEY, modifiableType = ModifiableType.ADD_ONLY,
            referenceField = @ReferenceFieldView(foreignKeyClass = "io.lanrara.cms.board.data.BoardDTO"),
            headerField = @HeaderField(order = 100, sortable = false), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String boardName;

    private String groupAlias;

    /**
     * Typed ENUMERATION but gives no enumeration class, unlike noticeType and statusType.
     */
    @AdminField(name = "Article_Topic", order = 200, fieldType = PresentationFieldType.ENUMERATION,
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String topic;

    @AdminField(name = "Article_Title", order = 300, required = true, headerField = @HeaderField(order = 300),
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String title;

    /**
     * Required HTML content in the DESCRIPTION group, with no header column.
     */
    @AdminField(name = "Article_Content", order = 400, fieldType = PresentationFieldType.HTML, required = true,
            group = @ViewFieldGroup(type = GroupEnumType.DESCRIPTION), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String content;

    /**
     * Defaults to NONE, read as the name of a NoticeType constant; enum classes here are named by
     * strings, so renaming one means updating these attributes.
     */
    @AdminField(name = "Article_NoticeType", order = 500, fieldType = PresentationFieldType.ENUMERATION, defaultValue = "NONE",
            enumeration = @Enumeration(enumType = "io.lanrara.cms.board.service.type.NoticeType"),
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), headerField = @HeaderField(order = 500),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private NoticeType noticeType;

    @AdminField(name = "Article_Tags", order = 600, fieldType = PresentationFieldType.STRING_LIST,
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String[] tags;

    /**
     * Multiple uploads, held in a list that stays null until set.
     */
    @AdminField(name = "Article_ArticleAssets", order = 700, fieldType = PresentationFieldType.UPLOAD_MULTIPLE,
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private List<AttachAsset> articleAssets;

    /**
     * Header order 150 puts the nickname column between board name (100) and title (300), although
     * its field order is 800.
     */
    @AdminField(name = "Article_Nickname", order = 800, headerField = @HeaderField(order = 150),
            group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String nickname;

    /**
     * anonymous and hidden are primitives, so unset values read false, matching their
     * defaultValue; hidden is MODIFY_ONLY with no create-form entry.
     */
    @AdminField(name = "Article_Anonymous", order = 810, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private boolean anonymous;

    @AdminField(name = "Article_Hidden", order = 820, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            modifiableType = ModifiableType.MODIFY_ONLY, group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL))
    private boolean hidden;

    /**
     * Read-only and MODIFY_ONLY in the STATUS tab, with a help text key, and shown as header
     * column 900.
     */
    @AdminField(name = "Article_StatusType", helpText = "Article_StatusType_HelpText", order = 900,
            fieldType = PresentationFieldType.ENUMERATION, modifiableType = ModifiableType.MODIFY_ONLY, readOnly = true,
            enumeration = @Enumeration(enumType = "io.lanrara.cms.board.service.type.ArticleStatusType"),
            tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 900))
    private ArticleStatusType statusType;

    /**
     * Header column 910; by order the STATUS tab puts it after statusType (900) and
     * currentStatusHistory (905).
     */
    @AdminField(name = "Article_Active", order = 910, fieldType = PresentationFieldType.BOOLEAN,
            modifiableType = ModifiableType.MODIFY_ONLY, tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 910))
    private boolean active;

    /**
     * Whether the article passed the board's review (boards that approve their articles).
     */
    private boolean approved;

    /**
     * The status change of a board that approves its articles (a select and a button put in by
     * the article service); hidden on other boards.
     */
    @AdminField(name = "Article_CurrentStatusHistory", order = 905, fieldType = PresentationFieldType.COMPONENT,
            modifiableType = ModifiableType.MODIFY_ONLY, tab = @ViewTab(type = TabEnumType.STATUS))
    private String currentStatusHistory;

    /**
     * userSiteType, profile and feedbackSummary are unannotated, declare no screen field and stay
     * null until set.
     */
    private SiteType userSiteType;
    private ProfileDTO profile;
    private FeedbackSummaryDTO feedbackSummary;

    /**
     * The display areas the article is featured in, with their priorities.
     */
    @AdminField(name = "Article_FeaturedArticles", order = 850, fieldType = PresentationFieldType.COMPONENT,
            modifiableType = ModifiableType.MODIFY_ONLY, group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL))
    private List<FeaturedArticleDTO> featuredArticles;

    /**
     * The board's custom fields by field group name.
     */
    private Map<String, List<FieldDTO>> groupFields = new LinkedHashMap<>();

    /**
     * The custom field values of the article by property name.
     */
    private Map<String, Object> fieldValues = new LinkedHashMap<>();

    /**
     * Orders 9000 and 9100 keep the timestamps last; only createdAt is a header column.
     */
    @AdminField(name = "Article_CreatedAt", order = 9000, fieldType = PresentationFieldType.DATETIME, readOnly = true,
            modifiableType = ModifiableType.MODIFY_ONLY, tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 9000))
    private LocalDateTime createdAt;

    @AdminField(name = "Article_UpdatedAt", order = 9100, fieldType = PresentationFieldType.DATETIME, readOnly = true,
            modifiableType = ModifiableType.MODIFY_ONLY, tab = @ViewTab(type = TabEnumType.STATUS))
    private LocalDateTime updatedAt;
    private Integer viewCount;

    /**
     * @return the value of the custom field, or null
     */
    public Object getFieldValue(String propertyName) {
        // The null check covers a map replaced through setFieldValues(null); with the default map,
        // a missing property also yields null.
        return fieldValues == null ? null : fieldValues.get(propertyName);
    }
}
