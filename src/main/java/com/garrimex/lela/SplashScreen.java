/*
 * Shows a splash layout and, after 3500 ms, replaces itself with StartScreen. A Handler holds the
 * delayed closeControls runnable. onDestroy removes it, and so do both outcomes of
 * refresh_service, so once it is removed the automatic switch does not happen. refresh_service
 * fetches the products list as JSON and stores it through utils.saveJSONObject.
 */
package com.garrimex.lela;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity {
	
	private final int delayTime = 3500;
	String my_url;
	private Handler myHandler = new Handler();
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_splash_screen);
		myHandler.postDelayed(closeControls, delayTime);
	}

	@Override
	protected void onDestroy() {
		// Removing the callback keeps StartScreen from being launched after the splash has already
		// been destroyed.
		myHandler.removeCallbacks(closeControls);
		super.onDestroy();
	}


	private Runnable closeControls = new Runnable() {
		
		public void run() {
			finish();
			Intent mainIntent = new Intent(SplashScreen.this,
					StartScreen.class);
			
			// CLEAR_TOP drops any activities above an existing StartScreen instance when it is
			// brought forward.
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
		}
	};
	
	public void refresh_service() {
		my_url = "http://service.storyapp.example/webservice.php?action=products";
		
		AsyncHttpClient client = new AsyncHttpClient();
		// A request that takes longer than 10 000 ms ends in onFailure.
		client.setTimeout(10000);
		client.get(my_url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
			}

			@Override
			
			public void onSuccess(String response) {
			
				try {
					JSONObject jsonObj = new JSONObject(response);
					utils.saveJSONObject(getApplicationContext(),
							"lela_preferences_json", "json_allstories", jsonObj);
					// Once the data is saved, the pending switch to StartScreen is cancelled.
					myHandler.removeCallbacks(closeControls);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailure(Throwable e, String response) {

				// response is the web page's content
				my_debug("No internet detected. Working in Offline Mode");
				myHandler.removeCallbacks(closeControls);
			}
		});

	}
	
	public void my_debug(String msg){
		Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
		toast.show();
	}

	
}
