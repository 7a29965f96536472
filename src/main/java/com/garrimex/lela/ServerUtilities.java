/*
 * Sends the device's registration id, name and email to the server as a form post, and records
 * success through GCMRegistrar. register is the entry point. encode prepares each value for the
 * form body, and post sends the request, throwing IOException on any status other than 200 so that
 * register reports a failure. The calls block on network I/O.
 */
package com.garrimex.lela;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Tells the registration server about this device. Runs on a background thread.
 */
public final class ServerUtilities {

	/**
	 * Posts regId, name and email to CommonUtilities.SERVER_URL. Only a successful post marks the
	 * device registered on the server; either way the screen is told through displayMessage.
	 */
	static void register(Context context, String name, String email, String regId) {
		try {
			post(CommonUtilities.SERVER_URL, "regId=" + encode(regId) + "&name=" + encode(name)
					+ "&email=" + encode(email));
			GCMRegistrar.setRegisteredOnServer(context, true);
			CommonUtilities.displayMessage(context, "Device registered with the Lela server");
		} catch (IOException e) {
			Log.e(CommonUtilities.TAG, "Failed to register on the server", e);
			CommonUtilities.displayMessage(context, "Could not register the device with the Lela server");
		}
	}

	private static String encode(String value) throws IOException {
		// A null value becomes an empty field instead of the text null; for example, a null email
		// gives email= with nothing after it.
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}

	private static void post(String endpoint, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			// Any other code, including other 2xx codes, counts as a failure.
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			// The connection is disconnected whether the post succeeded or threw.
			conn.disconnect();
		}
	}
}
