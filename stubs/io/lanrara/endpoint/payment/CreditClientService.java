// Stand-in for the platform's credit client service (io.lanrara.endpoint.payment.CreditClientService),
// which production reaches over HTTP: the customers' credit accounts, their deposit and subtraction
// transactions and credit batches, kept in the in-memory store.
package io.lanrara.endpoint.payment;

import io.lanrara.common.jpa.domain.type.CreditAddType;
import io.lanrara.common.jpa.domain.type.CreditSubtractType;
import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.jpa.domain.type.PaymentProcessType;
import io.lanrara.common.money.Money;
import io.lanrara.common.tenant.TenantHelper;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.customer.data.CustomerDTO;
import io.lanrara.payment.credit.data.CreditBalanceDTO;
import io.lanrara.payment.credit.data.CreditBatchDTO;
import io.lanrara.payment.credit.data.CreditBatchForm;
import io.lanrara.payment.credit.data.CreditBatchSearchForm;
import io.lanrara.payment.credit.data.CreditBatchTargetDTO;
import io.lanrara.payment.credit.data.CreditBatchTargetSearchForm;
import io.lanrara.payment.credit.data.CreditDTO;
import io.lanrara.payment.credit.data.CreditSearchForm;
import io.lanrara.payment.credit.data.CreditTransactionDTO;
import io.lanrara.payment.credit.data.CreditTransactionSearchForm;
import io.lanrara.payment.credit.data.RequestCheckBalance;
import io.lanrara.payment.credit.data.RequestDeposit;
import io.lanrara.payment.credit.data.RequestProcess;
import io.lanrara.payment.credit.data.RequestRollback;
import io.lanrara.payment.credit.data.RequestUpdate;
import io.lanrara.stub.platform.PlatformRecords;
import io.lanrara.stub.platform.PlatformTransfers;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import static io.lanrara.stub.platform.PlatformRecords.error;
import static io.lanrara.stub.platform.PlatformRecords.ok;

/**
 * Credit client, answered from the in-memory store. Each user has one credit (account) per credit
 * type, opened with a zero balance when it is first asked for. Deposits add to the balance and
 * subtractions take from it (never below zero); a transaction can be rolled back once.
 */
@Slf4j
@Service("rcmCreditClientService")
@RequiredArgsConstructor
public class CreditClientService {
    private final PlatformRecords records;
    private final PlatformTransfers transfers;

    //<editor-fold desc="credits and balances">

    public ResponseListWrapper<CreditDTO, CreditSearchForm> searchCredits(CreditSearchForm searchForm) {
        return records.search(CreditDTO.class, searchForm);
    }

    public ResponseWrapper<CreditDTO> viewCredit(Long id) {
        return records.view(CreditDTO.class, id);
    }

    /** @return the balance and account number of the user's credit of the type (opened where new). */
    public ResponseWrapper<CreditBalanceDTO> checkBalance(RequestCheckBalance request) {
        if (request == null || StringUtils.isBlank(request.getUserId()) || request.getCreditType() == null) {
            return error("The user and the credit type are required", 400);
        }
        return ok(balance(account(request.getUserId(), request.getCreditType(), TenantHelper.getTenantAliasFromWebRequestContext())));
    }

