package io.lanrara.common.util.type;

/**
 * Kind of device content is shown on.
 */
public enum DeviceType {
    PC,
    MOBILE,
    MOBILE_APP
}
