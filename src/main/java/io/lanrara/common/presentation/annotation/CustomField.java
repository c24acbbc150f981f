package io.lanrara.common.presentation.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Custom fields of an entity: the property that holds their values and the id of the parent the
 * field definitions belong to. simpleAttribute stores the values as plain attributes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface CustomField {

    String value() default "";

    String parentId() default "";

    boolean simpleAttribute() default false;
}
