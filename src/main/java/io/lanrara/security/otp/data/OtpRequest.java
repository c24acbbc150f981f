package io.lanrara.security.otp.data;

import java.io.Serializable;

/**
 * OtpRequest
 */
public class OtpRequest implements Serializable {
    private static final long serialVersionUID = 1L;
}
