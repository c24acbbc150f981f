package io.lanrara.common.presentation.annotation;


import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How a FOREIGN_KEY field finds and shows the entity it refers to. requiredParameters holds
 * "name=value" pairs separated by "|||".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface ReferenceFieldView {

    String foreignKeyClass() default "";

    String displayProperty() default "name";

    String idProperty() default "id";

    Class<?> idClass() default String.class;

    String requiredParameters() default "";

    AdditionalAttribute[] attributes() default {};

    String serviceEntityClass() default "";

    String valueProperty() default "";

    String displayValueProperty() default "";

    boolean overridden() default false;
}
