/*
 * Shows a swipeable, zoomable gallery of captioned images, loaded from one of two JSON sources
 * chosen by the "gallery_type" intent extra. For "article", onCreate reads a stored JSON object
 * keyed by product_id and copies its "gallery" entries into gallery_items. For "MediaGallery",
 * get_gallery fetches JSON over HTTP, stores it, reads it back and passes it to
 * update_adaptor_json, which refills the list. gallery_items is the shared state that the inner
 * ImagePagerAdapter reads directly, so each fill ends with notifyDataSetChanged. A failed request
 * shows a dialog that offers the wireless settings screen.
 */
package com.garrimex.lela;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.TitlePageIndicator;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoGallery extends SherlockActivity {
	
	/**
	 * Pages in display order; ImagePagerAdapter reads this list directly for its count, page
	 * content and titles.
	 */
	ArrayList<media_gallery> gallery_items = new ArrayList<media_gallery>();
	
	/**
	 * Set only on the article path; the onSuccess handler declares its own local of the same name
	 * instead.
	 */
	JSONObject myJsonObject;
	
	ImagePagerAdapter adapter;
	
	/**
	 * Copied from intent extras in onCreate; gallery_type picks the source, and product_id or
	 * gallery_id names the record to load.
	 */
	String product_id, gallery_type, gallery_id;
	Boolean isArticle = false;

	PhotoViewAttacher mAttacher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_gallery);
		
		// display the home activity icon
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The adapter starts with zero pages and only fills once gallery_items is populated and
		// notifyDataSetChanged runs.
		adapter = new ImagePagerAdapter();
		
		ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
		pager.setAdapter(adapter);

		// Indicator titles come from getPageTitle, such as "2 of 5".
		TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// ARGB value: semi-transparent black for the titles that are not selected.
		indicator.setTextColor(0xAA000000);
		indicator.setSelectedColor(Color.BLACK);
		indicator.setSelectedBold(true);
		indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
		
		Bundle  extras = getIntent().getExtras();
		product_id = extras.getString("product_id");
		// gallery_type must be supplied, because equals is called on it directly below.
		gallery_type = extras.getString("gallery_type");
		gallery_id = extras.getString("gallery_id");
		
		// Each "gallery" element must carry "imagepath" and "imagedescription" strings, or
		// getString throws and the loop stops.
		if(gallery_type.equals("article")){
			try {
					myJsonObject = utils.loadJSONObject(getApplicationContext(), "lela_preferences_json", product_id);
					
					JSONArray jsonEvents = myJsonObject.getJSONArray("gallery");
					
					for (int i = 0; i < jsonEvents.length(); i++) {
									
						JSONObject event = jsonEvents.getJSONObject(i);
						
						media_gallery service_item = new media_gallery();
						service_item.url = event.getString("imagepath");
						service_item.description = event.getString("imagedescription");
							
						// add event to list
						gallery_items.add(service_item);
					}
					
			} catch (JSONException ex) {
					// Parse errors are shown to the user as a long toast rather than being
					// rethrown.
					my_debug(ex.getMessage().toString());
			        ex.printStackTrace();
		    } catch (Exception e) {
		    		my_debug(e.getMessage().toString());
		    } finally {
					// This runs after a bad entry too, so the pager shows the entries read before it.
					adapter.notifyDataSetChanged();
		    }
		}
		
		// This path loads asynchronously, so the pager stays empty until the response arrives; any
		// other gallery_type leaves it empty.
		if(gallery_type.equals("MediaGallery")){
			get_gallery(gallery_id);
		}
		
	}
	
	/**
	 * Requests the gallery for gal_id with a 10-second timeout (10*1000 ms); the progress dialog
	 * opens in onStart and is dismissed in both onSuccess and onFailure.
	 */
	public void get_gallery(final String gal_id){
		String my_url = "http://service.app-host.example/webservice.php?action=galleryfilter&itemid="+ gal_id;
		final ProgressDialog progress = new ProgressDialog(this);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10*1000);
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
		    	try {
		    		 JSONObject jsonObj = new JSONObject(response);
		    		 // The response is saved under "gallery_"+gal_id (for gal_id "7", key
		    		 // "gallery_7") and read back, so the list is built from the stored copy.
		    		 utils.saveJSONObject(getApplicationContext(),  "lela_preferences_json", "gallery_"+gal_id, jsonObj);
		    		JSONObject myJsonObject = utils.loadJSONObject(getApplicationContext(), "lela_preferences_json", "gallery_"+gal_id);
		    		update_adaptor_json(myJsonObject);
			 	} catch (JSONException ex) {
		    		my_debug("On sucess error"+ ex.getMessage());
			        ex.printStackTrace();
			    } catch (Exception e) {
			    	my_debug("On sucess error Exception"+ e.getMessage());
			    }
		    }
		    
		    @Override
		    public void onFailure(Throwable e, String response) {
		        progress.dismiss();
		        // Uses the activity, not the application context, because the alert dialog needs a
		        // window.
		        showNoConnectionDialog(PhotoGallery.this); 
		    }

		});
	}
	
	/**
	 * Clears the list first, so a missing "images" array or a bad element leaves it empty or cut
	 * short at that element; each element needs "image_path" and "description".
	 */
	public void update_adaptor_json(JSONObject jsonObj){
    	
    	gallery_items.clear();
    	try{
	    	JSONArray jsonEvents = jsonObj.getJSONArray("images");
	    	for (int i = 0; i < jsonEvents.length(); i++) {    		
	    		JSONObject event = jsonEvents.getJSONObject(i);
	    		
	    		media_gallery service_item = new media_gallery();
	    		service_item.url = event.getString("image_path");
	    		service_item.description = event.getString("description");
		    		
		    	gallery_items.add(service_item);
	    	}
		} catch (JSONException ex) {
			my_debug("UPDATE ADAPTOR ERROR"+ ex.getMessage());
	    } catch (Exception e) {
	    	my_debug("UPDATE ADAPTOR ERROR exception"+ e.getMessage());
	    } finally {
	    	adapter.notifyDataSetChanged();
	    }
    }
	
	/**
	 * Static so any context can show it; Network Settings opens the wireless settings screen,
	 * while Cancel and back-cancel do nothing beyond closing.
	 */
	public static void showNoConnectionDialog(final Context ctx) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	    builder.setCancelable(true);
	    builder.setMessage(R.string.lela_could_not_connect);
	    builder.setTitle(R.string.no_internet);
	    builder.setPositiveButton("Network Settings", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            ctx.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	        }
	    });
	    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        }
	    });
	    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
	        public void onCancel(DialogInterface dialog) {
	        }
	    });
	    // Any exception from show is swallowed, so callers never see a failure from this method.
	    try {
	        builder.show();
	    } catch (Exception e) {
	    }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getSupportMenuInflater().inflate(R.menu.photo_gallery, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    // Up and backtomedia both leave through onBackPressed.
	    case android.R.id.home:
            onBackPressed();		
            return true;
	    case R.id.menu_home:
	    	// CLEAR_TOP: if StartScreen is already in the task, the activities above it are
	    	// removed instead of stacking a new copy.
	    	Intent intent2 = new Intent(PhotoGallery.this, StartScreen.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			return true;
	    case R.id.backtomedia:
	    	onBackPressed();
            return true;
        default:
            return super.onOptionsItemSelected(item);
	    }
	}
	    
	/**
	 * Shows msg as a long toast with the application context; used for every load error in this
	 * class.
	 */
	public void my_debug(String msg){
		Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
		toast.show();
	} 
		

	/**
	 * Each page is inflated fresh and removed in destroyItem; the page view itself is the key
	 * object, which is why isViewFromObject compares identity.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		
		private LayoutInflater inflater = getLayoutInflater();
		
		@Override
		public int getCount() {
			return gallery_items.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated with attachToRoot false, then added to the container by hand further down.
			View imageLayout = inflater.inflate(R.layout.view_full_image,         view, false);
			ImageViewTouch imageView = (ImageViewTouch) imageLayout.findViewById(R.id.fullimage);
			TextView myText = (TextView) imageLayout.findViewById(R.id.imageDescription);
		     // A loading drawable shows until the image arrives, a placeholder on failure, with
		     // memory and disk caching.
		     DisplayImageOptions options = new DisplayImageOptions.Builder()
		     	.showStubImage(R.drawable.loading)
		     	.showImageOnFail(R.drawable.placeholder)
		        .cacheInMemory(true)
		        .cacheOnDisc(true)
		        .build();
		        
		        media_gallery item = gallery_items.get(position);
		        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		        // The server scales the image to width 1000. item.url is URL-encoded as one query value.
		        String finalurl = "http://service.app-host.example/cms/generate.php?src="+Uri.encode(item.url) +"&w=1000";
		        ImageLoader.getInstance().displayImage(finalurl, imageView, options);
		        myText.setText(item.description);
		        view.addView(imageLayout, 0);

	        return imageLayout;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}
		
	    @Override  
	    public CharSequence getPageTitle(int position) {  
			
	        // Capacity matches the title exactly: for position 1 of 12, "2" (1) + " of " (4) +
	        // "12" (2) = 7 characters.
	        StringBuilder b = new StringBuilder(String.valueOf(position + 1).length() + " of ".length() + String.valueOf(gallery_items.size()).length());  
	        b.append(position + 1).append(" of ").append(gallery_items.size());  
	        return b.toString();  
	   }
		
	}

}
