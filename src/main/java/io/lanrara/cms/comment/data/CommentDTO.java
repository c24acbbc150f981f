/*
 * Carries one comment's data to the admin screens. The AdminField annotations tell the
 * presentation layer which fields appear, in what order, on which tab or group, in the list header
 * and on the create form. Fields without AdminField, such as the identifiers, depth, profile and
 * feedback counts, travel with the object but get no generated field. AdminEntity makes content
 * the header property, turns off delete-all and sets the main actions to none.
 */
package io.lanrara.cms.comment.data;

import io.lanrara.cms.feedback.data.FeedbackSummaryDTO;
import io.lanrara.cms.profile.data.ProfileDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.jpa.domain.template.ServiceIdentifier;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.CreateForm;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.CreateFormType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.MainActionType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A comment on an article (or on another comment, one level deeper), as the comment screen and
 * an article's comment list show it. The comment screens neither create nor delete (their service does neither): a
 * comment is deleted from its article's comment list.
 */
@Getter
@Setter
@AdminEntity(name = "Comment", headerProperty = "content", supportDeleteAll = false, overrideMainActions = MainActionType.NONE)
public class CommentDTO implements Serializable {

    /**
     * Appears first in the list header and only on modify screens.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, modifiableType = ModifiableType.MODIFY_ONLY, headerField = @HeaderField(order = 1))
    private Long id;

    /**
     * The comment's full identifier (service, board, article, id).
     */
    private CommentIdentifier identifier;

    /**
     * The comment answered, when this is a reply.
     */
    private ServiceIdentifier parentIdentifier;
    /**
     * Numeric id of the answered comment, kept beside parentIdentifier. Of the parent's details,
     * only its content is shown, read-only in the additional group; parentCommentNickname has no
     * AdminField.
     */
    private Long parentCommentId;

    @AdminField(name = "Comment_ParentCommentContent", order = 150, fieldType = PresentationFieldType.TEXT, readOnly = true,
            modifiableType = ModifiableType.MODIFY_ONLY, group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL))
    private String parentCommentContent;

    private String parentCommentNickname;

    /**
     * Reply depth: 0 for a comment on the article itself.
     */
    private int depth;

    /**
     * Read-only and shown only on modify screens; its header column cannot be sorted.
     */
    @AdminField(name = "Comment_Nickname", order = 200, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            headerField = @HeaderField(order = 15, sortable = false))
    private String nickname;

    /**
     * The only field the create form requires, and it is marked required on save as well. It is
     * also the entity's header property.
     */
    @AdminField(name = "Comment_Content", order = 300, fieldType = PresentationFieldType.TEXT, required = true,
            headerField = @HeaderField(order = 40, sortable = false), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String content;

    /**
     * Tags and assets both sit in the property group and are optional on the create form.
     */
    @AdminField(name = "Comment_Tags", order = 400, fieldType = PresentationFieldType.STRING_LIST,
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String[] tags;

    @AdminField(name = "Comment_CommentAssets", order = 500, fieldType = PresentationFieldType.UPLOAD_MULTIPLE,
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private List<AttachAsset> commentAssets;

    /**
     * Being primitive, it defaults to false, which matches defaultValue "false". It shares the
     * additional group with hidden.
     */
    @AdminField(name = "Comment_Anonymous", helpText = "Comment_Anonymous_HelpText", order = 600, fieldType = PresentationFieldType.BOOLEAN,
            defaultValue = "false", group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private boolean anonymous;

    @AdminField(name = "Comment_Hidden", helpText = "Comment_Hidden_HelpText", order = 610, fieldType = PresentationFieldType.BOOLEAN,
            defaultValue = "false", group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL), createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private boolean hidden;

    /**
     * Shown on the status tab and as a list column, and only on modify screens.
     */
    @AdminField(name = "Comment_Active", order = 900, fieldType = PresentationFieldType.BOOLEAN, modifiableType = ModifiableType.MODIFY_ONLY,
            tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 900))
    private boolean active;

    private ProfileDTO profile;
    private FeedbackSummaryDTO feedbackSummary;

    /**
     * Both timestamps are read-only on the status tab, and their high order values place them
     * last. Only createdAt is also a list column.
     */
    @AdminField(name = "Comment_CreatedAt", order = 9000, fieldType = PresentationFieldType.DATETIME, readOnly = true,
            modifiableType = ModifiableType.MODIFY_ONLY, tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 9000))
    private LocalDateTime createdAt;

    @AdminField(name = "Comment_UpdatedAt", order = 9100, fieldType = PresentationFieldType.DATETIME, readOnly = true,
            modifiableType = ModifiableType.MODIFY_ONLY, tab = @ViewTab(type = TabEnumType.STATUS))
    private LocalDateTime updatedAt;
}
