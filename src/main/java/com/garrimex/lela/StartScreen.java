/*
 * Home screen activity. On create it builds a left sliding menu, registers the device for GCM push
 * messages, opens a product page when started from a link, and wires the buttons and grid to
 * category, submission, product and promotion screens. Content is a JSON object cached in
 * preferences under "json_allstories". update_adaptor_json turns its "selected_main" array into
 * top_items for the ViewPager slideshow and its "selected_bottom" array into the grid list, and
 * refresh_service downloads, saves and reloads that object. A Timer posts the Update runnable
 * through handler every ten seconds to advance the slideshow, and a horizontal fling replaces the
 * pending task so auto-advance restarts from the shown page. onDestroy stops the timer, the
 * registration task and the broadcast receiver.
 */
package com.garrimex.lela;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gcm.GCMRegistrar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.slidingmenu.lib.SlidingMenu;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartScreen extends SherlockFragmentActivity {
	SlowGallery gallery;
	GridView gridView;
	ViewPager viewPager;
	Button classifiedsButton;
	Button submitButton;
	Button outaboutButton;
	View.OnClickListener classifieds_clicklistener;
	View.OnClickListener submitstory_clicklistener;
	View.OnClickListener outabout_clicklistener;
	String my_url = "";
	DisplayImageOptions options;
	ImagePagerAdapter adapter;
	ArrayList<alerts> items = new ArrayList<alerts>();
	/**
	 * Set only when onCreate has already started refresh_service, so the check after the cache
	 * load does not start a second download.
	 */
	Boolean refreshed = false;
	ArrayList<alerts> top_items = new ArrayList<alerts>();
	Date dateObj;
	int screenWidth;
	Handler handler;
	Runnable Update;
	Timer swipeTimer;
	Drawable drawableTop;
	/**
	 * Index of the page that Update will show next. It is shared by Update, slideshowtimer, the
	 * fling handler and ImagePagerAdapter.instantiateItem, all on the UI thread.
	 */
	int viewPagerCurrentItem = 0;
	/**
	 * Copied from the pager adapter's count at the end of update_adaptor_json. Update wraps its
	 * index at this value, so it stays 0 until content has been loaded.
	 */
	int totalPages = 0;
	AsyncTask<Void, Void, Void> mRegisterTask;
	public static String name;
	public static String email;
	/**
	 * A TimerTask can be scheduled only once. Each reschedule therefore cancels this instance and
	 * stores a fresh one here.
	 */
	MyTimerTask myTimeTask = new MyTimerTask();

	public SlidingMenu menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		// Shared by every adapter in this class: a stub image while loading, a placeholder when
		// loading fails, and caching in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading)
				.showImageOnFail(R.drawable.placeholder).cacheInMemory(true)
				.cacheOnDisc(true).build();

		setContentView(R.layout.startscreen);

		// getSizeName returns "undefined" for any screen size bucket it does not match, so unknown
		// sizes are treated like small screens and lose the inner_content_4 block.
		if (getSizeName( getApplicationContext() ).equals( "small" )
				|| getSizeName( getApplicationContext() )
						.equals( "undefined" )) {
			LinearLayout ll = ( LinearLayout ) findViewById( R.id.inner_content_4 );
			ll.setVisibility( View.GONE );
		}

		// customize the SlidingMenu
		menu = new SlidingMenu( this );
		menu.setMode( SlidingMenu.LEFT );
		menu.setTouchModeAbove( SlidingMenu.TOUCHMODE_FULLSCREEN );
		menu.setShadowWidthRes( R.dimen.shadow_width );
		menu.setShadowDrawable( R.drawable.shadow );
		menu.setBehindOffsetRes( R.dimen.slidingmenu_offset );
		menu.setFadeDegree( 0.35f );
		menu.attachToActivity( this, SlidingMenu.SLIDING_CONTENT );
		menu.setMenu( R.layout.menu_frame );
		// With sliding disabled, a swipe cannot open the menu; it opens only through the toggle()
		// calls in onOptionsItemSelected.
		menu.setSlidingEnabled( false );
		getSupportFragmentManager().beginTransaction()
				.replace( R.id.menu_frame, new SampleListFragment() ).commit();

		// Any failure in the device or manifest checks or in registration is swallowed, so the
		// rest of the screen still loads without push support.
		try {
			GCMRegistrar.checkDevice( this );
			GCMRegistrar.checkManifest( this );
			// Registered before registration starts so that pushed messages can reach the toast;
			// onDestroy unregisters it.
			registerReceiver( mHandleMessageReceiver, new IntentFilter(
					CommonUtilities.DISPLAY_MESSAGE_ACTION ) );
			final String regId = GCMRegistrar
					.getRegistrationId( this );
			Log.d( "REG ID=****************************:  ", regId );
			// An empty id means the device has no registration yet, so registration is started
			// asynchronously. Otherwise the server copy is sent from a background task, kept in
			// mRegisterTask so onDestroy can cancel it.
			if (regId.equals( "" )) {
				GCMRegistrar.register( this, CommonUtilities.SENDER_ID );
			} else {
				if (!GCMRegistrar
						.isRegisteredOnServer( this )) {
					mRegisterTask = new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							ServerUtilities.register( StartScreen.this, name,
									email, regId );
							return null;
						}
						@Override
						protected void onPostExecute(Void result) {
							mRegisterTask = null;
						}
					};
					mRegisterTask
							.execute( null, null, null );
				}
			}
		} catch (NullPointerException e) {

		} catch (Exception e) {

		}

		// open a product directly when started from a link
		try {
			// When the activity is not started from a link, data is null and getPathSegments
			// throws, which the empty catch absorbs. For a path like /a/42 the segments are
			// ["a","42"], and "42" becomes PRODUCT_ID. A path with fewer than two segments throws
			// from get(1) and is ignored the same way.
			Uri data = getIntent().getData();
			List<String> params = data.getPathSegments();
			String article_id = params.get( 1 );
			Intent intent = new Intent( getApplicationContext(),
					Product_page.class );
			Bundle bundle = new Bundle();
			bundle.putString( "PRODUCT_ID", article_id );
			intent.putExtras( bundle );
			startActivity( intent );
		} catch (NullPointerException e) {

		} catch (Exception e) {

		}

		gridView = ( GridView ) findViewById( R.id.gridView1 );
		viewPager = ( ViewPager ) findViewById( R.id.view_pager );
		classifiedsButton = ( Button ) findViewById( R.id.classifiedsButton );
		submitButton = ( Button ) findViewById( R.id.submitstoryButton );
		outaboutButton = ( Button ) findViewById( R.id.outandaboutButton );

		// The classifieds and out-and-about listeners differ only in the category_id string. Both
		// pass action "1" and clear activities above an existing CategoryActivityFilter.
		classifieds_clicklistener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String classifiedsId = "13";
				Intent intentClass = new Intent( getApplicationContext(),
						CategoryActivityFilter.class );
				intentClass.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				Bundle bundle = new Bundle();
				bundle.putString( "category_id", classifiedsId );
				bundle.putString( "action", "1" );
				intentClass.putExtras( bundle );
				startActivity( intentClass );
			}
		};

		outabout_clicklistener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String classifiedsId = "14";
				Intent intentClass = new Intent( getApplicationContext(),
						CategoryActivityFilter.class );
				intentClass.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				Bundle bundle = new Bundle();
				bundle.putString( "category_id", classifiedsId );
				bundle.putString( "action", "1" );
				intentClass.putExtras( bundle );
				startActivity( intentClass );
			}
		};

		submitstory_clicklistener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent usercontent_intent = new Intent( v.getContext(),
						SelectImages.class );
				usercontent_intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				startActivity( usercontent_intent );
			}
		};

		submitButton.setOnClickListener( submitstory_clicklistener );
		classifiedsButton.setOnClickListener( classifieds_clicklistener );
		outaboutButton.setOnClickListener( outabout_clicklistener );

		gridView.setStretchMode( GridView.STRETCH_COLUMN_WIDTH );
		// Reads the String[] tag that customAdapter.getView stores on the title view, in the order
		// {id, promotion, gridlist}. Entries whose id is "000" do nothing. "No Promotion" opens
		// the product page. Otherwise gridlist "Grid" picks PromotionActivityGrid and any other
		// value picks PromotionActivity. A null promotion or gridlist throws NullPointerException,
		// which falls back to the product page.
		gridView.setOnItemClickListener( new GridView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				TextView tt = ( TextView ) v.findViewById( R.id.myImageViewText );

				String[] mydata = ( String[] ) tt.getTag();

				String product_id = mydata[0];
				String promotion_id = mydata[1];
				String gridlist = mydata[2];
				if (!"000".equals( product_id )) {
					try {

						if (promotion_id.equals( "No Promotion" )) {
							Intent intent = new Intent(
									getApplicationContext(),
									Product_page.class );

							Bundle bundle = new Bundle();
							bundle.putString( "PRODUCT_ID", product_id );
							intent.putExtras( bundle );
							startActivity( intent );
						} else {

							if (gridlist.equals( "Grid" )) {

								Intent intent = new Intent(
										getApplicationContext(),
										PromotionActivityGrid.class );
								Bundle promotion_bundle = new Bundle();
								promotion_bundle.putString( "PROMOTION_ID",
										promotion_id );
								intent.putExtras( promotion_bundle );
								startActivity( intent );
							} else {
								Intent intent = new Intent(
										getApplicationContext(),
										PromotionActivity.class );

								Bundle promotion_bundle = new Bundle();
								promotion_bundle.putString( "PROMOTION_ID",
										promotion_id );
								intent.putExtras( promotion_bundle );
								startActivity( intent );
							}
						}

					} catch (NullPointerException e) {
						Intent intent = new Intent( getApplicationContext(),
								Product_page.class );

						Bundle bundle = new Bundle();
						bundle.putString( "PRODUCT_ID", product_id );
						intent.putExtras( bundle );
						startActivity( intent );

					} catch (Exception e) {

					}
				}
			}
		} );

		// Cached content is shown only when all four arrays are non-empty. A missing array throws
		// JSONException and a download starts instead. Any other exception leaves refreshed false,
		// so the check below still downloads.
		try {
			JSONObject myJsonObject = utils.loadJSONObject(
					getApplicationContext(), "lela_preferences_json",
					"json_allstories" );

			JSONArray js0 = myJsonObject.getJSONArray( "selected_main" );
			JSONArray js1 = myJsonObject.getJSONArray( "selected_bottom" );
			JSONArray js2 = myJsonObject.getJSONArray( "establishment" );
			JSONArray js3 = myJsonObject.getJSONArray( "categories" );

			if (js0.length() != 0 && js1.length() != 0
					&& js2.length() != 0 && js3.length() != 0) {
				update_adaptor_json( myJsonObject );
			} else {
				refresh_service();
				refreshed = true;
			}
		} catch (JSONException e) {
			refresh_service();
			refreshed = true;
		} catch (Exception e) {
		}

		// refreshed is also false after the cache was displayed. Every path through onCreate
		// therefore starts exactly one download: the cached screen appears first and is rebuilt
		// when the response arrives.
		if (!refreshed) {
			refresh_service();
		}

		final GestureDetector gestureDetector = new GestureDetector( this,
				new GestureListener() );
		// Every touch on the pager goes through the gesture detector, and its result becomes the
		// listener's return value.
		viewPager.setOnTouchListener( new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent( event );
			}
		} );

		handler = new Handler();
		// Wraps to 0 once the index reaches totalPages, then shows that page and post-increments.
		// With 3 pages and index 2, it shows page 2 and stores 3. The next run resets to 0 and
		// shows page 0.
		Update = new Runnable() {
			public void run() {
				if (viewPagerCurrentItem >= totalPages)
					viewPagerCurrentItem = 0;
				viewPager.setCurrentItem( viewPagerCurrentItem++, true );
			}
		};

		// Starts counting from the page the pager shows now. The cancelled field task is replaced
		// because a cancelled TimerTask cannot be scheduled again.
		viewPagerCurrentItem = viewPager.getCurrentItem();
		myTimeTask.cancel();
		myTimeTask = new MyTimerTask();
		swipeTimer = new Timer();
		// The first advance comes 10000 ms after creation, then one every 10000 ms.
		swipeTimer.schedule( myTimeTask, 10000, 10000 );
	}

	private static String getSizeName(Context context) {
		String ret = "undefined";
		// The mask keeps only the size bits of screenLayout, so the switch compares against size
		// buckets and not the other layout flags.
		int screenSize = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;

		switch (screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			ret = "large";
			break;

		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			ret = "normal";
			break;
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			ret = "small";
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			ret = "xlarge";
			break;
		}

		return ret;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate( R.menu.start_screen_menu, menu );

		return super.onCreateOptionsMenu( menu );
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
		// A refresh also closes the sliding menu if it is open, so the refreshed content is
		// visible.
		case R.id.start_refresh:
			refresh_service();
			if (menu.isMenuShowing()) {
				menu.toggle();
			}
			break;

		case R.id.start_slider:
			menu.toggle();
			break;
		case R.id.help_icon:
			onCoachMark();
			break;

		// Items this screen does not handle fall back to the superclass, and its result is
		// returned.
		default:
			handled = super.onOptionsItemSelected( item );
			break;
		}

		return handled;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The first item of the inflated menu is hidden and disabled every time the menu is
		// prepared. Returning true keeps the rest of the menu shown.
		MenuItem slider_item = menu.getItem( 0 );
		slider_item.setEnabled( false );
		slider_item.setVisible( false );
		return true;
	}

	/**
	 * Rebuilds both views from one JSON object. top_items is cleared and refilled in place because
	 * ImagePagerAdapter reads it directly, while the grid gets a new list. Every entry must carry
	 * all nine string keys. A missing key throws JSONException and stops parsing there, keeping
	 * the entries already added; if the failure is in "selected_main", "selected_bottom" is not
	 * read at all. The adapters are attached in either case.
	 */
	public void update_adaptor_json(JSONObject jsonObj) {

		ArrayList<alerts> grid_items = new ArrayList<alerts>();
		top_items.clear();

		try {
			{
				JSONArray jsonEvents = jsonObj.getJSONArray( "selected_main" );
				for (int i = 0; i < jsonEvents.length(); i++) {
					JSONObject event = jsonEvents.getJSONObject( i );
					alerts service_item = new alerts();

					service_item.title = event.getString( "title" );
					service_item.description = event.getString( "description" );
					service_item.url = event.getString( "image_path" );
					service_item.id = event.getString( "id" );
					service_item.viewtype = event.getString( "viewtype" );
					service_item.promotion = event.getString( "promotion" );
					service_item.gridlist = event.getString( "gridlist" );
					service_item.video = event.getString( "video" );
					service_item.publishdate = event.getString( "publishdate" );
					top_items.add( service_item );

				}
			}

			{
				JSONArray jsonSelectedBottom = jsonObj
						.getJSONArray( "selected_bottom" );
				for (int i = 0; i < jsonSelectedBottom.length(); i++) {
					JSONObject myItem = jsonSelectedBottom.getJSONObject( i );
					alerts service_item = new alerts();

					service_item.title = myItem.getString( "title" );
					service_item.description = myItem.getString( "description" );
					service_item.url = myItem.getString( "image_path" );
					service_item.id = myItem.getString( "id" );
					service_item.viewtype = myItem.getString( "viewtype" );
					service_item.promotion = myItem.getString( "promotion" );
					service_item.gridlist = myItem.getString( "gridlist" );
					service_item.video = myItem.getString( "video" );
					service_item.publishdate = myItem
							.getString( "publishdate" );
					grid_items.add( service_item );
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();

		}

		// The grid adapter receives the list built above. Items already tagged in old cells
		// disappear when the new adapter replaces the old one.
		customAdapter m = new customAdapter( StartScreen.this,
				R.layout.start_grid_child, grid_items );

		gridView.setAdapter( m );

		adapter = new ImagePagerAdapter();
		viewPager.setAdapter( adapter );

		CirclePageIndicator circlePageIndicator = ( CirclePageIndicator ) findViewById( R.id.indicator );
		circlePageIndicator.setViewPager( viewPager );
		final float density = getResources().getDisplayMetrics().density;

		circlePageIndicator.setBackgroundColor( Color.LTGRAY );
		// Sizes are given in dp and multiplied by the display density. At density 2.0 the radius
		// is 10 px and the stroke 2 px.
		circlePageIndicator.setRadius( 5 * density );
		circlePageIndicator.setPageColor( Color.parseColor( "#86c9ef" ) );
		circlePageIndicator.setFillColor( Color.parseColor( "#0773b0" ) );
		circlePageIndicator.setStrokeColor( Color.parseColor( "#0773b0" ) );
		circlePageIndicator.setStrokeWidth( 1 * density );

		adapter.notifyDataSetChanged();
		// Read after the new adapter is attached, so Update wraps at the new number of slides.
		totalPages = adapter.getCount();
	}

	// my debug console
	public void my_debug(String msg) {
		Toast toast = Toast.makeText( getApplicationContext(), msg,
				Toast.LENGTH_LONG );
		toast.show();
	}

	/**
	 * An asynchronous GET with a 10000 ms timeout. onStart shows a progress dialog that both
	 * outcomes dismiss. A successful response is saved under the same preference keys onCreate
	 * reads, then reloaded and shown. A network failure shows the no-connection dialog. A body
	 * that is not valid JSON only dismisses the dialog and leaves the screen unchanged.
	 */
	public void refresh_service() {
		my_url = "http://service.app.example/webservice.php?action=products";
		final ProgressDialog progress = new ProgressDialog( this );
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout( 10000 );
		client.get( my_url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				progress.setTitle( getString( R.string.loading ) );
				progress.setMessage( getString( R.string.please_wait_while_loading ) );
				progress.show();
			}

			@Override
			public void onSuccess(String response) {
				progress.dismiss();
				JSONObject jsonObj = null;

				try {

					// Saving before display means the next launch starts from this response even
					// if update_adaptor_json fails to parse part of it.
					jsonObj = new JSONObject( response );
					utils.saveJSONObject( getApplicationContext(),
							"lela_preferences_json", "json_allstories", jsonObj );
					JSONObject myJsonObject2 = utils.loadJSONObject(
							getApplicationContext(), "lela_preferences_json",
							"json_allstories" );
					update_adaptor_json( myJsonObject2 );
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {

				}

			}

			@Override
			public void onFailure(Throwable e, String response) {
				progress.dismiss();
				showNoConnectionDialog( StartScreen.this );
			}

		} );
	}

	public class GalleryAdapter extends ArrayAdapter<alerts> {
		int resource;
		String response;
		Context context;
		int totalitems;
		public GalleryAdapter(Context context, int resource, List<alerts> items) {
			super( context, resource, items );
			this.resource = resource;
			totalitems = items.size();
		}

		/**
		 * Reuses convertView when the list offers one, and inflates start_gallery_child otherwise.
		 * It loads o.url, starts the rotation animation, and tags the title with {id, promotion,
		 * gridlist} in the order the click handlers read.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			alerts o = getItem( position );

			View v = convertView;
			if (convertView == null) {
				LayoutInflater vi = ( LayoutInflater ) getBaseContext()
						.getSystemService(
								Context.LAYOUT_INFLATER_SERVICE );
				v = vi.inflate( R.layout.start_gallery_child, null );
			}

			TextView tt = ( TextView ) v
					.findViewById( R.id.myImageViewText );
			ImageView imageView = ( ImageView ) v
					.findViewById( R.id.myImageView );

			ImageLoader.getInstance().displayImage( o.url, imageView,
					options );
			final Animation myRotation = AnimationUtils.loadAnimation(
					getApplicationContext(),
					R.anim.rotate_around_center_point );
			imageView.startAnimation( myRotation );
			
			// Only the exact string "Video" adds the " [video]" suffix to the title.
			if (o.video.equals( "Video" )) {
				tt.setText( o.title + " [video]" );
			} else {
				tt.setText( o.title );
			}

			String[] tag = { o.id, o.promotion, o.gridlist };

			tt.setTag( tag );
			return v;
		}

		/**
		 * Item ids are list positions, so they change whenever the list is rebuilt.
		 */
		public final long getItemId(int position) {
			return position;
		}

	}

	public class customAdapter extends ArrayAdapter<alerts> {
		int resource;
		String response;
		Context context;

		public customAdapter(Context context, int resource, List<alerts> items) {
			super( context, resource, items );
			this.resource = resource;
		}

		/**
		 * Builds a grid cell. It inflates startscreen_gridchild_withdate when no view is recycled,
		 * forces fill-parent layout params each time, crops the image to the cell, and shows the
		 * title with the publish date below it.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tt;
			alerts o = getItem( position );

			View v = convertView;
			if (convertView == null) {
				LayoutInflater vi = ( LayoutInflater ) getBaseContext()
						.getSystemService(
								Context.LAYOUT_INFLATER_SERVICE );
				v = vi.inflate( R.layout.startscreen_gridchild_withdate,
						null );
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT );
			v.setLayoutParams( new GridView.LayoutParams( layoutParams ) );

			tt = ( ( TextView ) v.findViewById( R.id.myImageViewText ) );

			ImageView imageView = ( ImageView ) v
					.findViewById( R.id.myImageView );

			imageView.setScaleType( ImageView.ScaleType.CENTER_CROP );

			ImageLoader.getInstance().displayImage( o.url, imageView,
					options );
			// For title "T" and publishdate "P", Html.fromHtml renders "T" with a line break and
			// then a small grey "P". The values are inserted unescaped, so markup inside them is
			// rendered too.
			String dateText = o.title
					+ "<br /> <small><font color='grey'>" + o.publishdate
					+ "</font></small>";

			// The suffix is appended after the closing font tag, so " [video]" appears after the
			// date on the second line, outside the grey text.
			if (o.video.equals( "Video" )) {
				tt.setText( Html.fromHtml( dateText + " [video]" ) );
			} else {
				tt.setText( Html.fromHtml( dateText ) );
			}

			String[] tag = { o.id, o.promotion, o.gridlist };

			tt.setTag( tag );
			return v;
		}

		public final long getItemId(int position) {
			return position;
		}

	}

	@Override
	public void onBackPressed() {
		// Back first closes an open sliding menu and leaves the activity only when the menu is
		// already closed.
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * Static so any context can show it. The positive button opens the wireless settings screen,
	 * and Cancel, the cancel listener and a back press only close the dialog. Exceptions from
	 * show() are swallowed.
	 */
	public static void showNoConnectionDialog(final Context ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder( ctx );
		builder.setCancelable( true );
		builder.setMessage( R.string.lela_could_not_connect );
		builder.setTitle( R.string.no_internet );
		builder.setPositiveButton( "Network Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ctx.startActivity( new Intent( Settings.ACTION_WIRELESS_SETTINGS ) );
					}
				} );
		builder.setNegativeButton( "Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				} );

		builder.setOnCancelListener( new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		} );

		try {
			builder.show();
		} catch (Exception e) {
		}
	}

	public SlidingMenu getSlidingMenu() {
		return menu;
	}

	/**
	 * Shows each pushed message as a long toast, holding a wake lock around the toast call.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString(
					CommonUtilities.EXTRA_MESSAGE );
			WakeLocker.acquire( getApplicationContext() );
			my_debug( newMessage );
			WakeLocker.release();
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further posts of Update once the activity is gone.
		swipeTimer.cancel();
		if (mRegisterTask != null) {
			mRegisterTask.cancel( true );
		}
		// Errors from unregistering the receiver or from GCM cleanup are logged so that
		// super.onDestroy still runs.
		try {
			unregisterReceiver( mHandleMessageReceiver );
			GCMRegistrar.onDestroy( this );
		} catch (Exception e) {
			Log.e( "UnRegister Receiver Error", "> " + e.getMessage() );
		}

		super.onDestroy();
	}

	/**
	 * Writes to the app's default shared preferences; commit() writes synchronously.
	 */
	public void savePref(String key, String value) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences( getApplicationContext() );
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString( key, value );
		editor.commit();
	}

	public String getPref(String key) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences( getApplicationContext() );
		// Returns "" for a key that was never saved.
		String name = preferences.getString( key, "" );
		return name;
	}

	/**
	 * Shows the help layout as a titleless dialog on a transparent background. It closes on a tap
	 * on the helpscreen view or outside the dialog, and any failure to build it is ignored.
	 */
	public void onCoachMark() {
		try {
			final Dialog dialog = new Dialog( this );
			dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
			dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
			dialog.setContentView( R.layout.help );
			dialog.setCanceledOnTouchOutside( true );
			View masterView = dialog.findViewById( R.id.helpscreen );
			masterView.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();

				}
			} );
			dialog.show();
		} catch (Exception e) {

		}
	}

	/**
	 * A second way to auto-advance the slideshow. It runs at a fixed rate every 10000 ms and moves
	 * onto the UI thread through runOnUiThread. It wraps when the index passes totalPages - 1, the
	 * same bound Update uses.
	 */
	public void slideshowtimer() {
		final Timer timer = new Timer();
		timer.scheduleAtFixedRate( new TimerTask() {
			public void run() {
				StartScreen.this.runOnUiThread( new Runnable() {
					public void run() {
						Log.e( "inside", "timer - " + viewPagerCurrentItem );
						if (viewPagerCurrentItem > totalPages - 1) {
							viewPagerCurrentItem = 0;
						}
						viewPager.setCurrentItem( viewPagerCurrentItem++, true );
					}
				} );
			}
		}, 10000, 10000 );
	}

	private class ImagePagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;
		ImagePagerAdapter() {
			inflater = getLayoutInflater();
		}
		@Override
		public int getCount() {
			// Reads top_items live, so the count follows whatever update_adaptor_json last loaded
			// into it.
			return top_items.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its own view, because instantiateItem returns the inflated
			// layout it adds.
			return view == object;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// Position 0 gives "-1-".
			return "-"+(position+1)+"-";
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {

			alerts o = top_items.get( position );

			// Records the position of the page being created. The next timer tick continues from
			// there.
			viewPagerCurrentItem = position;

			View imageLayout = inflater.inflate(
					R.layout.start_gallery_child, view, false);

			TextView tt = ( TextView ) imageLayout
					.findViewById( R.id.myImageViewText );
			ImageView imageView = ( ImageView ) imageLayout
					.findViewById( R.id.myImageView );
			imageView.setScaleType( ImageView.ScaleType.CENTER_CROP );
			
			// Slides do not load o.url directly. They request an image from a fixed resizing
			// service, passing o.url URI-encoded as the src parameter and 1200 as the width.
			String imageUrl = "http://www.app.example/generate.php?src="+Uri.encode(o.url)+"&w=1200";
			ImageLoader.getInstance().displayImage(
					imageUrl, imageView, options );

			final Animation myRotation = AnimationUtils.loadAnimation(
					getApplicationContext(),
					R.anim.rotate_around_center_point );
			imageView.startAnimation( myRotation );
			
			if (o.video.equals( "Video" )) {
				tt.setText( o.title + " [video]" );
			} else {
				tt.setText( o.title );
			}

			String[] tag = { o.id, o.promotion, o.gridlist };

			tt.setTag( tag );
			
			// Each slide routes taps with the same rules as the grid click handler, reading the
			// tag set just above from the tapped layout.
			imageLayout.setOnClickListener( new View.OnClickListener() {

				public void onClick(View v) {
					
					TextView tt = ( TextView ) v.findViewById( R.id.myImageViewText );
					String[] mydata = ( String[] ) tt.getTag();

					String product_id = mydata[0];
					String promotion_id = mydata[1];
					String gridlist = mydata[2];
					if (!"000".equals( product_id )) {
						try {
							if (promotion_id.equals( "No Promotion" )) {

								Intent intent = new Intent(
										getApplicationContext(),
										Product_page.class );

								Bundle bundle = new Bundle();
								bundle.putString( "PRODUCT_ID", product_id );
								intent.putExtras( bundle );
								startActivity( intent );
							} else {

								if (gridlist.equals( "Grid" )) {

									Intent intent = new Intent(
											getApplicationContext(),
											PromotionActivityGrid.class );
									Bundle promotion_bundle = new Bundle();
									promotion_bundle.putString( "PROMOTION_ID",
											promotion_id );
									intent.putExtras( promotion_bundle );
									startActivity( intent );
								} else {
									Intent intent = new Intent(
											getApplicationContext(),
											PromotionActivity.class );

									Bundle promotion_bundle = new Bundle();
									promotion_bundle.putString( "PROMOTION_ID",
											promotion_id );
									intent.putExtras( promotion_bundle );
									startActivity( intent );
								}
							}

						} 
						catch (NullPointerException e) {
							Intent intent = new Intent(
									getApplicationContext(), Product_page.class );

							Bundle bundle = new Bundle();
							bundle.putString( "PRODUCT_ID", product_id );
							intent.putExtras( bundle );
							startActivity( intent );

						} 
						catch (Exception e) {

						}
					}
					
				}
			} );

			// The view is added to the container here and removed again in destroyItem, which
			// receives the object returned below.
			view.addView(imageLayout, 0);

			return imageLayout;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Thresholds are in pixels and pixels per second of raw touch movement, not
		 * density-scaled.
		 */
		private static final int SWIPE_THRESHOLD = 150;
		private static final int SWIPE_VELOCITY_THRESHOLD = 100;

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown keeps the detector's result true for the down event, so
			// the touch listener keeps receiving the rest of the gesture and onFling can fire.
			return true;
		}

		/**
		 * A fling counts only when it is more horizontal than vertical, travels over 150 px and
		 * moves faster than 100 px/s. For example, dx -200, dy 30 and velocityX -500 qualifies. It
		 * then restarts auto-advance from the current page with a fresh task, 10 s out. It returns
		 * false on every path, so the fling is never reported as consumed.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean result = false;
			try {
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();
				
				// a horizontal swipe restarts the slideshow timer
				if (Math.abs( diffX ) > Math.abs( diffY )) {
					if (Math.abs( diffX ) > SWIPE_THRESHOLD
							&& Math.abs( velocityX ) > SWIPE_VELOCITY_THRESHOLD) {

						viewPagerCurrentItem = viewPager.getCurrentItem();
						myTimeTask.cancel();
						myTimeTask = new MyTimerTask();
						swipeTimer.schedule( myTimeTask, 10000, 10000 );
					} else {
						return false;
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * TimerTask runs on the Timer's own thread, so it only posts Update to handler, which onCreate
	 * created on the UI thread, before the pager is touched.
	 */
	class MyTimerTask extends TimerTask {
		public void run() {
			handler.post( Update );
		}
	}

}
