package io.lanrara.common.presentation.annotation;


import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Settings of an INLINE_MAP field (a list of name/value rows). A size of 0 means no limit.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface InlineMap {

    int minimumSize() default 0;

    int maximumSize() default 0;

    String[] restrictKeys() default {};

    boolean requiredValue() default false;

    String nameLabel() default "";

    String valueLabel() default "";

    String namePlaceHolder() default "";

    String valuePlaceHolder() default "";

    boolean textMode() default false;
}
