package io.lanrara.customer.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.MainActionType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A customer who left (seceded), as the seceded-user screen lists and shows it (read only): the login name, the
 * reason and the date; the name, email address and phone number are kept until the removal job clears them.
 */
@Getter
@Setter
@AdminEntity(name = "SecedeUser", headerProperty = "loginName", readOnly = true, supportDeleteAll = false, overrideMainActions = MainActionType.NONE)
public class SecedeUserDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    private String tenantAlias;

    /** Id the customer had. */
    private String customerId;

    @AdminField(name = "SecedeUser_LoginName", order = 100, readOnly = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 100))
    private String loginName;

    @AdminField(name = "SecedeUser_Name", order = 200, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.STRING)
    private String name;

    @AdminField(name = "SecedeUser_EmailAddress", order = 300, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.STRING)
    private String emailAddress;

    @AdminField(name = "SecedeUser_PhoneNumber", order = 400, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.STRING)
    private String phoneNumber;

    /** Reason given for leaving. */
    @AdminField(name = "SecedeUser_Content", order = 500, readOnly = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 200))
    private String content;

    /** When the personal information (name, email, phone) was removed, once it was. */
    @AdminField(name = "SecedeUser_InformationRemovedAt", order = 600, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime informationRemovedAt;

    /** When the customer left. */
    @AdminField(name = "SecedeUser_CreatedAt", order = 700, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 300))
    private LocalDateTime createdAt;
}
