package com.lorletec.cchannel.helper;

import android.content.Context;
import android.database.Cursor;

import java.util.LinkedHashMap;

/**
 * DB를 사용하기 위해 사용되는 class <br />
 * createTable : 테이블이 존재하는지 확인 후 없으면 생성하여 사용한다. <br />
 * deleteDB, existTableCheck : 별도 분리하여 사용하기 위해 전역 변수 생성하여 사용한다.
 *
 */
public class DBHelper {
	/** 디비 처리를 위해 필수적으로 사용되는 변수 */	
	public SQLiteHelper		db_inner;

	public static final String T_ALARM		= "T_ALARM";

	public final String TYPE_TEXT			= "TEXT";
	public final String TYPE_INTEGER		= "INTEGER";

	/** DB 사용을 위해 Context 필요해서 전달 */ 
	private Context context;
	
	public DBHelper(Context context) {
		this.context						= context;
		setInit();
	}
	
	private void setInit() {
		db_inner							= new SQLiteHelper(context);
		// init - createTable
		db_inner.createTable(T_ALARM, getAlarmColumnNm());
	}
	
	public LinkedHashMap<String, String> getAlarmColumnNm() {
		LinkedHashMap<String, String> columnNm = new LinkedHashMap<String, String>();
		columnNm.put("bs_seq" , TYPE_TEXT);
		columnNm.put("usr_dvt" , TYPE_TEXT);
		columnNm.put("bs_title" , TYPE_TEXT);
		columnNm.put("bs_date" , TYPE_TEXT);
		columnNm.put("bs_time" , TYPE_TEXT);
		columnNm.put("bs_min" , TYPE_TEXT);
		columnNm.put("pt_seq" , TYPE_TEXT);
		columnNm.put("cd_nm" , TYPE_TEXT);
		columnNm.put("usr_os" , TYPE_TEXT);
		columnNm.put("in_date" , TYPE_TEXT);
		columnNm.put("bs_ampm" , TYPE_TEXT);
		
		return columnNm;
	}
	
	public static boolean existTableCheck(SQLiteHelper dbHelper, String tableName) {
		String state = "SELECT name FROM sqlite_master WHERE type='table' AND name='" + tableName + "'";
		Cursor cursor = dbHelper.rawQuery(state, null);
		// 테이블이 없으면 결과 행이 없음
		String getName = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return getName != null;
	}

	/** DB 삭제하고 재생성 한다. */
	public void resetDB() {
		// 삭제
		db_inner.deleteDB(context);
		db_inner.close();
		// 재생성
		setInit();
	}
}
