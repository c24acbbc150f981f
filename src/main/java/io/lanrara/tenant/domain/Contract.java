/*
 * Declares the contract screen through annotations: each @AdminField gives a label key, a place by
 * order, an input type and, where set, a modifiable type, while @HeaderField gives a separate
 * header order and headerProperty points at title.
 */
package io.lanrara.tenant.domain;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.tenant.service.type.ContractType;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * A contract (terms) of the tenant, as the contract screen lists, shows and creates it: its alias, kind and priority
 * are set when it is created; its title, content, taxonomy and required flag can be changed later.
 */
@AdminEntity(name = "Contract", headerProperty = "title")
public class Contract implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Order 1 in both the field order and the header order, ahead of every other field, which all
     * start at 100.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    /**
     * New contracts get 100 through defaultValue, which is given as text; ADD_ONLY matches the
     * class note that priority is set only at creation.
     */
    @AdminField(name = "Contract_Priority", order = 100, fieldType = PresentationFieldType.INTEGER, defaultValue = "100",
            modifiableType = ModifiableType.ADD_ONLY, headerField = @HeaderField(order = 100))
    private Integer priority;

    /**
     * The enum is named by its full class name as a string, which the compiler does not check, so
     * moving or renaming ContractType means changing this string too.
     */
    @AdminField(name = "Contract_ContractType", order = 200, fieldType = PresentationFieldType.ENUMERATION, modifiableType = ModifiableType.ADD_ONLY,
            enumeration = @Enumeration(enumType = "io.lanrara.tenant.service.type.ContractType"), headerField = @HeaderField(order = 200))
    private ContractType contractType;

    /**
     * Carries no modifiableType, like required below, unlike alias, kind and priority.
     */
    @AdminField(name = "Contract_Taxonomy", order = 300, headerField = @HeaderField(order = 300))
    private String taxonomy;

    @AdminField(name = "Contract_Required", order = 400, fieldType = PresentationFieldType.BOOLEAN, headerField = @HeaderField(order = 400))
    private Boolean required;

    @AdminField(name = "Contract_Alias", order = 500, modifiableType = ModifiableType.ADD_ONLY, headerField = @HeaderField(order = 500))
    private String alias;

    /**
     * The only field here with required = true.
     */
    @AdminField(name = "Contract_Title", order = 600, required = true, headerField = @HeaderField(order = 600))
    private String title;

    @AdminField(name = "Contract_Content", order = 700, fieldType = PresentationFieldType.TEXT)
    private String content;

    /**
     * readOnly with MODIFY_ONLY, the same pairing as both timestamps below.
     */
    @AdminField(name = "Contract_TenantAlias", order = 800, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY)
    private String tenantAlias;

    /**
     * Field order 900 but header order 700, the highest header order in the class, so it comes
     * after title there even though updatedAt follows it in field order.
     */
    @AdminField(name = "Contract_CreatedAt", order = 900, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 700))
    private LocalDateTime createdAt;

    @AdminField(name = "Contract_UpdatedAt", order = 1000, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME)
    private LocalDateTime updatedAt;
}
