/*
 * Shows a fixed privacy policy in a WebView. onCreate builds the policy as an HTML string by
 * concatenation and loads it into the view. The action bar's Up button and the terms_of menu
 * handle navigation, with Up returning through onBackPressed.
 */
package com.garrimex.lela;

import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class PrivacyPolicy extends SherlockFragmentActivity {
	
	/**
	 * Reference to the view in the terms-of-service layout, which this activity reuses to render
	 * the policy.
	 */
	WebView terms;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares the terms-of-service layout, so the WebView id is "terms" even though it holds
		// the privacy policy.
		setContentView(R.layout.activity_terms_of_service);
		// display the home activity icon
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		terms = (WebView) findViewById(R.id.terms);
		
		// An HTML fragment with no html or body wrapper; the WebView renders it as given, with
		// headings and a bulleted list.
		String myTerms = "<p><h2><font color='grey'>Lela Privacy Policy</font></h2></p>";
		// The 12px style on this div applies to all the text that follows, up to its closing tag
		// at the end.
		myTerms+="<div style='font-size:12px;'>Your privacy is important to us.</p>";
		myTerms+="<p><b>Access</b><br />It is Example Technologies's policy to respect your privacy regarding any information we may collect while operating our website. Accordingly, we have developed this privacy policy in order for you to understand how we collect, use, communicate, disclose and otherwise make use of personal information. We have outlined our privacy policy below.</p>";
		myTerms+="<ul>";
		myTerms+="<li>We will collect personal information by lawful and fair means and, where appropriate, with the knowledge or consent of the individual concerned.</li> ";
		myTerms+="<li>Before or at the time of collecting personal information, we will identify the purposes for which information is being collected.</li> ";
		myTerms+="<li>We will collect and use personal information solely for fulfilling those purposes specified by us and for other ancillary purposes, unless we obtain the consent of the individual concerned or as required by law.</li> ";
		myTerms+="<li>Personal data should be relevant to the purposes for which it is to be used, and, to the extent necessary for those purposes, should be accurate, complete, and up-to-date.</li> ";
		myTerms+="<li>We will protect personal information by using reasonable security safeguards against loss or theft, as well as unauthorized access, disclosure, copying, use or modification.</li> ";
		myTerms+="<li>We will make readily available to customers information about our policies and practices relating to the management of personal information.</li> ";		
		myTerms+="<li>We will only retain personal information for as long as necessary for the fulfilment of those purposes.</li> ";
		myTerms+="</ul>";
		myTerms+="<p>We are committed to conducting our business in accordance with these principles in order to ensure that the confidentiality of personal information is protected and maintained. Example Technologies may change this privacy policy from time to time at Example Technologies's sole discretion.</p>";
		myTerms+="<p><b>Revision of Terms</b><br />Lela reserves the right to modify these terms from time to time.</p>";
		myTerms+="</div>";
		
		// Loaded as text/html with a null encoding argument; no base URL is given, and the text
		// has no links that would need one.
		terms.loadData(myTerms, "text/html",null);
		
	}
	
	/**
	 * Returning true makes the inflated terms_of menu visible in the action bar.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getSupportMenuInflater().inflate(R.menu.terms_of, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    // Up acts like back and returns to the previous screen rather than starting a parent
	    // activity.
	    case android.R.id.home:
            onBackPressed();
            return true;
        // Items not handled here go to the superclass, which decides whether they are consumed.
        default:
            return super.onOptionsItemSelected(item);
	    }
	}
}
