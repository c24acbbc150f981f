package io.lanrara.cms.menu.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminCollectionField;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A menu of a tenant's site, as the menu screen lists (a tree: a menu opens into its items, a sub menu item into the
 * items of its child menu), shows and creates it. The alias is given once, on creation; the url only on edit.
 */
@Getter
@Setter
@AdminEntity(name = "Menu", headerProperty = "name")
public class MenuDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Whether the menu has items (the list row opens into them). */
    private boolean hasChildMenu;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    @AdminField(order = 5000, fieldType = PresentationFieldType.STRING, hidden = true)
    private String tenantAlias;

    @AdminField(name = "Menu_Alias", order = 100, required = true, modifiableType = ModifiableType.ADD_ONLY, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 100))
    private String alias;

    @AdminField(name = "Menu_Name", order = 200, required = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 200))
    private String name;

    @AdminField(name = "Menu_Url", order = 300, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.STRING,
            headerField = @HeaderField(order = 300))
    private String url;

    @AdminField(name = "Menu_Priority", order = 350, fieldType = PresentationFieldType.DECIMAL, headerField = @HeaderField(order = 400))
    private BigDecimal priority;

    @AdminField(name = "Menu_Asset", order = 500, fieldType = PresentationFieldType.IMAGE)
    private AttachAsset asset;

    @AdminField(name = "Menu_Attributes", order = 600, fieldType = PresentationFieldType.INLINE_MAP, group = @ViewFieldGroup(type = GroupEnumType.ADVANCED))
    private Map<String, String> attributes;

    @AdminField(name = "Menu_CreatedAt", order = 900, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 900))
    private LocalDateTime createdAt;

    @AdminField(name = "Menu_UpdatedAt", order = 910, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;

    /** The menu's items; the menu screen's handler loads and saves them. */
    @AdminCollectionField(name = "Menu_MenuItems", order = 1000, targetEntity = "io.lanrara.cms.menu.data.MenuItemDTO",
            mappedBy = "io.lanrara.cms.menu.data.MenuDTO")
    private List<MenuItemDTO> menuItems;
}
