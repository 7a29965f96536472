/*
 * Lets the user write a titled story, pick gallery images and submit both to a web service. Paths
 * chosen in MultiImageChooserActivity come back through onActivityResult into imageUrls, and the
 * inner ImageAdapter reads that field directly to fill the grid. The submit button checks the
 * saved profile and both text fields, then posts the story through serverSubmit. Only if that post
 * succeeds does it upload each image under the album id the server returned, and then clearForm
 * resets the screen. Profile values live in the default SharedPreferences and are read and written
 * by getPref and savePref.
 */
package com.garrimex.lela;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.slidingmenu.lib.SlidingMenu;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import net.iharder.Base64;

public class SelectImages extends SherlockFragmentActivity {
	Button button, button_camera, button_submit;
	ProgressBar progressBar;
	TextView status, storytitle;
	String product_id;
	/**
	 * albumID holds the body of the story-save response and is sent with every image upload; it is
	 * set only in serverSubmit's onSuccess.
	 */
	String albumID, hash;
	EditText yourText;
	TextView tt;
	String varEmailAddress, varNickName, varToken;

	GridView gridView;
	public SlidingMenu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_images);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Starting with an empty list lets getCount and clearForm work before any image has been
		// picked.
		imageUrls = new ArrayList<String>();

		// Grid thumbnails are local files, so they are cached in memory only, with the placeholder
		// shown while loading and on failure.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.placeholder)
				.showImageOnFail(R.drawable.placeholder).cacheInMemory(true)
				.cacheOnDisc(false).build();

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
		// setMenu above inflates the layout that holds menu_frame, so it must run before this
		// transaction can put SampleListFragment into that container.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.menu_frame, new SampleListFragment())
				.commit();

		button = (Button) findViewById(R.id.button1);
		button_camera = (Button) findViewById(R.id.button_camera);
		button_submit = (Button) findViewById(R.id.button_submit);
		gridView = (GridView) findViewById(R.id.gridView1);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		yourText = (EditText) findViewById(R.id.message);
		tt = (TextView) findViewById(R.id.help_text);
		storytitle = (TextView) findViewById(R.id.storytitle);

		status = (TextView) findViewById(R.id.status);
		// Moving focus onto the help text at start keeps the listener below from hiding it before
		// the user actually touches a field.
		yourText.clearFocus();
		tt.setFocusable(true);
		tt.setFocusableInTouchMode(true);
		tt.requestFocus();

		// hide the help text once the user starts editing
		final OnFocusChangeListener tat = new OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tt.setVisibility(View.GONE);
				}
			}
		};

		yourText.setOnFocusChangeListener(tat);
		storytitle.setOnFocusChangeListener(tat);

		tt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent intent1 = new Intent(getApplicationContext(),
						TermsOfService.class);
				startActivity(intent1);
			}
		});

		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent intent1 = new Intent(getApplicationContext(),
						MultiImageChooserActivity.class);
				// Request code 1 is the one onActivityResult accepts as an image pick.
				startActivityForResult(intent1, 1);
			}
		});

		button_camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The camera is started without asking for a result, so photos taken here only
				// reach the grid if they are later picked through the chooser.
				Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
				startActivity(intent);
			}
		});

		button_submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// getPref returns "" for a missing key, so a profile that was never saved fails
				// this check, and the profile dialog opens instead of a submission.
				if (getPref("profileStatus").equals("saved")) {
				} else {
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					DialogFragment newFragment = new UserProfileFragment();
					newFragment.show(ft, "userprofile");
					my_debug("Save profile first before submitting stories");
					return;
				}

				varNickName = getPref("nickName");
				varToken = getPref("token");
				varEmailAddress = getPref("emailAddress");
				hideKeyboard();
				// ARGB blue for status messages while submitting; a successful upload switches it
				// to green.
				status.setTextColor(0xff2f95d0);

				if ((storytitle.getText().length() == 0)
						|| (storytitle.getText().equals(""))) {
					my_debug("You have not entered any title, your submission needs a title");
					return;
				}

				if ((yourText.getText().length() == 0)
						|| (yourText.getText().equals(""))) {
					my_debug("You have not entered any message, enter message before submitting");
					return;
				}

				RequestParams params1 = new RequestParams();
				params1.put("nickname", varNickName);
				params1.put("emailaddress", varEmailAddress);
				params1.put("token", varToken);
				params1.put("story", yourText.getText().toString());
				params1.put("storytitle", storytitle.getText().toString());
				String url = "https://service.storyapp.example/save_story.php";
				serverSubmit(url, params1);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.select_images, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; any other id is passed to the superclass and its answer is
		// returned.
		boolean retval = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.start_slider:
			menu.toggle();
			break;
		case R.id.userprofile:
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			DialogFragment newFragment = new UserProfileFragment();
			newFragment.show(ft, "dialog");
			break;
		default:
			retval = super.onOptionsItemSelected(item);
		}
		return retval;
	}

	DisplayImageOptions options;

	ArrayList<String> imageUrls;
	ImageAdapter adapter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful result for request 1 replaces the images; the RESULT_CANCELED check
		// below runs for any request code.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			imageUrls.clear();
			// The old list is emptied before the field is pointed at the chooser's
			// "MULTIPLEFILENAMES" list.
			imageUrls = data.getStringArrayListExtra("MULTIPLEFILENAMES");

			// More than five images only triggers a warning; the selection is still kept.
			if (imageUrls.size() > 5) {
				my_debug("You have selected "
						+ imageUrls.size()
						+ " images for uploading. This might take time and use a lot of your mobile data");
			}

			// The constructor ignores its arguments; the adapter reads the outer imageUrls field
			// at call time, so clearForm emptying that list shows up after notifyDataSetChanged.
			adapter = new ImageAdapter(getApplicationContext(), 0, imageUrls);
			gridView.setAdapter(adapter);

			adapter.notifyDataSetChanged();

		}
		if (resultCode == RESULT_CANCELED) {
			my_debug("No images were selected, nothing will be done");
		}

	}

	public class ImageAdapter extends BaseAdapter {
		public ImageAdapter(Context context, int textViewResourceId,
				ArrayList<String> objects) {
		}

		public int getCount() {
			return imageUrls.size();
		}

		/**
		 * getItem returns null, so lookups through the adapter yield no item; rows are built from
		 * position alone.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = (ImageView) getLayoutInflater().inflate(
						R.layout.singleimage, parent, false);
			} else {
				imageView = (ImageView) convertView;
			}

			ImageLoader.getInstance().displayImage(
					"file://" + imageUrls.get(position), imageView, options);
			return imageView;
		}
	}

	public void my_debug(String say) {
		Toast toast = Toast.makeText(getApplicationContext(), say,
				Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Posts the story form asynchronously. onStart disables the submit button, and only a failure
	 * or clearForm enables it again, so a second submit cannot start while one is pending.
	 */
	public void serverSubmit(String var_url, RequestParams params) {
		AsyncHttpClient myClient = new AsyncHttpClient();
		myClient.post(var_url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				yourText.clearFocus();
				status.setVisibility(View.VISIBLE);
				status.setText("Submitting your stuff...");
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setIndeterminate(true);
				button_submit.setEnabled(false);
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(String response) {
				status.setText("Story successfully submitted, loading images.... ");
				// The response body is taken as the album id that every image upload below sends.
				albumID = response;
				yourText.setEnabled(false);
				storytitle.setEnabled(false);
				button_submit.setEnabled(false);
				// The uploads start before clearForm because uploadImages reads each path and the
				// title text synchronously, and clearForm empties both; each call uses its own
				// client, so the uploads run side by side.
				for (int i = 0; i < imageUrls.size(); i++) {
					uploadImages(imageUrls.get(i));
				}

				clearForm();
			}

			@Override
			public void onFailure(Throwable e, String response) {
				// response is the web page's content
				my_debug("Something went wrong. ");
				// The typed title and story are left in place, so the user can retry at once.
				button_submit.setEnabled(true);
			}
		});
	}

	/**
	 * Downscales the file, re-encodes it as JPEG at quality 80, and posts it as Base64 text. If
	 * the file cannot be decoded, decodeFile returns null, compress throws, and the image is
	 * skipped without any request, with a toast.
	 */
	public void uploadImages(String filepath) {

		AsyncHttpClient myClient = new AsyncHttpClient();
		Bitmap selectedImage;
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		try {
			selectedImage = decodeFile(filepath);
			selectedImage.compress(Bitmap.CompressFormat.JPEG, 80, bao);
		} catch (Exception E) {
			my_debug("An image could not be read and was not uploaded");
			return;
		}
		byte[] ba = bao.toByteArray();
		// Base64 turns the JPEG bytes into text so they can travel as an ordinary form field.
		String ba1 = Base64.encodeBytes(ba);

		String var_url = "https://service.storyapp.example/image_upload.php";

		RequestParams params1 = new RequestParams();
		params1.put("albumid", albumID);
		params1.put("image", ba1);
		// The title is read now, while it still holds the submitted story's title.
		params1.put("imagedescription", storytitle.getText().toString());

		myClient.post(var_url, params1, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				// All uploads share one status line and progress bar, so with several images the
				// last callback to run sets what is shown.
				status.setText("Story successfully submitted, uploading images.... ");
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(String response) {
				// The form was cleared when the story was saved and may hold a new story by now,
				// so only the status is reset.
				status.setText("Everything went well, story successfully loaded. Feel free to load another story");
				status.setTextColor(0xff53a93f);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Throwable e, String response) {
				my_debug("Something went wrong. An image could not be uploaded");
			}
		});

	}

	/**
	 * Runs right after the uploads are queued, so the form is ready for a new story while they are
	 * still in flight.
	 */
	public void clearForm() {
		status.setText("Everything went well, story successfully loaded. Feel free to load another story");
		status.setTextColor(0xff53a93f);
		yourText.setText("");
		yourText.setEnabled(true);
		storytitle.setText("");
		storytitle.setEnabled(true);
		progressBar.setVisibility(View.GONE);
		button_submit.setEnabled(true);
		imageUrls.clear();
		// adapter is only created once images have been picked, so it can still be null here; the
		// catch covers that case.
		try {
			adapter.notifyDataSetChanged();
		} catch (NullPointerException e) {

		} catch (Exception E) {
		}
	}

	public SlidingMenu getSlidingMenu() {
		return menu;
	}

	/**
	 * Decodes in two passes: the first reads only the dimensions, then the scale doubles while
	 * either side is 2048 or more. For example, 5000x3000 halves to 2500x1500, which is still too
	 * wide, then to 1250x750, giving a scale of 4. Returns null if decoding fails or throws.
	 */
	public Bitmap decodeFile(String filePath) {

		Bitmap bitmap = null;
		BitmapFactory.Options o;

		try {
			o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, o);

			// Find the correct scale value. It should be the power of 2.
			final int REQUIRED_SIZE = 2048;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			bitmap = BitmapFactory.decodeFile(filePath, o2);
		} catch (Exception e) {
			Log.d("f$%^%$k this sh%$^%$t *********************", e.getMessage());
		}

		return bitmap;
	}

	/**
	 * Hides the soft keyboard from the window of whichever view has focus.
	 */
	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Static so any context can show it. The positive button opens the wireless settings, while
	 * Cancel and back-cancel do nothing; an exception from show is caught and ignored.
	 */
	public static void showNoConnectionDialog(final Context ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setCancelable(true);
		builder.setMessage(R.string.lela_could_not_connect);
		builder.setTitle(R.string.no_internet);

		builder.setPositiveButton("Network Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ctx.startActivity(new Intent(
								Settings.ACTION_WIRELESS_SETTINGS));
					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Do nothing
					}
				});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});

		try {
			builder.show();
		} catch (Exception e) {
		}
	}

	public void savePref(String key, String value) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously; its success flag is not checked.
		editor.commit();
	}

	public String getPref(String key) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// An absent key yields "", which callers compare against as a value that was never saved.
		return preferences.getString(key, "");
	}
}
