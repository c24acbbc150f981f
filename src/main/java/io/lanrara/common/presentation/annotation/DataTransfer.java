package io.lanrara.common.presentation.annotation;

import io.lanrara.common.presentation.type.DataManageType;
import io.lanrara.common.presentation.type.MimeType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Export and import of an entity's list. Field entries are property names, or "name:property"
 * for a column that is no form field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface DataTransfer {

    DataManageType type() default DataManageType.NONE;

    AdditionalAttribute[] attributes() default {};

    /**
     * Bean name of the provider that reads or writes the rows; empty uses the entity service.
     */
    String provider() default "";

    boolean refreshViewOnFinishImport() default true;

    String[] exportableFields() default {};

    String[] importableFields() default {};

    MimeType importMimeType() default MimeType.CSV;
}
