package com.evrenia.pakistanidramas.pushnotification;

import android.content.Context;
import android.util.Log;

import com.evrenia.pakistanidramas.Global;
import com.evrenia.pakistanidramas.webservice.GetWebService;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the device's push registration id to the app's server.
 */
public final class ServerUtilities {

	/**
	 * Runs off the UI thread. Only a 200 marks the device registered on the server; after a
	 * failure the next start tries again.
	 */
	public static void register(Context context, String regId) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("regId", regId));
		params.add(new BasicNameValuePair("appId", Global.appId));
		GetWebService webService = new GetWebService();
		try {
			// The answer body is ignored. Success is judged by exceptionInloading, which
			// callWebService sets to "" only on a 200.
			webService.callWebService(Global.SERVER_URL, params);
			if (webService.exceptionInloading.equals("")) {
				GCMRegistrar.setRegisteredOnServer(context, true);
			} else {
				Log.e("ServerUtilities", webService.exceptionInloading);
			}
		} catch (IOException e) {
			// The device is left unmarked, so the registration is attempted again later.
			Log.e("ServerUtilities", "Server unreachable", e);
		}
	}
}
