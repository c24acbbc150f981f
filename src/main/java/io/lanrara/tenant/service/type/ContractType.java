/*
 * Lists the kinds of tenant contract as constants on the shared EnumType base; REGIST_MEMBER,
 * order 1, is the only kind here.
 */
package io.lanrara.tenant.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Kind of a tenant contract.
 */
public class ContractType extends EnumType<ContractType> {

    public static final ContractType REGIST_MEMBER = new ContractType(1, "REGIST_MEMBER", "Regist member", "회원 등록", "global.type.contract.regist.member");

    public ContractType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private ContractType() {
    }
}
