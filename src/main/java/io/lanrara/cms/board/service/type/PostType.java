/*
 * EnumType constants for the kind of a group post, COMMON, NOTICE and PHOTO at orders 10 to 30; it
 * has no MEMO, unlike ArticleType, whose PHOTO is at 40.
 */
package io.lanrara.cms.board.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 그룹 포스트 종류
 */
public class PostType extends EnumType<PostType> {

    public static final PostType COMMON = new PostType(10, "COMMON", "Common", "일반", "common");
    public static final PostType NOTICE = new PostType(20, "NOTICE", "Notice", "공지", "notice");
    public static final PostType PHOTO = new PostType(30, "PHOTO", "Photo", "포토", "photo");

    public PostType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private PostType() {
    }
}
