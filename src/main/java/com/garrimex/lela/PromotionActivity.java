/*
 * Lists the products of one promotion. onCreate builds a left sliding menu, reads PROMOTION_ID and
 * calls refresh_service, which fetches the promotion JSON with a ten-second timeout. On success,
 * update_adaptor_json turns each entry of the product array into an alerts item and puts the first
 * service_promotion title in the header and action bar. It always installs a new AlertsAdapter.
 * Tapping a row opens Product_page with the id taken from the row's tag, and a failed request
 * shows a dialog whose buttons finish this activity.
 */
package com.garrimex.lela;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionActivity extends SherlockFragmentActivity {
	private ListView listview;
	TextView textView;
	String promotion_id;
	public SlidingMenu menu;
	ActionBar actionBar;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
       
        listview = (ListView) findViewById(R.id.promotionlistview);
        textView = (TextView) findViewById(R.id.promotion_title);
        actionBar = this.getSupportActionBar();
        // Placeholder until update_adaptor_json sets the promotion title or the empty-list title.
        actionBar.setTitle("Loading items...");
       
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

		actionBar.setDisplayHomeAsUpEnabled(false);
        
        Bundle extras =getIntent().getExtras();
		// Precondition: the intent must carry extras with PROMOTION_ID; null extras make this line
		// throw.
		promotion_id= extras.getString("PROMOTION_ID"); 
        
        // The request is asynchronous, so the item click listener below is in place before any row
        // exists.
        refresh_service(promotion_id);
        //list view click lister
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v,
                    int position, long id) {
                 
            	// The row's toptext view carries a String[] tag whose first element is the product
            	// id passed to Product_page as PRODUCT_ID.
            	TextView tt= (TextView) v.findViewById(R.id.toptext);
            	String product_id=((String[]) tt.getTag())[0];
            	if(product_id!="000"){
	            	Intent intent = new Intent(getApplicationContext(), Product_page.class);
	    		    Bundle bundle = new Bundle();
	    		    bundle.putString("PRODUCT_ID", product_id);
	    		
	    			intent.putExtras(bundle);   	
	    			
	    			startActivity(intent);
            	}
                
            }
       });
	    
}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		
		getSupportMenuInflater().inflate(R.menu.start_menu, menu);   
		  
	    // Hides the second item of start_menu once, when the menu is created.
	    menu.getItem(1).setEnabled(false);
	    menu.getItem(1).setVisible(false);
		
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.start_home:
			    Intent start_intent = new Intent(PromotionActivity.this, StartScreen.class);	
			    start_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(start_intent);
			    break;
			    
			    
			    // Opens or closes the sliding menu built in onCreate.
			    case R.id.start_slider:
					menu.toggle();
					break;
				
				case R.id.start_refresh:					
				    Intent start_intent2 = new Intent(PromotionActivity.this, Home_screen.class);	
				    start_intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    startActivity(start_intent2);break;
	
					
				default:
				    result = super.onOptionsItemSelected(item);
			}
			return result;
	}
	
	public void refresh_service(String promotion){
		
		// The promotion id is appended as given; unlike the product request, no api parameter is
		// sent.
		String my_url="http://api.catalog.example/webservice.php?action=promotion-filter&itemid="+promotion;
		
		final ProgressDialog progress = new ProgressDialog(this);
		
			AsyncHttpClient client = new AsyncHttpClient();
			// A connection or read taking longer than 10000 ms, ten seconds, fails the request and
			// onFailure runs.
			client.setTimeout(10000);
			client.get(my_url,
			new AsyncHttpResponseHandler() {
				@Override
				public void onStart(){
					progress.setTitle(getString(R.string.loading));
			       	progress.setMessage(getString(R.string.please_wait_while_loading));
			       	progress.show();

				}

				@Override
				public void onSuccess(String response){
					// The dialog closes before parsing, so it is gone even when the body is not
					// valid JSON; such a body only prints a stack trace and leaves the list and
					// title unchanged.
					progress.dismiss();
						try {
							JSONObject jsonObj = new JSONObject (response);
							update_adaptor_json(jsonObj);
						    
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e){
						}

					}

					@Override
					public void onFailure(Throwable e,String response){					
						progress.dismiss();
						showNoConnectionDialog(PromotionActivity.this);
					}

			});
		
}
	
	/**
	 * Every product must have all eight keys; the first missing one stops the loop, so earlier
	 * entries are listed and the rest dropped. Example: if the third product lacks video, the list
	 * shows two rows.
	 */
	public void update_adaptor_json(JSONObject jsonObj){
		ArrayList<alerts> items = new ArrayList<alerts>();
		
		try {
		    JSONArray jsonEvents = jsonObj.getJSONArray("product");
		   
		    for(int i=0;i<jsonEvents.length();i++) {
		    	JSONObject event = jsonEvents.getJSONObject(i);
		    	
		    	alerts service_item = new alerts();
		    	service_item.title = event.getString("title");
		    	service_item.description=event.getString("description"); 
		    	service_item.url=event.getString("image_path");
		    	service_item.id=event.getString("id");
		    	service_item.viewtype=event.getString("viewtype");
		    	service_item.promotion=event.getString("promotion");
		    	service_item.video=event.getString("video");
		    	service_item.publishdate=event.getString("publishdate");
			    items.add(service_item);
			    
		    }		    
		    
		    // Only the first service_promotion entry is read; its title goes to both the header
		    // text and the action bar.
		    JSONArray jsonEvents2 = jsonObj.getJSONArray("service_promotion");	
		    
		    JSONObject event2 = jsonEvents2.getJSONObject(0);
		    
		    String titletext= event2.getString("title");		    
		    textView.setText(titletext);
		    actionBar.setTitle(titletext);
		    
		    
		}catch (JSONException e) {
			e.printStackTrace();
			// Only a missing product array yields the empty-list texts; other JSON errors leave
			// the title at "Loading items...".
			if(e.getMessage().equals("No value for product")){
		    	my_debug("No items found for selected list");
		    	textView.setText("No items found for selected list");
		    	actionBar.setTitle("Lela - list empty");
		    }
		} 
		
		// Set on every call, even after an error, so the list always shows what was parsed before
		// it, possibly nothing.
		AlertsAdapter adaptor= new AlertsAdapter (this,R.layout.listitems, items);
	    listview.setAdapter(adaptor);
	}
	
	public void my_debug(String msg){
		  Toast toast = Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_LONG);
		  toast.show();
		}
	
	//No connection dialog
	public static void showNoConnectionDialog(final Context ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		
		// Cancelable, and cancelling does nothing, so back dismisses the dialog and leaves this
		// activity open; only the buttons finish it, and ctx must be a PromotionActivity for their
		// casts.
		builder.setCancelable(true);
		builder.setMessage(R.string.lela_could_not_connect);
		builder.setTitle(R.string.no_internet);
		builder.setPositiveButton("Network Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				ctx.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				((PromotionActivity) ctx).finish();
			}
		});
		builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				((PromotionActivity) ctx).finish();
			}
		});
		builder.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) { }
		});
		
		// Any exception from show propagates to the caller.
		builder.show();
	}
	
	/**
	 * Returns the menu built in onCreate.
	 */
	public SlidingMenu getSlidingMenu() {
	    return menu;
	}
}
