package io.lanrara.common.presentation.type;

/**
 * How a shown value is masked. NOT_SET is the "not set" marker of overrides.
 */
public enum MaskingType {
    NOT_SET,
    NO_MASK
}
