package com.lorletec.cchannel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lorletec.cchannel.global.Globals;
import com.lorletec.cchannel.helper.DirectoryHelper;

import example.service.Site;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the site replacement runs on 127.0.0.1 and URLs.BASE points at it
 * (set before URLs loads); each test starts on Wi-Fi with fresh globals.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final Site site = startSite();

    protected Application app;
    protected Globals globals;

    private static Site startSite() {
        try {
            Site site = new Site(0);
            System.setProperty("cchannel.base", "http://127.0.0.1:" + site.getPort() + "/");
            return site;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void freshApp() {
        app = RuntimeEnvironment.getApplication();
        Globals previous = Globals.getInstance(app);
        previous.dbHelper.db_inner.close();
        previous.resetGlobal();
        DirectoryHelper.folder_base = "";
        globals = Globals.getInstance(app);
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /** The active network: a connected one of the given type, or none for -1. */
    protected void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; background threads reach the site meanwhile. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Adds a reservation for the device through the site's own form. */
    protected static void reserve(String device, String title, String bsDate) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + site.getPort() + "/reserv/add").openConnection();
        conn.setInstanceFollowRedirects(false);
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("usr_dvt=" + device + "&usr_os=A&cd_nm=CH1&bs_title=" + URLEncoder.encode(title, "UTF-8")
                    + "&bs_date=" + URLEncoder.encode(bsDate, "UTF-8")).getBytes("UTF-8"));
        }
        assertTrue(conn.getResponseCode() == 303);
    }
}
