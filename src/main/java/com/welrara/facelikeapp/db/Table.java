/*
 * Gives an entity class its SQLite table name at runtime; without it the helper logs and creates
 * no table.
 */
package com.welrara.facelikeapp.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

	String value( ); // type of String

}
