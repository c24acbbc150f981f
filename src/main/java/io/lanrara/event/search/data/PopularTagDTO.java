/*
 * Carries one popular tag between the admin screens and the search service. Each AdminField sets a
 * label key, a field order and a presentation type. Fields that also have a headerField are list
 * columns, in the order id, tag, word type, priority, suggested, active and creation time, so the
 * hidden tenant alias and updatedAt are not columns.
 */
package io.lanrara.event.search.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ViewTab;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.presentation.type.TabEnumType;
import io.lanrara.event.search.service.type.PopularWordType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A popular hash tag of a tenant, counted automatically or set by hand, as the popular tag screen
 * lists, shows and creates it.
 */
@Getter
@Setter
@AdminEntity(name = "PopularTag", activeHistory = true, headerProperty = "tag")
public class PopularTagDTO implements Serializable {
    /**
     * Fixed at 1 so the serialized form's identity is not derived from the class shape; bump it if
     * a change has to break old serialized copies.
     */
    private static final long serialVersionUID = 1L;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    /**
     * Order 5000 places this hidden field after all the others, since the highest visible order is
     * 600.
     */
    @AdminField(order = 5000, fieldType = PresentationFieldType.STRING, hidden = true)
    private String tenantAlias;

    /**
     * Required; the entity's headerProperty points at this field.
     */
    @AdminField(name = "PopularTag_Tag", helpText = "PopularTag_Tag_HelpText", order = 100, required = true,
            fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 100))
    private String tag;

    /**
     * The enumeration is named by a fully qualified class name in a string, so moving or renaming
     * PopularWordType needs this string changed too.
     */
    @AdminField(name = "PopularTag_PopularWordType", order = 200, required = true, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.event.search.service.type.PopularWordType"),
            headerField = @HeaderField(order = 200))
    private PopularWordType popularWordType;

    /**
     * Optional BigDecimal that may be null; compare priorities with compareTo, since equals tells
     * 1.0 from 1.00.
     */
    @AdminField(name = "PopularTag_Priority", helpText = "PopularTag_Priority_HelpText", order = 300, fieldType = PresentationFieldType.DECIMAL,
            headerField = @HeaderField(order = 300))
    private BigDecimal priority;

    /**
     * A boxed Boolean, so unlike active it may be null.
     */
    @AdminField(name = "PopularTag_Suggested", helpText = "PopularTag_Suggested_HelpText", order = 400, fieldType = PresentationFieldType.BOOLEAN,
            tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 400))
    private Boolean suggested;

    /** Whether the tag is shown to the tenant's users; switching it is recorded in the status history. */
    @AdminField(name = "PopularTag_Active", order = 450, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.BOOLEAN,
            tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 450))
    private boolean active;

    @AdminField(name = "PopularTag_CreatedAt", order = 500, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 500))
    private LocalDateTime createdAt;

    @AdminField(name = "PopularTag_UpdatedAt", order = 600, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;
}
