/*
 * Carries one popular word between the admin screens and the search service, with PopularTagDTO's
 * fields plus searchSuggestionType, which marks the record as a WORD or a TAG. Fields with a
 * headerField are list columns in header order: id, word, suggestion type, word type, priority,
 * suggested, active and creation time. The hidden tenant alias and updatedAt are not columns.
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
import io.lanrara.event.search.service.type.SearchSuggestionType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A popular search word (or tag) of a tenant, counted automatically or set by hand, as the popular
 * word screen lists, shows and creates it.
 */
@Getter
@Setter
@AdminEntity(name = "PopularWord", activeHistory = true, headerProperty = "word")
public class PopularWordDTO implements Serializable {
    /**
     * Explicit version, so serialization does not depend on a computed class hash.
     */
    private static final long serialVersionUID = 1L;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    /**
     * Order 5000 puts this hidden field after every other one; the highest visible order is 700.
     */
    @AdminField(order = 5000, fieldType = PresentationFieldType.STRING, hidden = true)
    private String tenantAlias;

    /**
     * Required; the entity's headerProperty points at this field.
     */
    @AdminField(name = "PopularWord_Word", helpText = "PopularWord_Word_HelpText", order = 100, required = true,
            fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 100))
    private String word;

    /**
     * Marked ADD_ONLY, unlike popularWordType. PopularWordSearchForm starts at WORD, so TAG rows
     * come up only when a search asks for TAG.
     */
    @AdminField(name = "PopularWord_SearchSuggestionType", order = 200, required = true, modifiableType = ModifiableType.ADD_ONLY,
            fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.event.search.service.type.SearchSuggestionType"),
            headerField = @HeaderField(order = 200))
    private SearchSuggestionType searchSuggestionType;

    /**
     * Named by a class-name string, which must follow PopularWordType if that class is moved or
     * renamed.
     */
    @AdminField(name = "PopularWord_PopularWordType", order = 300, required = true, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.event.search.service.type.PopularWordType"),
            headerField = @HeaderField(order = 300))
    private PopularWordType popularWordType;

    /**
     * Optional BigDecimal that may be null; compare with compareTo, as equals tells 1.0 from 1.00.
     */
    @AdminField(name = "PopularWord_Priority", helpText = "PopularWord_Priority_HelpText", order = 400, fieldType = PresentationFieldType.DECIMAL,
            headerField = @HeaderField(order = 400))
    private BigDecimal priority;

    /**
     * Boxed Boolean, so null is possible here but not for active.
     */
    @AdminField(name = "PopularWord_Suggested", helpText = "PopularWord_Suggested_HelpText", order = 500, fieldType = PresentationFieldType.BOOLEAN,
            tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 500))
    private Boolean suggested;

    /** Whether the word is shown to the tenant's users; switching it is recorded in the status history. */
    @AdminField(name = "PopularWord_Active", order = 550, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.BOOLEAN,
            tab = @ViewTab(type = TabEnumType.STATUS), headerField = @HeaderField(order = 550))
    private boolean active;

    /**
     * Header order 600 makes creation time the last column; updatedAt has no header field.
     */
    @AdminField(name = "PopularWord_CreatedAt", order = 600, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 600))
    private LocalDateTime createdAt;

    @AdminField(name = "PopularWord_UpdatedAt", order = 700, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;
}
