/*
 * Stores a JSON object as text under a key in a private preferences file, and reads it back by
 * parsing that text. The screens share the lela_preferences_json file through these two methods.
 */
package com.garrimex.lela;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps JSON objects as text in a preferences file.
 */
public class utils {

	public static void saveJSONObject(Context context, String prefsName, String key, JSONObject json) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putString(key, json.toString());
		// commit writes synchronously, so a load called right after this returns the saved object.
		editor.commit();
	}

	/**
	 * A key never saved reads as an empty object, so a caller's getJSONArray throws.
	 */
	public static JSONObject loadJSONObject(Context context, String prefsName, String key) throws JSONException {
		return new JSONObject(context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "{}"));
	}
}
