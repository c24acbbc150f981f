/*
 * Describes one member grade of a group for the admin console. The annotated fields set each
 * column's label, order and type, and three plain icon fields sit beside them.
 */
package io.lanrara.cms.group.data;

import io.lanrara.common.jpa.domain.embedded.AttachAsset;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * A grade of a group's members (name, whether new members get it, the amount it is limited to,
 * icon), as the group's grade list shows and its form edits it.
 */
@Getter
@Setter
@AdminEntity(name = "GroupGrade")
public class GroupGradeDTO implements Serializable {

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, modifiableType = ModifiableType.MODIFY_ONLY, headerField = @HeaderField(order = 1))
    private Long id;

    @AdminField(name = "GroupGrade_Name", order = 100, required = true, headerField = @HeaderField(order = 100))
    private String name;

    @AdminField(name = "GroupGrade_Description", order = 200, fieldType = PresentationFieldType.TEXT, headerField = @HeaderField(order = 200))
    private String description;

    /**
     * defaultGrade is a Boolean and can be null, while the create and update requests hold it as a
     * primitive.
     */
    @AdminField(name = "GroupGrade_DefaultGrade", order = 300, fieldType = PresentationFieldType.BOOLEAN, defaultValue = "false",
            headerField = @HeaderField(order = 300))
    private Boolean defaultGrade;

    /**
     * The amount is a BigDecimal, which keeps decimal values exact, and uses the DECIMAL
     * presentation type.
     */
    @AdminField(name = "GroupGrade_RestrictAmount", order = 400, fieldType = PresentationFieldType.DECIMAL, headerField = @HeaderField(order = 400))
    private BigDecimal restrictAmount;

    /**
     * The icon is the only annotated field here with no header field.
     */
    @AdminField(name = "GroupGrade_Icon", order = 500, fieldType = PresentationFieldType.IMAGE)
    private AttachAsset asset;

    /**
     * These three carry no annotation and are all strings. They match the key, address and size
     * text that GroupGradeUpdateRequest.withIcon takes, with fileSize held as text rather than a
     * number.
     */
    private String assetKey;
    private String assetUrl;
    private String fileSize;
}
