/*
 * Defines four fixed menu entries for the Welcafe area as EnumType constants.
 */
package io.lanrara.admin.router.ceragem;

import io.lanrara.common.enumeration.EnumType;

public class CeragemWelcafeMenuType extends EnumType<CeragemWelcafeMenuType> {

	/**
	 * Arguments are order, type, friendly type, description and message key, all passed through to
	 * EnumType.
	 */
	public CeragemWelcafeMenuType(int order, String type, String friendlyType, String description, String messageKey) {
		super(order, type, friendlyType, description, messageKey);
	}

	/**
	 * Ordering values are 1, 100, 200 and 300.
	 */
	public static final CeragemWelcafeMenuType WELCAFE
			= new CeragemWelcafeMenuType(1, "WELCAFE", "welcafe", "지점 관리", "location");

	public static final CeragemWelcafeMenuType WELCAFE_BOARD
			= new CeragemWelcafeMenuType(100, "WELCAFE_BOARD", "welcafeBoard", "게시판 관리", "board");

	public static final CeragemWelcafeMenuType WELCAFE_COMMENT
			= new CeragemWelcafeMenuType(200, "WELCAFE_COMMENT", "welcafeComment", "댓글 관리", "comment");

	public static final CeragemWelcafeMenuType WELCAFE_PRODUCT
			= new CeragemWelcafeMenuType(300, "WELCAFE_PRODUCT", "welcafeProduct", "체험가능제품 관리", "product");

	/**
	 * A private no-arg constructor, delegating to EnumType's own.
	 */
	private CeragemWelcafeMenuType() {
		super();
	}

}
