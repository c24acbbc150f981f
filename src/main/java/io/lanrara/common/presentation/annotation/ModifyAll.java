package io.lanrara.common.presentation.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Changing one or more fields on many selected rows at once. The fields are the named form
 * properties, else the given field definitions, else every form field that supports it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface ModifyAll {

    boolean support() default false;

    String[] propertyNames() default {};

    AdminField[] fields() default {};

    String[] excludePropertyNames() default {};
}
