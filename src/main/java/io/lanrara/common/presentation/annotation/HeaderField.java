package io.lanrara.common.presentation.annotation;


import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Grid column settings of a field. A field is a grid column only when showGrid is true; the
 * default of AdminField.headerField() turns it off.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface HeaderField {

    boolean showGrid() default true;

    int order() default 1000;

    boolean sortable() default true;

    boolean searchable() default true;

    String tooltip() default "";

    /**
     * Filters the column as plain text, whatever the field type.
     */
    boolean useFilterAsString() default false;

    /**
     * Marks the annotation as set, where it overrides another definition.
     */
    boolean overridden() default false;
}
