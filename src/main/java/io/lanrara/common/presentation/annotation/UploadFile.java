package io.lanrara.common.presentation.annotation;

import io.lanrara.common.presentation.type.UploadFileType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Settings of an UPLOAD or UPLOAD_MULTIPLE field. Count and size are numbers written as strings;
 * empty means no limit.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface UploadFile {

    UploadFileType fileType() default UploadFileType.ALL;

    boolean showTag() default true;

    String maxUploadCount() default "";

    String maxUploadSize() default "";

    boolean overridden() default false;
}
