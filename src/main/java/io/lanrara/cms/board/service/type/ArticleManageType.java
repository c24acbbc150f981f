/*
 * EnumType constants for the article actions that board permissions govern.
 */
package io.lanrara.cms.board.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 게시판 권한이 적용되는 게시물 관리 동작
 */
public class ArticleManageType extends EnumType<ArticleManageType> {

    /**
     * Orders rise by ten in the sequence LISTVIEW 10, CREATE 20, READ 30, UPDATE 40, DELETE 50,
     * COMMENT 60; each message key is the lowercase type code.
     */
    public static final ArticleManageType LISTVIEW = new ArticleManageType(10, "LISTVIEW", "ListView", "목록 보기", "listview");
    public static final ArticleManageType CREATE = new ArticleManageType(20, "CREATE", "Create", "작성", "create");
    public static final ArticleManageType READ = new ArticleManageType(30, "READ", "Read", "읽기", "read");
    public static final ArticleManageType UPDATE = new ArticleManageType(40, "UPDATE", "Update", "수정", "update");
    public static final ArticleManageType DELETE = new ArticleManageType(50, "DELETE", "Delete", "삭제", "delete");
    public static final ArticleManageType COMMENT = new ArticleManageType(60, "COMMENT", "Comment", "댓글", "comment");

    public ArticleManageType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    /**
     * Being private, this constructor leaves code outside the class only the public five-argument
     * one for making values.
     */
    private ArticleManageType() {
    }
}
