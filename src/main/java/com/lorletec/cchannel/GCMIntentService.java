/*
 * Receives GCM push messages and registration events. onMessage reads tickerText, title, msg,
 * requestid and pageid from the extras and drops messages lacking a title or text. It then bumps
 * the stored launcher badge count and posts notification 0, whose tap opens Activity_Intro with a
 * VO_push carrying pageid and requestid. onRegistered stores the registration id in prefs and, on
 * the main thread, sends it to the GCM URL with usr_os "A". The outcome is reported through the
 * static gcmCallback when one is set. The fields hold only the latest message's values and are
 * overwritten on each call.
 */
package com.lorletec.cchannel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.lorletec.cchannel.global.Connects;
import com.lorletec.cchannel.global.Globals;
import com.lorletec.cchannel.global.URLs;
import com.lorletec.cchannel.util.UtilLog;
import com.lorletec.cchannel.vo.VO_push;

import java.util.HashMap;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Sender id handed to the base class by the no-argument constructor.
	 */
	public static final String PROJECT_ID = "YOUR_GCM_SENDER_ID"; // GCM서버 접속및 푸쉬전송을 위한 프로젝트 번호

	public Globals globals;
	/**
	 * Static, so it is shared by every service instance; while it is null, registration results
	 * are only logged.
	 */
	public static GcmCallback gcmCallback; // GCM콜백
	
	public String tickerText = ""; // 티커 메세지
	public String title = ""; // 알림 제목
	public String msg = ""; // 알림메시지
	public String requestid = "";
	public String pageid = ""; // 이동할 페이지 아이디
	
	public int defaultType = 0;

	public GCMIntentService() {
		this(PROJECT_ID);
	}
	
	public GCMIntentService(String senderId) {
		super(senderId);
	}
	
	@Override
	protected void onMessage(Context context, Intent intent) {
		try{
			globals = Globals.getInstance(this);
			UtilLog.info("GCMIntentService");
			
			try {
				// If getExtras() returns null, this throws and falls back to empty. A missing key
				// returns null instead, so title or msg can still be null.
				tickerText = intent.getExtras().getString("tickerText");
				UtilLog.info("gcm tickerText : " + tickerText);
			} catch (Exception e) {
				tickerText = "";
			}

			try {
				title = intent.getExtras().getString("title");
				UtilLog.info("gcm title : " + title);
			} catch (Exception e) {
				title = "";
			}

			try {
				msg = intent.getExtras().getString("msg");
				UtilLog.info("gcm msg : " + msg);
			} catch (Exception e) {
				msg = "";
			}

			// Defaults to "0" rather than empty when the extras cannot be read.
			try {
				requestid = intent.getExtras().getString("requestid");
			} catch (Exception e) {
				requestid = "0";
			}

			try {
				pageid = intent.getExtras().getString("pageid");
			} catch (Exception e) {
				pageid = "";
			}
			
			UtilLog.info("title : " + title + ",  requestid : " + requestid + ",  pageid : " + pageid);
			UtilLog.info("msg : " + msg);
			
			// The non-short-circuit | evaluates both sides, so a null title or msg throws here.
			// The outer handler catches it, and the message is dropped.
			if(title.equals("") | msg.equals("")){
				return;
			}
			
			// 아이콘 뱃지 처리
			int count = globals.prefs.getBadgeCount();
			// The badge is raised before the notification is built, so a failure in the block
			// below still leaves it counted. Example: stored 4 gives badge 5 and stores 5.
			globals.method.setSamsungIconBadge(context, count + 1); // 삼성 아이콘 처리
			globals.prefs.setBadgeCount(count + 1); // prefs에 카운트 저장

			try {
				// 볼륨 분기 설정
				AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
					defaultType = Notification.DEFAULT_SOUND;// 알림음 사용
				}else if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
					defaultType = Notification.DEFAULT_VIBRATE;// 소리 안나게 진동
				}
				
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				builder.setContentTitle(title);
				builder.setContentText(msg);
				builder.setSmallIcon(R.drawable.appicon);
				builder.setTicker(tickerText);
				builder.setAutoCancel(true);
				if(defaultType != 0){
					builder.setDefaults(defaultType);
				}

				// 푸시정보를 인텐트에 담아 이동할 페이지 정보 전달
				Intent introIntent = new Intent(context, Activity_Intro.class);
				
				VO_push vo = new VO_push();
				vo.setPageid(pageid);
				vo.setRequestid(requestid);
				
				introIntent.putExtra("push_info", vo);
				
				// Request code 0 with FLAG_UPDATE_CURRENT makes every push share one
				// PendingIntent, so the newest push_info replaces the extras of earlier unopened
				// pushes.
				PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, introIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(contentIntent);
				
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// Fixed id 0, so each push replaces the push notification currently shown.
				notificationManager.notify(0, builder.build());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onRegistered(final Context context, final String regIdStr) {
		globals = Globals.getInstance(context);
		// Saved even when empty or null; only the server request below is skipped in that case.
		globals.prefs.setGcmId(regIdStr); // 기기 아이디(usr_dvt)로 사용
		
		// The request is started from a runnable on the main looper rather than on the service's
		// own thread.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (regIdStr != null && !regIdStr.equals("")){ // 등록 성공 시 서버에 아이디 등록 요청
					registGCMId(regIdStr);
				}
			}
		});
	}
	
	private void registGCMId(final String gcm_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("usr_os", "A");
		params.put("usr_dvt", gcm_id);

		UtilLog.info("URLs : " + URLs.GCM.getValue() + ", params : " + params);
		// The three flags map to isLog false, isEssential true and isConnectMsg false in
		// getDataBackground.
		globals.connects.getDataBackground(getApplicationContext(), URLs.GCM, params, false, true, false,
				new Connects.HttpCallback() {
					@Override
					public void onHttpTimeout(URLs urls, String errorMsg) {
						// Timeout and failure both end in gcmFailed, so a listener cannot tell
						// them apart.
						UtilLog.info("Timeout");
						if(gcmCallback != null){
							gcmCallback.gcmFailed();
						}					}
					@Override
					public void onHttpFinished(URLs urls, Bundle result) {
						UtilLog.info("Result : " + result);
						if(gcmCallback != null){
							gcmCallback.gcmCompleted(gcm_id, result);
						}
					}

					@Override
					public void onHttpFailed(URLs urls, String errorMsg) {
						UtilLog.info("Failed");
						if(gcmCallback != null){
							gcmCallback.gcmFailed();
						}
					}
				});
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		UtilLog.info("onUnregistered. regId : " + regId);
	}

	@Override
	protected void onError(Context context, String errorId) {
		UtilLog.info("on_error. errorId : " + errorId);
	}

	/**
	 * Implemented by whoever assigns gcmCallback to learn the outcome of sending the registration
	 * id.
	 */
	public static interface GcmCallback {
		public void gcmCompleted(String gcm_id, Bundle result);

		public void gcmFailed();
	}
	
}
