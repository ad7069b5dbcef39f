package com.welrara.facelikeapp.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Table property of entity.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.TYPE })
public @interface Table {
    // Catalog, schema and name all default to empty. This annotation only carries the values; it
    // applies none of them itself.
    String catalog() default "";

    String schema() default "";

    String name() default "";

    /** Unique Constraints DDL for this table. */
    UniqueConstraint[] uniqueConstraints() default {};
}
