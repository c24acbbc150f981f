package io.lanrara.common.presentation.annotation;


import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Shows a field only while the field carrying this annotation holds one of the given values: a
 * value maps to the property names it makes visible.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface DerivedVisibleValue {

    String[] value();

    String[] derivedPropertyName();
}
