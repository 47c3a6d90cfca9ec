/*
 * Generic data access for one @Table entity, used through a subclass that fixes T. The constructor
 * reads the table name, remote-id column and @Column fields once; toValues and fromCursor convert
 * between objects and rows with them, and every query method funnels cursors through toList or
 * query2MapList, which always close them. Rows are addressed by the local "id" column or by the
 * remote id column named in @Table. Each public method without a SQLiteDatabase parameter opens
 * the writable database and forwards to its twin.
 */
package com.wl.android.framework.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wl.android.framework.db.Base;
import com.wl.android.framework.db.FrameworkDBHelper;
import com.wl.android.framework.db.annotation.Column;
import com.wl.android.framework.db.annotation.Id;
import com.wl.android.framework.db.annotation.Table;
import com.wl.android.framework.db.dao.BaseDao;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 简述:dao层基类，按实体类的 @Table/@Column 注解读写
 */
public class BaseDaoImpl<T extends Base> implements BaseDao<T> {

	private final SQLiteOpenHelper dbHelper;
	private final Class<T> clazz;
	private final String tableName;
	private final String idColumnName;
	private final List<Field> fields;

	@SuppressWarnings("unchecked")
	public BaseDaoImpl(SQLiteOpenHelper dbHelper) {
		this.dbHelper = dbHelper;
		// Works only when the runtime class extends BaseDaoImpl<X> with a concrete X; creating
		// BaseDaoImpl itself makes the cast to ParameterizedType fail.
		clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		Table table = clazz.getAnnotation(Table.class);
		tableName = table.name();
		idColumnName = table.idColumnName();
		fields = FrameworkDBHelper.columns(clazz);
	}

	@Override
	public String getTableName() {
		return tableName;
	}

	@Override
	public SQLiteOpenHelper getDbHelper() {
		return dbHelper;
	}

	private SQLiteDatabase db() {
		return dbHelper.getWritableDatabase();
	}

