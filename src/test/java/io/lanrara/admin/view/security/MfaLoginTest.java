package io.lanrara.admin.view.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.LocatorJ;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.textfield.TextField;

import dev.samstevens.totp.code.DefaultCodeGenerator;
import dev.samstevens.totp.exceptions.CodeGenerationException;

import io.lanrara.admin.AbstractUiTest;
import io.lanrara.admin.configuration.AdminSecuritySetting;
import io.lanrara.admin.router.dashboard.DashBoardView;
import io.lanrara.tenant.security.domain.AdminUser;
import io.lanrara.tenant.security.service.AdminUserServiceHelper;

import java.time.Instant;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * MFA forced and an admin with an MFA secret: after the password, login asks for the TOTP code of the secret.
 * The program keeps static references to its beans (ApplicationContextHolder, AdminSecuritySetting), so a second
 * Spring context (another @TestPropertySource) would mix the two; the test turns MFA on in the shared context, on the
 * setting bean and on the first admin (as platform.config.admin.security.mfa.force and platform.stub.admin.mfa-secret
 * would), and turns it off again.
 */
class MfaLoginTest extends AbstractUiTest {
    private static final String SECRET = "JBSWY3DPEHPK3PXPJBSWY3DPEHPK3PXP";

    private AdminUser admin;

    @BeforeEach
    void forceMfa() {
        AdminSecuritySetting.getAdminSecuritySetting().setMfaForced(true);
        admin = AdminUserServiceHelper.findUserByLoginName("admin", null);
        AdminUserServiceHelper.setMfaSecret(admin, SECRET);
    }

    @AfterEach
    void releaseMfa() {
        AdminSecuritySetting.getAdminSecuritySetting().setMfaForced(false);
        AdminUserServiceHelper.setMfaSecret(admin, null);
    }

    /** The current code of the secret, with the algorithm, digits and period of AdminSecuritySetting. */
    private static String currentCode() throws CodeGenerationException {
        AdminSecuritySetting setting = AdminSecuritySetting.getAdminSecuritySetting();
        long counter = Instant.now().getEpochSecond() / setting.getMfaTimePeriod();
        return new DefaultCodeGenerator(setting.getAlgorithm(), setting.getMfaDigitsLength()).generate(SECRET, counter);
    }

    private static void submitCode(Dialog dialog, String code) {
        LocatorJ._get(dialog, TextField.class).setValue(code);
        LocatorJ._find(dialog, Button.class).stream()
                .filter(b -> "modal_confirm_button".equals(b.getElement().getAttribute("template-id")))
                .findFirst().orElseThrow().click();
    }

    @Test
    void loginAsksForTheCodeAndTakesOnlyTheCurrentOne() throws CodeGenerationException {
        // a login screen opened now (the UI of the test's setup has one from before MFA was on)
        UI.getCurrent().getPage().reload();
        assertEquals(LoginView.class, currentView());
        LoginTest.login("admin", "admin1234!");
        assertEquals(LoginView.class, currentView());
        Dialog dialog = LocatorJ._get(Dialog.class);
        assertTrue(dialog.isOpened());

        String current = currentCode();
        String wrong = current.equals("000000") ? "111111" : "000000";
        submitCode(dialog, wrong);
        assertTrue(LocatorJ._get(dialog, TextField.class).isInvalid());
        assertEquals(LoginView.class, currentView());

        submitCode(dialog, current);
        assertFalse(dialog.isOpened());
        assertEquals(DashBoardView.class, currentView());
    }

    @Test
    void theFindFormCountsWrongCodesAcrossItsDialogsAndAPasswordLoginStillPasses() throws CodeGenerationException {
        UI.getCurrent().getPage().reload();
        String current = currentCode();
        String wrong = current.equals("000000") ? "111111" : "000000";
        FindIdPasswordTest.request("admin");
        Dialog first = LocatorJ._get(Dialog.class);
        for (int i = 0; i < 5; i++) {
            submitCode(first, wrong);
        }
        first.close();

        // a new dialog of the find form takes no sixth code, not even the right one
        FindIdPasswordTest.request("admin");
        Dialog second = LocatorJ._find(Dialog.class).stream().filter(Dialog::isOpened).findFirst().orElseThrow();
        submitCode(second, currentCode());
        assertEquals(LoginView.class, currentView());
        second.close();

        // the admin's own login with the password asks for the code anew and takes the right one
        LoginTest.login("admin", "admin1234!");
        Dialog third = LocatorJ._find(Dialog.class).stream().filter(Dialog::isOpened).findFirst().orElseThrow();
        submitCode(third, currentCode());
        assertEquals(DashBoardView.class, currentView());
    }
}
