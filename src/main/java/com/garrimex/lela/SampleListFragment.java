/*
 * Supplies the sliding navigation list shared by the app's screens. onActivityCreated looks up the
 * host activity's SlidingMenu through a chain of type checks, then builds twelve white labels,
 * each with its own left icon, over a fixed background colour. onListItemClick first toggles the
 * menu and then either starts the matching activity with CLEAR_TOP or shows UserProfileFragment as
 * a dialog. The order of the labels array defines the positions used by both the icon switch and
 * the click switch, so all three must change together.
 */
package com.garrimex.lela;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;

public class SampleListFragment extends ListFragment {
	/**
	 * Overwritten on each getView call, so it only ever holds the icon set most recently.
	 */
	Drawable drawableLeft;
	/**
	 * Stays null when the host activity matches none of the checks in onActivityCreated;
	 * onListItemClick wraps toggle in a try, so navigation still happens then.
	 */
	public SlidingMenu menu;
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the container's layout parameters are not applied to the
		// list layout.
		return inflater.inflate(R.layout.list, null);
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Activity obj = getActivity();
		
		// The checks are independent ifs rather than else-ifs, so every one runs and the last
		// matching type decides which menu is kept.
		if (obj instanceof StartScreen)
	           menu = ((StartScreen) obj).getSlidingMenu();
		
		if (obj instanceof Home_screen)
	           menu = ((Home_screen) obj).getSlidingMenu();
		
		if (obj instanceof CategoryActivityFilter)
	           menu = ((CategoryActivityFilter) obj).getSlidingMenu();
		
		if (obj instanceof Product_page)
	           menu = ((Product_page) obj).getSlidingMenu();
		
		if (obj instanceof AboutLela)
	           menu = ((AboutLela) obj).getSlidingMenu();
		
		if (obj instanceof Categories_list)
	           menu = ((Categories_list) obj).getSlidingMenu();
		  
		if (obj instanceof EstablishmentActivity)
	           menu = ((EstablishmentActivity) obj).getSlidingMenu();
		
		if (obj instanceof EstablishmentActivityFilter)
	           menu = ((EstablishmentActivityFilter) obj).getSlidingMenu();
		
		if (obj instanceof PromotionActivity)
	           menu = ((PromotionActivity) obj).getSlidingMenu();
		
		if (obj instanceof SubmitFeedback)
	           menu = ((SubmitFeedback) obj).getSlidingMenu();
		
		if (obj instanceof View_Full_Image)
	           menu = ((View_Full_Image) obj).getSlidingMenu();
		
		if (obj instanceof MediaGalleries)
	           menu = ((MediaGalleries) obj).getSlidingMenu();
		
		if (obj instanceof SelectImages)
	           menu = ((SelectImages) obj).getSlidingMenu();
		
		if (obj instanceof UserSubmittedContent)
	           menu = ((UserSubmittedContent) obj).getSlidingMenu();
		
