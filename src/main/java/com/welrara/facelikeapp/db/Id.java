/*
 * Marks, at runtime, the entity field the SQLite helper makes its autoincrement primary key; the
 * last such field wins.
 */
package com.welrara.facelikeapp.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {

	boolean auto() default false;

}
