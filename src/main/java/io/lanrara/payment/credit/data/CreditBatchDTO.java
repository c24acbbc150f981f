/*
 * Carries one credit batch between the admin screens and the batch service. Every field but the
 * two counts and the timestamps has a REQUIRED create form type, whatever its required flag says.
 * List columns follow header orders, not field orders: id, name, credit type, amount, target
 * count, processed count and creation time.
 */
package io.lanrara.payment.credit.data;

import io.lanrara.common.jpa.domain.type.CreditAddType;
import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.money.Money;
import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.CreateForm;
import io.lanrara.common.presentation.annotation.DataTransfer;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.CreateFormType;
import io.lanrara.common.presentation.type.DataManageType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * CreditBatchDTO: credit given at once to many users (by login name), as the credit batch screen creates, lists (with
 * how many of its targets got the deposit) and shows it (read only, with its targets, which the batch service merges
 * in). The create form has one step (the batch service's target fields join it); the list exports its columns.
 */
@Getter
@Setter
@AdminEntity(name = "CreditBatch", headerProperty = "name", supportDeleteAll = false, dataTransfer = @DataTransfer(type = DataManageType.EXPORT_ONLY))
public class CreditBatchDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The id carries a REQUIRED create form type, like the other create fields.
     */
    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private Long id;

    /**
     * Hidden, yet in the create group; order 5000 puts it after every other field.
     */
    @AdminField(order = 5000, fieldType = PresentationFieldType.STRING, hidden = true, createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String tenantAlias;

    /**
     * Required; the entity's headerProperty points at this field.
     */
    @AdminField(name = "CreditBatch_Name", order = 100, required = true, fieldType = PresentationFieldType.STRING,
            headerField = @HeaderField(order = 100), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String name;

    /**
     * Field order 800 puts the description after the validity times (500, 600) and the counts
     * (700, 710), though it is entered at creation; it is not required.
     */
    @AdminField(name = "CreditBatch_Description", order = 800, fieldType = PresentationFieldType.TEXT,
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private String description;

    /**
     * Named by a class-name string; unlike the notification types it is not ADD_ONLY.
     */
    @AdminField(name = "CreditBatch_CreditType", order = 200, required = true, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.common.jpa.domain.type.CreditType"), headerField = @HeaderField(order = 200),
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private CreditType creditType;

    /**
     * CUSTOM is the default type code and must stay a code of CreditAddType; this field has no
     * header field, so it is not a list column.
     */
    @AdminField(name = "CreditBatch_CreditAddType", order = 300, required = true, fieldType = PresentationFieldType.ENUMERATION, defaultValue = "CUSTOM",
            enumeration = @Enumeration(enumType = "io.lanrara.common.jpa.domain.type.CreditAddType"), createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private CreditAddType creditAddType;

    /** Amount deposited to each target. */
    @AdminField(name = "CreditBatch_Amount", order = 400, required = true, fieldType = PresentationFieldType.MONEY, headerField = @HeaderField(order = 300),
            createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private Money amount;

    /**
     * Not required, so the start time may be left empty.
     */
    @AdminField(name = "CreditBatch_AvailableAt", order = 500, fieldType = PresentationFieldType.DATETIME, createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private LocalDateTime availableAt;

    /**
     * Not required either; no list column shows either time.
     */
    @AdminField(name = "CreditBatch_AvailableUntil", order = 600, fieldType = PresentationFieldType.DATETIME, createForm = @CreateForm(type = CreateFormType.REQUIRED))
    private LocalDateTime availableUntil;

    /** Number of login names the batch was given. */
    @AdminField(name = "CreditBatch_TargetCount", order = 700, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 400))
    private Integer targetCount;

    /** Number of targets whose deposit was made. */
    @AdminField(name = "CreditBatch_ProcessedCount", order = 710, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.INTEGER,
            headerField = @HeaderField(order = 500))
    private Integer processedCount;

    /**
     * Header order 600 makes the creation time the last column.
     */
    @AdminField(name = "CreditBatch_CreatedAt", order = 1000, readOnly = true, modifiableType = ModifiableType.MODIFY_ONLY, fieldType = PresentationFieldType.DATETIME,
            headerField = @HeaderField(order = 600))
    private LocalDateTime createdAt;

    /**
     * Has no AdminField annotation, unlike updatedAt in the other DTOs here.
     */
    private LocalDateTime updatedAt;
}
