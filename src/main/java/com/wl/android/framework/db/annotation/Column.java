/*
 * Runtime field annotation giving a column name, with an optional length defaulting to 0 and a
 * type defaulting to empty.
 */
package com.wl.android.framework.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String name();

	int length() default 0;

	String type() default "";

}
