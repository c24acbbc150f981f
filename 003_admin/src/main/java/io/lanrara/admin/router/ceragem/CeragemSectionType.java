/*
 * Declares, as static constants, the route path strings, two module types and the eight section
 * types that the views in this package return from getSectionType. Each section links a display
 * label, a route path and a parent module, which it looks up by name.
 */
package io.lanrara.admin.router.ceragem;

import io.lanrara.admin.router.ModuleType;
import io.lanrara.admin.router.SectionType;

import org.springframework.context.annotation.Configuration;

/**
 * All members are static finals, so they are set when the class initializes whether or not Spring
 * creates a bean.
 */
@Configuration
public class CeragemSectionType {

	/**
	 * SERVICE ID
	 */
	public static final String SERVICE_ID = "ceragemWelcafe";

	/**
	 * 세라젬 웰카페 model 상세 컨트롤러 반환 URL
	 */
	public static final String WELCAFE_URL	            = "welcafe";
	public static final String WELCAFE_BOARD_URL        = "welcafe-board";
	public static final String WELCAFE_COMMENT_URL      = "welcafe-comment";
	public static final String WELCAFE_PRODUCT_URL      = "welcafe-product";

	/**
	 * 세라젬 Mileage model 상세 컨트롤러 반환 URL
	 */
	public static final String MILEAGE_PLACED_VIEW          = "mileage-placed";
	public static final String MILEAGE_RATED_VIEW           = "mileage-rated";
	public static final String MILEAGE_CALCULATED_VIEW      = "mileage-calculated";
	public static final String MILEAGE_PROCESSED_VIEW       = "mileage-processed";

	/**
	 * Welcafe Service
	 */
	public static final ModuleType WELCAFE
			= new ModuleType(5000,
			"WELCAFE",
			"Welcafe",
			"fa-mug-hot");

	/**
	 * This looks up the module by "Welcafe", WELCAFE's third argument. Static fields initialize in
	 * declaration order, so WELCAFE already exists when this runs; moving it below would change
	 * that.
	 */
	public static final SectionType CERAGEM_WELCAFE
			= new SectionType(110,
			"CERAGEM_WELCAFE",
			true,
			"CeragemWelCafe",
			"세라젬 웰카페 관리",
			WELCAFE_URL,
			ModuleType.getInstance("Welcafe"),
			true,
			false);

	/**
	 * Ordering values in the Welcafe module run 110, 200, 300, 400.
	 */
	public static final SectionType CERAGEM_WELCAFE_BOARD
			= new SectionType(200,
			"CERAGEM_WELCAFE_BOARD",
			true,
			"CeragemWelCafeBoard",
			"세라젬 웰카페 게시판",
			WELCAFE_BOARD_URL,
			ModuleType.getInstance("Welcafe"),
			true,
			false);

	public static final SectionType CERAGEM_WELCAFE_COMMENT
			= new SectionType(300,
			"CERAGEM_WELCAFE_COMMENT",
			true,
			"CeragemWelCafeComment",
			"세라젬 웰카페 댓글",
			WELCAFE_COMMENT_URL,
			ModuleType.getInstance("Welcafe"),
			true,
			false);

	public static final SectionType CERAGEM_WELCAFE_PRODUCT
			= new SectionType(400,
			"CERAGEM_WELCAFE_PRODUCT",
			true,
			"CeragemWelCafeProduct",
			"세라젬 웰카페 체험가능제품",
			WELCAFE_PRODUCT_URL,
			ModuleType.getInstance("Welcafe"),
			true,
			false);

	/**
	 * CERAGEM_CREDIT Service
	 */
	public static final ModuleType CERAGEM_MILEAGE
			= new ModuleType(2000,
			"CREDIT",
			"CeragemMileage",
			"fa-credit-card");

	/**
	 * The mileage sections use the ordering values 100 to 400, which overlap the Welcafe numbers;
	 * they are kept apart only by their parent module.
	 */
	public static final SectionType CERAGEM_MILEAGE_PLACED
			= new SectionType(100,
			"CERAGEM_MILEAGE_PLACED",
			true,
			"CeragemMileagePlaced",
			"세라젬 마일리지 업로드 대기",
			MILEAGE_PLACED_VIEW,
			ModuleType.getInstance("CeragemMileage"),
			true,
			false);

	/**
	 * This is resolved by "CeragemMileage", the third argument of CERAGEM_MILEAGE, which is
	 * declared above it.
	 */
	public static final SectionType CERAGEM_MILEAGE_RATED
			= new SectionType(200,
			"CERAGEM_MILEAGE_RATED",
			true,
			"CeragemMileageRated",
			"세라젬 마일리지 정산 대기",
			MILEAGE_RATED_VIEW,
			ModuleType.getInstance("CeragemMileage"),
			true,
			false);

	public static final SectionType CERAGEM_MILEAGE_CALCULATED
			= new SectionType(300,
			"CERAGEM_MILEAGE_CALCULATED",
			true,
			"CeragemMileageCalculated",
			"세라젬 마일리지 정산 완료",
			MILEAGE_CALCULATED_VIEW,
			ModuleType.getInstance("CeragemMileage"),
			true,
			false);

	/**
	 * This is the fourth mileage stage, and its route is MILEAGE_PROCESSED_VIEW.
	 */
	public static final SectionType CERAGEM_MILEAGE_PROCESSED
			= new SectionType(400,
			"CERAGEM_MILEAGE_PROCESSED",
			true,
			"CeragemMileageProcessed",
			"세라젬 마일리지 SAP 전송 완료",
			MILEAGE_PROCESSED_VIEW,
			ModuleType.getInstance("CeragemMileage"),
			true,
			false);


}
