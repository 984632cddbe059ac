/*
 * Opens the private app database file once, at construction, and exposes thin wrappers for raw
 * queries, inserts and deletes on that one connection. createTable puts an auto-increment idx key
 * ahead of the given columns. It does nothing when DBHelper reports the table already exists.
 * After close, the wrappers can no longer use the connection.
 */
package com.lorletec.cchannel.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 앱 내부 DB 파일을 열어 DBHelper 에서 사용하는 질의를 수행하는 class
 */
public class SQLiteHelper {

	public static final String DB_NAME = "cchannel.db";

	private SQLiteDatabase db;

	public SQLiteHelper(Context context) {
		db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	/** 테이블이 없을 때만 idx 를 첫 컬럼으로 두고 주어진 컬럼과 타입으로 생성 */
	public void createTable(String tableName, LinkedHashMap<String, String> columns) {
		if (DBHelper.existTableCheck(this, tableName)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE " + tableName + " (idx INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Map.Entry<String, String> column : columns.entrySet()) {
			// Columns follow map insertion order, e.g. {bs_seq: TEXT} gives CREATE TABLE T (idx
			// INTEGER PRIMARY KEY AUTOINCREMENT, bs_seq TEXT).
			sql.append(", ").append(column.getKey()).append(' ').append(column.getValue());
		}
		db.execSQL(sql.append(')').toString());
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}

	public long insert(String table, ContentValues values) {
		// Returns the new row id, or -1 when the insert fails.
		return db.insert(table, null, values);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	public void close() {
		db.close();
	}

	public void deleteDB(Context context) {
		context.deleteDatabase(DB_NAME);
	}
}
