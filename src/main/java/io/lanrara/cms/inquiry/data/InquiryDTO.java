/*
 * Describes one customer inquiry for the admin screens, which may list, show and export it but not
 * create or edit it. The entity is read-only, has no main actions, allows export only, and marks
 * every field except the id as read-only. Each AdminField sets a field's label key, form position
 * and widget type. The HeaderField on a field adds a list column, and its order can differ from
 * the form order. Reply state and times sit on a STATUS tab. The conversation is a list of
 * InquiryMessageDTO drawn as one comment component.
 */
package io.lanrara.cms.inquiry.data;

import io.lanrara.cms.inquiry.service.type.InquiryType;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.DataTransfer;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ReferenceFieldView;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.DataManageType;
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
 * A customer's inquiry (one-to-one question) with its conversation, as the inquiry screen lists
 * and shows it. Admins answer it; they do not create or edit it.
 */
@Getter
@Setter
@AdminEntity(name = "Inquiry", headerProperty = "title", readOnly = true, overrideMainActions = MainActionType.NONE, dataTransfer = @DataTransfer(type = DataManageType.EXPORT_ONLY))
public class InquiryDTO implements Serializable {

    /**
     * The only field without readOnly; the entity-level readOnly still keeps it from being edited.
     * It is the first list column.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    @AdminField(name = "Inquiry_TicketNumber", order = 100, readOnly = true, headerField = @HeaderField(order = 100))
    private String ticketNumber;

    /**
     * The enumeration names InquiryType by its full class name in a string, so its options are
     * that class's constants, and renaming or moving the class requires updating this string.
     */
    @AdminField(name = "Inquiry_InquiryType", order = 200, readOnly = true, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.cms.inquiry.service.type.InquiryType"),
            headerField = @HeaderField(order = 200))
    private InquiryType inquiryType;

    /**
     * Code of the detail type; its options come from the registered detail types.
     */
    @AdminField(name = "Inquiry_InquiryDetailType", order = 210, readOnly = true, fieldType = PresentationFieldType.ENUMERATION,
            headerField = @HeaderField(order = 210, sortable = false))
    private String inquiryDetailType;

    /**
     * Also the entity's headerProperty.
     */
    @AdminField(name = "Inquiry_Title", order = 300, readOnly = true, headerField = @HeaderField(order = 300))
    private String title;

    /**
     * The question's HTML; shown inside the conversation, not as a field of its own.
     */
    @AdminField(name = "Inquiry_Content", order = 310, readOnly = true, fieldType = PresentationFieldType.HTML)
    private String content;

    /**
     * The conversation; the view draws it as one component.
     */
    @AdminField(name = "Inquiry_Messages", order = 400, readOnly = true, fieldType = PresentationFieldType.COMPONENT,
            group = @ViewFieldGroup(type = GroupEnumType.COMMENT))
    private List<InquiryMessageDTO> messages;

    /**
     * An array shown as a list of strings, with no list column.
     */
    @AdminField(name = "Inquiry_Tags", order = 500, readOnly = true, fieldType = PresentationFieldType.STRING_LIST)
    private String[] tags;

    /**
     * Hidden from the view but kept on the record.
     */
    @AdminField(name = "Inquiry_UserId", order = 510, readOnly = true, hidden = true)
    private String userId;

    /**
     * Form order 520 but list order 150, so in the list it sits between the ticket number (100)
     * and the inquiry type (200). It is not sortable.
     */
    @AdminField(name = "Inquiry_UserName", order = 520, readOnly = true, headerField = @HeaderField(order = 150, sortable = false))
    private String userName;

    /**
     * A foreign key to the User class named in the string, displayed by that user's loginName
     * property.
     */
    @AdminField(name = "Inquiry_LoginName", order = 530, readOnly = true, fieldType = PresentationFieldType.FOREIGN_KEY,
            referenceField = @ReferenceFieldView(foreignKeyClass = "io.lanrara.common.user.domain.User", displayProperty = "loginName"))
    private String loginName;

    /**
     * Primitive, so it reads false whenever no reply state is set.
     */
    @AdminField(name = "Inquiry_Replied", order = 600, readOnly = true, fieldType = PresentationFieldType.BOOLEAN,
            tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 600))
    private boolean replied;

    /**
     * A STATUS-tab field that also has a list column right after the replied flag.
     */
    @AdminField(name = "Inquiry_RepliedAt", order = 610, readOnly = true, fieldType = PresentationFieldType.DATETIME,
            tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 610))
    private LocalDateTime repliedAt;

    /**
     * Id of the admin who answered last; shown by login name.
     */
    @AdminField(name = "Inquiry_RecentRepliedBy", order = 620, readOnly = true, fieldType = PresentationFieldType.FOREIGN_KEY,
            referenceField = @ReferenceFieldView(foreignKeyClass = "io.lanrara.common.user.domain.User", displayProperty = "loginName"),
            tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 620, sortable = false, searchable = false))
    private String recentRepliedBy;

    /**
     * When the customer last read the conversation.
     */
    @AdminField(name = "Inquiry_LastViewedAt", order = 630, readOnly = true, fieldType = PresentationFieldType.DATETIME,
            modifiableType = ModifiableType.MODIFY_ONLY, tab = @ViewTab(type = TabEnumType.STATUS))
    private LocalDateTime lastViewedAt;

    /**
     * Order 9000 places it after every other field, both in the form and in the list.
     */
    @AdminField(name = "Inquiry_CreatedAt", order = 9000, readOnly = true, fieldType = PresentationFieldType.DATETIME,
            modifiableType = ModifiableType.MODIFY_ONLY, tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 9000))
    private LocalDateTime createdAt;
}
