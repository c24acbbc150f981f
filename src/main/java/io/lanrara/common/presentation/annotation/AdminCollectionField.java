package io.lanrara.common.presentation.annotation;

import io.lanrara.common.presentation.type.CollectionFieldAddType;
import io.lanrara.common.presentation.type.CollectionFieldOperationType;
import io.lanrara.common.presentation.type.CollectionFieldViewType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a property holding related entities; the detail view shows them as a sub grid. The
 * target entity's metadata gives the columns, or, when it has no AdminEntity, the fields listed
 * here.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface AdminCollectionField {

    String name() default "";

    int order() default 1000;

    String helpText() default "";

    /**
     * Class name of the related entity.
     */
    String targetEntity();

    /**
     * Class name of the join entity shown instead of the target, for XREF collections.
     */
    String xrefTargetEntity() default "";

    /**
     * Class name of the owning entity on the target side.
     */
    String mappedBy() default "";

    CollectionFieldAddType addType() default CollectionFieldAddType.ENTITY_FORM;

    CollectionFieldOperationType operationType() default CollectionFieldOperationType.ALL;

    CollectionFieldViewType viewType() default CollectionFieldViewType.LIST_GRID;

    ViewTab tab() default @ViewTab;

    ViewFieldGroup group() default @ViewFieldGroup;

    AdditionalAttribute[] attributes() default {};

    DataTransfer exportable() default @DataTransfer;

    AdminField[] fields() default {};

    /**
     * Property names of the target's columns to show; empty shows all.
     */
    String[] headerFields() default {};

    OverrideMetadata[] overrideFieldMetadata() default {};

    boolean searchable() default true;

    /**
     * A row links to the target's detail view.
     */
    boolean showView() default true;

    /**
     * Nesting depth up to which the target's own collections are analysed.
     */
    int metadataAnalyzeRestrictDepth() default 1;
}
