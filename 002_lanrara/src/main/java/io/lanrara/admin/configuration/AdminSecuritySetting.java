/*
 * Holds the admin multi-factor authentication settings read from
 * platform.config.admin.security.mfa properties and offers static helpers to render a setup QR
 * code image and check a submitted code. Both helpers fetch the Spring-managed instance through a
 * lazily cached static reference. They pass the same issuer, algorithm, digit length and time
 * period to MfaService, so a code from a scanned QR image is checked with the parameters it was
 * made with.
 */
package io.lanrara.admin.configuration;

import dev.samstevens.totp.code.HashingAlgorithm;

import io.lanrara.common.configuration.ApplicationContextHolder;
import io.lanrara.common.security.service.MfaService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AdminSecuritySetting {

    private static final String DEFAULT_ISSUER = "issuer.example";
    /**
     * Filled on the first static lookup and reused afterwards, so the application context must be
     * ready before any static helper is first called.
     */
    private static AdminSecuritySetting adminSecuritySetting;

    /**
     * Each field initializer repeats its property default, so an instance built without Spring
     * property injection carries the same values.
     */
    @Value("${platform.config.admin.security.mfa.issuer:" + DEFAULT_ISSUER + "}")
    private String issuer = DEFAULT_ISSUER;

    @Value("${platform.config.admin.security.mfa.time-period:15}")
    private int mfaTimePeriod = 15;

    @Value("${platform.config.admin.security.mfa.digits-length:6}")
    private int mfaDigitsLength = 6;

    @Value("${platform.config.admin.security.mfa.algorithm:SHA512}")
    private HashingAlgorithm algorithm = HashingAlgorithm.SHA512;

    @Value("${platform.config.admin.security.mfa.force:false}")
    private Boolean mfaForced = false;

    public static AdminSecuritySetting getAdminSecuritySetting() {
        if (adminSecuritySetting == null) {
            adminSecuritySetting = ApplicationContextHolder.getBean(AdminSecuritySetting.class);
        }
        return adminSecuritySetting;
    }

    public static String getMfaQrCodeImage(String userIdentifier, String secret) {
        AdminSecuritySetting setting = getAdminSecuritySetting();
        return MfaService.generateQrCodeImage(secret, userIdentifier, setting.getIssuer(), setting.getAlgorithm(), setting.getMfaDigitsLength(), setting.getMfaTimePeriod());
    }

    public static boolean validateMfaCode(String secret, String code) {
        AdminSecuritySetting setting = getAdminSecuritySetting();
        // The trailing 2 is fixed here rather than read from configuration, unlike the other
        // parameters passed to MfaService.
        return MfaService.validateCode(secret, code, setting.getAlgorithm(), setting.getMfaDigitsLength(), setting.getMfaTimePeriod(), 2);
    }

    public void setIssuer(final String issuer) {
        this.issuer = issuer;
    }

    public void setMfaTimePeriod(final int mfaTimePeriod) {
        this.mfaTimePeriod = mfaTimePeriod;
    }

    public void setMfaDigitsLength(final int mfaDigitsLength) {
        this.mfaDigitsLength = mfaDigitsLength;
    }

    public void setAlgorithm(final HashingAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    public void setMfaForced(final Boolean mfaForced) {
        this.mfaForced = mfaForced;
    }

    public String getIssuer() {
        return issuer;
    }

    public int getMfaTimePeriod() {
        return mfaTimePeriod;
    }

    public int getMfaDigitsLength() {
        return mfaDigitsLength;
    }

    public HashingAlgorithm getAlgorithm() {
        return algorithm;
    }

    public Boolean getMfaForced() {
        return mfaForced;
    }
}
