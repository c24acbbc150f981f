/*
 * Defines the three kinds of record a whistle can point at, article, comment and profile, each as
 * an EnumType constant.
 */
package io.lanrara.cms.whistle.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 신고 대상 종류
 */
public class WhistleTargetType extends EnumType<WhistleTargetType> {

    /**
     * Orders run 10, 20 and 30 in the sequence declared here.
     */
    public static final WhistleTargetType ARTICLE = new WhistleTargetType(10, "ARTICLE", "Article", "게시물", "article");
    public static final WhistleTargetType COMMENT = new WhistleTargetType(20, "COMMENT", "Comment", "댓글", "comment");
    public static final WhistleTargetType PROFILE = new WhistleTargetType(30, "PROFILE", "Profile", "프로필", "profile");

    /**
     * Public, so further kinds can also be built outside this class.
     */
    public WhistleTargetType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private WhistleTargetType() {
    }
}
