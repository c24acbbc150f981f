package io.lanrara.payment.credit.data;

import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.jpa.domain.type.PaymentProcessType;
import io.lanrara.common.money.Money;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * CreditTransactionDTO: a deposit or subtraction of credit, as the customer's credit tab and a credit's history tab list
 * it; the credit's add forms make a deposit (amount, availability, confirmed, cause, description) or a subtraction
 * (amount, cause, description), and an existing deposit's form changes whether it is excepted or confirmed.
 */
@Getter
@Setter
@AdminEntity(name = "CreditTransaction", readOnly = false)
public class CreditTransactionDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @AdminField(name = "CreditTransaction_TransactionType", order = 100, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 100))
    private String transactionType;

    private boolean enableRollback;

    @AdminField(name = "CreditTransaction_Amount", order = 200, required = true, fieldType = PresentationFieldType.MONEY, headerField = @HeaderField(order = 200))
    private Money amount;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    @AdminField(name = "CreditTransaction_Excepted", helpText = "CreditTransaction_Excepted_HelpText", order = 400, fieldType = PresentationFieldType.BOOLEAN, headerField = @HeaderField(order = 400))
    private boolean excepted;

    @AdminField(name = "CreditTransaction_Confirmed", order = 500, fieldType = PresentationFieldType.BOOLEAN, headerField = @HeaderField(order = 500))
    private boolean confirmed;

    /** Id of the credit (account) of the transaction. */
    private Long creditId;

    private String accountNumber;

    private CreditType creditType;

    /** Whether the transaction added to or subtracted from the credit. */
    private PaymentProcessType processType;

    @AdminField(name = "CreditTransaction_Cause", order = 300, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 300))
    private String cause;

    @AdminField(name = "CreditTransaction_Description", order = 350, fieldType = PresentationFieldType.TEXT)
    private String description;

    @AdminField(name = "CreditTransaction_ExternalId", order = 750, readOnly = true, fieldType = PresentationFieldType.STRING)
    private String externalId;

    @AdminField(name = "CreditTransaction_AvailableAt", order = 600, fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 600))
    private LocalDateTime availableAt;

    @AdminField(name = "CreditTransaction_AvailableUntil", order = 700, fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 700))
    private LocalDateTime availableUntil;

    /** Id of the transaction this one rolled back, for a rollback. */
    private Long rollbackTransactionId;

    @AdminField(name = "CreditTransaction_CreatedAt", order = 800, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 800))
    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;
}
