package io.lanrara.common.documentation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a field of a REST request or response for the API documentation.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface RestDataField {

    /**
     * @return readable name of the field
     */
    String name();

    /**
     * @return what the field holds
     */
    String description() default "";

    /**
     * @return an example value
     */
    String example() default "";
}
