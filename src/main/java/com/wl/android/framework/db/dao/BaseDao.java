/*
 * Generic data access contract for Base subclasses. Most operations come in pairs: one form uses
 * the DAO's own helper and one takes an SQLiteDatabase, so callers can run several calls on one
 * database handle, for instance inside a transaction. Rows are found by local int id or by
 * remoteId, and results come back as entities or as maps from column name to string.
 */
package com.wl.android.framework.db.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wl.android.framework.db.Base;

import java.util.List;
import java.util.Map;

/**
 * 简述:dao层基类接口
 */
public interface BaseDao<T extends Base> {

	public String getTableName();

	public long insert(T base);

	public long insert(SQLiteDatabase db, T base);

	public List<Long> inserts(List<T> bases);

	public List<Long> inserts(SQLiteDatabase db, List<T> bases);

	public void update(T base);

	public void update(SQLiteDatabase db, T base);

	/**
	 * Returns the row's local id; -1 when an insert fails.
	 */
	public long insertOrUpdate(T base);

	public void delete(Integer... ids);

	public void delete(String remoteId);

	public void delete(int id);

	public T get(int id);

	/**
	 * Exposes the helper so callers can open a database for the overloads that take an
	 * SQLiteDatabase.
	 */
	public SQLiteOpenHelper getDbHelper();

	public T get(String remoteId);

	public int getId(String remoteId);

	public Map<String, String> get2Map(String remoteId);

	public T get(SQLiteDatabase db, String remoteId);

	public T get(SQLiteDatabase db, int id);

	public List<T> find();

	/**
	 * The parameters follow the order of SQLiteDatabase.query without the table, with null for any
	 * clause that is not used.
	 */
	public List<T> find(SQLiteDatabase db, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit);

	public List<T> find(String columns[], String selection,
			String selectionArgs[], String groupBy, String having,
			String orderBy, String limit);

	public List<T> rawQuery(String sql, String selectionArgs[]);

	public List<T> rawQuery(SQLiteDatabase db, String sql,
			String selectionArgs[]);

	public List<Map<String, String>> query2MapList(String sql,
			String selectionArgs[]);

	public List<Map<String, String>> query2MapList(SQLiteDatabase db,
			String sql, String selectionArgs[]);

	/**
	 * 简述:判断是否存在
	 */
	public boolean isExist(String where, String[] whereArgs);

	/**
	 * 简述:最后一条保存的数据修改时间
	 */
	public long lastUpdatetime();

	/**
	 * 
	 * 简述:最后一条数据
	 */
	public long last(String where);

	public void execSql(String sql, Object[] bindArgs);

}
