package io.lanrara.common.presentation.annotation;


import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Options of an ENUMERATION field: an EnumType or enum class name, a custom option key, fixed
 * values, or fixed key/label options.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Enumeration {

    String enumType() default "";

    String customOptionKey() default "";

    String[] values() default {};

    AdditionalAttribute[] options() default {};

    boolean overridden() default false;
}
