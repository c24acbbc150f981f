package io.lanrara.common.presentation.annotation;

import io.lanrara.common.presentation.type.MaskingType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Masking of a shown value; padding is the number of characters left unmasked.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface MaskingOption {

    MaskingType type() default MaskingType.NO_MASK;

    int padding() default 1;
}
