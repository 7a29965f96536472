/*
 * Shared helpers the tests use to start activities with string extras, let asynchronous loads
 * finish, and act on views as a user does. waitFor drives the main looper until a condition holds.
 * started reads and checks the next intent an activity launched, consuming it.
 */
package com.garrimex.lela;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starting screens as the app starts them, and waiting for what they load. */
final class Screens {
	private Screens() {}

	/**
	 * Extras are key and value strings in alternating order; an odd count throws
	 * ArrayIndexOutOfBoundsException on the last key. setup runs create, start and resume, so
	 * views are ready when the activity is returned.
	 */
	static <T extends Activity> T start(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// Every wait in the tests shares this single 15000 limit passed to Waiter.
		Waiter.idleMainLooperUntil(done, 15000);
	}

	/** Clicks the row or cell at position as a user would, through the view the adapter made. */
	static void click(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// The position is passed as both the position and the row id.
		list.performItemClick(row, position, position);
	}

	/** Types into a field as a user does: the field takes the focus first. */
	static void type(Activity activity, TextView field, String text) {
		field.requestFocus();
		// Setting the shadow's current focus makes getCurrentFocus return the field, as after a
		// real tap.
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Posts a form to the backend stand-in, as another user of the app would; returns the body. */
	static String post(String path, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://service.storyapp.example" + path).openConnection();
		conn.setDoOutput(true);
		// setDoOutput makes the request a POST carrying the form as its body. The whole response
		// body is then read as UTF-8.
		conn.getOutputStream().write(form.getBytes("UTF-8"));
		return new String(conn.getInputStream().readAllBytes(), "UTF-8");
	}

	/** The screen that activity started last, checked by class; its extras are returned. */
	static Bundle started(Activity activity, Class<?> screen) {
		// The intent is consumed, so a second call returns the activity started after it.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Missing extras become an empty Bundle, so callers can call getString without a null
		// check.
		return next.getExtras() == null ? new Bundle() : next.getExtras();
	}
}
