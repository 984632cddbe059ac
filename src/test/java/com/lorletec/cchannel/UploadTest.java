package com.lorletec.cchannel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.lorletec.cchannel.helper.BridgeHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Bridge select_upload(): the picked or captured file reaches the site and the page hears the result. */
public class UploadTest extends AppTest {

    private static final byte[] PICTURE = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};

    private Activity_Main main;
    private WebView web;

    private void start() {
        globals.prefs.setGcmId("dev-upload");
        main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        web = main.findViewById(R.id.main_web);
    }

    /** Chooses an item of the upload dialog the page opens; returns what was started for a result. */
    private ShadowActivity.IntentForResult choose(int item) {
        ((BridgeHelper) shadowOf(web).getJavascriptInterface("cchannel")).select_upload();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private String pageAnswer() throws Exception {
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:Upload_proc"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", globals.prefs.getTempPicPath());
        return shadowOf(web).getLastLoadedUrl();
    }

    /** A captured file still waiting at the temp path. */
    private void leaveCapture() throws Exception {
        File captured = new File(app.getCacheDir(), "left.jpg");
        Files.write(captured.toPath(), PICTURE);
        globals.prefs.setTempPicPath(captured.getPath());
    }

    private String uploadedId(String answer) {
        return answer.substring("javascript:Upload_proc('Y', '".length(), answer.length() - 2);
    }

    @Test
    public void albumPhotoIsUploaded() throws Exception {
        start();
        ShadowActivity.IntentForResult pick = choose(0);
        assertEquals(3001, pick.requestCode);
        File picked = new File(app.getCacheDir(), "album.jpg");
        Files.write(picked.toPath(), PICTURE);

        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertArrayEquals(PICTURE, site.files.get(uploadedId(pageAnswer())));
    }

    @Test
    public void capturedPhotoIsUploadedFromTheTempPath() throws Exception {
        start();
        // Below target R the platform hands a file: output to the media provider, which the host
        // lacks; the file: uri then goes to the camera as the app gives it.
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
        ShadowActivity.IntentForResult capture = choose(1);
        assertEquals(3003, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(output.getPath(), globals.prefs.getTempPicPath());
        Files.write(new File(output.getPath()).toPath(), PICTURE);

        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertArrayEquals(PICTURE, site.files.get(uploadedId(pageAnswer())));
    }

    @Test
    public void interruptedCaptureIsUploadedOnStart() throws Exception {
        leaveCapture();

        start();
        assertArrayEquals(PICTURE, site.files.get(uploadedId(pageAnswer())));
    }

    @Test
    public void captureAnsweredAfterRecreationIsUploadedOnce() throws Exception {
        leaveCapture();

        // Recreated with the camera's result due in the same step, before any upload can answer.
        main = Robolectric.buildActivity(Activity_Main.class).create(new Bundle()).get();
        web = main.findViewById(R.id.main_web);
        main.onActivityResult(3003, Activity.RESULT_OK, null);
        assertArrayEquals(PICTURE, site.files.get(uploadedId(pageAnswer())));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void emptyFileIsRefusedAndToasted() throws Exception {
        start();
        ShadowActivity.IntentForResult pick = choose(0);
        File empty = new File(app.getCacheDir(), "empty.jpg");
        empty.createNewFile();

        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
        assertEquals("javascript:Upload_proc('N', '')", pageAnswer());
        assertEquals(main.getString(R.string.fail_upload), ShadowToast.getTextOfLatestToast());
    }
}
