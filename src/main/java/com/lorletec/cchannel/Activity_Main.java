/*
 * Main screen that hosts the app's web pages in a WebView with a JavaScript bridge. Around the
 * WebView it handles push page loads, back navigation with a two-press exit, full-screen video and
 * JavaScript dialogs. It also uploads picked or captured media and reports the result back to the
 * page. A temporary file path in prefs is shared with the camera flow: onActivityResult or setInit
 * upload that file, and uploadData clears the path once the server answers. The isReadyForFinish
 * flag and utubeView, shown through utubeViewContainer's visibility, keep the back-button state
 * between calls.
 */
package com.lorletec.cchannel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorletec.cchannel.dialog.Dialog_Progress;
import com.lorletec.cchannel.global.URLs;
import com.lorletec.cchannel.global.Values;
import com.lorletec.cchannel.helper.JsonToBundleHelper;
import com.lorletec.cchannel.helper.PickDataHelper;
import com.lorletec.cchannel.helper.WebViewHelper;
import com.lorletec.cchannel.util.ImageUploadMultipart;
import com.lorletec.cchannel.util.UtilLog;
import com.lorletec.cchannel.vo.VO_data;
import com.lorletec.cchannel.vo.VO_push;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class Activity_Main extends Activity_Base {

    /**
     * Set by the first back press on the home page and cleared by the timer thread 1800 ms later;
     * finish runs only if a second press comes while it is still true.
     */
    private boolean isReadyForFinish = false;

    private WebView main_web;
    private ProgressBar main_prog;

    private FrameLayout utubeViewContainer;
    /**
     * Non-null exactly while a full-screen video view is inside utubeViewContainer;
     * onShowCustomView and onHideCustomView use it to accept only one view at a time.
     */
    private View utubeView;
    private WebChromeClient.CustomViewCallback utubeCallback;
    private UtubeChromeClient utubeChromeClient;

    private VO_push push_info;

    private JsonToBundleHelper jsonToBundleHelper;
    private PickDataHelper pickDataHelper;
    private WebViewHelper webHelper;
    private Dialog_Progress dialog;

    /**
     * Timer from the latest startTimer call; onDestroy cancels it so its reset task does not run
     * after the activity is gone.
     */
    private Timer timer;

    @Override
    public void onNewIntent(Intent intent){
        UtilLog.info("onNewIntent");
        // The field is replaced even when the new intent carries no push data, and only non-null
        // data loads a page.
        push_info = intent.getParcelableExtra("push_info");
        if (push_info != null) {
            dealWithPush();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        push_info = getIntent().getParcelableExtra("push_info");

        // setLayout must run first, because setInit uses the views it looks up.
        setLayout();
        setInit(savedInstanceState);

        // On recreation the WebView's pages come back through onRestoreInstanceState, so the home
        // page is loaded only on a fresh start. The query sends "A" as usr_os and the device id
        // stored in prefs.
        if (savedInstanceState == null) {
            String url = URLs.BASE.getValue() + "?usr_os=A&usr_dvt="+globals.prefs.getGcmId();
            main_web.loadUrl(url);
        }

        // After the home page, so the pushed page is the one shown and back returns home.
        if (push_info != null) {
            dealWithPush();
        }

        // Built here because onStart, which always follows onCreate, connects this client.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void setLayout(){
        main_web = findViewById(R.id.main_web);
        utubeViewContainer = findViewById(R.id.customViewContainer);
        main_prog = findViewById(R.id.main_prog);
    }

    private void setInit(Bundle savedInstanceState){
        pickDataHelper = new PickDataHelper(this);
        jsonToBundleHelper = new JsonToBundleHelper(false);

        webHelper = new WebViewHelper(this, main_web);
        webHelper.setProgBar(main_prog);
        utubeChromeClient = new UtubeChromeClient();
        // UtubeChromeClient replaces any default chrome client, so progress, JavaScript dialogs,
        // new windows and full-screen video are all handled below.
        main_web.setWebChromeClient(utubeChromeClient);
        webHelper.setDefaultWebClient();
        webHelper.setBackTransparent();
        webHelper.setBridge(Values.BRIDGE_NAME);

        // Starts the WebView with an empty history, so back cannot leave the pages loaded from
        // here on.
        main_web.clearHistory();

        // On a fresh start a non-empty temp path means a captured file is still pending, so it is
        // uploaded now; after recreation the camera's result comes through onActivityResult. The
        // path is cleared when the upload answers, or here when its file can't be read.
        if (savedInstanceState == null && !globals.prefs.getTempPicPath().equals("")) {
            try {
                VO_data vo_data = pickDataHelper.uriToVo_ForImg(this, Uri.fromFile(new File(globals.prefs.getTempPicPath())));
                UtilLog.info("이미지 정보 : " + vo_data.getPath());
                uploadData(vo_data);
            } catch (Exception e) {
                e.printStackTrace();
                globals.makeToast(getString(R.string.my_info_no_pic));
                globals.prefs.setTempPicPath("");
            }
        }
    }

    @Override
    public void onDestroy(){
        // Cancelling stops the pending reset of isReadyForFinish.
        if (timer != null) {
            timer.cancel();
        }
        // The WebView is destroyed before super.onDestroy, and the shared globals are reset once
        // this screen ends.
        main_web.destroy();
        globals.resetGlobal();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // getUrl is split on the "?usr_os=" query; for example BASE followed by
        // "?usr_os=A&usr_dvt=x" splits into BASE and "A&usr_dvt=x", and the first part equals
        // BASE. A page such as BASE followed by a page id does not match.
        UtilLog.info("현재 url : " + main_web.getUrl());
        // Home is URLs.BASE, with or without the device-id query of the first load; a full-screen
        // video there is closed first.
        if(main_web.getUrl().split("\\?usr_os=")[0].equals(URLs.BASE.getValue())
                && utubeViewContainer.getVisibility() != View.VISIBLE){
            // The first press shows the finish_app toast and starts the 1800 ms window; a second
            // press inside that window finishes the activity.
            if(!isReadyForFinish){
                isReadyForFinish = true;
                globals.makeToast(getString(R.string.finish_app));
                startTimer();
            }else{
                finish();
            }
        } else if (utubeViewContainer.getVisibility() == View.VISIBLE) {
            utubeChromeClient.onHideCustomView();
        } else if(main_web.canGoBack()){
            main_web.goBack();
        }else{
            // With no history left, back loads the bare BASE address, which the home check above
            // also accepts.
            main_web.loadUrl(URLs.BASE.getValue());
        }
    }

    private void startTimer(){
        // A new Timer is made on each call. Its task runs on the timer's own thread, not the UI
        // thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                isReadyForFinish = false;
            }
        }, 1800);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture returns here, and the temporary path stays as it was.
        if (resultCode != RESULT_OK) {
            return;
        }

        Uri result_uri = null;
        boolean is_video = false;
        // The codes are PickDataHelper's, with which the pickers and camera were started; any
        // other code leaves result_uri null and nothing is uploaded.
        switch (requestCode) {
            case PickDataHelper.PICK_PIC: // image picked from the gallery
                if (data != null) {
                    result_uri = data.getData();
                }
                break;
            case PickDataHelper.PICK_VIDEO: // video picked from the gallery
                if (data != null) {
                    result_uri = data.getData();
                    is_video = true;
                }
                break;
            case PickDataHelper.TAKE_PIC: // image saved to the temporary path
                // The camera writes to the path stored in prefs and returns no Uri in the intent,
                // so the file is read from that path. An empty path means no capture is pending
                // and nothing is uploaded.
                if (!globals.prefs.getTempPicPath().equals("")) {
                    result_uri = Uri.fromFile(new File(globals.prefs.getTempPicPath()));
                }
                break;
            case PickDataHelper.TAKE_VIDEO: // video saved to the temporary path
                if (!globals.prefs.getTempPicPath().equals("")) {
                    result_uri = Uri.fromFile(new File(globals.prefs.getTempPicPath()));
                    is_video = true;
                }
                break;
        }

        // Reading the Uri into VO_data differs for video and image; any exception while reading or
        // starting the upload only shows the my_info_no_pic toast.
        if (result_uri != null) {
            try {
                VO_data vo_data;

                if (is_video) {
                    vo_data = pickDataHelper.uriToVo_ForVideo(this, result_uri);
                } else {
                    vo_data = pickDataHelper.uriToVo_ForImg(this, result_uri);
                }

                UtilLog.info("이미지 정보 : " + vo_data.getPath());

                uploadData(vo_data);
            } catch (Exception e) {
                e.printStackTrace();
                globals.makeToast(getString(R.string.my_info_no_pic));
            }
        }
    }

    /**
     * Chrome client that drives the progress bar, shows JavaScript alert and confirm dialogs
     * natively, sends new windows to external apps, and shows full-screen video in
     * utubeViewContainer.
     */
    class UtubeChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            main_prog.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // Returning true tells the WebView the alert is handled here. The page's script waits
            // until result.confirm is called, so the dialog cannot be cancelled and must be
            // answered with OK.
            AlertDialog alert = new AlertDialog.Builder(view.getContext())
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.confirm();
                                }
                            }).setCancelable(false).create();
            alert.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            // OK answers the page's confirm with true through result.confirm, and Cancel answers
            // false through result.cancel; the dialog cannot be dismissed without choosing one.
            AlertDialog alert = new AlertDialog.Builder(view.getContext())
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.confirm();
                                }
                            }).setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.cancel();
                                }
                            }).setCancelable(false).create();
            alert.show();
            return true;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            UtilLog.info("onCreateWindow");
            // The new WebView is handed to the page through the transport message but is never
            // added to the layout. Its client sends every URL it would load to an external app.
            WebView newWebView = new WebView(Activity_Main.this);

            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    UtilLog.eInfo("shouldOverrideUrlLoading url : " + url);

                    // An address ending in "m3u8" is opened with an explicit "video/mp4" type;
                    // setDataAndType replaces the data set in the constructor with the same Uri.
                    if (url.endsWith("m3u8")) {
                        Intent callApp = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        callApp.setDataAndType(Uri.parse(url),"video/mp4");
                        startActivity(callApp);
                        return true;
                    }

                    if (url.startsWith("rtsp://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }

                    // Any other address opens in whatever app handles it, in a new task. Returning
                    // true keeps it from loading in the hidden WebView.
                    Intent callApp = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    callApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    callApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(callApp);
                    return true;
                }
            });
            return true;
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The orientation argument is ignored and the call goes to the two-argument form.
            this.onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback){
            // While one video view is already shown, a second one is refused by telling the
            // WebView at once that it is hidden.
            if (utubeView != null) {
                callback.onCustomViewHidden();
                return;
            }

            super.onShowCustomView(view, callback);

            utubeView = view;
            // The WebView is hidden and the container shown; onBackPressed uses the container's
            // visibility to decide that back should close the video.
            main_web.setVisibility(View.GONE);
            utubeViewContainer.setVisibility(View.VISIBLE);
            utubeViewContainer.addView(view);
            utubeCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            // Without a shown view there is nothing to undo, and this also makes repeated calls
            // from onBackPressed and onStop harmless.
            if (utubeView == null)
                return;

            super.onHideCustomView();

            main_web.setVisibility(View.VISIBLE);
            utubeViewContainer.setVisibility(View.GONE);

            utubeView.setVisibility(View.GONE);
            utubeViewContainer.removeView(utubeView);
            // Telling the WebView the view is hidden lets it leave full screen. Clearing utubeView
            // then allows the next onShowCustomView.
            utubeCallback.onCustomViewHidden();
            utubeView = null;
        }
    }

    private void uploadData(VO_data vo_data) {

        // The progress dialog is stored in a field so the listener below can dismiss it; a second
        // upload started before the first answers replaces the field.
        dialog = new Dialog_Progress(this);
        dialog.show();

        ImageUploadMultipart imageUploadMultipart = new ImageUploadMultipart(this);
        imageUploadMultipart.setUploadUrl(URLs.UPLOAD.getValue());
        imageUploadMultipart.setImgInfo(vo_data);
        UtilLog.info("url : " + URLs.UPLOAD.getValue());
        imageUploadMultipart.setListener(new ImageUploadMultipart.UploadListener() {
            @Override
            public void uploadResultListener(final String jsonResult) {
                // The listener's thread is not known here, so the dialog and WebView work is
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UtilLog.info("jsonResult : " + jsonResult);

                            // Dismissed before parsing, so the dialog closes even when the JSON
                            // cannot be read.
                            dialog.dismiss();

                            Bundle data = jsonToBundleHelper.getBundleFromJson(jsonResult);

                            // Only a result code equal to Values.JSON_CODE_OK passes the server's
                            // file_id to the page with "Y". Any other code, or an exception while
                            // parsing, gives "N", an empty id and the fail_upload toast.
                            if (globals.getString(data.getString(Values.JSON_RESULT_CODE)).equals(Values.JSON_CODE_OK)) {
                                String file_id = data.getString("file_id");
                                webHelper.callJavaScriptSuccessUploadYN("Y", file_id);
                            } else {
                                webHelper.callJavaScriptSuccessUploadYN("N", "");
                                globals.makeToast(getString(R.string.fail_upload));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            webHelper.callJavaScriptSuccessUploadYN("N", "");
                            globals.makeToast(getString(R.string.fail_upload));
                        }
                        // Cleared after every answer, including gallery picks and failures, so
                        // setInit does not upload the same capture again on the next start.
                        globals.prefs.setTempPicPath("");
                    }
                });
            }
        });
        imageUploadMultipart.startUpload();
    }

    // Push 의 명령을 처리한다: pageid 가 있으면 그 페이지로 이동
    private void dealWithPush() {
        if (!globals.getString(push_info.getPageid()).equals("")) {
            // The page id is appended straight to the BASE address; an empty or missing id loads
            // nothing.
            main_web.loadUrl(URLs.BASE.getValue() + push_info.getPageid());
        }
    }

    private GoogleApiClient client;

    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        // The same view action is started here and ended in onStop, and the client is connected
        // and disconnected on the same pair of callbacks.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Activity_Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.lorletec.cchannel/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming the WebView with the activity.
        main_web.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        main_web.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Activity_Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.lorletec.cchannel/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);

        // A full-screen video is closed when the screen stops, so the WebView is visible again
        // when the screen returns.
        if (utubeView != null && utubeChromeClient != null) {
            utubeChromeClient.onHideCustomView();
        }

        client.disconnect();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's pages and history so that onRestoreInstanceState can restore them;
        // this is why onCreate skips the home load when a saved state exists.
        main_web.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        main_web.restoreState(savedInstanceState);
    }
}
