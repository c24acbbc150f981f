package io.lanrara.payment.credit.data;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * CreditBatchTargetDTO
 */
@Getter
@Setter
public class CreditBatchTargetDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;

    private Long id;

    private Long creditBatchId;

    private String loginName;

    /** Whether the deposit to the target was made. */
    private boolean processed;

    /** Why the deposit was not made, where it was not. */
    private String message;

    private LocalDateTime createdAt;
}
