/*
 * Declares the fields of a product for the admin screens, each with its form order, its field type
 * and, where listed, a header column order. The product points at its store through locationId, a
 * foreign key resolved against LocationDTO with a Long id. The forms mirror these fields:
 * CeragemProductCreateForm supplies alias and locationId, CeragemProductUpdateForm supplies id and
 * active, and both set title, content, asset, count and priority through inherited setters.
 */
package io.lanrara.commerce.catalog.location.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ReferenceFieldView;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A Ceragem product offered at a location (a Welcafe store): its title, content, image and stock,
 * as the product screen and the products tab of a store list and show it.
 */
@Getter
@Setter
@AdminEntity(name = "CeragemProduct", headerProperty = "title")
public class CeragemProductDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    @AdminField(order = 5000, fieldType = PresentationFieldType.STRING, hidden = true)
    private String tenantAlias;

    /**
     * Uses the same alias pattern as locations (letters, digits, hyphen, underscore); it is
     * ADD_ONLY, and only the create form carries it.
     */
    @AdminField(name = "CeragemProduct_Alias", order = 100, required = true, modifiableType = ModifiableType.ADD_ONLY,
            fieldType = PresentationFieldType.STRING, regexValidation = "^[a-zA-Z0-9-_]*$", headerField = @HeaderField(order = 100))
    private String alias;

    /** The location (store) of the product; the list shows its name. */
    @AdminField(name = "CeragemProduct_Location", order = 200, required = true, modifiableType = ModifiableType.ADD_ONLY,
            fieldType = PresentationFieldType.FOREIGN_KEY,
            referenceField = @ReferenceFieldView(foreignKeyClass = "io.lanrara.commerce.catalog.location.data.LocationDTO", idClass = Long.class),
            headerField = @HeaderField(order = 200, sortable = false))
    private Long locationId;

    /**
     * Has no AdminField annotation, unlike locationId next to it.
     */
    private String locationName;

    @AdminField(name = "CeragemProduct_Title", order = 300, required = true, fieldType = PresentationFieldType.STRING,
            headerField = @HeaderField(order = 300))
    private String title;

    /**
     * HTML field type, so the content is rich text, unlike the plain TEXT type used for location
     * descriptions.
     */
    @AdminField(name = "CeragemProduct_Content", order = 400, fieldType = PresentationFieldType.HTML)
    private String content;

    @AdminField(name = "CeragemProduct_Asset", order = 500, fieldType = PresentationFieldType.IMAGE)
    private AttachAsset asset;

    /**
     * An Integer, so when no count is given the value is null, not zero.
     */
    @AdminField(name = "CeragemProduct_Count", helpText = "CeragemProduct_Count_HelpText", order = 600, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 400))
    private Integer count;

    @AdminField(name = "CeragemProduct_Priority", order = 700, fieldType = PresentationFieldType.DECIMAL, headerField = @HeaderField(order = 500))
    private BigDecimal priority;

    /**
     * A primitive boolean that reads false until set, whereas the update form's active is a
     * nullable Boolean.
     */
    @AdminField(name = "CeragemProduct_Active", order = 800, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.BOOLEAN,
            tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 600))
    private boolean active;

    /**
     * Read only; header order 700 makes it the last list column, after active at 600.
     */
    @AdminField(name = "CeragemProduct_CreatedAt", order = 900, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 700))
    private LocalDateTime createdAt;

    @AdminField(name = "CeragemProduct_UpdatedAt", order = 1000, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;
}
