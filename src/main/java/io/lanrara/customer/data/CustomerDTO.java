package io.lanrara.customer.data;

import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ValidationConfig;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.customer.service.type.GenderType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A customer (a member of a tenant's sites), as the customer screen lists, shows and creates it. The list shows the
 * login name as a link with the profile image; the detail view edits the phone number, birthday, active and hidden
 * flags, and shows the roles (options: the tenant's customer roles), the attributes, the profile, the credits, the
 * block and dormant controls and the notification history that the customer service adds. The admin create form
 * keeps the fields that platform.config.customer.create-admin-fields names.
 */
@Getter
@Setter
@AdminEntity(name = "Customer", headerProperty = "loginName")
public class CustomerDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Checks the form of an email address on the create form. */
    public static final String EMAIL_REGEX = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private String id;

    @AdminField(name = "Customer_LoginName", order = 100, required = true, modifiableType = ModifiableType.ADD_ONLY,
            fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 100))
    private String loginName;

    /** Name given on the admin create form (sent as the first name of the customer's name). */
    @AdminField(name = "Customer_Name", order = 200, modifiableType = ModifiableType.VIEW_HIDDEN, fieldType = PresentationFieldType.STRING)
    private String firstName;

    @AdminField(name = "Customer_Name", order = 200, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 200))
    private String name;

    @AdminField(name = "Customer_Nickname", order = 300, modifiableType = ModifiableType.ADD_ONLY,
            fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 300))
    private String nickname;

    @AdminField(name = "Customer_EmailAddress", order = 400, modifiableType = ModifiableType.ADD_ONLY,
            fieldType = PresentationFieldType.EMAIL, validation = @ValidationConfig(regex = EMAIL_REGEX), headerField = @HeaderField(order = 400))
    private String emailAddress;

    @AdminField(name = "Customer_Password", order = 450, modifiableType = ModifiableType.VIEW_HIDDEN, fieldType = PresentationFieldType.PASSWORD)
    private String password;

    @AdminField(name = "Customer_PhoneNumber", order = 500, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 500))
    private String phoneNumber;

    @AdminField(name = "Customer_BirthDay", order = 600, fieldType = PresentationFieldType.DATE)
    private String birthDay;

    @AdminField(name = "Customer_Gender", order = 700, modifiableType = ModifiableType.ADD_ONLY, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.customer.service.type.GenderType"), headerField = @HeaderField(order = 600))
    private GenderType gender;

    /** Profile image slot of the detail view (the customer service fills it from profileImage and saves the upload). */
    @AdminField(name = "AdminUser_Profile_Image", order = 800, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.IMAGE)
    private AttachAsset assetUrl;

    private AttachAsset profileImage;

    @AdminField(name = "Customer_Roles", order = 100, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.ENUMERATION_MULTIPLE,
            tab = @ViewTab(type = TabEnumType.AUTHORITY))
    private List<String> roles;

    /** Custom field values by name. */
    private Map<String, String> attributes;

    @AdminCollectionField(name = "Customer_Attributes", order = 100, addType = CollectionFieldAddType.ENTITY_FORM,
            mappedBy = "io.lanrara.customer.data.CustomerDTO", targetEntity = "io.lanrara.common.jpa.domain.data.AttributeDTO",
            tab = @ViewTab(type = TabEnumType.ADVANCED), group = @ViewFieldGroup(type = GroupEnumType.ADDITIONAL),
            fields = {
                    @AdminField(propertyName = "id", order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1)),
                    @AdminField(propertyName = "name", name = "Attribute_Name", order = 100, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 100)),
                    @AdminField(propertyName = "value", name = "Attribute_Value", order = 200, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 200))
            })
    private Map<String, AttributeDTO> customerAttributes;

    @AdminField(name = "Customer_Active", order = 100, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.BOOLEAN,
            tab = @ViewTab(type = TabEnumType.STATUS), group = @ViewFieldGroup(type = GroupEnumType.STATUS), headerField = @HeaderField(order = 700))
    private boolean active;

    @AdminField(name = "Customer_Hidden", order = 110, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.BOOLEAN,
            tab = @ViewTab(type = TabEnumType.STATUS), group = @ViewFieldGroup(type = GroupEnumType.STATUS), headerField = @HeaderField(order = 800))
    private boolean hidden;

    @AdminField(name = "Customer_Dormant", order = 115, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.BOOLEAN,
            tab = @ViewTab(type = TabEnumType.STATUS), group = @ViewFieldGroup(type = GroupEnumType.STATUS), headerField = @HeaderField(order = 900))
    private boolean dormant;

    @AdminField(order = 2000, fieldType = PresentationFieldType.STRING, hidden = true)
    private String tenantAlias;

    private String siteAlias;

    /** When the customer became dormant (null while not dormant). */
    private LocalDateTime dormantAt;

    /** Device the customer registered on (null where unknown). */
    private DeviceType registerDeviceType;

    @AdminField(name = "Customer_CreatedAt", order = 1000, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 1000))
    private LocalDateTime createdAt;

    @AdminField(name = "Customer_UpdatedAt", order = 1100, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;
}
