/*
 * Start screen that checks the network and then forwards any launching push data to Activity_Main.
 * With no connection it offers the Wi-Fi settings or exit, and either choice closes this screen.
 * When connected, a notice is shown first unless the device is on Wi-Fi or the stored flag is
 * other than "N". Every connected path reaches registGCMID, which calls moveMain to start
 * Activity_Main and finish this activity. An exception there ends in finishApp's error dialog.
 */
package com.lorletec.cchannel;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lorletec.cchannel.global.Connects;
import com.lorletec.cchannel.global.URLs;
import com.lorletec.cchannel.helper.AlarmHelper;
import com.lorletec.cchannel.util.UtilLog;
import com.lorletec.cchannel.util.UtilNetworkInfo;
import com.lorletec.cchannel.vo.VO_push;

import java.util.HashMap;

public class Activity_Intro extends Activity_Base {

    /**
     * Push data from the launching intent, or null on a normal launch; moveMain passes it on
     * unchanged to Activity_Main.
     */
    private VO_push push_info;

    private AlarmHelper alarmHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // Set before setInit so that it is ready whenever moveMain runs.
        push_info = getIntent().getParcelableExtra("push_info");

        alarmHelper = new AlarmHelper(this);

        setInit();
    }

    private void setInit(){
        UtilNetworkInfo info = new UtilNetworkInfo();
        // With no usable connection the dialog cannot be cancelled, so the user must pick a
        // button, and both finish this activity; the first opens the Wi-Fi settings screen first.
        if (!info.isAvailableConnection(this)) {
            AlertDialog alert = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.network_err_title))
                    .setMessage(getResources().getString(R.string.network_err_msg))
                    .setPositiveButton("WIFI설정",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // WIFI 세팅으로
                                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                                    finish();
                                }
                            }).setNegativeButton("종료", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .create();
            alert.show();
        } else {
            // The connection type string is compared with "WIFI"; any other type, such as mobile
            // data, gives false.
            boolean netWifi = info.checkConnectType(this).equals("WIFI");
            // The dialog is skipped on Wi-Fi or when the stored flag is anything but "N", for
            // example "Y" after the second button below. Because the operator is the
            // non-short-circuit |, the preference is read even on Wi-Fi.
            if (netWifi | !globals.prefs.getNoLonger().equals("N")) {
                registGCMID();
            } else {
                // This dialog is only a notice: both buttons continue to registGCMID, and only the
                // second also changes the stored flag.
                AlertDialog alert = new AlertDialog.Builder(this)
                        .setMessage(getResources().getString(R.string.network_alert))
                        .setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        registGCMID();
                                    }
                                }).setNegativeButton("다시보지않기",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 다시 보이지 않기 체크 처리
                                        globals.prefs.setNoLonger("Y");
                                        registGCMID();
                                    }
                                })
                        .setCancelable(false)
                        .create();
                alert.show();
            }
        }
    }

    public void registGCMID() {
        // moveMain only posts a Runnable, so this catch sees only failures raised while posting
        // it; any such failure shows the error dialog instead of moving on.
        try {
            moveMain();
        }  catch (Exception e) {
            e.printStackTrace();
            finishApp();
        }
    }

    private void getData(String usrDvt){
        HashMap<String, String> params = new HashMap<>();
        params.put("usr_os", "A");
        params.put("usr_dvt", usrDvt);

        UtilLog.info("URLs : " + URLs.GCM.getValue() + ", params : " + params);

        globals.connects.getDataBackground(getApplicationContext(), URLs.GCM, params, false, true, false, new Connects.HttpCallback() {
            @Override
            public void onHttpTimeout(URLs urls, String errorMsg) {
                UtilLog.info("Timeout");
                finishApp();
            }

            @Override
            public void onHttpFinished(URLs urls, Bundle result) {
                UtilLog.info("Result : " + result);
                alarmHelper.setAlarms(result);
                moveMain();
            }

            @Override
            public void onHttpFailed(URLs urls, String errorMsg) {
                UtilLog.info("Failed");
                finishApp();
            }
        });
    }

    private void finishApp(){
        // Posted to the UI thread so that it can be called from any thread. The dialog cannot be
        // cancelled, and its one button finishes the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog alert = new AlertDialog.Builder(Activity_Intro.this)
                        .setMessage(getResources().getString(R.string.gcm_err))
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                        .setCancelable(false)
                        .create();
                    alert.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void moveMain(){
        // Runs on the UI thread so it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Activity_Intro.this, Activity_Main.class);
                // CLEAR_TOP with SINGLE_TOP reuses an Activity_Main already in the task: the
                // activities above it are closed and it gets the intent through onNewIntent, which
                // reads push_info the same way onCreate does.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("push_info", push_info);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so back from Activity_Main
                // does not return here.
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app is showing each time the screen comes to the front.
        manager.cancelAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the fade animation for the switch away from this screen, which happens when
        // moveMain starts Activity_Main.
        overridePendingTransition(R.anim.activity_fadein_enter, R.anim.activity_fadeout_exit);
    }
}
