/*
 * EnumType constants for an article's approval state; TEMPORARY, REVIEWING, APPROVED and REJECTED
 * hold orders 10 to 40 in that sequence.
 */
package io.lanrara.cms.board.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 게시물 승인 상태
 */
public class ArticleStatusType extends EnumType<ArticleStatusType> {

    /**
     * The message key of each constant is its type code in lowercase, e.g. TEMPORARY uses
     * temporary.
     */
    public static final ArticleStatusType TEMPORARY = new ArticleStatusType(10, "TEMPORARY", "Temporary", "임시 저장", "temporary");
    public static final ArticleStatusType REVIEWING = new ArticleStatusType(20, "REVIEWING", "Reviewing", "검토 중", "reviewing");
    public static final ArticleStatusType APPROVED = new ArticleStatusType(30, "APPROVED", "Approved", "승인", "approved");
    public static final ArticleStatusType REJECTED = new ArticleStatusType(40, "REJECTED", "Rejected", "반려", "rejected");

    public ArticleStatusType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private ArticleStatusType() {
    }
}
