package io.lanrara.common.presentation.annotation;

import io.lanrara.common.presentation.type.FormActionType;
import io.lanrara.common.presentation.type.MainActionType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a data class as an entity of the generated admin views; its AdminField and
 * AdminCollectionField properties make the list, detail and create views.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface AdminEntity {

    /**
     * Title (message key).
     */
    String name() default "";

    /**
     * Property whose value titles the detail view.
     */
    String headerProperty() default "";

    AdditionalAttribute[] attributes() default {};

    /**
     * Keep a history of the active flag. Always on for soft-deletable and HasActive classes.
     */
    boolean activeHistory() default false;

    /**
     * Keep a history of the hidden flag. Always on for Hidden classes.
     */
    boolean hiddenHistory() default false;

    /**
     * Keep a revision history of changes.
     */
    boolean revisionHistory() default false;

    boolean supportDeleteAll() default true;

    boolean supportComment() default false;

    boolean readOnly() default false;

    /**
     * Service the entity belongs to, for comments and references.
     */
    String serviceId() default "";

    MainActionType[] overrideMainActions() default {MainActionType.ADD};

    FormActionType[] overrideEntityFormActions() default {FormActionType.SAVE};

    MassIndexer massIndexer() default @MassIndexer;

    CustomField customField() default @CustomField;

    DataTransfer dataTransfer() default @DataTransfer;

    ModifyAll modifyAll() default @ModifyAll;

    OverrideMetadata[] overrideFieldMetadata() default {};
}
