package io.lanrara.common.presentation.annotation;

import io.lanrara.common.presentation.type.CreateFormType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The create-form step a field belongs to. Every type except DEFAULT brings its own order,
 * title, subtitle and required flag; DEFAULT uses the values given here.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface CreateForm {

    CreateFormType type() default CreateFormType.DEFAULT;

    int order() default 1;

    String title() default "CreateForm_Default_Title";

    String subTitle() default "";

    boolean required() default true;

    boolean overridden() default false;
}
