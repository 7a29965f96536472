/*
 * Shows the comments of one product as a dialog and lets the user post a new one. onCreateView
 * only inflates the layout and finds the views; onActivityCreated, which must follow it, reads the
 * PRODUCT_ID argument, builds the avatar image options, wires the post button and starts the first
 * fetch. Posting needs a saved profile in the default shared preferences, otherwise a
 * UserProfileFragment dialog opens; postComment sends a form POST and on success calls
 * getCommentList again. getCommentList parses the comments array into CommentsClass objects and
 * binds them through the inner CommentsAdapter, while the status text and progress bar in
 * mainLayout report each request.
 */
package com.garrimex.lela;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsListFragment extends DialogFragment 
{
    CommentsAdapter commentsAdapter;
	String product_id;
	EditText myComment;
	ListView commentsListView;
	TextView status;
	DisplayImageOptions options;
	ProgressBar progressBar;
	Button postButton;
	LinearLayout mainLayout;
	LinearLayout noCommentLayout;
	
	String varNickName, varEmailAddress, varToken;
	
	OnClickListener postButton_clicklister;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	final View view;
    	// getDialog() is null when the fragment is not shown as a dialog, so this fragment must be
    	// shown with show(); the no-title feature has to be requested before the content view
    	// exists.
    	getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	view = inflater.inflate(R.layout.comments_list, container, false);
    	
		myComment= (EditText) view.findViewById(R.id.myComment);		 
		postButton = (Button) view.findViewById(R.id.postButton);			 
		commentsListView = (ListView)view.findViewById(R.id.comment_listview);		 
		progressBar = (ProgressBar)view.findViewById(R.id.progressbar);		  
		status = (TextView) view.findViewById(R.id.status) ;		 
		mainLayout = (LinearLayout) view.findViewById(R.id.statuslayout);		 
	    noCommentLayout = (LinearLayout)  view.findViewById(R.id.nocomment) ;


        return view;
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
        {
        super.onActivityCreated(savedInstanceState);

        // Arguments must be set or this throws; a missing key leaves product_id null, which is
        // then appended to the list request as the text null.
        product_id = getArguments().getString("PRODUCT_ID");
        
        // Comments parsed below never get a url, so displayImage receives null and the user
        // drawable set for empty URIs is shown; avatars are cached in memory only.
        options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.user)
		.showImageForEmptyUri(R.drawable.user)
		.showImageOnFail(R.drawable.user)        
		.cacheInMemory(true)
        .cacheOnDisc(false)
        .build(); 	
        
          
        
        postButton_clicklister =  new OnClickListener() {

        	 
            public void onClick(View v) {    
            	
            	// An empty box only shows a toast; nothing is sent.
            	if (myComment.getText().length() != 0  && !myComment.getText().equals(""))
    			{
    				
            		
    				// getPref returns an empty string for an unset key, so a user who never saved
    				// a profile always gets the profile dialog instead of a post.
    				if (! getPref("profileStatus").equals("saved"))
                	{
                		
                		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                	    DialogFragment newFragment = new UserProfileFragment();
                	    newFragment.show(ft, "userprofile");
                	    my_debug("Save profile first before submitting comments");
                	}
                	
                	else
                	{
                		varNickName = getPref("nickName");
                		varToken = getPref("token");
                		varEmailAddress = getPref("emailAddress");
                		
                		// The server receives the saved nickname, email and token with the product
                		// id and the comment text as form fields.
                		RequestParams params = new RequestParams();
                        params.put("nickname", varNickName);
                        params.put("emailaddress", varEmailAddress );
                        params.put("token", varToken );
                        params.put("product_id", product_id );
                        params.put("myComment", myComment.getText().toString() );
                        final String url= "http://service.newsportal.example/lela_save_comment.php";

                        postComment(url, params );

                			}
    			}  
    			
    			else
    			{
    				my_debug("Enter comment first");
    			}
            	
            }
        };
        
     // set a click listener for button widget
        postButton.setOnClickListener(postButton_clicklister);
          
        
        // options and the click listener are set before the first fetch, since rows built by
        // CommentsAdapter read options.
        status.setVisibility(View.VISIBLE);
        status.setText("Loading comments....");
        getCommentList(product_id);
        
        
    }

    public void my_debug(String input)
    {
    	Toast.makeText(getActivity(), input, Toast.LENGTH_LONG).show();
    }    
    
    public void  postComment(String url, RequestParams params )
    {
    	
    	// A new client per post; no timeout is set here, unlike the list fetch.
    	AsyncHttpClient myClient = new AsyncHttpClient();
		myClient.post(url, params, new AsyncHttpResponseHandler() {

		      	    
		       @Override
		       public void onStart() 
		       {
		    	   
		    	   
		    	   // Button and text box stay disabled for the duration of the request, which
		    	   // keeps a second tap from sending the same comment twice.
		    	   postButton.setText("Submitting");
		    	   mainLayout.setVisibility(View.VISIBLE);
		    	   status.setText("Submitting comment....");
		    	   postButton.setEnabled(false);
	    			myComment.setEnabled(false);
	    			
	    	   
	    		  progressBar.setVisibility(View.VISIBLE);
		          progressBar.setIndeterminate(true);
		    		   
		       }

		       
				@Override
		       public void onSuccess(String response) 
		       {
		    	   
		    	   my_debug("Comment submitted successfully");
		    	   postButton.setText("Post");
					postButton.setEnabled(true);
	    			myComment.setEnabled(true);
	    			// The box is cleared only after a successful post, so a failed one keeps the
	    			// typed text for another try.
	    			myComment.setText("");
	    			noCommentLayout.setVisibility(View.GONE);
		    	   // Fetches the full list again rather than appending the posted text locally.
		    	   getCommentList(product_id);
		    	   
		    	   
		       }

		       
		       @Override
		       public void onFailure(Throwable e, String response)
		          {
		    	   my_debug("Something went wrong. Verify internet connectivity first");
		    	   postButton.setText("Post");
					postButton.setEnabled(true);
	    			myComment.setEnabled(true);
	    			mainLayout.setVisibility(View.GONE);
		          
		          }

		       @Override
		       public void onFinish() 
		       {
		    	   // onFinish follows both success and failure and restores the same idle state,
		    	   // so the controls are re-enabled whichever callback ran.
		    	   postButton.setText("Post");
					postButton.setEnabled(true);
	    			myComment.setEnabled(true);
	    			mainLayout.setVisibility(View.GONE);
		    	   
		    	   
		       }
		    }
		    );
    	
    	
    	
    }
    
    public void getCommentList(String productID)
    {
    	final String my_url = "http://service.newsportal.example//webservice.php?action=comments_list&itemid=" + productID; 	
    	AsyncHttpClient client = new AsyncHttpClient();
        // Fetches longer than ten seconds end in onFailure.
        client.setTimeout(10000); // milliseconds

        client.get(my_url, new AsyncHttpResponseHandler() 
        {
            // When the response returned by REST has Http
            // response code '200'

        	@Override
            public void onStart() 
            {
            	mainLayout.setVisibility(View.VISIBLE);
		        status.setText("Refreshing comments....");
	    		
		          progressBar.setVisibility(View.VISIBLE);
		          progressBar.setIndeterminate(true);
            	
            }


            @Override
            public void onSuccess(String response) 
            {
            	mainLayout.setVisibility(View.GONE);
            	
            	// A four-character body carries no comments
            	if (response.length() == 4)
            	{
            		// The current adapter is left as it was; only the no-comment layout is made
            		// visible.
            		noCommentLayout.setVisibility(View.VISIBLE);
            	}
            	else
            	{
            	try 
                {
            		 JSONObject jsonObj = new JSONObject(response);
                     JSONArray jsonEvents;
                     ArrayList<CommentsClass> commentsArrayList = new ArrayList<CommentsClass>();
                     
                      // A missing comments array or a comment lacking nickname, comment or
                      // dateadded stops the loop with a toast, yet the comments parsed so far are
                      // still bound; for example a failure on the second object lists only the
                      // first.
                      try 
                 	 {
                 		 // Getting JSON Array node
                              jsonEvents = jsonObj.getJSONArray("comments");

                             for (int i = 0; i < jsonEvents.length(); i++) 
                             {

                            	 JSONObject event = jsonEvents.getJSONObject(i);
                            	 CommentsClass service_item = new CommentsClass();
                            	   
                            	    service_item.nickname = event.getString("nickname");	  
                            	    service_item.comment = event.getString("comment");
                            	    service_item.dateadded = event.getString("dateadded");
                            	    
                            
                            	    commentsArrayList.add(service_item);

                                }

                       } catch (JSONException e) 
                       {
                           e.printStackTrace();
                           my_debug("Failed to load comments");
                       }
                      
                      
                      
                      // A new adapter replaces the previous list on every successful fetch.
                      commentsAdapter =
                              new  CommentsAdapter(getActivity(), R.layout.start_grid_child, commentsArrayList);

                      commentsListView.setAdapter(commentsAdapter);
                      
                      
                      commentsAdapter.notifyDataSetChanged();
            }
            	
            	 catch (JSONException e) 
                 {
                     // A body that is not a JSON object ends here with only a stack trace; the
                     // list keeps its previous contents.
                     e.printStackTrace();
                 } 
                 catch (Exception e) 
                 {
                	 // The toast itself may throw, for example when getActivity() returns null
                	 // after the fragment is detached, so that failure is swallowed.
                	 try {
                		 my_debug("Something went wrong, failed to load comments");
					} catch (Exception ee) {
					}
                 } 
            }
               
               
               
            } 	
            
            
            
  
            @Override
            public void onFailure(Throwable e, String response)
               {
            	mainLayout.setVisibility(View.GONE);
            	my_debug("Something went wrong, failed to load comments");   
               
               }
            
            @Override
            public void onFinish()
            {
            	  // Runs after either outcome and hides the status area again.
            	  mainLayout.setVisibility(View.GONE);
            }
         
        }
        );
    }
    
    /*
     * method for saving preferences 
     */
    public void savePref(String key, String value)
    {
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns once the value is stored.
		editor.commit();
	
    }
    
    /*
     * method for retrieving preferences 
     */
    public String getPref(String key)
    {
    	// Returns an empty string when the key was never saved, which callers compare against, as
    	// in the profileStatus check.
    	String name = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(key, "");
    	return name;
	
    }
    
    /**
     * Binds CommentsClass items to comment_item rows, using the enclosing fragment's options for
     * each avatar.
     */
    public class CommentsAdapter extends ArrayAdapter<CommentsClass> 
    {
    	Context context;
        int resource;    
        String response;
        int totalitems;
        
        public CommentsAdapter(Context context, int resource,List<CommentsClass> items) 
        {
           
            super(context, resource, items);
            this.resource = resource;
            // totalitems is the size at construction and does not follow later changes to the
            // list.
            totalitems = items.size();
        }
       
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	    	             	    
        	View v;
    	
        	final CommentsClass commentObject = getItem(position);      	
        	
        	// Recycled rows are reused as they are; only a missing convertView inflates a new
        	// comment_item row.
        	if(convertView == null)
             {
                   LayoutInflater vi2;
                   vi2 = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                   v = vi2.inflate(R.layout.comment_item, null);
              }
        	else
        	  {
        		v = convertView;        		
               }        	
        	
        	TextView nickname = (TextView) v.findViewById(R.id.nickname);
        	TextView comment = (TextView) v.findViewById(R.id.comment);
        	TextView dateadded = (TextView) v.findViewById(R.id.dateadded);
        	ImageView imageView = (ImageView) v.findViewById(R.id.user_image);
        	
        	
        	ImageLoader.getInstance().displayImage(commentObject.url, imageView, options );
        	// The rotate animation restarts on every bind, including when a row is recycled while
        	// scrolling.
        	Animation animation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.rotate_around_center_point);
        	imageView.startAnimation(animation);
        	
        	nickname.setText(commentObject.nickname);
        	comment.setText(commentObject.comment);
        	dateadded.setText(commentObject.dateadded);
               
        	
            return v; 
			
         }
        
        
        public final long getItemId(int position) 
        {
            // The item id is just the row position, so ids are not stable across reloads.
            return position;
        }         
    }
}
