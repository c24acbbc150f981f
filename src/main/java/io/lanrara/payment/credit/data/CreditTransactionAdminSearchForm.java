package io.lanrara.payment.credit.data;

/**
 * Search criteria of the credit transaction screen, which lists the credits of one credit type through the credit
 * screen's service (so it is a credit search form); the detail view of a credit shows its transactions.
 */
public class CreditTransactionAdminSearchForm extends CreditSearchForm {
}
