/*
 * Checks the static parts of SectionType that the menu and route checks use: which relative URLs
 * count as a section URL, and how a role name and a view URL are built from a section.
 */
package io.lanrara.admin.router;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.tenant.security.type.PermissionType;

import org.junit.jupiter.api.Test;

/**
 * Section URLs and permission names, which the menu and the route checks rest on.
 */
class SectionTypeTest {

    @Test
    void aSectionUrlMayCarryANumericIdAndAQuery() {
        // A bare section name, one followed by a slash, and one followed by a numeric id and a
        // query all pass. A non-numeric segment such as "new", an unknown name and the empty
        // string are refused.
        assertTrue(SectionType.isSectionUrl("stop-word"));
        assertTrue(SectionType.isSectionUrl("stop-word/12?headerFlash=x"));
        assertTrue(SectionType.isSectionUrl("stop-word/"));
        assertFalse(SectionType.isSectionUrl("stop-word/new"));
        assertFalse(SectionType.isSectionUrl("no-such-section"));
        assertFalse(SectionType.isSectionUrl(""));
    }

    @Test
    void roleNamesUseTheUpperCasedNameWithoutSeparators() {
        // GROUP_BOARD loses its underscore to become GROUPBOARD, then is joined to the permission
        // name with an underscore.
        assertEquals("GROUPBOARD_ALL", SectionType.GROUP_BOARD.getRoleName(PermissionType.ALL));
        assertEquals("stop-word/7", SectionType.STOP_WORD.getViewUrl("7"));
    }
}
