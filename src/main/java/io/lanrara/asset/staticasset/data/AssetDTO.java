/*
 * Describes the asset screen's fields through AdminField annotations, with name as the header
 * property. Declaration order does not matter, because each order value places its field, so the
 * fields run id, url, name, altText, description, tags, properties, then the read-only PROPERTY
 * group from tenantAlias to height, then the two timestamps. HeaderField orders separately pick
 * and arrange the header fields: id, name, tenantAlias, url, assetType, fileExtension, fileSize,
 * createdAt.
 */
package io.lanrara.asset.staticasset.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ViewFieldGroup;
import io.lanrara.common.presentation.type.GroupEnumType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A static asset (an uploaded file) of a tenant: its URL, kind, MIME type, size and descriptions,
 * as the asset screen lists, shows and creates it. The file itself is uploaded through the URL's
 * upload field; the other values describe it.
 */
@Getter
@Setter
@AdminEntity(name = "Asset", headerProperty = "name")
public class AssetDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An UPLOAD field, so its value is set by uploading a file; it comes second by order but
     * fourth among the header fields.
     */
    @AdminField(name = "Asset_Url", order = 100, fieldType = PresentationFieldType.UPLOAD, headerField = @HeaderField(order = 300))
    private String url;

    /**
     * Read-only, MODIFY_ONLY and in the PROPERTY group, as are tenantAlias, fileSize,
     * fileExtension, mimeType, width and height; each of these except mimeType, width and height
     * is also a header field.
     */
    @AdminField(name = "Asset_AssetType", order = 700, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), headerField = @HeaderField(order = 400))
    private AssetType assetType;

    @AdminField(name = "Asset_TenantAlias", order = 600, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), headerField = @HeaderField(order = 200))
    private String tenantAlias;

    /**
     * Order 1 in both the field order and the header order puts the id first in each.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private String id;

    @AdminField(name = "Asset_Name", order = 200, headerField = @HeaderField(order = 100))
    private String name;

    @AdminField(name = "Asset_FileSize", order = 900, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), headerField = @HeaderField(order = 600))
    private String fileSize;

    /**
     * An INLINE_MAP of string pairs, shown in the ADVANCED group rather than PROPERTY;
     * AssetModifyForm carries the same Map type.
     */
    @AdminField(name = "Asset_Properties", order = 500, fieldType = PresentationFieldType.INLINE_MAP,
            group = @ViewFieldGroup(type = GroupEnumType.ADVANCED))
    private Map<String, String> properties;

    @AdminField(name = "Asset_FileExtension", order = 800, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY), headerField = @HeaderField(order = 500))
    private String fileExtension;

    @AdminField(name = "Asset_MimeType", order = 1000, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY))
    private String mimeType;

    @AdminField(name = "Asset_AltText", order = 300)
    private String altText;

    @AdminField(name = "Asset_Description", order = 400, fieldType = PresentationFieldType.TEXT)
    private String description;

    /**
     * A List here but a String array in AssetModifyForm, so copying tags between the two needs a
     * conversion.
     */
    @AdminField(name = "Asset_Tags", order = 450, fieldType = PresentationFieldType.STRING_LIST)
    private List<String> tags;

    @AdminField(name = "Asset_Width", order = 1100, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY))
    private String width;

    @AdminField(name = "Asset_Height", order = 1200, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            group = @ViewFieldGroup(type = GroupEnumType.PROPERTY))
    private String height;

    /**
     * Last among the header fields (700) and, together with updatedAt, last in field order;
     * updatedAt is not a header field.
     */
    @AdminField(name = "Asset_CreatedAt", order = 1300, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 700))
    private LocalDateTime createdAt;

    @AdminField(name = "Asset_UpdatedAt", order = 1400, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;
}
