/*
 * Turns each alerts item into a row of the listitems layout. The image goes through the shared
 * ImageLoader, the top text joins title, optional submitter, publish date and a video marker as
 * HTML, and the bottom text shows the description. Each row's top text gets a String[] tag of id,
 * promotion and gridlist, which the list's click handler reads to choose what to open.
 */
package com.garrimex.lela;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlertsAdapter extends ArrayAdapter<alerts> {
    Context context;
    String response;

    /**
     * Shows the loading drawable while fetching and the placeholder drawable on failure; images
     * are cached on disk only, not in memory.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.loading)
            .showImageOnFail(R.drawable.placeholder)
            .resetViewBeforeLoading(false)         
     .cacheInMemory(false)
            .cacheOnDisc(true)
            .build();
    
    int resource;
    public AlertsAdapter(Context context, int resource, List<alerts> items) {
        super(context, resource, items);
        this.resource = resource;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        alerts o = getItem(position);
        // Rows are recycled through convertView; only a fresh row inflates the layout.
        if(v == null)
        {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.listitems, null);
        }                        
        TextView tt = (TextView) v.findViewById(R.id.toptext);
        TextView bt = (TextView) v.findViewById(R.id.bottomtext);
        
        ImageView imageView = (ImageView) v.findViewById(R.id.movie_thumb_icon);
        
        // Items with missing fields are shown as far as they could be filled
        try 
        {         	
        	ImageLoader.getInstance().displayImage(o.url, imageView, options);

        	String addedby ="";
        	try
        	{
        		// The not-found item built when a category is empty leaves type null, so this
        		// throws, the empty catch swallows it, and no submitter line is added.
        		if (o.type.equals("UserSubmitted"))
        		{
        			addedby = "<br /><small><font color='grey'>Submitted by "+TextUtils.htmlEncode(o.addedby)+"</font></font>";
        		}                    
        	}
        	catch (Exception e) 
        	{
        	}

        	String f = o.title + addedby+"<br /> <small><font color='grey'>"+o.publishdate +"</font></small>";

        	if ("Video".equals(o.video))
        	{
        		tt.setText(Html.fromHtml(   f+" [video]"  ));
        	}

        	else
        	{
        		tt.setText(Html.fromHtml(   f));
        	}
        	bt.setText(Html.fromHtml(o.description));
        	tt.setTag(o.id);
        	// A null viewtype, as on the not-found item, falls to the else branch and tags No
        	// Promotion; the constant-first equals keeps it from throwing.
        	if ("Promotion".equals(o.viewtype) )
        	{
        		bt.setTag(o.promotion);	
        	}

        	else
        	{
        		bt.setTag("No Promotion");	
        	}
        	String d[] = { o.id, o.promotion , o.gridlist };
        	tt.setTag(d);
        } 
        catch (Exception e) 
        {
		} 
        return v;
        	
    }
}
