/*
 * Base for SQLite helpers that create one table per registered entity class when the database file
 * is first made. createSql turns a class into CREATE TABLE text by walking the fields columns
 * collects; BaseDaoImpl uses the same columns list for reads and writes, so table layout and
 * mapping stay in step. Subclasses must still supply onUpgrade.
 */
package com.wl.android.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.wl.android.framework.db.annotation.Column;
import com.wl.android.framework.db.annotation.Id;
import com.wl.android.framework.db.annotation.Table;
import com.wl.android.framework.db.annotation.Unique;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 概述：按注册的实体类建表，表名取自 @Table，列取自 @Column
 */
public abstract class FrameworkDBHelper extends SQLiteOpenHelper {

	private final Class<?>[] clazz;

	public FrameworkDBHelper(Context context, String name, CursorFactory factory, int version, Class<?>[] clazz) {
		super(context, name, factory, version);
		this.clazz = clazz;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the database is created, so a class added later
		// gets no table here.
		for (Class<?> c : clazz) {
			db.execSQL(createSql(c));
		}
	}

	/**
	 * 实体类及其父类中带 @Column 的字段
	 */
	public static List<Field> columns(Class<?> c) {
		List<Field> fields = new ArrayList<Field>();
		// Walks from the class up to Base and beyond, stopping before Object; a subclass's fields
		// come before its parent's.
		for (; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(Column.class)) {
					// Lets BaseDaoImpl read and write private fields without getters.
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	static String createSql(Class<?> c) {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		// Example: fields content (String) and @Id id give "CREATE TABLE IF NOT EXISTS _tf
		// (content TEXT, id INTEGER PRIMARY KEY AUTOINCREMENT)".
		sb.append(c.getAnnotation(Table.class).name()).append(" (");
		String sep = "";
		for (Field f : columns(c)) {
			Column column = f.getAnnotation(Column.class);
			sb.append(sep).append(column.name()).append(' ');
			// The id column ignores any declared type or @Unique.
			if (f.isAnnotationPresent(Id.class)) {
				sb.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				// An explicit type in @Column wins; otherwise the field's Java type decides.
				sb.append(column.type().length() > 0 ? column.type() : sqlType(f.getType()));
				if (f.isAnnotationPresent(Unique.class))
					sb.append(" UNIQUE");
			}
			sep = ", ";
		}
		return sb.append(')').toString();
	}

	static String sqlType(Class<?> type) {
		// Booleans share INTEGER with whole numbers, matching BaseDaoImpl storing them as 1 or 0;
		// anything else, such as String, becomes TEXT.
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class)
			return "INTEGER";
		if (type == double.class || type == Double.class || type == float.class || type == Float.class)
			return "REAL";
		return "TEXT";
	}
}
