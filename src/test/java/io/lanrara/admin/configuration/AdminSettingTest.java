package io.lanrara.admin.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The dashboard's board panels: configured aliases, trimmed, topped up with the defaults to the row size.
 */
class AdminSettingTest {

    static List<String> boards(List<String> configured, int rowSize) {
        AdminSetting setting = new AdminSetting();
        setting.setDashboardBoardAliases(configured);
        setting.setDashboardBoardRowSize(rowSize);
        return setting.getDashboardBoardAlias();
    }

    @Test
    void configuredAliasesAreTrimmedAndToppedUpWithTheDefaults() {
        assertEquals(List.of("a", "b", "notice"), boards(List.of(" a", " ", "b"), 3));
        // an unset key splits into one empty entry: all defaults up to the row size
        assertEquals(List.of("notice", "qna", "free"), boards(List.of(""), 3));
        // the defaults run out before a large row size is reached; configured entries beyond it stay
        assertEquals(List.of("a", "notice", "qna", "free", "report"), boards(List.of("a"), 7));
        assertEquals(List.of("a", "b", "c"), boards(List.of("a", "b", "c"), 2));
    }
}
