package io.lanrara.common.presentation.annotation;

import io.lanrara.common.presentation.type.MaskingType;
import io.lanrara.common.presentation.type.ModifiableType;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.util.type.BooleanType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Changes the definition of one field of an entity (or of a collection's target entity) without
 * touching the class that declares it. Only members that differ from their "not set" marker take
 * effect: BooleanType.NULL, order 0, NOT_AVAILABLE, ModifiableType.NONE, MaskingType.NOT_SET and
 * overridden() of the nested annotations.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface OverrideMetadata {

    String propertyName();

    String name() default "";

    String helpText() default "";

    boolean removeHelpText() default false;

    BooleanType readOnly() default BooleanType.NULL;

    BooleanType required() default BooleanType.NULL;

    BooleanType hidden() default BooleanType.NULL;

    BooleanType supportModifyAll() default BooleanType.NULL;

    int order() default 0;

    PresentationFieldType fieldType() default PresentationFieldType.NOT_AVAILABLE;

    ModifiableType modifiableType() default ModifiableType.NONE;

    /**
     * Leaves the field out.
     */
    boolean exclude() default false;

    MaskingOption masking() default @MaskingOption(type = MaskingType.NOT_SET);

    Enumeration enumeration() default @Enumeration;

    CreateForm createForm() default @CreateForm;

    HeaderField headerField() default @HeaderField;

    ReferenceFieldView referenceField() default @ReferenceFieldView;

    UploadFile uploadFile() default @UploadFile;

    ViewTab tab() default @ViewTab;

    ViewFieldGroup group() default @ViewFieldGroup;
}
