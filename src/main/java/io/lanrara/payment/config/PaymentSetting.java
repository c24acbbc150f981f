/*
 * Reads the allowed credit types from configuration and answers whether a given CreditType is
 * allowed; getSettings lets static code reach the Spring bean.
 */
package io.lanrara.payment.config;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.jpa.domain.type.CreditType;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * Payment settings (platform.config.payment.*): the credit types this site uses.
 */
@Configuration
public class PaymentSetting {
    private static PaymentSetting settings;

    /**
     * Type names of the credit types in use; empty (the default) means every credit type.
     */
    @Value("#{'${platform.config.payment.credit.available-types:}'.split(',')}")
    private List<String> availableCreditTypes = new ArrayList<>();

    public static PaymentSetting getSettings() {
        // Looks up the bean on the first call and reuses it after that.
        if (settings == null) {
            settings = ApplicationContextHolder.getBean(PaymentSetting.class);
        }
        return settings;
    }

    public boolean isAvailableCreditType(CreditType creditType) {
        // A null type is refused even when every type is allowed.
        if (creditType == null) {
            return false;
        }
        // The unset property splits into one empty string, so blanks are dropped and names
        // trimmed: 'A, B' gives A and B.
        List<String> types = new ArrayList<>();
        for (String type : availableCreditTypes) {
            if (type != null && !type.isBlank()) {
                types.add(type.trim());
            }
        }
        // The match on getType() is exact and case-sensitive.
        return types.isEmpty() || types.contains(creditType.getType());
    }
}
