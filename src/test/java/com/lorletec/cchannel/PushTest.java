package com.lorletec.cchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.lorletec.cchannel.global.URLs;
import com.lorletec.cchannel.helper.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/** GCMIntentService as the push service reaches it: registration, messages and the page a push opens. */
public class PushTest extends AppTest {

    private void deliver(Intent intent) {
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
    }

    private Intent message(String title, String msg, String pageid) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", title).putExtra("msg", msg).putExtra("tickerText", msg).putExtra("pageid", pageid);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void registrationIdIsStoredAndReported() throws Exception {
        deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-42"));

        waitFor(() -> site.devices.contains("reg-42"));
        assertEquals("reg-42", globals.prefs.getGcmId());
    }

    @Test
    public void messageNotifiesRaisesBadgeAndOpensItsPage() throws Exception {
        // The first push has no title and is dropped: the badge counts the second alone.
        deliver(message("", "빈 제목", "ignored"));
        deliver(message("새 소식", "공지가 올라왔습니다", "notice/7"));
        waitFor(() -> notifications().getNotification(0) != null);

        Notification notification = notifications().getNotification(0);
        assertEquals("새 소식", shadowOf(notification).getContentTitle().toString());
        assertEquals("공지가 올라왔습니다", shadowOf(notification).getContentText().toString());
        assertEquals(1, globals.prefs.getBadgeCount());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent badge = broadcasts.get(broadcasts.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(1, badge.getIntExtra("badge_count", 0));

        // An alarm ringing meanwhile gets a PendingIntent of its own, which leaves push_info in place.
        ContentValues row = new ContentValues();
        row.put("bs_seq", "9");
        row.put("bs_title", "저녁 뉴스");
        globals.dbHelper.db_inner.insert(DBHelper.T_ALARM, row);
        app.sendBroadcast(new Intent(app, Broad_Alarm.class).putExtra("bs_seq", 9));
        idle();
        assertNotSame(notification.contentIntent, notifications().getNotification(1).contentIntent);

        // Tapping it: Activity_Intro, then Activity_Main on the pushed page.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Activity_Intro intro = Robolectric.buildActivity(Activity_Intro.class, tap).setup().get();
        ActivityController<Activity_Main> main = Robolectric.buildActivity(Activity_Main.class, shadowOf(intro).getNextStartedActivity()).setup();
        WebView web = main.get().findViewById(R.id.main_web);
        assertEquals(URLs.BASE.getValue() + "notice/7", shadowOf(web).getLastLoadedUrl());

        // A later push reaches the running Activity_Main through onNewIntent.
        Intent again = new Intent(tap);
        again.<com.lorletec.cchannel.vo.VO_push>getParcelableExtra("push_info").setPageid("event/3");
        main.newIntent(again);
        assertEquals(URLs.BASE.getValue() + "event/3", shadowOf(web).getLastLoadedUrl());
    }
}
