/*
 * Marks a field the SQLite helper leaves out of its table, inserts, updates and reads.
 */
package com.welrara.facelikeapp.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NoDB {

	boolean auto() default true;

}
