/*
 * Full-screen screen that shows one web page, whose address comes from the "url" intent extra, and
 * slides in from the bottom. The JavaScript bridge is attached only when the address has the same
 * scheme and host as URLs.BASE. Each finish call slides the window out downward.
 */
package com.lorletec.cchannel;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lorletec.cchannel.global.URLs;
import com.lorletec.cchannel.global.Values;
import com.lorletec.cchannel.helper.WebViewHelper;

public class Activity_Web extends Activity_Base {

    private WebView web_web;
    private ProgressBar web_prog;

    private String url;

    private WebViewHelper webHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Makes the window fill the screen whatever size its theme would give it; the entry slide
        // animation is set right after.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        overridePendingTransition(R.anim.slide_in_from_bottom, 0);

        url = getIntent().getStringExtra("url");

        setLayout();
        setInit();

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setLayout(){
        web_web = findViewById(R.id.web_web);
        web_prog = findViewById(R.id.web_prog);
    }

    private void setInit(){
        webHelper = new WebViewHelper(this, web_web);
        // The bridge is set up before anything loads, and only for addresses on the app's own
        // host, so other sites get no access to it.
        if (isAppUrl(url)) {
            webHelper.setBridge(Values.BRIDGE_NAME);
        }
        webHelper.setProgBar(web_prog);
        webHelper.setDefaultChromeClient();
        webHelper.setDefaultWebClient();
        web_web.loadUrl(url);
    }

    /**
     * Compares scheme and host without regard to case; the path is ignored. For example, an
     * address with http on the same host as an https BASE gives false. A null target, a target
     * with no host, or a BASE without host or scheme also gives false.
     */
    private boolean isAppUrl(String target) {
        if (target == null) {
            return false;
        }
        Uri base = Uri.parse(URLs.BASE.getValue());
        Uri uri = Uri.parse(target);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(uri.getScheme());
    }

    @Override
    public void finish(){
        super.finish();
        // Replaces the default exit animation with the slide-out; back presses reach this through
        // the default finish.
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

}
