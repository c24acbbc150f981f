package io.lanrara.common.presentation.annotation;


import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A free key with one or more values, handed to the generated component as is.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface AdditionalAttribute {

    String key();

    String[] value() default {};
}
