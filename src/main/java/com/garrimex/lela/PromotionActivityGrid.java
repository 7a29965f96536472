/*
 * Shows a grid of products for one promotion, where the promotion id arrives in the PROMOTION_ID
 * intent extra. onCreate wires the views, the action bar and a left SlidingMenu filled by
 * SampleListFragment, and then calls refresh_service. refresh_service fetches JSON asynchronously;
 * on success update_adaptor_json turns the "product" array into alerts items and the
 * "service_promotion" entry into the titles, then installs a customAdapter. The adapter tags each
 * cell's caption with the item's ids, and the grid click listener reads that tag to open
 * Product_page. The gridView, textView and actionBar fields must be assigned before
 * refresh_service runs, because its callbacks write to them.
 */
package com.garrimex.lela;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionActivityGrid extends SherlockFragmentActivity {

	/**
	 * Created in onCreate and handed out by getSlidingMenu; the options-menu slider item toggles
	 * it.
	 */
	public SlidingMenu menu;
	ActionBar actionBar;
	GridView gridView;
	TextView textView;
	/**
	 * Holds the PROMOTION_ID extra read in onCreate; it is the only input to the fetch URL.
	 */
	String promotion_id;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_activity_grid);
        
        gridView = (GridView) findViewById(R.id.promotiongrid);
        textView = (TextView) findViewById(R.id.promotion_title);
        
        actionBar = getSupportActionBar();
        // Placeholder title that update_adaptor_json replaces with the promotion title or the
        // empty-list title; if the request fails or parsing throws early, it stays.
        actionBar.setTitle("Loading items...");
        
        
     // configure the SlidingMenu
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        // Attaches the menu in content mode, so only the content area slides; setMenu must come
        // next so the menu_frame container exists before the fragment transaction fills it.
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.menu_frame);
        // Puts the shared navigation list into the menu; it can only be committed after setMenu
        // has inflated R.id.menu_frame.
        getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.menu_frame, new SampleListFragment())
        .commit();
        
		actionBar.setDisplayHomeAsUpEnabled(false);
	
		
		// getExtras() returns null when the launching intent carries no extras, so callers must
		// always supply a PROMOTION_ID string.
		Bundle extras = getIntent().getExtras();
		promotion_id = extras.getString("PROMOTION_ID");
	    
		// Begin data service
	    refresh_service(promotion_id);
	    
	    // Reads the String[] that customAdapter.getView stores as the caption's tag; index 0 is
	    // the product id.
	    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View v,
	            int position, long id)
	        {
	    	    	TextView tt = (TextView) v.findViewById(R.id.myImageViewText);
	                String[] mydata = (String[])tt.getTag();
	                final String product_id =  mydata[0];
	                
	                
	                // Cells whose product id is the string "000" open nothing.
	                if(!"000".equals(product_id)){
		                // Start article activity
		                try {
		               	            
								Intent articleActivityIntent = new Intent(getApplicationContext(), Product_page.class);
								Bundle bundle = new Bundle();
								bundle.putString("PRODUCT_ID", product_id);
								articleActivityIntent.putExtras(bundle);
								startActivity(articleActivityIntent);
							
						} catch (NullPointerException e){
							Intent articleActivityIntent = new Intent(getApplicationContext(), Product_page.class);
							Bundle bundle = new Bundle();
							bundle.putString("PRODUCT_ID", product_id);
							articleActivityIntent.putExtras(bundle);
							startActivity(articleActivityIntent);
						}catch (Exception e){
							
						}
	                }
	        }
	    });
	    
	    
	    
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.start_menu, menu);
        
        // Hide the second menu item
    	MenuItem previousStart = menu.getItem(1); 
    	previousStart.setEnabled(false);
    	previousStart.setVisible(false);
        
		return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        // CLEAR_TOP returns to an existing StartScreen in the back stack and finishes the
        // activities above it, this one included.
        case R.id.start_home:
			Intent start_intent = new Intent(this, StartScreen.class);
			start_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(start_intent);
            return true;
        // The refresh item does not re-run refresh_service; it opens Home_screen with CLEAR_TOP.
        case R.id.start_refresh:
            Intent del_service_intent = new Intent(this, Home_screen.class);
            del_service_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(del_service_intent);
            return true;
        
        case R.id.start_slider:
       	 menu.toggle();
       	 return true;
       
            
        default:
            return super.onOptionsItemSelected(item);
        }
    }
	 
	 /**
	  * Appends the promotion id unencoded to the query string and requests it with a 10000 ms (10
	  * s) timeout. The progress dialog is shown in onStart and dismissed in both onSuccess and
	  * onFailure, so it never outlives the request.
	  */
	 public void refresh_service(String promotion)
	    {
	    	
	    	  String my_url = "http://api.promo-service.example/webservice.php?action=promotion-filter&itemid="+promotion;
			  final ProgressDialog progress = new ProgressDialog(this);
	    	  AsyncHttpClient client = new AsyncHttpClient();
			  client.setTimeout(10000);
			  client.get(my_url, new AsyncHttpResponseHandler() {
			    @Override
			    public void onStart() {
			        progress.setTitle(getString(R.string.loading));
			        progress.setMessage(getString(R.string.please_wait_while_loading));
			        progress.show();
			    }

			    @Override
			    public void onSuccess(String response) {
			        progress.dismiss();
			        
			        // A JSONException from the top-level parse is only printed; any other
			        // exception thrown while updating the grid is swallowed, leaving the "Loading
			        // items..." title in place.
			        try{
						JSONObject jsonObj = new JSONObject(response);
						update_adaptor_json(jsonObj);
					} catch (JSONException e) {
		            	e.printStackTrace();
		            	
					}catch(Exception e)
					{
					}   
			    }

			    @Override
			    public void onFailure(Throwable e, String response) {
			        progress.dismiss();
			        showNoConnectionDialog(PromotionActivityGrid.this);
			    }
			  });
	    	
	    }
	 
	 /**
	  * Each product entry must carry all seven string keys: getString throws on a missing key,
	  * which ends the loop but still reaches setAdapter with the items read so far. Example: if
	  * the third of five products lacks "gridlist", two cells appear and the titles are not
	  * updated, because the "service_promotion" lookup is skipped.
	  */
	 public void update_adaptor_json(JSONObject jsonObj)
		{
			
			ArrayList<alerts> items = new ArrayList<alerts>();
			alerts service_item ;
			
			try {
	            // Getting Array of Alerts
				JSONArray jsonEvents = jsonObj.getJSONArray("product");
	 
	            // looping through All Alerts
	            for (int i = 0; i < jsonEvents.length(); i++) {
	                JSONObject event = jsonEvents.getJSONObject(i);
	                
	                service_item = new alerts();
	                
	                // Storing each json item in variable
	                String title = event.getString("title");
	                String description = event.getString("description"); 
	                String image_path = event.getString("image_path");
	                String id = event.getString("id");
	                String viewtype = event.getString("viewtype");
	                // This local shadows the promotion_id field; it comes from the product's own
	                // "promotion" key.
	                String promotion_id = event.getString("promotion");
	                String gridlist = event.getString("gridlist");
	                
	               
	                service_item.title = title;
	                service_item.description = description;
	                // The image path is stored in url, which getView passes to ImageLoader.
	                service_item.url = image_path;    
	                service_item.id = id;
	                service_item.viewtype = viewtype;
	                service_item.promotion = promotion_id;
	                service_item.gridlist = gridlist;
	            	items.add(service_item);
	            	
	            	
	             } 
	            
	            // Get promotion details to populate the title
				JSONArray jsonPromo = jsonObj.getJSONArray("service_promotion");
	            // Only the first service_promotion entry is read; an empty array throws
	            // JSONException after the products were already collected, so the grid still
	            // fills.
	            JSONObject event = jsonPromo.getJSONObject(0);
	          
	            String promotion_title = event.getString("title");
	            
	            
	            textView.setText(promotion_title);
	            actionBar.setTitle(promotion_title);
	            
           
	            
	        } catch (JSONException e) {
	            e.printStackTrace();
	            // org.json reports a missing key with the message "No value for product"; only
	            // that case produces the toast and the empty-list titles, and any other JSON error
	            // is just printed.
	            if(e.getMessage().equals("No value for product")){
	            	my_debug("No items found for selected list");
	            	textView.setText("No items found for selected list");
	            	actionBar.setTitle("Lela - list empty");
	            }
	        }
			
			// Always runs, even after a JSONException, so the grid shows whatever items were
			// collected (possibly none) and replaces any earlier adapter.
			final customAdapter adapter = new customAdapter(this, R.layout.start_grid_child, items);
			gridView.setAdapter(adapter);
			
		}
		
		
		
		/* Toast */
	    public void my_debug(String text)
	    {
	         int duration = Toast.LENGTH_LONG;
	         Toast toast = Toast.makeText(getApplicationContext(), text, duration);
	         toast.show();
	    }
	    
	    
	    /**
	     * Although static, both button handlers cast ctx to PromotionActivityGrid, so it must only
	     * be called with that activity. Settings opens the wireless settings screen and finishes
	     * the activity, Cancel only finishes, and cancelling via back or a touch outside does
	     * nothing.
	     */
	    public static void showNoConnectionDialog(final Context ctx) 
	    {
	        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	        builder.setCancelable(true);
	        builder.setMessage(R.string.lela_could_not_connect);
	        builder.setTitle(R.string.no_internet);
	        builder.setPositiveButton("Network Settings", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int id) {
	                    ctx.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
	                    ((PromotionActivityGrid) ctx).finish();
	                }
	            }
	        );
	        builder.setNegativeButton("Cancel",
	            new DialogInterface.OnClickListener() {  
	                    public void onClick(DialogInterface dialog, int id) {
	                                  ((PromotionActivityGrid) ctx).finish();
	                    }
	                }
	        );
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

	            @Override
	            public void onCancel(DialogInterface dialog) {
	            }
	        });
	        builder.show();
	    }

		/**
		 * Returns null until onCreate has created the menu.
		 */
		public SlidingMenu getSlidingMenu() {
		    return menu;
		}
		
		/**
		 * Renders alerts items as grid cells; resource is stored but getView always inflates
		 * R.layout.start_grid_child.
		 */
		public class customAdapter extends ArrayAdapter<alerts> {
			 
		    Context context;
		    int resource;
		    String response;
		    
		    // Options for image loading library
		    DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.loading)		//Display Stub Image
	        .showImageOnFail(R.drawable.image_not_found) //Display Image When Failed to Load
			.resetViewBeforeLoading(false)  // Don't reset View before Image Loading
			.cacheInMemory(false)           // Don't cache Image in Memory
			.cacheOnDisc(true)              // Cache Image on Disc
			.build();
		    
		    public customAdapter(
		            Context context, 
		            int resource, 
		            List<alerts> items) {
		        super(context, resource, items);
		 
		         this.resource = resource;
		    }
		 
		     @Override
		     public View getView(int position, View convertView, ViewGroup parent) {
		        View v = convertView;
		 
		         // Get the new alert we want to display
		         alerts item = getItem(position);
		 
		         // Check if we have an existing view we can reuse
		         if (v == null) {
		             // Inflates with a null parent, so the layout's root parameters are dropped;
		             // the explicit AbsListView params below replace them.
		             LayoutInflater inflater =
		                     (LayoutInflater) getBaseContext()
		                     .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		             v = inflater.inflate(R.layout.start_grid_child, null);
		     }
		          
		         // GridView children need AbsListView.LayoutParams, so the fill-parent
		         // LinearLayout params are wrapped rather than set directly.
		         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		         v.setLayoutParams(new AbsListView.LayoutParams(params));
		         
		         TextView tt = (TextView) v.findViewById(R.id.myImageViewText);    
		         ImageView imageView = (ImageView) v.findViewById(R.id.myImageView);
		         imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		         
		         // Allow the image loader to load the image.
			     ImageLoader.getInstance().displayImage(item.url, imageView, options);
			  
			     // Title and tag are set on every call, so a recycled cell never keeps the
			     // previous item's data.
			     tt.setText(item.title);
		         
			     // Tag order matters to the click listener: [0] product id, [1] promotion, [2]
			     // gridlist.
			     String[] data = new String[] {item.id, item.promotion, item.gridlist};
			     tt.setTag(data);
	 
		         return v;
	     }
		
		@Override
		public final long getItemId(int position) {
			return position;
		}
		
	}

}
