package io.lanrara.common.presentation.annotation;


import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An extra regular-expression check of a field; errorMessage is a message key that gets the
 * field name as its argument.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface ValidationConfig {

    String regex();

    String errorMessage() default "error.message.field.regex.error";
}
