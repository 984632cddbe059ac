/*
 * Drives Activity_Main and Activity_Web to check the home URL, back-press handling, link routing
 * through WebViewHelper and the bridge exposed as cchannel. start stores a GCM id before building
 * the activity, because the home URL carries it as usr_dvt. URLs.BASE points at the local site
 * from AppTest, so BASE links count as the app's own host and other.example counts as another
 * host.
 */
package com.lorletec.cchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorletec.cchannel.global.URLs;
import com.lorletec.cchannel.helper.BridgeHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Activity_Main: the home page, back presses, where links open and the bridge's app calls. */
public class MainTest extends AppTest {

    private Activity_Main main;
    private WebView web;

    private void start(String device) {
        // This must come before buildActivity, because the id is read when the home page address
        // is built.
        globals.prefs.setGcmId(device);
        main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        web = main.findViewById(R.id.main_web);
    }

    @Test
    public void homeLoadsWithDeviceAndTwoBackPressesClose() {
        start("dev-main");
        // For device dev-main the address is BASE followed by ?usr_os=A&usr_dvt=dev-main.
        assertEquals(URLs.BASE.getValue() + "?usr_os=A&usr_dvt=dev-main", shadowOf(web).getLastLoadedUrl());

        // Full-screen video on the home page: back closes the video first.
        boolean[] hidden = {false};
        // Entering full screen hands the activity a hide callback, and the first back press must
        // call it instead of leaving.
        shadowOf(web).getWebChromeClient().onShowCustomView(new View(main), () -> hidden[0] = true);
        main.onBackPressed();
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, web.getVisibility());
        // No exit toast appears yet, because that press only closed the video.
        assertNull(ShadowToast.getTextOfLatestToast());

        // From here two presses are needed to leave: the first only shows the finish_app toast.
        main.onBackPressed();
        assertEquals(main.getString(R.string.finish_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void linksOpenImageViewerOtherHostBrowserOrInPlace() {
        start("dev-links");
        WebViewClient client = shadowOf(web).getWebViewClient();

        // BASE/image.png has an image path, so it opens the viewer even though it is on the app's
        // own host.
        assertTrue(client.shouldOverrideUrlLoading(web, URLs.BASE.getValue() + "image.png"));
        Intent image = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Image.class.getName(), image.getComponent().getClassName());
        assertEquals(URLs.BASE.getValue() + "image.png", image.getStringExtra("url"));

        assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/news"));
        Intent other = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Web.class.getName(), other.getComponent().getClassName());
        assertEquals("http://other.example/news", other.getStringExtra("url"));

        // Same host and no image extension, so the link loads in place and nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(web, URLs.BASE.getValue() + "schedule"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void secondaryBrowserKeepsOtherHostsAndBridgesOnlyTheAppsHost() {
        Activity_Web other = Robolectric.buildActivity(Activity_Web.class,
                new Intent(app, Activity_Web.class).putExtra("url", "http://other.example/")).setup().get();
        WebView otherWeb = other.findViewById(R.id.web_web);
        // A page opened on another host gets no bridge, and its links to yet another host stay in
        // that browser.
        assertNull(shadowOf(otherWeb).getJavascriptInterface("cchannel"));
        assertFalse(shadowOf(otherWeb).getWebViewClient().shouldOverrideUrlLoading(otherWeb, "http://another.example/"));
        assertNull(shadowOf(other).getNextStartedActivity());

        Activity_Web own = Robolectric.buildActivity(Activity_Web.class,
                new Intent(app, Activity_Web.class).putExtra("url", URLs.BASE.getValue() + "event")).setup().get();
        WebView ownWeb = own.findViewById(R.id.web_web);
        assertEquals(URLs.BASE.getValue() + "event", shadowOf(ownWeb).getLastLoadedUrl());
        // The bridge is added only when the opened address is on the app's host.
        assertTrue(shadowOf(ownWeb).getJavascriptInterface("cchannel") instanceof BridgeHelper);
    }

    @Test
    public void bridgeGivesVersionCodeAndOpensMarket() {
        start("dev-bridge");
        BridgeHelper bridge = (BridgeHelper) shadowOf(web).getJavascriptInterface("cchannel");

        // The bridge reports the app's version code, which is 1 here.
        assertEquals(1, bridge.getAppVersion());
        bridge.goMarket();
        // goMarket opens this package's store page through a market: Uri.
        assertEquals("market://details?id=com.lorletec.cchannel", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
