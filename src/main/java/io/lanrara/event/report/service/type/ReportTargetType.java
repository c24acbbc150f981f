package io.lanrara.event.report.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Kind of content that can be reported.
 */
public class ReportTargetType extends EnumType<ReportTargetType> {

    public static final ReportTargetType ARTICLE = new ReportTargetType(1, "ARTICLE", "Article", "게시글", "global.type.report.target.article");
    public static final ReportTargetType COMMENT = new ReportTargetType(2, "COMMENT", "Comment", "댓글", "global.type.report.target.comment");
    public static final ReportTargetType USER = new ReportTargetType(3, "USER", "User", "회원", "global.type.report.target.user");

    /**
     * Attribute keys the settings of this target must hold (the only keys its attribute map takes).
     */
    private String[] requiredAttributes = new String[0];

    public ReportTargetType(int order, String type, String friendlyType, String description, String messageKey, String... requiredAttributes) {
        super(order, type, friendlyType, description, messageKey);
        this.requiredAttributes = requiredAttributes;
    }

    public String[] getRequiredAttributes() {
        return requiredAttributes;
    }

    private ReportTargetType() {
    }
}
