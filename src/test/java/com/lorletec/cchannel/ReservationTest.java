package com.lorletec.cchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;
import android.webkit.WebView;

import com.lorletec.cchannel.helper.BridgeHelper;
import com.lorletec.cchannel.helper.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Bridge Register(): the device's reservations become rows and alarms; an alarm rings once per row. */
public class ReservationTest extends AppTest {

    private WebView web;

    private void register(String device) {
        globals.prefs.setGcmId(device);
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        web = main.findViewById(R.id.main_web);
        ((BridgeHelper) shadowOf(web).getJavascriptInterface("cchannel")).Register();
    }

    private int rows() {
        Cursor cursor = globals.dbHelper.db_inner.rawQuery("SELECT * FROM " + DBHelper.T_ALARM, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static String inMinutes(int minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }

    @Test
    public void syncStoresRowsAlarmsTheFutureOneAndItRingsOnce() throws Exception {
        reserve("dev-sync", "아침 뉴스", inMinutes(30));
        reserve("dev-sync", "지난 드라마", inMinutes(-30));
        register("dev-sync");
        waitFor(() -> "javascript:Register_proc('Y')".equals(shadowOf(web).getLastLoadedUrl()));

        assertEquals(2, rows());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        PendingIntent ring = alarms.getNextScheduledAlarm().operation;

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        ring.send();
        idle();
        assertEquals("시청예약하신 [아침 뉴스]이 5분후 시작됩니다.", shadowOf(notifications.getNotification(1)).getContentText().toString());
        assertEquals(1, rows());

        // Its row is gone, so the same bs_seq is now unknown: nothing is shown.
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        ring.send();
        idle();
        assertNull(notifications.getNotification(1));
    }

    @Test
    public void refusedSyncTellsThePageN() throws Exception {
        register("");
        waitFor(() -> "javascript:Register_proc('N')".equals(shadowOf(web).getLastLoadedUrl()));
    }
}
