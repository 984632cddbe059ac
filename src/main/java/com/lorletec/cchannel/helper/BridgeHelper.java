/*
 * Exposes methods to JavaScript running in a WebView. Register posts the stored registration id
 * and OS code "A" to the RESERVE URL. On success it rebuilds the alarms and reports "Y" to the
 * page's Register_proc function; on timeout or failure it reports "N". select_upload shows a
 * four-choice dialog and hands the chosen photo or video source to PickDataHelper. The other
 * methods return the app version code and open the store page.
 */
package com.lorletec.cchannel.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorletec.cchannel.R;
import com.lorletec.cchannel.global.Connects;
import com.lorletec.cchannel.global.Globals;
import com.lorletec.cchannel.global.URLs;
import com.lorletec.cchannel.util.UtilLog;

import java.util.HashMap;

public class BridgeHelper {
	
	private Context context;
	private Globals globals;
	private WebView view;
	private AlarmHelper alarmHelper;
	private PickDataHelper pickDataHelper;
	/**
	 * Bound to the looper of the thread that builds this object; calls from JavaScript arrive on a
	 * WebView background thread and are posted here.
	 */
	private Handler handler			= new Handler();

	public BridgeHelper(Context context, WebView view) {
		this.context 					= context;
		this.view						= view;
		this.globals 					= Globals.getInstance(context);
		this.alarmHelper 				= new AlarmHelper(context);
		this.pickDataHelper 			= new PickDataHelper(context);
	}

	@JavascriptInterface
	public void Register() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params 	= new HashMap<String, String>();
				params.put("usr_dvt", globals.prefs.getGcmId());
                params.put("usr_os", "A"); // Android
				UtilLog.info("URLs : " + URLs.RESERVE.getValue() + ", params : " + params);

				globals.connects.getDataBackground(context, URLs.RESERVE, params, true, true, false, new Connects.HttpCallback() {

					@Override
					public void onHttpTimeout(URLs urls, String errorMsg) {
						UtilLog.info("Timeout");
						callJavaScriptSuccessYN("N");
					}

					@Override
					public void onHttpFinished(URLs urls, Bundle result) {
						UtilLog.info("Result : " + result);
						// Alarms are replaced before the page is told "Y", so the page is notified
						// only after setAlarms has returned.
						alarmHelper.setAlarms(result);
                        callJavaScriptSuccessYN("Y");
					}

					@Override
					public void onHttpFailed(URLs urls, String errorMsg) {
						UtilLog.info("Failed");
						callJavaScriptSuccessYN("N");
					}
				});
			}
		});
	}

	@JavascriptInterface
	public void select_upload() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder 			= new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.dialog_title));
				builder.setItems(context.getResources().getStringArray(R.array.select_items), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which follows the order of R.array.select_items, so reordering that
						// array changes the action each entry starts; indices outside 0 to 3 do
						// nothing.
						switch (which) {
							case 0: {
								// pic gallery
								pickDataHelper.callPicGallery();
								break;
							}
							case 1: {
								// take camera
								pickDataHelper.callTakeCamera();
								break;
							}
							case 2: {
								// video gallery
								pickDataHelper.callVideoGallery();
								break;
							}
							case 3: {
								// take video
								pickDataHelper.callTakeVideo();
								break;
							}
							default:
								break;
						}
					}
				});
				builder.create().show();
			}
		});
	}

	public void callJavaScriptSuccessYN(final String result) {
		UtilLog.eInfo("callJavaScriptSuccessYN : " + result);
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The value is placed between single quotes in the script; here it is always "Y"
				// or "N".
				view.loadUrl("javascript:Register_proc('" + result + "')");
			}
		});
	}

    /** 현재 앱의 버전 값 리턴 */
    @JavascriptInterface
    public int getAppVersion() throws RuntimeException {
        try {
            // A null context or an unknown package name reaches the JavaScript caller as a
            // RuntimeException.
            if (context == null) {
                throw new RuntimeException("Context is NULL");
            }

            int version = 0;
            if (context != null) {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            }

            return version;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name : " + e);
        }
    }

    /** 스토어로 이동 */
    @JavascriptInterface
    public void goMarket() {
        String packageName  = context.getPackageName();
        Intent intent       = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        context.startActivity(intent);
    }
}
