package io.lanrara.payment.credit.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * CreditBatchTargetDTO: one login name of a credit batch, whether its deposit was made and why not, as the targets
 * list of a batch shows it (a row opens the customer).
 */
@Getter
@Setter
@AdminEntity(name = "CreditBatchTarget", readOnly = true)
public class CreditBatchTargetDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The row id (a row opens the customer of this id). */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private String userId;

    private Long id;

    private Long creditBatchId;

    @AdminField(name = "CreditBatchTarget_LoginName", order = 100, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 100))
    private String loginName;

    /** Whether the deposit to the target was made. */
    @AdminField(name = "CreditBatchTarget_Processed", order = 200, fieldType = PresentationFieldType.BOOLEAN, headerField = @HeaderField(order = 200))
    private boolean processed;

    /** Why the deposit was not made, where it was not. */
    @AdminField(name = "CreditBatchTarget_Message", order = 300, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 300))
    private String message;

    @AdminField(name = "CreditBatchTarget_CreatedAt", order = 400, fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 400))
    private LocalDateTime createdAt;
}
