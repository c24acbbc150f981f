package io.lanrara.payment.credit.data;

import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.money.Money;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.DataTransfer;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.annotation.ReferenceFieldView;
import io.lanrara.common.presentation.type.DataManageType;
import io.lanrara.common.presentation.type.MainActionType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A user's credit (account) of one credit type and its balance, as the credit screens list and show it. The detail view
 * shows the user by name (the credit service sets it) and the added and subtracted transactions that the credit service
 * merges in; credits are opened by the back end, not created on the screen, and the list exports its columns.
 */
@Getter
@Setter
@AdminEntity(name = "Credit", readOnly = true, overrideMainActions = MainActionType.NONE, supportDeleteAll = false,
        dataTransfer = @DataTransfer(type = DataManageType.EXPORT_ONLY))
public class CreditDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1))
    private Long id;

    /** The user's name; the field refers to the customer (the list filters by the customer picked, as userId). */
    @AdminField(name = "Credit_UserName", order = 100, readOnly = true, fieldType = PresentationFieldType.FOREIGN_KEY,
            referenceField = @ReferenceFieldView(foreignKeyClass = "io.lanrara.customer.data.CustomerDTO", valueProperty = "userId", idClass = Long.class),
            headerField = @HeaderField(order = 100))
    private String userName;

    private String userId;

    @AdminField(name = "Credit_CreditType", order = 200, readOnly = true, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.common.jpa.domain.type.CreditType"), headerField = @HeaderField(order = 200))
    private CreditType creditType;

    /** The balance. */
    @AdminField(name = "Credit_Amount", order = 300, readOnly = true, fieldType = PresentationFieldType.MONEY, headerField = @HeaderField(order = 300))
    private Money amount;

    @AdminField(name = "Credit_AccountNumber", order = 400, readOnly = true, fieldType = PresentationFieldType.STRING, headerField = @HeaderField(order = 400))
    private String accountNumber;

    private String currency;

    @AdminField(order = 5000, fieldType = PresentationFieldType.STRING, hidden = true)
    private String tenantAlias;

    @AdminField(name = "Credit_CreatedAt", order = 500, readOnly = true, fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 500))
    private LocalDateTime createdAt;

    @AdminField(name = "Credit_UpdatedAt", order = 600, readOnly = true, fieldType = PresentationFieldType.DATETIME, headerField = @HeaderField(order = 600))
    private LocalDateTime updatedAt;
}
