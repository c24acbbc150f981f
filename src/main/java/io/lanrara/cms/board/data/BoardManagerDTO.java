/*
 * Holds one board manager as the admin screen lists and adds it. The annotated fields form the
 * screen: order sets the form position and HeaderField order the list column, and the two differ,
 * so the manager type is the first column after the id although it comes third in the form. The
 * remaining plain fields tie the manager to a user and a board and carry no screen annotation.
 */
package io.lanrara.cms.board.data;

import io.lanrara.cms.board.service.type.BoardManagerType;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ReferenceFieldView;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A manager of a board (an admin user), as the board's authority tab lists and adds it: the user
 * is picked by login name.
 */
@Getter
@Setter
@AdminEntity(name = "BoardManager")
public class BoardManagerDTO implements Serializable {

    /**
     * Record id, the first list column.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;
    /**
     * The user's id, kept beside the login name the screen picks the user by.
     */
    private String userId;

    /**
     * Required and chosen as a foreign key to the User entity, showing its loginName; the class
     * name is a string, so moving User means editing it here.
     */
    @AdminField(name = "BoardManager_LoginName", order = 100, required = true, fieldType = PresentationFieldType.FOREIGN_KEY,
            referenceField = @ReferenceFieldView(foreignKeyClass = "io.lanrara.common.user.domain.User", displayProperty = "loginName"),
            headerField = @HeaderField(order = 200, sortable = false))
    private String loginName;

    @AdminField(name = "BoardManager_UserName", order = 200, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            headerField = @HeaderField(order = 300, sortable = false))
    private String userName;

    /**
     * The screen default is "MASTER", which must stay a constant of BoardManagerType.
     */
    @AdminField(name = "BoardManager_BoardManagerType", order = 300, fieldType = PresentationFieldType.ENUMERATION, defaultValue = "MASTER",
            enumeration = @Enumeration(enumType = "io.lanrara.cms.board.service.type.BoardManagerType"), headerField = @HeaderField(order = 100))
    private BoardManagerType boardManagerType;

    /**
     * The audit fields are read-only and MODIFY_ONLY; of them, only createdAt is also a list
     * column.
     */
    @AdminField(name = "BoardManager_CreatedBy", order = 900, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY)
    private String createdBy;

    @AdminField(name = "BoardManager_UpdatedBy", order = 910, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY)
    private String updatedBy;
    /**
     * alias, boardAlias, username and the contact fields sit beside boardId and userId with no
     * screen annotation.
     */
    private String alias;
    private Long boardId;
    private String boardAlias;
    private String username;
    private String name;
    private String emailAddress;
    private String phoneNumber;

    @AdminField(name = "BoardManager_CreatedAt", order = 920, fieldType = PresentationFieldType.DATETIME, readOnly = true,
            modifiableType = ModifiableType.MODIFY_ONLY, headerField = @HeaderField(order = 400))
    private LocalDateTime createdAt;

    @AdminField(name = "BoardManager_UpdatedAt", order = 930, fieldType = PresentationFieldType.DATETIME, readOnly = true,
            modifiableType = ModifiableType.MODIFY_ONLY)
    private LocalDateTime updatedAt;
}
