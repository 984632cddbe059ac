package com.lorletec.cchannel;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lorletec.cchannel.util.RequestHttpThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;

/**
 * The app's start, with Robolectric as its host: the launcher intent opens Activity_Intro, which
 * goes on to Activity_Main; prints what the main screen loaded. Not part of the test run: the
 * README's start command runs it with the site replacement up and cchannel.base pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity_Intro intro = Robolectric.buildActivity(Activity_Intro.class, launcher).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            // The host's network is mobile data: the warning shows and 확인 goes on.
            System.out.println("Activity_Intro shows: " + shadowOf(dialog).getMessage());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        Activity_Main main = Robolectric.buildActivity(Activity_Main.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) main.findViewById(R.id.main_web)).getLastLoadedUrl();
        System.out.println("Activity_Main loaded " + url);
        // The host's WebView has no engine: the same page, fetched, shows what the screen holds.
        System.out.println(RequestHttpThread.readAnswer(new URL(url).openStream()));
    }
}
