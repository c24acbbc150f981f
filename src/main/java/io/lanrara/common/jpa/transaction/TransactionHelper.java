package io.lanrara.common.jpa.transaction;

import io.lanrara.common.configuration.ApplicationContextHolder;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * Opens and ends programmatic transactions on the application's (primary) transaction manager,
 * for code that saves outside a {@code @Transactional} method.
 */
public final class TransactionHelper {

    private TransactionHelper() {
    }

    /**
     * Starts (or joins) a transaction.
     *
     * @param name name of the transaction, shown in logs and monitoring
     * @param propagationBehavior one of the {@code TransactionDefinition.PROPAGATION_*} constants
     *        (0 is PROPAGATION_REQUIRED: join the current transaction or start one)
     * @return status of the transaction, to hand to {@link #finalizeTransaction}
     */
    public static TransactionStatus createTransaction(String name, int propagationBehavior) {
        DefaultTransactionDefinition definition = new DefaultTransactionDefinition(propagationBehavior);
        definition.setName(name);
        return getTransactionManager().getTransaction(definition);
    }

    /**
     * Commits, or rolls back, the transaction. A transaction that has already ended (for example
     * one whose commit failed) is left alone, so a caller may roll back in its catch block.
     *
     * @param status status from {@link #createTransaction}
     * @param rollback true to roll back, false to commit
     */
    public static void finalizeTransaction(TransactionStatus status, boolean rollback) {
        if (status == null || status.isCompleted()) {
            return;
        }
        if (rollback) {
            getTransactionManager().rollback(status);
        } else {
            getTransactionManager().commit(status);
        }
    }

    private static PlatformTransactionManager getTransactionManager() {
        return ApplicationContextHolder.getBean(PlatformTransactionManager.class);
    }
}
