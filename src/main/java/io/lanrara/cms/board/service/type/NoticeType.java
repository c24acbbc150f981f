/*
 * EnumType constants for a post's notice setting: NONE at 10, NOTICE at 20 and TOP at 30; PostDTO
 * holds one, while the create and update requests carry noticeType as a string.
 */
package io.lanrara.cms.board.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 게시물 공지 종류
 */
public class NoticeType extends EnumType<NoticeType> {

    public static final NoticeType NONE = new NoticeType(10, "NONE", "None", "일반", "none");
    public static final NoticeType NOTICE = new NoticeType(20, "NOTICE", "Notice", "공지", "notice");
    public static final NoticeType TOP = new NoticeType(30, "TOP", "Top", "상단 고정", "top");

    public NoticeType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    private NoticeType() {
    }
}
