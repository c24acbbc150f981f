package io.lanrara.common.security.service;

import dev.samstevens.totp.code.DefaultCodeGenerator;
import dev.samstevens.totp.code.DefaultCodeVerifier;
import dev.samstevens.totp.code.HashingAlgorithm;
import dev.samstevens.totp.exceptions.QrGenerationException;
import dev.samstevens.totp.qr.QrData;
import dev.samstevens.totp.qr.ZxingPngQrGenerator;
import dev.samstevens.totp.secret.DefaultSecretGenerator;
import dev.samstevens.totp.time.SystemTimeProvider;

import java.util.Base64;

import org.apache.commons.lang3.StringUtils;

/**
 * Time-based one-time passwords (TOTP) for multi-factor login: secrets, the QR code an
 * authenticator app enrols with, and code checks.
 */
public final class MfaService {

    private MfaService() {
    }

    /**
     * @return a new random secret (base32)
     */
    public static String getSecret() {
        return new DefaultSecretGenerator().generate();
    }

    /**
     * @return the enrolment QR code of the secret: a PNG, base64-encoded (the caller makes the
     *         data URI of it)
     */
    public static String generateQrCodeImage(String secret, String userIdentifier, String issuer, HashingAlgorithm algorithm, int digits, int period) {
        final QrData data = new QrData.Builder()
                .label(userIdentifier)
                .secret(secret)
                .issuer(issuer)
                .algorithm(algorithm)
                .digits(digits)
                .period(period)
                .build();
        final ZxingPngQrGenerator generator = new ZxingPngQrGenerator();
        try {
            return Base64.getEncoder().encodeToString(generator.generate(data));
        } catch (QrGenerationException e) {
            throw new IllegalStateException("Cannot make the MFA QR code", e);
        }
    }

    /**
     * @param allowedDiscrepancy how many time periods before or after the current one still count
     * @return whether the code is valid for the secret now
     */
    public static boolean validateCode(String secret, String code, HashingAlgorithm algorithm, int digits, int period, int allowedDiscrepancy) {
        if (StringUtils.isAnyBlank(secret, code)) {
            return false;
        }
        final DefaultCodeVerifier verifier = new DefaultCodeVerifier(new DefaultCodeGenerator(algorithm, digits), new SystemTimeProvider());
        verifier.setTimePeriod(period);
        verifier.setAllowedTimePeriodDiscrepancy(allowedDiscrepancy);
        return verifier.isValidCode(secret, StringUtils.deleteWhitespace(code));
    }
}
