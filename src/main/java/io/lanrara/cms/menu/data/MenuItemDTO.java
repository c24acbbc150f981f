/*
 * Describes a menu item for the admin screens. The annotations decide where each field appears:
 * order sets its place in the form, headerField its column in the list, and modifiableType whether
 * it can be entered on create, on edit or both. Running the header orders from 1 to 600 puts the
 * list columns in this order: id, name, url, type, secure type, priority, and then createdAt at
 * 900. The item refers to other data by id only: its child menu is a foreign key to MenuDTO, and
 * its two kinds are extensible enums that the screen finds by class name.
 */
package io.lanrara.cms.menu.data;

import io.lanrara.cms.menu.service.type.MenuSecureType;
import io.lanrara.cms.menu.service.type.MenuType;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ReferenceFieldView;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * An item of a menu: a link (its url) or a sub menu (another menu of the tenant, picked from the menus other than
 * this one). The back end sets the type from the child menu; the url is given on creation only.
 */
@Getter
@Setter
@AdminEntity(name = "MenuItem", headerProperty = "name")
public class MenuItemDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Whether the item is a sub menu whose menu has items. */
    private boolean hasChildMenu;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    @AdminField(name = "MenuItem_Name", order = 100, required = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 100))
    private String name;

    /**
     * ADD_ONLY: entered on the create form and not changeable afterwards, so the update form
     * carries no url.
     */
    @AdminField(name = "MenuItem_Url", order = 200, modifiableType = ModifiableType.ADD_ONLY, fieldType = PresentationFieldType.STRING,
            headerField = @HeaderField(order = 200))
    private String url;

    /**
     * Read-only and shown only when editing, because the value is derived rather than typed; the
     * enumeration is named by its class name as a string.
     */
    @AdminField(name = "MenuItem_MenuType", order = 300, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.cms.menu.service.type.MenuType"), headerField = @HeaderField(order = 300))
    private MenuType menuType;

    /**
     * A foreign key picked from MenuDTO rows, and the required parameter names that entity as the
     * one referenced; a null value leaves the item without a sub menu.
     */
    @AdminField(name = "MenuItem_ChildMenuId", order = 400, fieldType = PresentationFieldType.FOREIGN_KEY,
            referenceField = @ReferenceFieldView(foreignKeyClass = "io.lanrara.cms.menu.data.MenuDTO",
                    requiredParameters = "REFERENCED_ENTITY=io.lanrara.cms.menu.data.MenuDTO"))
    private Long childMenuId;

    /**
     * The default value must match a constant name of MenuSecureType, here NOT_SECURED, so that a
     * new item is open to everyone unless it is changed.
     */
    @AdminField(name = "MenuItem_MenuSecureType", order = 500, fieldType = PresentationFieldType.ENUMERATION, defaultValue = "NOT_SECURED",
            enumeration = @Enumeration(enumType = "io.lanrara.cms.menu.service.type.MenuSecureType"), headerField = @HeaderField(order = 500))
    private MenuSecureType menuSecureType;

    @AdminField(name = "MenuItem_Priority", order = 600, fieldType = PresentationFieldType.DECIMAL, headerField = @HeaderField(order = 600))
    private BigDecimal priority;

    @AdminField(name = "MenuItem_Asset", order = 700, fieldType = PresentationFieldType.IMAGE)
    private AttachAsset asset;

    /**
     * Free key-value pairs, shown in the advanced group rather than with the main fields.
     */
    @AdminField(name = "MenuItem_Attributes", order = 800, fieldType = PresentationFieldType.INLINE_MAP, group = @ViewFieldGroup(type = GroupEnumType.ADVANCED))
    private Map<String, String> attributes;

    @AdminField(name = "MenuItem_CreatedAt", order = 900, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 900))
    private LocalDateTime createdAt;
}
