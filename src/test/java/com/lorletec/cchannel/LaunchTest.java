/*
 * Launches Activity_Intro under different simulated networks and checks what it does next. On
 * Wi-Fi it forwards straight to Activity_Main. On mobile data it first shows the data warning,
 * unless "Y" was stored. With no network it shows an error and finishes. Each test starts on Wi-Fi
 * from AppTest, so setNetwork is called before launch when another state is needed.
 */
package com.lorletec.cchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lorletec.cchannel.vo.VO_push;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Activity_Intro: the connection decides between the error dialog, the data warning and Activity_Main. */
public class LaunchTest extends AppTest {

    private Activity_Intro launch(Intent intent) {
        // setup drives the activity through create, start and resume, where the network check
        // runs.
        ActivityController<Activity_Intro> controller = Robolectric.buildActivity(Activity_Intro.class, intent).setup();
        return controller.get();
    }

    @Test
    public void onWifiGoesToMainWithPushInfo() {
        VO_push push = new VO_push();
        push.setPageid("notice");
        // The push_info extra must reach Activity_Main unchanged.
        Activity_Intro intro = launch(new Intent(app, Activity_Intro.class).putExtra("push_info", push));

        Intent started = shadowOf(intro).getNextStartedActivity();
        assertEquals(Activity_Main.class.getName(), started.getComponent().getClassName());
        assertEquals("notice", started.<VO_push>getParcelableExtra("push_info").getPageid());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void onMobileDataWarnsAndNoLongerIsStored() {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        Activity_Intro intro = launch(new Intent(app, Activity_Intro.class));

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.network_alert), shadowOf(warning).getMessage().toString());
        // Nothing is started while the warning is open.
        assertNull(shadowOf(intro).getNextStartedActivity());

        // The negative button stores "Y" for getNoLonger and continues; idle runs the work it
        // posted to the main looper.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Y", globals.prefs.getNoLonger());
        assertEquals(Activity_Main.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        // Once "Y" is stored, mobile data goes straight on.
        Activity_Intro again = launch(new Intent(app, Activity_Intro.class));
        assertEquals(Activity_Main.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutConnectionShowsErrorAndStaysOut() {
        // Passing -1 leaves no active network at all.
        setNetwork(-1);
        Activity_Intro intro = launch(new Intent(app, Activity_Intro.class));

        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.network_err_msg), shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Finishing without starting anything shows that the error path never reaches
        // Activity_Main.
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertTrue(intro.isFinishing());
    }
}
