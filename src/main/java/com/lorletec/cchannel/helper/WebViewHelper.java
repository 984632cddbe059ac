/*
 * Configures a WebView with JavaScript on and routes each clicked link. Paths ending in a common
 * image extension open Activity_Image. Links to a host other than that of URLs.BASE open
 * Activity_Web, unless the owner already is Activity_Web. Everything else loads in place. The page
 * and chrome clients drive a ProgressBar, so setProgBar must come before any page loads. setBridge
 * exposes a BridgeHelper to page scripts, and callJavaScriptSuccessUploadYN calls back into the
 * page.
 */
package com.lorletec.cchannel.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lorletec.cchannel.Activity_Image;
import com.lorletec.cchannel.Activity_Web;
import com.lorletec.cchannel.global.URLs;
import com.lorletec.cchannel.util.UtilLog;

/**
 * WebView 공통 설정 class <br />
 * 이미지 링크는 Activity_Image, 다른 호스트의 링크는 Activity_Web 에서 열고 나머지는 현재 WebView 에서 연다.
 */
public class WebViewHelper {

	private Activity activity;
	private WebView webView;
	private ProgressBar progBar;

	public WebViewHelper(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
		webView.getSettings().setJavaScriptEnabled(true);
	}

	public void setProgBar(ProgressBar progBar) {
		this.progBar = progBar;
	}

	public void setDefaultWebClient() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				UtilLog.info("shouldOverrideUrlLoading url : " + url);
				Uri uri = Uri.parse(url);
				// Only the path is checked, so a query string does not hide the extension, e.g.
				// /a.PNG?w=1 counts as an image.
				if (isImage(uri.getPath())) {
					startWith(Activity_Image.class, url);
					return true;
				}
				String baseHost = Uri.parse(URLs.BASE.getValue()).getHost();
				// A URL without a host never equals the base host, so it also counts as another
				// host. Inside Activity_Web the second condition keeps other hosts loading in the
				// same view instead of opening another browser.
				if (!baseHost.equalsIgnoreCase(uri.getHost()) && !(activity instanceof Activity_Web)) {
					startWith(Activity_Web.class, url);
					return true;
				}
				// Returning false lets the WebView load the URL itself.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progBar.setVisibility(View.GONE);
			}
		});
	}

	public void setDefaultChromeClient() {
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// newProgress runs from 0 to 100 and is shown as is.
				progBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	public void setBackTransparent() {
		webView.setBackgroundColor(Color.TRANSPARENT);
	}

	public void setBridge(String name) {
		// Page scripts reach the bridge under the given name, and the bridge shares this activity
		// and WebView.
		webView.addJavascriptInterface(new BridgeHelper(activity, webView), name);
	}

	/** 업로드 결과를 페이지의 Upload_proc(yn, fileId) 로 전달, UI Thread 에서 호출한다 */
	public void callJavaScriptSuccessUploadYN(String yn, String fileId) {
		UtilLog.eInfo("callJavaScriptSuccessUploadYN : " + yn + ", " + fileId);
		// With yn "Y" and fileId "12" this loads javascript:Upload_proc('Y', '12'); both values
		// are placed between quotes unchanged.
		webView.loadUrl("javascript:Upload_proc('" + yn + "', '" + fileId + "')");
	}

	private boolean isImage(String path) {
		// A null path counts as not an image.
		String lower = path == null ? "" : path.toLowerCase();
		return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif");
	}

	private void startWith(Class<?> target, String url) {
		Intent intent = new Intent(activity, target);
		// The target activities read the address from the "url" extra.
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}
}