	private ContentValues toValues(T base) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields) {
				if (f.isAnnotationPresent(Id.class))
					continue;
				String name = f.getAnnotation(Column.class).name();
				Object value = f.get(base);
				// Conversions match FrameworkDBHelper.sqlType: true becomes 1, float and double go
				// in as double, other numbers as long, everything else as its toString.
				if (value == null)
					values.putNull(name);
				else if (value instanceof Boolean)
					values.put(name, (Boolean) value ? 1 : 0);
				else if (value instanceof Double || value instanceof Float)
					values.put(name, ((Number) value).doubleValue());
				else if (value instanceof Number)
					values.put(name, ((Number) value).longValue());
				else
					values.put(name, value.toString());
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private T fromCursor(Cursor cursor) {
		try {
			// Needs a no-argument constructor; any reflection error comes out as
			// IllegalStateException.
			T base = clazz.newInstance();
			for (Field f : fields) {
				int index = cursor.getColumnIndex(f.getAnnotation(Column.class).name());
				// Columns missing from the query or holding NULL are skipped, so the field keeps
				// its default.
				if (index < 0 || cursor.isNull(index))
					continue;
				Class<?> type = f.getType();
				if (type == int.class || type == Integer.class)
					f.set(base, cursor.getInt(index));
				else if (type == long.class || type == Long.class)
					f.set(base, cursor.getLong(index));
				else if (type == double.class || type == Double.class)
					f.set(base, cursor.getDouble(index));
				else if (type == float.class || type == Float.class)
					f.set(base, cursor.getFloat(index));
				else if (type == boolean.class || type == Boolean.class)
					f.set(base, cursor.getInt(index) != 0);
				else
					f.set(base, cursor.getString(index));
			}
			return base;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private List<T> toList(Cursor cursor) {
		List<T> list = new ArrayList<T>();
		try {
			while (cursor.moveToNext())
				list.add(fromCursor(cursor));
		} finally {
			// Closed even when fromCursor throws partway through.
			cursor.close();
		}
		return list;
	}

	@Override
	public long insert(T base) {
		return insert(db(), base);
	}

	@Override
	public long insert(SQLiteDatabase db, T base) {
		long id = db.insert(tableName, null, toValues(base));
		// SQLiteDatabase.insert returns -1 on failure, so only a real row id is written back to
		// the object.
		if (id > 0)
			base.setId((int) id);
		return id;
	}

	@Override
	public List<Long> inserts(List<T> bases) {
		return inserts(db(), bases);
	}

	@Override
	public List<Long> inserts(SQLiteDatabase db, List<T> bases) {
		List<Long> ids = new ArrayList<Long>();
		// All inserts share one transaction; a thrown exception rolls every row back, while a row
		// that fails with -1 stays in the list and the rest still commit.
		db.beginTransaction();
		try {
			for (T base : bases)
				ids.add(insert(db, base));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return ids;
	}

	@Override
	public void update(T base) {
		update(db(), base);
	}

	/**
	 * 按本地 id 修改；没有本地 id 时按远程 id
	 */
	@Override
	public void update(SQLiteDatabase db, T base) {
		// A local id above 0 takes priority; otherwise the remote id column is matched, which
		// updates every row carrying that remote id.
		if (base.getId() > 0)
			db.update(tableName, toValues(base), "id=?", new String[] { String.valueOf(base.getId()) });
		else
			db.update(tableName, toValues(base), idColumnName + "=?", new String[] { base.getRemoteId() });
	}

	@Override
	public long insertOrUpdate(T base) {
		SQLiteDatabase db = db();
		// Example: id 0 and remote id "42" stored under local id 7 gives id 7; the row is
		// confirmed, the object gets id 7, is updated and 7 is returned. Not found means -1, so it
		// is inserted.
		int id = base.getId() > 0 ? base.getId() : getId(base.getRemoteId());
		if (id > 0 && get(db, id) != null) {
			base.setId(id);
			update(db, base);
			return id;
		}
		return insert(db, base);
	}

	@Override
	public void delete(Integer... ids) {
		SQLiteDatabase db = db();
		// One delete per id, with no transaction around them.
		for (Integer id : ids)
			db.delete(tableName, "id=?", new String[] { String.valueOf(id) });
	}

	@Override
	public void delete(String remoteId) {
		db().delete(tableName, idColumnName + "=?", new String[] { remoteId });
	}

	@Override
	public void delete(int id) {
		delete(new Integer[] { id });
	}

	@Override
	public T get(int id) {
		return get(db(), id);
	}

	@Override
	public T get(String remoteId) {
		return get(db(), remoteId);
	}

	@Override
	public T get(SQLiteDatabase db, String remoteId) {
		// Limit "1" returns at most one row even if several share the remote id.
		List<T> list = find(db, null, idColumnName + "=?", new String[] { remoteId }, null, null, null, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public T get(SQLiteDatabase db, int id) {
		List<T> list = find(db, null, "id=?", new String[] { String.valueOf(id) }, null, null, null, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 没有这条数据时返回 -1
	 */
	@Override
	public int getId(String remoteId) {
		// Null is answered without touching the database.
		if (remoteId == null)
			return -1;
		T base = get(remoteId);
		return base == null ? -1 : base.getId();
	}

	@Override
	public Map<String, String> get2Map(String remoteId) {
		// Every column comes back as a string via getString, NULL as null.
		List<Map<String, String>> list = query2MapList("select * from " + tableName + " where " + idColumnName + "=? limit 1", new String[] { remoteId });
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<T> find() {
		// No selection, order or limit: every row of the table.
		return find(null, null, null, null, null, null, null);
	}

	@Override
	public List<T> find(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		return toList(db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
	}

	@Override
	public List<T> find(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		return find(db(), columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	@Override
	public List<T> rawQuery(String sql, String[] selectionArgs) {
		return rawQuery(db(), sql, selectionArgs);
	}

	@Override
	public List<T> rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs) {
		return toList(db.rawQuery(sql, selectionArgs));
	}

	@Override
	public List<Map<String, String>> query2MapList(String sql, String[] selectionArgs) {
		return query2MapList(db(), sql, selectionArgs);
	}

	@Override
	public List<Map<String, String>> query2MapList(SQLiteDatabase db, String sql, String[] selectionArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		try {
			while (cursor.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++)
					row.put(cursor.getColumnName(i), cursor.getString(i));
				list.add(row);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	@Override
	public boolean isExist(String where, String[] whereArgs) {
		// Limit "1" keeps the check to at most one row.
		return !find(null, where, whereArgs, null, null, null, "1").isEmpty();
	}

	@Override
	public long lastUpdatetime() {
		// Requires an updateDate column; an empty table gives 0.
		return longQuery("select max(updateDate) from " + tableName, null);
	}

	/**
	 * 条件下最后一条数据的本地 id，没有时为 0
	 */
	@Override
	public long last(String where) {
		// where is pasted into the SQL as written, not bound as an argument.
		return longQuery("select max(id) from " + tableName + (where == null ? "" : " where " + where), null);
	}

	private long longQuery(String sql, String[] args) {
		Cursor cursor = db().rawQuery(sql, args);
		try {
			// Both no row and a NULL aggregate (MAX over no rows) give 0.
			return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	@Override
	public void execSql(String sql, Object[] bindArgs) {
		// execSQL with bind args rejects a null array, so that case goes to the plain overload.
		if (bindArgs == null)
			db().execSQL(sql);
		else
			db().execSQL(sql, bindArgs);
	}
}
