/*
 * Constants for the Welcafe admin area: the service id that scopes board and comment data, the URL
 * path segments read by the views' @Route annotations, one module type and four section types.
 * Each section type looks the module up by the friendly name "Welcafe".
 */
package io.lanrara.admin.router.catalog;

import io.lanrara.admin.router.ModuleType;
import io.lanrara.admin.router.SectionType;

import org.springframework.context.annotation.Configuration;

@Configuration
public class CeragemSectionType {

    public static final String SERVICE_ID = "ceragemWelcafe";

    public static final String WELCAFE_URL = "welcafe";
    public static final String WELCAFE_BOARD_URL = "welcafe-board";
    public static final String WELCAFE_COMMENT_URL = "welcafe-comment";
    public static final String WELCAFE_PRODUCT_URL = "welcafe-product";


    public static final ModuleType WELCAFE = new ModuleType(5000, "WELCAFE", "Welcafe", "fa-mug-hot");
    /**
     * WELCAFE is declared above these fields. Static fields initialize in textual order, so it is
     * built before any getInstance("Welcafe") lookup here runs.
     */
    public static final SectionType CERAGEM_WELCAFE = new SectionType(110, "CERAGEM_WELCAFE", true, "CeragemWelCafe", "세라젬 웰카페 관리", WELCAFE_URL, ModuleType.getInstance("Welcafe"), true, false);

    public static final SectionType CERAGEM_WELCAFE_BOARD = new SectionType(200, "CERAGEM_WELCAFE_BOARD", true, "CeragemWelCafeBoard", "세라젬 웰카페 게시판", WELCAFE_BOARD_URL, ModuleType.getInstance("Welcafe"), true, false);
    public static final SectionType CERAGEM_WELCAFE_COMMENT = new SectionType(300, "CERAGEM_WELCAFE_COMMENT", true, "CeragemWelCafeComment", "세라젬 웰카페 댓글", WELCAFE_COMMENT_URL, ModuleType.getInstance("Welcafe"), true, false);
    public static final SectionType CERAGEM_WELCAFE_PRODUCT = new SectionType(400, "CERAGEM_WELCAFE_PRODUCT", true, "CeragemWelCafeProduct", "세라젬 웰카페 체험가능제품", WELCAFE_PRODUCT_URL, ModuleType.getInstance("Welcafe"), true, false);

}