		// The two leading spaces separate each label from its icon; an entry's index is its
		// position in both switch statements.
		String[] listItems = {"  Home", "  All Items", "  Categories", "  Establishments", "  Media Galleries", "  Classifieds", "  Out & About", "  My Profile", "  Submit Your Content", "  Submitted by Others", "  Lela Settings", "  About Lela"};
		
		
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1,listItems) {

			// Every position sets its icon on each call, so a recycled row never shows another
			// entry's icon.
			public View getView(int position, View convertView,
					ViewGroup parent) {
				// The base adapter fills text1 from listItems and reuses convertView when one is
				// given.
				View view = super.getView(position, convertView, parent);
				TextView textView = (TextView) view.findViewById(android.R.id.text1);
				// White text is chosen to stand out against the list background set after the
				// adapter.
				textView.setTextColor(Color.WHITE);
				
				// Positions 0 to 11 match the twelve labels one to one; a position outside that
				// range would keep whatever icon the reused view already had.
				switch(position)
				{
				case 0: 
					drawableLeft= getResources().getDrawable(R.drawable.home_icon);  
					textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);  
					break;
				case 1: 
					drawableLeft= getResources().getDrawable(R.drawable.all2);  
					textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);  
					break;
				case 2: 
					drawableLeft= getResources().getDrawable(R.drawable.categories1);  
					textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);  
					break;
				case 3: 
					drawableLeft= getResources().getDrawable(R.drawable.establishments1);  
					textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);  
					break;
				case 4: 
					drawableLeft= getResources().getDrawable(R.drawable.media2);  
					textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);  
					break;
				case 5: 
					drawableLeft= getResources().getDrawable(R.drawable.classifieds);  
					textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);  
					break;
				case 6: 
					drawableLeft= getResources().getDrawable(R.drawable.outandabout);  
					textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);  
					break;
				case 7: 
					drawableLeft= getResources().getDrawable(R.drawable.userprofilegrey);  
					textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);  
					break;
				case 8: 
					drawableLeft= getResources().getDrawable(R.drawable.upload);  
					textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);  
					break;
				case 9: 
					drawableLeft= getResources().getDrawable(R.drawable.users);  
					textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);  
					break;
				case 10: 
					drawableLeft= getResources().getDrawable(R.drawable.settings);  
					textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);  
					break;
				case 11: 
					drawableLeft= getResources().getDrawable(R.drawable.about1);  
					textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);  
					break;
					
				}
				
				return view;
			}
		};
		setListAdapter(adapter);
		// Colour applied to the whole ListView, behind the white labels.
		getListView().setBackgroundColor(Color.parseColor("#4778BD"));
	}
	
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		try
		{
			// Closing the menu before starting the next screen keeps it from staying open on
			// return; exceptions, including a null menu, are ignored.
			menu.toggle();
		}
		catch (Exception e) {
			
		}
		switch (position) {
		case 0: 
			Intent start_intent = new Intent(getActivity(),
					StartScreen.class);
			// With CLEAR_TOP, if the target activity is already in the back stack, every activity
			// above it is finished instead of a second copy being stacked.
			start_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(start_intent);
			break;
		case 1: 
			Intent start_intent3 = new Intent(getActivity(),
					Home_screen.class);
			start_intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(start_intent3);

			break;
		case 2: 
			Intent start_intent2 = new Intent(getActivity(),
					Categories_list.class);
			start_intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(start_intent2);

			break;
		case 3: // Display establishments
			Intent start_intent1 = new Intent(getActivity(), EstablishmentActivity.class);
			start_intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(start_intent1);
			break;
		case 4: // Media Gallery
			Intent start_intent16 = new Intent(getActivity(), MediaGalleries.class);
			start_intent16.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(start_intent16);
			break;
		case 5: // Classifieds
			// Filter category by classifieds
			String classifiedsId = "13";
			// Both category entries open CategoryActivityFilter with a category_id string and an
			// action of "1"; only the id differs ("13" here, "14" for Out & About).
			Intent intentClass = new Intent(getActivity(), CategoryActivityFilter.class);
			intentClass.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putString("category_id", classifiedsId);
			bundle.putString("action", "1");
			intentClass.putExtras(bundle);
			startActivity(intentClass);
			break;
		case 6: //Out & About
			String outaboutId = "14";
			Intent intentOut = new Intent(getActivity(), CategoryActivityFilter.class);
			intentOut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle1 = new Bundle();
			bundle1.putString("category_id", outaboutId);
			bundle1.putString("action", "1");
			intentOut.putExtras(bundle1);
			startActivity(intentOut);
			break;	
		case 7: // User Profiles
			// Uses the child fragment manager so the dialog belongs to this fragment; show()
			// commits the transaction under the tag "userprofile".
			FragmentTransaction ft1 = getChildFragmentManager().beginTransaction();
			DialogFragment newFragment1 = new UserProfileFragment();
			newFragment1.show(ft1, "userprofile");
			break;
		case 8: // Upload
			// Upload opens SelectImages, the same CLEAR_TOP pattern as the other entries.
			Intent start_intent41 = new Intent(getActivity(),
					SelectImages.class);
			start_intent41.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(start_intent41);

			break;
		case 9: //Users Content
			Intent usercontent_intent = new Intent(getActivity(),
					UserSubmittedContent.class);
			usercontent_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(usercontent_intent);
			break;
		case 10: // Settings
			Intent start_intent5 = new Intent(getActivity(),
					SettingsActivity.class);
			start_intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(start_intent5);
			
			break;
		case 11: // About Lela
			Intent start_intent6 = new Intent(getActivity(),
					AboutLela.class);
			start_intent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(start_intent6);

			break;
		}
	}
	
	/* Toast */
	public void my_debug(String text)
	{
		int duration = Toast.LENGTH_LONG;
	    // Uses the host activity as the toast context, so it must only be called while the
	    // fragment is attached.
	    Toast toast = Toast.makeText(getActivity(), text, duration);
	    toast.show();
	}

}
