package io.lanrara.common.presentation.annotation;

import io.lanrara.common.presentation.type.DateSearchPreset;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.math.RoundingMode;

/**
 * Marks a property of a data class as a field of the generated admin views (list grid, detail
 * view, create form) and says how it is shown, edited and checked. name, helpText, placeHolder
 * and errorMessage are message keys.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface AdminField {

    String name() default "";

    /**
     * Property name to use instead of the Java field name.
     */
    String propertyName() default "";

    int order() default 1000;

    String defaultValue() default "";

    HeaderField headerField() default @HeaderField(showGrid = false);

    ViewTab tab() default @ViewTab;

    ViewFieldGroup group() default @ViewFieldGroup;

    PresentationFieldType fieldType() default PresentationFieldType.STRING;

    ReferenceFieldView referenceField() default @ReferenceFieldView;

    Enumeration enumeration() default @Enumeration;

    boolean horizontal() default false;

    boolean readOnly() default false;

    boolean required() default false;

    boolean hidden() default false;

    String placeHolder() default "";

    String errorMessage() default "";

    String helpText() default "";

    boolean translate() default false;

    MaskingOption masking() default @MaskingOption;

    DerivedVisibleValue[] derivedVisible() default {};

    /**
     * The field is shown only when another field's derivedVisible value names it.
     */
    boolean dependentVisible() default false;

    ValidationConfig[] validation() default {};

    /**
     * A regular expression the input must match, or one of the keywords ADMIN_LOGIN_NAME,
     * ADMIN_PASSWORD, CUSTOMER_LOGIN_NAME, CUSTOMER_PASSWORD.
     */
    String regexValidation() default "";

    ModifiableType modifiableType() default ModifiableType.ALWAYS;

    AdditionalAttribute[] attributes() default {};

    /**
     * Minimum length, or minimum value / year for numeric and year-month fields.
     */
    String minLength() default "";

    /**
     * Maximum length, or maximum value / year / list size depending on the field type.
     */
    String maxLength() default "";

    UploadFile uploadFile() default @UploadFile;

    String height() default "";

    boolean useStep() default false;

    String stepValue() default "";

    int scale() default 0;

    RoundingMode rounding() default RoundingMode.HALF_UP;

    String[] cssClass() default {};

    CreateForm createForm() default @CreateForm;

    InlineMap inlineMap() default @InlineMap;

    DateSearchPreset[] dateSearchPreset() default {DateSearchPreset.DAY_1, DateSearchPreset.DAY_3, DateSearchPreset.WEEK_1,
            DateSearchPreset.MONTH_1};

    /**
     * The field can be changed on many selected rows at once.
     */
    boolean supportModifyAll() default false;

    boolean collapsed() default false;
}
