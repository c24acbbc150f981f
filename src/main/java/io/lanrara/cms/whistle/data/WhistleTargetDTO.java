/*
 * Describes a whistled record to the admin screen: read-only, with no main actions and export as
 * its only data transfer, so admins view and export it here rather than edit it. The
 * WHISTLE_TARGET group shows what was reported (type, title, content), the list columns give
 * counts and status, and the STATUS tab holds the handling state, the last auditor and the dates.
 * targetId and serviceIdentifier carry no AdminField, so the screen does not show them.
 */
package io.lanrara.cms.whistle.data;

import io.lanrara.cms.whistle.service.type.WhistleStatusType;
import io.lanrara.cms.whistle.service.type.WhistleTargetType;
import io.lanrara.common.jpa.domain.template.ServiceIdentifier;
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
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * Something customers whistled (reported): an article, a comment or a profile, how often it was
 * reported, and where the admins' handling of it stands (received, blinded, cleared).
 */
@Getter
@Setter
@AdminEntity(name = "Whistle", headerProperty = "title", readOnly = true, overrideMainActions = MainActionType.NONE, dataTransfer = @DataTransfer(type = DataManageType.EXPORT_ONLY))
public class WhistleTargetDTO implements Serializable {

    /**
     * First on the form and in the list columns, with order 1 for both.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    /**
     * Takes its values from WhistleTargetType's constants; header order 100 makes it the first
     * column after the id.
     */
    @AdminField(name = "WhistleTarget_WhistleTargetType", order = 100, readOnly = true, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.cms.whistle.service.type.WhistleTargetType"),
            group = @ViewFieldGroup(type = GroupEnumType.WHISTLE_TARGET), headerField = @HeaderField(order = 100))
    private WhistleTargetType whistleTargetType;

    /**
     * Id of the whistled article, comment or profile.
     */
    private Long targetId;

    /**
     * The service scope of the whistled record (service and board).
     */
    private ServiceIdentifier serviceIdentifier;

    /**
     * The article title or the comment text; the view relabels it by target type.
     */
    @AdminField(name = "WhistleTarget_Title", order = 200, readOnly = true,
            group = @ViewFieldGroup(type = GroupEnumType.WHISTLE_TARGET), headerField = @HeaderField(order = 200))
    private String title;

    /**
     * Rendered as HTML in the WHISTLE_TARGET group; without a headerField it appears only in the
     * detail view, not in the list.
     */
    @AdminField(name = "WhistleTarget_Content", order = 300, readOnly = true, fieldType = PresentationFieldType.HTML,
            group = @ViewFieldGroup(type = GroupEnumType.WHISTLE_TARGET))
    private String content;

    /**
     * The writer of the whistled record.
     */
    @AdminField(name = "WhistleTarget_Nickname", order = 400, readOnly = true, headerField = @HeaderField(order = 400, sortable = false))
    private String nickname;

    /**
     * Boxed, so it may be null; header order 500 places it after the nickname column at 400.
     */
    @AdminField(name = "WhistleTarget_WhistleCount", order = 500, readOnly = true, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 500))
    private Integer whistleCount;

    /**
     * Uses WhistleStatusType, whose flags tell which next step, blind or clear, goes with this
     * status.
     */
    @AdminField(name = "WhistleTarget_WhistleStatusType", order = 600, readOnly = true, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.cms.whistle.service.type.WhistleStatusType"),
            tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 600))
    private WhistleStatusType whistleStatusType;

    /**
     * Header order 610 puts it right after the status column at 600, and both sit on the STATUS
     * tab.
     */
    @AdminField(name = "WhistleTarget_Processed", order = 610, readOnly = true, fieldType = PresentationFieldType.BOOLEAN,
            tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 610))
    private boolean processed;

    /**
     * Id of the admin who handled the target last; shown by name.
     */
    @AdminField(name = "WhistleTarget_LastAuditUserId", order = 620, readOnly = true, fieldType = PresentationFieldType.FOREIGN_KEY,
            referenceField = @ReferenceFieldView(foreignKeyClass = "io.lanrara.common.user.domain.User", displayProperty = "name"),
            tab = @ViewTab(type = TabEnumType.STATUS))
    private String lastAuditUserId;

    /**
     * Like lastAuditUserId it has no headerField, so it shows only on the STATUS tab.
     */
    @AdminField(name = "WhistleTarget_LastAuditedAt", order = 630, readOnly = true, fieldType = PresentationFieldType.DATETIME,
            tab = @ViewTab(type = TabEnumType.STATUS))
    private LocalDateTime lastAuditedAt;

    /**
     * Order and header order 9000 put it last on the STATUS tab and last among the list columns.
     */
    @AdminField(name = "WhistleTarget_CreatedAt", order = 9000, readOnly = true, fieldType = PresentationFieldType.DATETIME,
            tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 9000))
    private LocalDateTime createdAt;
}
