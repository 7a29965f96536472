/*
 * Shows one catalog product. onCreate builds the views, a left sliding menu and four button
 * listeners, then fetches the product JSON using the PRODUCT_ID extra. The success handler saves
 * the raw JSON under the product id and sets the loaded flag. It then fills the labels, stores the
 * title, share text and comment count in fields, and renders the description as HTML in the
 * WebView. Every button and the share menu item check loaded first, so taps before a successful
 * response do nothing. The comment count reaches the action bar only through onPrepareOptionsMenu,
 * which the handler triggers by invalidating the menu.
 */
package com.garrimex.lela;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Product_page extends SherlockFragmentActivity{

	String product_id;
	String promotion_id;
	TextView bt;
	TextView dateAdded;
	TextView tt;
	WebView webView;
	Button galleryButton;
	Button commentsButton,shareButton;
	Button submitButton;
	String htmlDesc;
	private ShareActionProvider mShareActionProvider;
	String shareText="";
	String title;
	String description;
	Menu myMenu;
	/**
	 * isVideo and video_id are set together by the response handler; isVideo stays true only when
	 * a non-empty video_id was read.
	 */
	Boolean isVideo=false;
	String video_id="";
	TextView commentsTotal;
	/**
	 * Text for the comments badge in the action bar; it reads "0" until a response arrives and
	 * onPrepareOptionsMenu copies it in.
	 */
	String commentsCount="0";
	int screenWidth;
	int screenHeight;
	private SlidingMenu menu;
	TextView et;
	TextView ct;
	JSONObject myJsonObject;
	String fontSize="14";
	/**
	 * Gate for every button and the share item: false until the response has been parsed and
	 * saved, so taps before that, or after a failed request, do nothing.
	 */
	Boolean loaded = false;
	OnClickListener comments_clicklister;
	OnClickListener gallery_clicklister;
	OnClickListener share_clicklistener;
	OnClickListener submitstory_clicklistener;
	
	ScaleGestureDetector scaleGestureDetector;
	ArrayList<alerts> grid_items = new ArrayList<alerts>();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//GC
		
		System.gc();
		
		//check if preference for font size is set
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// This local, not the field of the same name, is what the response handler later parses
		// for the WebView font size, so the stored preference must be a whole number; a value such
		// as "14.5" makes parseInt throw and the description is not rendered.
		String fontSize = prefs.getString("listpref", "14");
		
		setContentView(R.layout.product_page_updated);
		
		tt = (TextView) findViewById(R.id.prod_title);
		et =(TextView) findViewById(R.id.establishment_title);
		ct=(TextView) findViewById(R.id.category_title);
		dateAdded = (TextView) findViewById(R.id.dateadded);
		webView = (WebView) findViewById(R.id.webControl);
		
		commentsButton =(Button) findViewById(R.id.comment_button);
		shareButton = (Button) findViewById(R.id.share_button);
		submitButton = (Button) findViewById(R.id.submitstory_button);
		galleryButton =(Button) findViewById(R.id.gallery_button);
		
		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		
		// configure the SlidingMenu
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

		// Hidden until the response contains a top-level gallery array.
		galleryButton.setVisibility(View.GONE);
		
		// Rereads the JSON saved by the response handler rather than a field, and opens
		// PhotoGallery only if that object has a gallery array; the extras use lowercase
		// product_id and gallery_type "article".
		OnClickListener clickListener = new OnClickListener() {
			public void onClick(View v) {
				if(loaded){
					try {
						myJsonObject = utils.loadJSONObject(getApplicationContext(),  "lela_preferences_json", product_id);
						// throws when the saved item has no gallery
						myJsonObject.getJSONArray("gallery");
						Intent intent = new Intent(v.getContext(), PhotoGallery.class);
						Bundle bundle = new Bundle();
						bundle.putString("product_id", product_id);
						bundle.putString("gallery_type", "article");
						intent.putExtras(bundle);
						startActivity(intent);
					}
					catch(JSONException e){
						// Reached when the saved object has no gallery array; a toast explains it
						// and no activity starts.
						my_debug(getString(R.string.story_no_gallery));
					}
				}
			}
		};
		
		// Opens the comments dialog for this product; onPrepareOptionsMenu attaches the same
		// listener to the badge in the action bar.
		comments_clicklister= new OnClickListener(){
			public void onClick(View v) {
				if(loaded){
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					DialogFragment newFragment = new CommentsListFragment();
					Bundle mBundle = new Bundle();
					mBundle.putString("PRODUCT_ID", product_id);
					newFragment.setArguments(mBundle);
			  	    newFragment.show(ft, "dialog");
				}
				
			}
		};
		
		// Sends the title as subject and shareText (title, newline, the response's shareText) as
		// body through a chooser; any exception from starting it is ignored.
		share_clicklistener= new OnClickListener(){
			public void onClick(View v) {
				if(loaded){
					
					Intent sharingIntent;
					try{
						sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
						sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
						startActivity(Intent.createChooser(sharingIntent, getString(R.string.choose_how_you_want_to_share)));
					}
					catch (Exception e){
						
					}

					
				}
				
			}
		};
		
		
		submitstory_clicklistener= new OnClickListener(){
			public void onClick(View v) {
				if(loaded){
					// CLEAR_TOP removes activities above an existing SelectImages in the task
					// instead of stacking a new copy on top.
					Intent usercontent_intent = new Intent(v.getContext(), SelectImages.class);
					usercontent_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(usercontent_intent);
				}			
			}
		};
		
		commentsButton.setOnClickListener(comments_clicklister);
		galleryButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(share_clicklistener);		
		submitButton.setOnClickListener(submitstory_clicklistener);
		
		
		Bundle extras =getIntent().getExtras();
		
		// Precondition: the starting intent carries a PRODUCT_ID extra; with no extras at all
		// getExtras returns null and this line throws.
		product_id=extras.getString("PRODUCT_ID"); 
		
		// Shown by onStart and dismissed in both onSuccess and onFailure.
		final ProgressDialog progress = new ProgressDialog(this);
		
//enabling javascript in webview
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK lets the WebView use cached resources, even expired ones, before
		// going to the network.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
		// The product id is appended as given; only the first element of the returned product
		// array is shown.
		String url = "http://api.catalog.example/webservice.php?api=2&action=productfilter&itemid="+product_id;
	    AsyncHttpClient client = new AsyncHttpClient();
		client.get(url,
		new AsyncHttpResponseHandler() {						
			@Override
			public void onSuccess(String response){
					try {
						JSONObject jsonObj = new JSONObject (response);
					    
					    // Saved before loaded is set, so by the time a button can act, the gallery
					    // listener finds this object under the product id.
					    utils.saveJSONObject(getApplicationContext(), "lela_preferences_json", product_id, jsonObj);
					    
					    // Set before any field is read, so a response missing a later field still
					    // unlocks the buttons with whatever fields were filled before the failure.
					    loaded=true;
					    JSONObject event = jsonObj.getJSONArray("product").getJSONObject(0);
					    alerts item = new alerts();
					    item.title = event.getString("title");
					    item.description=event.getString("description"); 
						item.url=event.getString("image_path");
						item.id=event.getString("id");
						item.promotion=event.getString("promotion");
						item.viewtype=event.getString("viewtype"); 
					    et.setText("Establishment: "+event.getString("establishment_title"));
					    ct.setText("Category: "+event.getString("category_title"));
					    
					    // Date and view count share one label, separated by five spaces.
					    dateAdded.setText(event.getString("dateadded")+"     Article views: "+event.getString("view_counter"));
					    // the menu may not be made yet: its next preparation shows the count
					    commentsCount=event.getString("commentsTotal");
					    // Invalidating makes onPrepareOptionsMenu run again, which writes
					    // commentsCount into the badge.
					    supportInvalidateOptionsMenu();
					    // Share body is the title, a newline, then shareText; if either key is
					    // missing, parsing stops here and the fields below stay unset.
					    shareText=event.getString("title")+"\n"+event.getString("shareText");
					    //Check if Gallery exists, if it does make button visible true.
					    try{
						// Checks the top-level object, not the product element; the catch hides
						// the button again when the key is missing.
						jsonObj.getJSONArray("gallery");
						galleryButton.setVisibility(View.VISIBLE);
					    }catch (JSONException | NullPointerException e){
					    	galleryButton.setVisibility(View.GONE);
					    }
					    //check if video field exists otherwise default to false
				        try{
				            // Example: video "Video" with video_id "v1" sets isVideo true; video
				            // "Video" with an empty video_id is reset to false on the next line; a
				            // missing video key leaves video_id empty, so isVideo ends false.
				            String video = event.getString("video");
				            if(video.equals("Video")){
				            	isVideo=true;
				            	video_id = event.getString("video_id");
				            }
				                  
				          }catch(Exception e){ }
				        if((video_id!=null) && !video_id.isEmpty()){}else{isVideo=false;}
				        
				        title = event.getString("title");
						tt.setText(Html.fromHtml(title));
						description = event.getString("description");
						// Strips each blank-line pair "\r\n\r\n" and every tab before the text is
						// rendered; single line breaks stay.
						description=description.replace("\r\n\r\n", "");
						description=description.replace("\t","");
						//enabling javascript
						webView.getSettings().setJavaScriptEnabled(true);
						webView.setWebChromeClient(new WebChromeClient());
						webView.setBackgroundColor(Color.parseColor("#EDEFF4"));
						// Uses the preference read in onCreate, whose default is "14".
						webView.getSettings().setDefaultFontSize(Integer.parseInt(fontSize));
						// Renders the description as utf-8 HTML with no base URL and no history
						// URL.
						webView.loadDataWithBaseURL(null, description, "text/html", "utf-8",null);
					    
					} catch (JSONException e) {
						e.printStackTrace();
					}catch (Exception e){
						e.printStackTrace();
					}
					// Reached after either catch, so the dialog closes even when parsing fails
					// part way.
					progress.dismiss();
				}
			
			@Override
			public void onStart(){
				progress.setTitle(getString(R.string.loading));
		       	progress.setMessage(getString(R.string.please_wait_while_loading));
		       	progress.show();   
			}
			
			@Override
			public void onFailure(Throwable e,String response){					
					progress.dismiss();
					// The dialog's buttons finish this page, so a network error does not leave an
					// empty product on screen.
					showNoConnectionDialog(Product_page.this);
				}
			
			});  

	    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		getSupportMenuInflater().inflate(R.menu.product_menu, menu);   
		//Locate MenuItem with ShareActionProvider
	    MenuItem item = menu.findItem(R.id.menu_item_share);
	    mShareActionProvider =  (ShareActionProvider) item.getActionProvider();

	    myMenu=menu;

	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		// Handled ids return true; only unknown ids go to the superclass.
		boolean result = true;
		switch (item.getItemId()) {	
			case R.id.start_slider:
				menu.toggle();
				break;
			// Up goes through onBackPressed, so an open sliding menu is closed before the page is
			// left.
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.start_refresh:					
			    // When Home_screen is already in the task, CLEAR_TOP closes this page and
			    // everything above it.
			    Intent start_intent = new Intent(Product_page.this, Home_screen.class);	
			    start_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(start_intent);break;
			
			// Same share as the share button, also gated by loaded.
			case R.id.menu_item_share:
				if(loaded){
					
					Intent sharingIntent;
					try{
						sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
						sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
						startActivity(Intent.createChooser(sharingIntent, getString(R.string.choose_how_you_want_to_share)));
					}
					catch (Exception e){}
				}
				
				break;
			case R.id.comments:
				my_debug("dfsds");			
				break;				
			default:
			    result = super.onOptionsItemSelected(item);
			}
			return result;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    // Hides and disables the second item of product_menu on every preparation, so invalidating
	    // the menu never brings it back.
	    menu.getItem(1).setEnabled(false);
	    menu.getItem(1).setVisible(false);
	    
	    MenuItem item2 = menu.findItem(R.id.comments);
		// The comments item's action view must be a FrameLayout whose first child is a TextView;
		// other layouts make these casts throw.
		FrameLayout rootview2 = (FrameLayout) item2.getActionView();
		rootview2.setBackgroundResource(R.drawable.comment);
	    
	    commentsTotal= (TextView) rootview2.getChildAt(0);
	   
	    // Runs on every preparation, so once the response invalidates the menu the badge shows the
	    // server's commentsTotal.
	    commentsTotal.setText(commentsCount);
	    
	    // Tapping the badge opens the same comments dialog as the comments button.
	    rootview2.setOnClickListener(comments_clicklister);
	    	
	    return super.onPrepareOptionsMenu(menu);
	}
	
	public void my_debug(String msg){
		  Toast toast = Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_LONG);
		  toast.show();
		}
	
	@Override
	public void onBackPressed() {
		
		// Back closes an open sliding menu instead of leaving the page.
		if (menu.isMenuShowing()) {
	        menu.showContent();
	    } else {
	        super.onBackPressed();
	    }
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    // with the menu open, back reaches onBackPressed, which closes it
	    if (keyCode == KeyEvent.KEYCODE_BACK && !menu.isMenuShowing()) {
	        // Clearing and stopping the WebView before finish halts any content still loading; the
	        // event then still goes to super.onKeyDown.
	        webView.loadUrl("");
	        webView.stopLoading();
	        finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Not cancelable, so the user must pick a button, and both finish the page; ctx must be a
	 * Product_page or the casts throw.
	 */
	public static void showNoConnectionDialog(final Context ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		
		builder.setCancelable(false);
		builder.setMessage(R.string.lela_could_not_connect);
		builder.setTitle(R.string.no_internet);
		builder.setPositiveButton("Network Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				ctx.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				((Product_page) ctx).finish();
			}
		});
		builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				((Product_page) ctx).finish();
			}
		});
		builder.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) { }
		});
		// An exception while showing is swallowed and the page stays open without the dialog.
		try{
			builder.show();
		}catch (Exception er){}
	}
	
	/**
	 * Returns the menu made in onCreate; null before onCreate runs.
	 */
	public SlidingMenu getSlidingMenu() {
	    return menu;
	}
}