    public ResponseWrapper<String> createCreditExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return transfers.export(CreditDTO.class, request);
    }
    //</editor-fold>

    //<editor-fold desc="transactions">

    public ResponseListWrapper<CreditTransactionDTO, CreditTransactionSearchForm> searchTransactions(CreditTransactionSearchForm searchForm) {
        return records.search(CreditTransactionDTO.class, searchForm);
    }

    public ResponseWrapper<CreditTransactionDTO> viewTransaction(Long id) {
        return records.view(CreditTransactionDTO.class, id);
    }

    /** Adds the amount to the credit of the account number. */
    public ResponseWrapper<CreditBalanceDTO> deposit(RequestDeposit request) {
        Optional<CreditDTO> credit = byAccount(request == null ? null : request.getAccountNumber());
        if (credit.isEmpty()) {
            return PlatformRecords.notFound("Credit account", request == null ? null : request.getAccountNumber());
        }
        if (!positive(request.getAmount())) {
            return error("The amount to deposit must be above zero", 400);
        }
        if (request.getStartTime() != null && request.getEndTime() != null && request.getStartTime().isAfter(request.getEndTime())) {
            return error("The credit must become available before it expires", 400);
        }
        CreditTransactionDTO transaction = transaction(credit.get(), PaymentProcessType.ADD, CreditAddType.CUSTOM.getType(), request.getAmount(),
                request.getCause(), request.getDescription());
        transaction.setConfirmed(Boolean.TRUE.equals(request.getConfirmed()));
        transaction.setAvailableAt(request.getStartTime());
        transaction.setAvailableUntil(request.getEndTime());
        records.save(transaction);
        return ok(balance(add(credit.get(), request.getAmount().getAmount())));
    }

    /** Takes the amount from the credit of the account number; the balance must cover it. */
    public ResponseWrapper<CreditBalanceDTO> subtract(RequestProcess request) {
        Optional<CreditDTO> credit = byAccount(request == null ? null : request.getAccountNumber());
        if (credit.isEmpty()) {
            return PlatformRecords.notFound("Credit account", request == null ? null : request.getAccountNumber());
        }
        if (!positive(request.getAmount())) {
            return error("The amount to subtract must be above zero", 400);
        }
        if (amountOf(credit.get()).compareTo(request.getAmount().getAmount()) < 0) {
            return error("The balance " + amountOf(credit.get()) + " does not cover " + request.getAmount().getAmount(), 400);
        }
        records.save(transaction(credit.get(), PaymentProcessType.SUBTRACT, CreditSubtractType.CUSTOM.getType(), request.getAmount(),
                request.getCause(), request.getDescription()));
        return ok(balance(add(credit.get(), request.getAmount().getAmount().negate())));
    }

    /**
     * Undoes a transaction: a deposit is taken back (the balance must still cover it), a
     * subtraction is returned. The undoing is recorded as a transaction of its own.
     */
    public ResponseWrapper<CreditBalanceDTO> rollback(RequestRollback request) {
        Optional<CreditTransactionDTO> found = records.find(CreditTransactionDTO.class, request == null ? null : request.getTransactionId());
        if (found.isEmpty()) {
            return PlatformRecords.notFound("Credit transaction", request == null ? null : request.getTransactionId());
        }
        CreditTransactionDTO original = found.get();
        if (!original.isEnableRollback()) {
            return error("Transaction " + original.getId() + " can't be rolled back", 409);
        }
        Optional<CreditDTO> credit = records.find(CreditDTO.class, original.getCreditId());
        if (credit.isEmpty()) {
            return PlatformRecords.notFound("Credit", original.getCreditId());
        }
        boolean deposit = PaymentProcessType.ADD.equals(original.getProcessType());
        BigDecimal change = deposit ? original.getAmount().getAmount().negate() : original.getAmount().getAmount();
        if (amountOf(credit.get()).add(change).signum() < 0) {
            return error("The balance " + amountOf(credit.get()) + " no longer covers the deposit to roll back", 409);
        }
        CreditTransactionDTO undo = transaction(credit.get(), deposit ? PaymentProcessType.SUBTRACT : PaymentProcessType.ADD, "ROLLBACK",
                original.getAmount(), request.getCause(), "Rollback of transaction " + original.getId());
        undo.setEnableRollback(false);
        undo.setRollbackTransactionId(original.getId());
        records.save(undo);
        original.setEnableRollback(false);
        records.save(original);
        log.info("Credit transaction {} of account {} rolled back: {}", original.getId(), original.getAccountNumber(), request.getCause());
        return ok(balance(add(credit.get(), change)));
    }

    /** Changes the description, and whether a transaction is excepted or confirmed. */
    public ResponseWrapper<Boolean> updateTransaction(RequestUpdate request) {
        Optional<CreditTransactionDTO> transaction = records.find(CreditTransactionDTO.class, request == null ? null : request.getId());
        if (transaction.isEmpty()) {
            return PlatformRecords.notFound("Credit transaction", request == null ? null : request.getId());
        }
        if (request.getDescription() != null) {
            transaction.get().setDescription(request.getDescription());
        }
        if (request.getExcepted() != null) {
            transaction.get().setExcepted(request.getExcepted());
        }
        if (request.getConfirmed() != null) {
            transaction.get().setConfirmed(request.getConfirmed());
        }
        records.save(transaction.get());
        return ok(true);
    }
    //</editor-fold>

    //<editor-fold desc="credit batches">

    public ResponseListWrapper<CreditBatchDTO, CreditBatchSearchForm> searchCreditBatchs(CreditBatchSearchForm searchForm) {
        return records.search(CreditBatchDTO.class, searchForm);
    }

    public ResponseWrapper<CreditBatchDTO> viewCreditBatch(Long id) {
        return records.view(CreditBatchDTO.class, id);
    }

    public ResponseListWrapper<CreditBatchTargetDTO, CreditBatchTargetSearchForm> searchCreditBatchTargets(CreditBatchTargetSearchForm searchForm) {
        return records.search(CreditBatchTargetDTO.class, searchForm);
    }

    /**
     * Deposits the amount to the credit of the type of each customer named (by login name) in the
     * current tenant. Every name becomes a target of the batch, marked whether its deposit was made.
     */
    public ResponseWrapper<Long> createCreditBatch(CreditBatchForm form) {
        if (form == null || form.getCreditType() == null || form.getAmount() == null || form.getAmount().signum() <= 0) {
            return error("The credit type and an amount above zero are required", 400);
        }
        if (form.getLoginNames() == null || form.getLoginNames().isEmpty()) {
            return error("No login name given", 400);
        }
        String tenantAlias = TenantHelper.getTenantAliasFromWebRequestContext();
        Money amount = new Money(form.getAmount(), Money.defaultCurrency().getCurrencyCode());
        CreditBatchDTO batch = new CreditBatchDTO();
        PlatformRecords.copy(form, batch, false);
        batch.setAmount(amount);
        batch.setCreditAddType(form.getCreditAddType() == null ? CreditAddType.CUSTOM : form.getCreditAddType());
        batch.setTenantAlias(tenantAlias);
        batch.setTargetCount(form.getLoginNames().size());
        batch.setCreatedAt(LocalDateTime.now());
        records.store().save(batch);

        int processed = 0;
        for (String loginName : form.getLoginNames()) {
            CreditBatchTargetDTO target = new CreditBatchTargetDTO();
            target.setCreditBatchId(batch.getId());
            target.setLoginName(loginName);
            target.setCreatedAt(LocalDateTime.now());
            Optional<CustomerDTO> customer = records.first(CustomerDTO.class,
                    c -> Objects.equals(c.getTenantAlias(), tenantAlias) && StringUtils.equalsIgnoreCase(c.getLoginName(), loginName));
            if (customer.isEmpty()) {
                target.setMessage("No customer with this login name");
            } else {
                target.setUserId(customer.get().getId());
                CreditDTO credit = account(customer.get().getId(), form.getCreditType(), tenantAlias);
                ResponseWrapper<CreditBalanceDTO> result = deposit(new RequestDeposit(credit.getAccountNumber(), amount)
                        .withConfirmed(true).withStartTime(form.getAvailableAt()).withEndTime(form.getAvailableUntil())
                        .withCause(StringUtils.defaultIfBlank(form.getName(), "Credit batch " + batch.getId()))
                        .withCreditType(form.getCreditType()).withDescription(form.getDescription()));
                target.setProcessed(!result.isError());
                target.setMessage(result.isError() ? result.getError().getMessage() : null);
                processed += result.isError() ? 0 : 1;
            }
            records.store().save(target);
        }
        batch.setProcessedCount(processed);
        records.save(batch);
        log.info("Credit batch {}: {} of {} deposits of {} made", batch.getId(), processed, batch.getTargetCount(), amount);
        return ok(batch.getId());
    }

    public ResponseWrapper<String> createCreditBatchExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return transfers.export(CreditBatchDTO.class, request);
    }
    //</editor-fold>

    /** @return the user's credit of the type, opened with a zero balance where there is none. */
    private synchronized CreditDTO account(String userId, CreditType creditType, String tenantAlias) {
        return records.first(CreditDTO.class, c -> Objects.equals(c.getUserId(), userId) && Objects.equals(c.getCreditType(), creditType))
                .orElseGet(() -> {
                    CreditDTO credit = new CreditDTO();
                    credit.setTenantAlias(tenantAlias);
                    credit.setUserId(userId);
                    credit.setUserName(records.find(CustomerDTO.class, userId).map(CustomerDTO::getName).orElse(userId));
                    credit.setCreditType(creditType);
                    credit.setCurrency(Money.defaultCurrency().getCurrencyCode());
                    credit.setAmount(new Money(BigDecimal.ZERO, credit.getCurrency()));
                    credit.setCreatedAt(LocalDateTime.now());
                    records.store().save(credit);
                    credit.setAccountNumber(String.format("%s-%010d", creditType.getType(), credit.getId()));
                    return records.store().save(credit);
                });
    }

    private Optional<CreditDTO> byAccount(String accountNumber) {
        return accountNumber == null ? Optional.empty() : records.first(CreditDTO.class, c -> accountNumber.equals(c.getAccountNumber()));
    }

    private CreditTransactionDTO transaction(CreditDTO credit, PaymentProcessType processType, String transactionType, Money amount,
                                             String cause, String description) {
        CreditTransactionDTO transaction = new CreditTransactionDTO();
        transaction.setCreditId(credit.getId());
        transaction.setAccountNumber(credit.getAccountNumber());
        transaction.setCreditType(credit.getCreditType());
        transaction.setProcessType(processType);
        transaction.setTransactionType(transactionType);
        transaction.setAmount(new Money(amount.getAmount(), credit.getCurrency()));
        transaction.setCause(cause);
        transaction.setDescription(description);
        transaction.setEnableRollback(true);
        transaction.setCreatedAt(LocalDateTime.now());
        return transaction;
    }

    private synchronized CreditDTO add(CreditDTO credit, BigDecimal change) {
        credit.setAmount(new Money(amountOf(credit).add(change), credit.getCurrency()));
        return records.save(credit);
    }

    private static BigDecimal amountOf(CreditDTO credit) {
        return credit.getAmount() == null ? BigDecimal.ZERO : credit.getAmount().getAmount();
    }

    private static boolean positive(Money amount) {
        return amount != null && amount.getAmount() != null && amount.getAmount().signum() > 0;
    }

    private static CreditBalanceDTO balance(CreditDTO credit) {
        CreditBalanceDTO balance = new CreditBalanceDTO();
        balance.setAccountNumber(credit.getAccountNumber());
        balance.setCurrent(credit.getAmount());
        return balance;
    }
}
