/*
 * Stand-in for Google's GCM client library (com.google.android.gcm), which no registry serves and
 * whose push service can't be had here. It keeps the registration id and the registered-on-server
 * flag in the app's preferences; register gives the device a new id at once, as the service would.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String REG_ID = "regId";
	private static final String ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
		// every device here can take push messages
	}

	public static void checkManifest(Context context) {
		// there is no push service receiver to check
	}

	public static String getRegistrationId(Context context) {
		return preferences(context).getString(REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		preferences(context).edit().putString(REG_ID, UUID.randomUUID().toString())
				.putBoolean(ON_SERVER, false).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean(ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		preferences(context).edit().putBoolean(ON_SERVER, flag).commit();
	}

	public static void onDestroy(Context context) {
		// nothing is bound to the service
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
