/*
 * Runtime class annotation naming a table and its id column, which defaults to remoteId, the same
 * as Base.ID_NAME.
 */
package com.wl.android.framework.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String name();

	String idColumnName() default "remoteId";
}
