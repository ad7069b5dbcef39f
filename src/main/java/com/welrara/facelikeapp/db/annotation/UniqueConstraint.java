/*
 * Describes a named unique constraint over the listed columns; it can only be nested inside
 * another annotation, such as Table.
 */
package com.welrara.facelikeapp.db.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( {})
public @interface UniqueConstraint {

    String name() default "";

    /** column names that make up constraint */
    String[] columnNames();
}
