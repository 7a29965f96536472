/*
 * Collects a feedback message plus a chosen establishment and posts both as form fields to a fixed
 * feedback URL, reporting each outcome in a toast and a status label. onCreate builds the screen,
 * a left sliding menu filled with SampleListFragment, and a spinner whose entries come from cached
 * JSON. The submit click checks the inputs first and only then starts the asynchronous POST, with
 * a progress dialog spanning the request. The SlidingMenu in the public field menu is shared by
 * onCreate, the slider action-bar item and getSlidingMenu.
 */
package com.garrimex.lela;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose action-bar menu hides its first two items and offers home, refresh and slider
 * navigation.
 */
public class SubmitFeedback extends SherlockFragmentActivity {
	Button addButton,cancelButton,galleryButton,cameraButton;
	TextView saveStatus;
	EditText message;
	String my_url;
	private Spinner spinner;
	private String provider;
	/**
	 * Holds the SlidingMenu; the Menu parameters of the options-menu callbacks hide this field
	 * inside those methods.
	 */
	public SlidingMenu menu;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_add_place);
	// Portrait only, so the activity is not recreated by rotation.
	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	ActionBar actionBar = getSupportActionBar();
    // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which treats it as Back.
    actionBar.setDisplayHomeAsUpEnabled(true);
	addButton = (Button)findViewById(R.id.addplaceButton);
	cancelButton = (Button)findViewById(R.id.cancelButton);
	saveStatus = (TextView)findViewById(R.id.saveStatus);
	message = (EditText)findViewById(R.id.message);
	// Attached with SLIDING_CONTENT, the menu slides the content area; a 0.35 fade dims it while
	// the menu opens.
	menu = new SlidingMenu(this);
    menu.setMode(SlidingMenu.LEFT);
    menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    menu.setShadowWidthRes(R.dimen.shadow_width);
    menu.setShadowDrawable(R.drawable.shadow);
    menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
    menu.setFadeDegree(0.35f);
    menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
    menu.setMenu(R.layout.menu_frame);
    getSupportFragmentManager()
    .beginTransaction()
    .replace(R.id.menu_frame, new SampleListFragment())
    .commit();
	spinner = (Spinner)findViewById(R.id.spinner2);
	List<String> list = new ArrayList<String>();
	try{
	     // Reads the cached JSON object through utils.loadJSONObject with a preferences name and a
	     // key; its "establishment" array supplies the spinner entries.
	     JSONObject json = utils.loadJSONObject(getApplicationContext(), "lela_preferences_json", "json_allstories");
	     JSONArray feed = json.getJSONArray("establishment");
	     // The prompt is added only after the array lookup succeeds, so a missing array leaves the
	     // list empty and the spinner selection at -1.
	     list.add("Select an Establishment here");
         for (int i = 0; i < feed.length(); i++) {
   JSONObject itemArr_title = feed.getJSONObject(i);
   // Titles keep feed order: feed index i shows at spinner position i+1, e.g. the third entry (i =
   // 2) is position 3.
   list.add(itemArr_title.getString("title"));
         }
	}catch(JSONException e1){
	      e1.printStackTrace();
	 }
	ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	spinner.setAdapter(dataAdapter);
	addButton.setOnClickListener(new View.OnClickListener() {  		
		@Override
		public void onClick(View v) {
			InputMethodManager inputManager = (InputMethodManager)
			getSystemService(Context.INPUT_METHOD_SERVICE); 
			// Closes the soft keyboard before any toast appears.
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// Only an exactly empty message is refused; a message of spaces passes.
			if(!message.getText().toString().equals("") ){
			// Position 0 is the prompt, and -1 an empty list: neither is an establishment.
			if(spinner.getSelectedItemPosition()<1){
				mydebug("Establishment is a required field. Select an establishment first before submitting");
				return;
			}
			my_url="http://app.example/savefeedback.php";
			final ProgressDialog progress =new ProgressDialog(SubmitFeedback.this); 
			AsyncHttpClient client = new AsyncHttpClient();
			// A request lasting more than 10000 ms ends in onFailure.
			client.setTimeout(10000);
			RequestParams params = new RequestParams();
			params.put("message", message.getText().toString());
			// The selected establishment's title is sent as is.
			params.put("establishment", spinner.getSelectedItem().toString());
			// The call returns at once; the callbacks below report the result later.
			client.post(my_url, params, new AsyncHttpResponseHandler() {
				public void onStart() {
					progress.setTitle("Saving");
					progress.setMessage("Please wait while submitting your feedback...");
					progress.show();
				}
				public void onSuccess(String response) {
					progress.dismiss();
					// The body is compared exactly; any reply other than "Success" or
					// "Error-Blank" just closes the dialog and shows nothing.
					if(response.equals("Success")){
						saveStatus.setText("Feedback successfully submitted");
						saveStatus.setTextColor(Color.parseColor("#1CA105"));
						// Only the message is cleared; the spinner keeps its selection for the
						// next submission.
						message.setText("");
						mydebug("Feedback successfully submitted");
					}
					if(response.equals("Error-Blank")){
						mydebug("An Error occured. The field message cannot be blank");
					}
				}
				// Every failure, timeouts and server errors included, shows the same offline
				// message.
				public void onFailure(Throwable e, String response) {
					mydebug("No internet detected. You seem to be offline. Connect to the internet first");
					progress.dismiss();
				}
			});	
		}else{
			mydebug("Message is a required field. " +"Enter message first before submitting");
		}
	  }
	});
	cancelButton.setOnClickListener(new View.OnClickListener() {  		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
}
@Override
public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu items for use in the action bar
    MenuInflater inflater = getSupportMenuInflater();
    inflater.inflate(R.menu.start_menu, menu);
    return true;
}
@Override
public boolean onOptionsItemSelected(MenuItem item) {
    // Handle presses on the action bar items
    switch (item.getItemId()) {
        case R.id.start_home:
        	Intent homeIntent = new Intent(SubmitFeedback.this,StartScreen.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            return true;
        case R.id.start_refresh:
        	Intent refreshIntent = new Intent(SubmitFeedback.this,Home_screen.class);
            refreshIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(refreshIntent);
            return true;
        case R.id.start_slider:
        	 // Here menu is the SlidingMenu field, since this method has no parameter of that
        	 // name.
        	 menu.toggle();
             return true;
        case android.R.id.home:
	        onBackPressed();
            return true;         
        default:
            return super.onOptionsItemSelected(item);
    }
}
@Override
public boolean onPrepareOptionsMenu(Menu menu) {
	// Runs on each menu preparation and assumes start_menu has at least two items; the first two
	// are disabled and hidden.
	menu.getItem(1).setEnabled(false);
	menu.getItem(1).setVisible(false);
	menu.getItem(0).setEnabled(false);
	menu.getItem(0).setVisible(false);
    return true;
}
public void mydebug(String msg){
	// Uses the application context and LENGTH_LONG for every message.
	Toast toast = Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_LONG);
	toast.show();
}//debug method ends here
/**
 * Hands out the same SlidingMenu built in onCreate.
 */
public SlidingMenu getSlidingMenu() {
	return menu;
}
}
