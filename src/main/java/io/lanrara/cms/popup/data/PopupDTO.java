/*
 * Describes a popup for the admin screens through one annotation per field. Order places a field
 * in the form, headerField gives it a list column, group and tab move it to the property, advanced
 * or status area, and createForm marks it as part of the required or optional step of creation.
 * Sorting the header orders gives the list columns: id (1), alias (100), name (200), display type
 * (300), available from (400) and until (410), priority (500), active (900), created by (950) and
 * created at (960). Enum fields name their type as a class-name string, and their defaults must
 * match a constant name.
 */
package io.lanrara.cms.popup.data;

import io.lanrara.cms.popup.service.type.PopupDisplayType;
import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.jpa.domain.type.ScreenPositionType;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.CreateForm;
import io.lanrara.common.presentation.annotation.DataTransfer;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.CreateFormType;
import io.lanrara.common.presentation.type.DataManageType;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.common.util.type.DeviceType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A popup of a tenant's site, as the popup screen lists, shows and creates it: where (url) and when (available
 * dates) it shows, on which devices, and its content or image per device. The screen shows the PC content and asset
 * fields of the property group and adds their mobile copies itself (to the create form's first step, whose alias it
 * checks on going on to the required one). The list exports (the popup's data transfer
 * handler offers no import); switching the active flag is recorded in the status history.
 */
@Getter
@Setter
@AdminEntity(name = "Popup", headerProperty = "name", activeHistory = true, dataTransfer = @DataTransfer(type = DataManageType.EXPORT_ONLY))
public class PopupDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Order 1 and header order 1 place the id first in both the form and the list.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    /**
     * Hidden, with the highest order (5000), so it travels with the form without being shown.
     */
    @AdminField(order = 5000, fieldType = PresentationFieldType.STRING, hidden = true)
    private String tenantAlias;

    /**
     * Not marked as required here, even though the create step checks it; ADD_ONLY makes it fixed
     * once the popup is created.
     */
    @AdminField(name = "Popup_Alias", order = 100, modifiableType = ModifiableType.ADD_ONLY, fieldType = PresentationFieldType.STRING,
            headerField = @HeaderField(order = 100))
    private String alias;

    @AdminField(name = "Popup_Name", order = 200, required = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 200))
    private String name;

    @AdminField(name = "Popup_Description", order = 300, fieldType = PresentationFieldType.TEXT,
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String description;

    /**
     * Required, with the default BOTH, which must be a PopupDisplayType constant name, and asked
     * for in the required creation step.
     */
    @AdminField(name = "Popup_PopupDisplayType", order = 400, required = true, defaultValue = "BOTH", fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.cms.popup.service.type.PopupDisplayType"), headerField = @HeaderField(order = 300),
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private PopupDisplayType popupDisplayType;

    /**
     * Not a required field, but it is in the required creation step with the default CENTER, which
     * must name a ScreenPositionType constant.
     */
    @AdminField(name = "Popup_ScreenPositionType", order = 410, defaultValue = "CENTER", fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.common.jpa.domain.type.ScreenPositionType"),
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private ScreenPositionType screenPositionType;

    /**
     * Header orders 400 and 410 keep the two availability dates in adjacent list columns.
     */
    @AdminField(name = "Popup_AvailableAt", order = 500, fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 400),
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private LocalDateTime availableAt;

    @AdminField(name = "Popup_AvailableUntil", order = 510, fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 410),
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private LocalDateTime availableUntil;

    /**
     * Its help text is given as a key, not as literal text.
     */
    @AdminField(name = "Popup_Url", helpText = "Popup_Url_HelpText", order = 600, fieldType = PresentationFieldType.STRING,
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String url;

    /**
     * A Boolean wrapper, so it may be null when the popup has no url.
     */
    @AdminField(name = "Popup_MatchUrl", order = 610, fieldType = PresentationFieldType.BOOLEAN,
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Boolean matchUrl;

    @AdminField(name = "Popup_Priority", order = 700, fieldType = PresentationFieldType.DECIMAL, headerField = @HeaderField(order = 500),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private BigDecimal priority;

    @AdminField(name = "Popup_TemplatePath", order = 800, fieldType = PresentationFieldType.STRING,
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String templatePath;

    /**
     * Entered as a list of strings and held as an array.
     */
    @AdminField(name = "Popup_Tags", order = 900, fieldType = PresentationFieldType.STRING_LIST,
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private String[] tags;

    /**
     * A Boolean wrapper in the property group; together with the two maps below, it decides
     * whether the content or the image shows.
     */
    @AdminField(name = "Popup_UseAsset", order = 1000, fieldType = PresentationFieldType.BOOLEAN, group = @ViewFieldGroup(type = GroupEnumType.PROPERTY))
    private Boolean useAsset;

    /** The content by device; the screen shows the PC one here and adds the mobile one. */
    @AdminField(name = "Popup_PopupContents", order = 1100, fieldType = PresentationFieldType.HTML, group = @ViewFieldGroup(type = GroupEnumType.PROPERTY))
    private Map<DeviceType, String> popupContents = new LinkedHashMap<>();

    /** The image by device; the screen shows the PC one here and adds the mobile one. */
    @AdminField(name = "Popup_PopupAssets", order = 1200, fieldType = PresentationFieldType.UPLOAD, group = @ViewFieldGroup(type = GroupEnumType.PROPERTY))
    private Map<DeviceType, AttachAsset> popupAssets = new LinkedHashMap<>();

    /**
     * Initialized empty rather than null, and shown in the advanced group.
     */
    @AdminField(name = "Popup_Attributes", order = 1300, fieldType = PresentationFieldType.INLINE_MAP, group = @ViewFieldGroup(type = GroupEnumType.ADVANCED),
            createForm = @CreateForm(type = CreateFormType.OPTIONAL))
    private Map<String, String> attributes = new LinkedHashMap<>();

    /**
     * A primitive, so it reads false until set; it can be changed only on edit, on the status tab,
     * where changes are recorded in the history.
     */
    @AdminField(name = "Popup_Active", order = 2000, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.BOOLEAN,
            tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 900))
    private boolean active;

    /**
     * Read-only and shown only on edit, because the value is recorded rather than typed.
     */
    @AdminField(name = "Popup_CreatedBy", order = 3000, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.STRING,
            headerField = @HeaderField(order = 950))
    private String createdBy;

    @AdminField(name = "Popup_CreatedAt", order = 3010, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 960))
    private LocalDateTime createdAt;

    /**
     * Shown on the edit form only, with no list column.
     */
    @AdminField(name = "Popup_UpdatedAt", order = 3020, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;
}
