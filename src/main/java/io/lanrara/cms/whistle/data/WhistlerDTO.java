package io.lanrara.cms.whistle.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.DataTransfer;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.DataManageType;
import io.lanrara.common.presentation.type.MainActionType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A customer with the number of whistles: the whistles the customer made (whistler list) or the whistles made
 * against the customer's posts (whistle-targeter list). Each row opens the customer's page.
 */
@Getter
@Setter
@AdminEntity(name = "Whistler", readOnly = true, supportDeleteAll = false, overrideMainActions = MainActionType.NONE, dataTransfer = @DataTransfer(type = DataManageType.EXPORT_ONLY))
public class WhistlerDTO implements Serializable {

    @AdminField(name = "Whistler_UserId", order = 100, readOnly = true, headerField = @HeaderField(order = 100))
    private String userId;

    @AdminField(name = "Whistler_WhistleCount", order = 200, readOnly = true, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 200))
    private Integer whistleCount;
}
