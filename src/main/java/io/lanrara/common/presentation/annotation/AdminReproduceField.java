package io.lanrara.common.presentation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Repeats the fields of another entity inside this one's form, in a group that can add more
 * copies.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface AdminReproduceField {

    String targetClass();

    String[] excludes() default {};

    ViewTab tab() default @ViewTab;

    ViewFieldGroup group() default @ViewFieldGroup;
}
