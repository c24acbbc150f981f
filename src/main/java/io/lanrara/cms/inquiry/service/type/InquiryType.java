/*
 * Defines the inquiry categories as EnumType constants, each with a sort order, a code, an English
 * label, a Korean description and a message key. The orders step by 10 from 10 to 50, which leaves
 * room to insert a category between two existing ones without renumbering.
 */
package io.lanrara.cms.inquiry.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 1:1 문의 유형
 */
public class InquiryType extends EnumType<InquiryType> {

    public static final InquiryType GENERAL = new InquiryType(10, "GENERAL", "General", "일반 문의", "general");
    public static final InquiryType ACCOUNT = new InquiryType(20, "ACCOUNT", "Account", "계정 문의", "account");
    public static final InquiryType ORDER = new InquiryType(30, "ORDER", "Order", "주문 문의", "order");
    public static final InquiryType PAYMENT = new InquiryType(40, "PAYMENT", "Payment", "결제 문의", "payment");
    public static final InquiryType ETC = new InquiryType(50, "ETC", "Etc", "기타", "etc");

    public InquiryType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private InquiryType() {
    }
}
