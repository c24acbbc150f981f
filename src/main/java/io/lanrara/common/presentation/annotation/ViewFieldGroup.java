package io.lanrara.common.presentation.annotation;

import io.lanrara.common.presentation.type.GroupEnumType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field group (inside a tab) a field is placed in. An empty id, empty name or order -9999
 * take the group type's own.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface ViewFieldGroup {

    GroupEnumType type() default GroupEnumType.GENERAL;

    String id() default "";

    String name() default "";

    String helpText() default "";

    String tooltip() default "";

    int order() default -9999;

    /**
     * The group repeats its fields (see AdminReproduceField).
     */
    boolean reproduce() default false;

    boolean overridden() default false;
}
