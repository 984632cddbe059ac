/*
 * Handles a fired viewing-reservation alarm. The broadcast carries a bs_seq, and getAlarmData
 * loads the matching T_ALARM row through the shared Globals database. If a row exists, it is
 * deleted and a notification naming the program's title is posted. The notification sounds or
 * vibrates according to the current ringer mode and opens Activity_Intro when tapped. globals must
 * be set in onReceive before either database helper runs.
 */
package com.lorletec.cchannel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;

import com.lorletec.cchannel.global.Globals;
import com.lorletec.cchannel.util.UtilLog;
import com.lorletec.cchannel.util.WakeLock;
import com.lorletec.cchannel.vo.VO_alarm;

public class Broad_Alarm extends BroadcastReceiver{
	
	public Globals globals;
	
	/**
	 * 0 means no sound or vibration defaults; only the normal and vibrate ringer modes replace it.
	 */
	public int defaultType = 0;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		globals = Globals.getInstance(context);
	
		// A missing extra yields 0, which is still looked up as-is.
		int bs_seq  = intent.getIntExtra("bs_seq", 0); // 예약 seq
		
		UtilLog.info("alarm bs_seq : " + bs_seq);
		
 		VO_alarm _oneData = getAlarmData(bs_seq);
		
 		// No row, or a query that threw and was caught, leaves nothing to show.
 		if(_oneData == null){
 			return;
 		}
 		
 		UtilLog.info("alarm title : " + _oneData.getBs_title());
 		
 		// Deleting before the notification is built means a later failure still leaves the
 		// reservation removed.
 		delOneAlarmDB(bs_seq); // 예약 리마인더 삭제 
		
		// 볼륨 진동 분기
		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// In silent mode neither branch matches, so defaultType stays 0 and setDefaults is skipped
		// below, giving a silent notification.
		if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			defaultType = Notification.DEFAULT_SOUND;
		}else if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
			defaultType = Notification.DEFAULT_VIBRATE;
		}
		
		// 알림 구성
		String noti_msg =  "시청예약하신 [" + _oneData.getBs_title() + "]이 5분후 시작됩니다.";
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(context.getString(R.string.app_name));
		builder.setContentText(noti_msg);
		builder.setSmallIcon(R.drawable.appicon);
		builder.setTicker( noti_msg );
		builder.setAutoCancel(true);
		if(defaultType != 0){
			builder.setDefaults(defaultType);
		}
		
		// 알림 선택 시 인트로 화면으로 이동 
		Intent _intent_call = new Intent(context, Activity_Intro.class);
		
		// Request code 1, the alarm's notification id: every alarm notification shares one
		// PendingIntent, apart from the pushes' (request code 0), whose push_info it would replace.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
				_intent_call, PendingIntent.FLAG_UPDATE_CURRENT);
		
		builder.setContentIntent(contentIntent);
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// With a fixed id, a newer alarm notification replaces one still showing, while pushes use
		// id 0 and stay separate.
		notificationManager.notify(1, builder.build());  // 1은 알람 아이디
		
		WakeLock.wakeLock(context);
		WakeLock.releaseWakeLock();
	}
	
	public void delOneAlarmDB(int in_bs_seq){
		// Removes every T_ALARM row with this bs_seq, not only the one read.
		globals.dbHelper.db_inner.delete("T_ALARM", "bs_seq = '" + in_bs_seq + "'", null);
	}
	
	/**
	 * Reads only the first matching row into a VO_alarm, with every column as a string. It returns
	 * null when there is no row, or when the query throws, since the exception is only printed.
	 */
	private VO_alarm getAlarmData(int in_bs_seq){
    	VO_alarm _alarmData = null;
    	String SQL = "SELECT * FROM T_ALARM WHERE bs_seq = " + in_bs_seq;
    	try {
    		Cursor cursor = globals.dbHelper.db_inner.rawQuery(SQL, null);
    		if (cursor.moveToFirst()) {
    			_alarmData = new VO_alarm();
    			_alarmData.setBs_seq(cursor.getString(cursor.getColumnIndex("bs_seq")));
    			_alarmData.setUsr_dvt(cursor.getString(cursor.getColumnIndex("usr_dvt")));
    			_alarmData.setBs_title(cursor.getString(cursor.getColumnIndex("bs_title")));
    			_alarmData.setBs_date(cursor.getString(cursor.getColumnIndex("bs_date")));
    			_alarmData.setBs_time(cursor.getString(cursor.getColumnIndex("bs_time")));
    			_alarmData.setBs_min(cursor.getString(cursor.getColumnIndex("bs_min")));
    			_alarmData.setPt_seq(cursor.getString(cursor.getColumnIndex("pt_seq")));
    			_alarmData.setCd_nm(cursor.getString(cursor.getColumnIndex("cd_nm")));
    			_alarmData.setUsr_os(cursor.getString(cursor.getColumnIndex("usr_os")));
    			_alarmData.setIn_date(cursor.getString(cursor.getColumnIndex("in_date")));
    			_alarmData.setBs_ampm(cursor.getString(cursor.getColumnIndex("bs_ampm")));
    		}
    		if(cursor != null){
    			cursor.close();
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return _alarmData;
	}
}
