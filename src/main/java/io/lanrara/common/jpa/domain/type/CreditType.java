package io.lanrara.common.jpa.domain.type;

import io.lanrara.common.enumeration.EnumType;

import java.util.ArrayList;
import java.util.List;

/**
 * 크레딧 종류. Each type says whether a customer holds a balance of it (assignCustomer: the
 * customer screen shows its balance and transactions) and whether an admin may hand it to users
 * (userAssignable: credit menu sub types and credit batches).
 */
public class CreditType extends EnumType<CreditType> {

    /**
     * 회원 크레딧. Its key has no underscore: the customer screen builds field names such as
     * "CREDIT_<key>_amount" and splits them on "_".
     */
    public static final CreditType CUSTOMER_CREDIT = new CreditType(100, "CREDIT", "CustomerCredit", "회원 크레딧", "credit.customer", true, true);

    private boolean assignCustomer;

    private boolean userAssignable;

    public CreditType(int order, String type, String friendlyType, String description, String messageKey, boolean assignCustomer, boolean userAssignable) {
        super(order, type, friendlyType, description, messageKey);
        this.assignCustomer = assignCustomer;
        this.userAssignable = userAssignable;
    }

    private CreditType() {
    }

    public boolean isAssignCustomer() {
        return assignCustomer;
    }

    public boolean isUserAssignable() {
        return userAssignable;
    }

    /**
     * @return the types an admin may hand to users, in the order of creation
     */
    public static List<CreditType> getUserAssignableCreditTypes() {
        List<CreditType> result = new ArrayList<>();
        for (EnumType type : getTypes(CreditType.class)) {
            if (((CreditType) type).isUserAssignable()) {
                result.add((CreditType) type);
            }
        }
        return result;
    }

    /**
     * @return the keys of {@link #getUserAssignableCreditTypes()}
     */
    public static List<String> getUserAssignableCreditTypeNames() {
        List<String> result = new ArrayList<>();
        for (CreditType type : getUserAssignableCreditTypes()) {
            result.add(type.getType());
        }
        return result;
    }
}
