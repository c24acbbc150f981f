package io.lanrara.common.presentation.annotation;

import io.lanrara.common.presentation.type.TabEnumType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The detail-view tab a field is placed on. An empty id, empty name or order -9999 take the
 * tab type's own.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface ViewTab {

    TabEnumType type() default TabEnumType.GENERAL;

    String id() default "";

    String name() default "";

    String tooltip() default "";

    int order() default -9999;

    boolean overridden() default false;
}
