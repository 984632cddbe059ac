/*
 * Keeps the device's scheduled alarms in step with an alarm list held in the T_ALARM table.
 * setAlarms cancels the alarms for the rows already stored, rebuilds the table from a server
 * result, then schedules one wake-up broadcast to Broad_Alarm for each row. Each PendingIntent
 * uses the row's bs_seq as its request code, which is how cancelOneAlarm later finds the same
 * alarm.
 */
package com.lorletec.cchannel.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;

import com.lorletec.cchannel.Broad_Alarm;
import com.lorletec.cchannel.global.Globals;
import com.lorletec.cchannel.util.UtilLog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 사용자 Alarm 설정을 혹은 취소하기 위해 사용하는 class<br />
 *
 */
public class AlarmHelper {
	private Context context;
	private Globals globals;

	public AlarmHelper(Context context) {
		this.context = context;
		this.globals = Globals.getInstance(context);
	}
	
	public void setAlarms(Bundle result) {
		// Must run before resetDB, because it reads the bs_seq values from the rows that the reset
		// drops.
		cancelAllAlarms();
		// DB 저장하기
		try {
			globals.dbHelper.resetDB(); // 존재 하면 삭제하고, 새로 생성함
			// Each Bundle in "revVoList" becomes one row; a missing or empty list leaves the table
			// empty, so no alarms are scheduled.
			ArrayList<Bundle> bundleList = result.getParcelableArrayList("revVoList");
			if (bundleList != null && bundleList.size() > 0) {
				for (int i = 0; i < bundleList.size(); i++) { 
					Bundle objBundle = bundleList.get(i); 
					addOneAlarmDB(objBundle);
				}
			}
			
		} catch (Exception e) {
			// A failure here is only printed, and scheduling still runs on whatever rows were
			// inserted before it.
			e.printStackTrace();
		}
		addAllAlarms();
	}
	
	private void addOneAlarmDB(Bundle objBundle) {
		// Only keys accepted by isContainKey are copied, each read as a String; any other key in
		// the Bundle is dropped.
		ContentValues values	= new ContentValues();
		for (String key :  objBundle.keySet()) {
			if (isContainKey(key)) {
				values.put(key, objBundle.getString(key));
			}
		}
		globals.dbHelper.db_inner.insert(DBHelper.T_ALARM, values);
	}
	
	public void addAllAlarms() {
		try {
			Cursor cursor = globals.dbHelper.db_inner.rawQuery("SELECT * FROM " + DBHelper.T_ALARM, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do { 
						// bs_seq is stored as TEXT and parsed here; a non-numeric value throws,
						// and the catch below ends the loop, so later rows are not scheduled.
						int bs_seq = Integer.parseInt(cursor.getString(cursor.getColumnIndex("bs_seq")));
						String bs_date = cursor.getString(cursor.getColumnIndex("bs_date"));
						Calendar cal = globals.method.getCalFromStr(bs_date);
						addOneAlarm(bs_seq, cal);
					} while(cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * 
	 * @param requestCode bs_seq
	 * @param cal
	 */
	public void addOneAlarm(int requestCode, Calendar cal) {
		
		if (cal == null)
			return;
		
		// if alarm time has already been reached, don't set it.
		if (cal.before(Calendar.getInstance())) {
			// Past times are skipped, e.g. an alarm for 09:00 read at 09:05 is not set.
			return;
		}
		
		UtilLog.info("alarm set day : " + cal.get(Calendar.DAY_OF_MONTH) + ", hourOfDay : " + cal.get(Calendar.HOUR_OF_DAY)
				+ ", minute : " + cal.get(Calendar.MINUTE) + ", second : " + cal.get(Calendar.SECOND));
		Intent myIntent = new Intent(context, Broad_Alarm.class);
		myIntent.putExtra("bs_seq", requestCode);   
		// With FLAG_UPDATE_CURRENT, rows that share a bs_seq reuse one PendingIntent, so the alarm
		// set last replaces the earlier one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		 
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// From KitKat on, set() may be delayed and batched, so setExact keeps the requested time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
		}
	}
	
	public void cancelAllAlarms() {
		try {
			Cursor cursor = globals.dbHelper.db_inner.rawQuery("SELECT * FROM " + DBHelper.T_ALARM, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do { 
						int bs_seq = Integer.parseInt(cursor.getString(cursor.getColumnIndex("bs_seq")));
						cancelOneAlarm(bs_seq);
					} while(cursor.moveToNext());
				}			
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void cancelOneAlarm(int requestCode) {
		UtilLog.info("cancelOneAlarm bs_seq : " + requestCode);
		Intent myIntent = new Intent(context, Broad_Alarm.class);
		// Extras are not part of Intent matching, so this finds the PendingIntent made in
		// addOneAlarm for the same request code.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		
		pendingIntent.cancel();
	}
	
	private boolean isContainKey(String key) {
		boolean isContain = globals.dbHelper.getAlarmColumnNm().keySet().contains(key);
		// Column names must match exactly, but "idx" is also accepted in any letter case.
		isContain |= key.equalsIgnoreCase("idx");
		
		return isContain;
	}
}
