package io.lanrara.common.presentation.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The search indexer bean that rebuilds an entity's index, and the indexed entity class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface MassIndexer {

    String indexer() default "";

    String entityClassName() default "";
}
