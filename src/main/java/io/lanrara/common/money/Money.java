/*
 * Holds an immutable amount in an ISO 4217 currency, rounded half-even to that currency's fraction
 * digits when it is built. The text constructor delegates to the BigDecimal one, which uses KRW
 * for an empty code and zero for a null amount.
 */
package io.lanrara.common.money;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * An amount of money in a currency, kept at the currency's fraction digits.
 */
public class Money implements Serializable, Comparable<Money> {

    private static final long serialVersionUID = 1L;

    /**
     * Currency of amounts given without one.
     */
    private static final Currency DEFAULT_CURRENCY = Currency.getInstance("KRW");

    private static final RoundingMode DEFAULT_ROUNDING_MODE = RoundingMode.HALF_EVEN;

    private final BigDecimal amount;

    private final Currency currency;

    public Money(BigDecimal amount, String currencyCode) {
        this.currency = StringUtils.isEmpty(currencyCode) ? DEFAULT_CURRENCY : Currency.getInstance(currencyCode);
        final BigDecimal value = amount == null ? BigDecimal.ZERO : amount;
        // getDefaultFractionDigits returns -1 for currencies without fraction digits, so the value
        // is clamped to 0. KRW gives 0 digits, so 1234.5 becomes 1234 and 1235.5 becomes 1236
        // under half-even rounding.
        final int digits = Math.max(currency.getDefaultFractionDigits(), 0);
        this.amount = value.setScale(digits, DEFAULT_ROUNDING_MODE);
    }

    /**
     * @param amount the amount as text; empty counts as zero
     * @param currencyCode ISO 4217 code, the default currency where empty
     */
    public Money(String amount, String currencyCode) {
        // Commas are removed, so "1,234.50" parses. Any other non-numeric text makes BigDecimal
        // throw NumberFormatException.
        this(StringUtils.isBlank(amount) ? BigDecimal.ZERO : new BigDecimal(amount.trim().replace(",", "")), currencyCode);
    }

    public static Currency defaultCurrency() {
        return DEFAULT_CURRENCY;
    }

    public static RoundingMode getDefaultRoundingMode() {
        return DEFAULT_ROUNDING_MODE;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Currency getCurrency() {
        return currency;
    }

    public boolean isZero() {
        return amount.signum() == 0;
    }

    @Override
    public int compareTo(Money other) {
        // Currency is ignored here, so 100 KRW and 100 USD compare as equal even though equals
        // says they differ.
        return amount.compareTo(other.amount);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Money money)) {
            return false;
        }
        return amount.compareTo(money.amount) == 0 && currency.equals(money.currency);
    }

    @Override
    public int hashCode() {
        // Trailing zeros are stripped so that amounts equal by compareTo hash alike, which keeps
        // hashCode consistent with equals.
        return Objects.hash(amount.stripTrailingZeros(), currency);
    }

    /**
     * @return the amount as plain text
     */
    @Override
    public String toString() {
        return amount.toPlainString();
    }
}
