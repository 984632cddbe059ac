/*
 * Runs each HTTP request on a fresh RequestHttpThread, passing the URL, parameters, three
 * behaviour flags and the callback, then returns immediately. Results arrive only through
 * HttpCallback.
 */
package com.lorletec.cchannel.global;

import android.content.Context;
import android.os.Bundle;

import com.lorletec.cchannel.util.RequestHttpThread;

import java.util.HashMap;

public class Connects {
	public void getDataBackground(final Context context, final URLs urls, final HashMap<String, String> params, final boolean isLog, final boolean isEssential, final boolean isConnectMsg, final HttpCallback callback) {		
		RequestHttpThread requestThread = new RequestHttpThread(context, urls, params, isLog, isEssential, isConnectMsg);
		// The callback is attached before start, so the thread has it from its first step.
		requestThread.setCallback(callback);
		requestThread.start();
	}

	public interface HttpCallback {
		public void onHttpTimeout(URLs urls, String errorMsg);
		public void onHttpFinished(URLs urls, Bundle result);
		public void onHttpFailed(URLs urls, String errorMsg);
	}
}
