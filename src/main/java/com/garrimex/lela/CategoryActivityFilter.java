/*
 * Shows the items of one category named by the category_id extra and opens whichever page a tapped
 * item leads to. onCreate builds the left sliding menu, sets the title and calls load, which
 * checks connectivity and fetches the list asynchronously behind a progress dialog; update_adaptor
 * parses the product array into alerts items and binds a fresh AlertsAdapter. A row tap reads the
 * String[] tag that AlertsAdapter put on the row's top text and starts Product_page,
 * PromotionActivityGrid or PromotionActivity. Without a connection a dialog offers network
 * settings and closes the activity on either button.
 */
package com.garrimex.lela;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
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

public class CategoryActivityFilter extends SherlockFragmentActivity
{

    ListView listview;
    String promotion_id = null;
    public String category_id;
    public SlidingMenu menu;

    public static String name;
    public static String email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.category_activity);
        listview = (ListView) findViewById(R.id.categorylistview);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();

        // The menu slides in from the left, can be dragged from anywhere on the screen, and fades
        // by 0.35 while opening.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.menu_frame);

        // setMenu above has already placed the menu_frame layout, which holds the container this
        // transaction fills with the menu list.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, new SampleListFragment())
                .commit();

        // Without a category_id nothing is requested and the list stays empty, though taps are
        // still wired below.
        if (null != bundle && bundle.containsKey("category_id")) {
            category_id = bundle.getString("category_id");
            String my_url = "http://service.newsportal.example/webservice.php?action=categoryfilter&itemid="+this.category_id;

            actionBar.setTitle("Category items filtered");
            // Both checks run after the default title is set; id 13 and id 14 each replace it, and
            // any other id keeps the default.
            if (category_id.equals("13"))
            {
                actionBar.setTitle(R.string.classifieds);
            }


            if (category_id.equals("14"))
            {
                actionBar.setTitle("Out & About");
            }



            load(my_url);
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                TextView tt = (TextView) v.findViewById(R.id.toptext);
                String[] mydata;
                try {
                    // A tag that is not a String[], as when a row's getView stopped before setting
                    // the array, makes the cast throw and the tap is ignored.
                    mydata = ((String[]) tt.getTag());
                } catch (Exception e) {
                    return;

                }

                String product_id = mydata[0];
                // This value is the item's promotion field itself, not the bottom text's No
                // Promotion tag, so only a server value equal to that string takes the
                // product-page branch below.
                String promotion_id = mydata[1];
                String gridlist = mydata[2];

                // The not-found row from update_adaptor uses this same 000 literal as its id, so
                // tapping it opens nothing.
                if (product_id != "000") {

                    try {

                        if (promotion_id.equals("No Promotion")) {

                            Intent intent = new Intent(getApplicationContext(), Product_page.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("PRODUCT_ID", product_id);
                            intent.putExtras(bundle);
                            startActivity(intent);

                        } else {

                            // Any gridlist value other than Grid, including an empty string, opens
                            // the list-style promotion page.
                            if (gridlist.equals("Grid")) {

                                Intent intent = new Intent(getApplicationContext(), PromotionActivityGrid.class);
                                Bundle promotion_bundle = new Bundle();
                                promotion_bundle.putString("PROMOTION_ID", promotion_id);
                                intent.putExtras(promotion_bundle);
                                startActivity(intent);

                            } else {

                                Intent intent = new Intent(getApplicationContext(), PromotionActivity.class);
                                Bundle promotion_bundle = new Bundle();
                                promotion_bundle.putString("PROMOTION_ID", promotion_id);
                                intent.putExtras(promotion_bundle);
                                startActivity(intent);

                            }

                        }

                    }
                    catch (NullPointerException e) {

                        // A null promotion or gridlist throws from equals and lands here, so such
                        // items fall back to the product page.
                        Intent intent = new Intent(getApplicationContext(), Product_page.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("PRODUCT_ID", product_id);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }


                }
            }
        });
    }

    public void load(String my_url)
    {
        // Created before the connectivity check so both branches and every callback share one
        // instance; it is shown only from onStart.
        final ProgressDialog progress = new ProgressDialog(this);
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {

            AsyncHttpClient client = new AsyncHttpClient();
            // Requests that take longer than ten seconds end in onFailure.
            client.setTimeout(10000); // milliseconds

            client.get(my_url, new AsyncHttpResponseHandler() {
                // When the response returned by REST has Http
                // response code '200'
                @Override
                public void onSuccess(String response) {
                    try {

                        // Any exception from parsing or binding is swallowed so the dialog below
                        // is still dismissed.
                        update_adaptor(response);

                    } catch (NullPointerException e) {
                    } catch (Exception e) {
                    }

                    progress.dismiss();

                }

                @Override
                public void onStart() {

                    // Initiated the progress dialog
                    progress.setTitle(CategoryActivityFilter.this.getString(
                            R.string.loading));
                    progress.setMessage(CategoryActivityFilter.this.getString(
                            R.string.please_wait_while_loading));
                    progress.show();
                }

                // When the response returned by REST has Http
                // response code other than '200' such as '404',
                // '500' or '403' etc
                @Override
                public void onFailure(Throwable e, String response) {

                    progress.dismiss();
                    // The response text, which may be the server's error body, is shown as a long
                    // toast.
                    load_failed(response);

                }
            });

        } else {

            // The progress dialog was never shown on this path; the no-connection dialog takes
            // over instead.
            progress.dismiss();
            showNoConnectionDialog(this);

        }
    }

    public void update_adaptor(String response)
    {

        // Items are collected first and the list is rebound only once, after parsing ends.
        ArrayList<alerts> items = new ArrayList<alerts>();
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONArray jsonEvents;


            // Getting JSON Array node
            jsonEvents = jsonObj.getJSONArray("product");

            // Every key except type and addedby is read with getString, so one object missing any
            // of them throws, ends the loop and keeps only the earlier items; for example a
            // failure on the third object leaves two rows.
            for (int i = 0; i < jsonEvents.length(); i++)
            {

                JSONObject event = jsonEvents.getJSONObject(i);
                alerts item = new alerts();

                item.title = event.getString("title");
                item.description = event.getString("description");
                item.url = event.getString("image_path");
                item.id = event.getString("id");
                item.viewtype = event.getString("viewtype");
                item.promotion = event.getString("promotion");
                item.gridlist = event.getString("gridlist");
                item.video = event.getString("video");
                item.publishdate = event.getString("publishdate");
                // optString gives an empty string for an absent key, so these two never stop the
                // parse.
                item.type = event.optString("type");
                item.addedby = event.optString("addedby");

                // adding item to items
                items.add(item);
            }

        } catch (JSONException e) {

            e.printStackTrace();

        }


        // Reached both when the product array is empty and when parsing failed before the first
        // item was added.
        if (items.isEmpty()) {

            my_debug("The selected category you have selected has no items associated with it");
            alerts item = new alerts();

            item.title = "Oopps - Nothing has been found";
            item.description = "The selected category or establishment you have selected has no items associated with it. Thats all I can say for now";
            item.url = "http://www.newsportal.example/images/notfound.png";
            // The 000 id is what the row click handler checks to ignore this row; viewtype,
            // promotion, gridlist, type and addedby stay null, and AlertsAdapter handles them
            // through constant-first equals and its caught exceptions.
            item.id = "000";
            item.video = "No";
            item.publishdate = "";
            items.add(item);

        }

        // Each call builds a new adapter, replacing whatever the list showed before.
        AlertsAdapter adaptor =
                new AlertsAdapter(CategoryActivityFilter.this, R.layout.listitems, items);
        listview.setAdapter(adaptor);
    }

    public void load_failed(String response)
    {
        Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();
    }

    @Override

    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.start_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only unhandled item ids defer to the superclass; the two handled ones always report
        // consumed.
        boolean r = true;

        switch (item.getItemId()) {
            case R.id.start_slider:
                menu.toggle();
                break;
            case android.R.id.home:
                this.onBackPressed();
                break;
            default:
                r = super.onOptionsItemSelected(item);
                break;
        }


        return r;
    }



    public void my_debug(String input)
    {
        Toast.makeText(getApplicationContext(), input, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides and disables the first two items of start_menu on this screen; the menu must hold
        // at least two items or getItem throws.
        menu.getItem(1).setEnabled(false);
        menu.getItem(1).setVisible(false);
        menu.getItem(0).setEnabled(false);
        menu.getItem(0).setVisible(false);
        return true;
    }

    /**
     * ctx must be a CategoryActivityFilter, because both buttons cast it to finish the activity;
     * any other Context makes a button press throw.
     */
    public static void showNoConnectionDialog(final Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setCancelable(true);
        builder.setMessage(R.string.lela_could_not_connect);
        builder.setTitle(R.string.no_internet);
        builder.setPositiveButton("Network Settings",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings screen is started before this activity finishes, so leaving
                        // settings does not return here.
                        ctx.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        ((CategoryActivityFilter)ctx).finish();
                    }
                }
        );

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((CategoryActivityFilter)ctx).finish();
                    }
                }
        );

        // Cancelling with back only closes the dialog and leaves the activity open with its empty
        // list.
        builder.setOnCancelListener(

                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                }
        );

        try{
            // Any exception from showing the dialog is swallowed, leaving the activity open
            // without it.
            builder.show();
        }catch (Exception e){};

    }

    /**
     * Returns the menu built in onCreate, or null if called before onCreate.
     */
    public SlidingMenu getSlidingMenu() {
        return menu;
    }
}
