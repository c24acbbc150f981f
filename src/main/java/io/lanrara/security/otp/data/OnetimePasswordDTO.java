package io.lanrara.security.otp.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * OnetimePasswordDTO
 */
@Getter
@Setter
public class OnetimePasswordDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean availableNow;

    private String otpCode;

    private String accessToken;
}
