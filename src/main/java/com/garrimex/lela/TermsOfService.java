/*
 * Shows the terms of service as one HTML page built from strings in onCreate and loaded into a
 * WebView. The action-bar up arrow and the system Back key both leave the screen the same way,
 * through onBackPressed, and any other item from the terms_of menu goes to the superclass.
 */
package com.garrimex.lela;

import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Static screen: it holds no state beyond its WebView and sends no requests.
 */
public class TermsOfService extends SherlockFragmentActivity {
	/**
	 * Set in onCreate once setContentView has inflated the layout that holds R.id.terms.
	 */
	WebView terms;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_terms_of_service);
	// Shows the up arrow that onOptionsItemSelected handles as android.R.id.home.
	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	terms = (WebView)findViewById(R.id.terms);
	// Grey title heading; each following append adds a section in reading order.
	String myTerms="<p><h2><font color='grey'>Lela Terms of Service</font></h2></p>";
	// A div with 12px text wraps every section up to the closing tag appended last.
	myTerms += "<div style='font-size:12px;'>By using Lela and its associated services provided to you, you signify your agreement to the terms and conditions, set henceforth below:</p>";
	// Each section opens with a bold heading and a line break, then its paragraph text.
	myTerms +="<p><b>Access</b><br />You agree not to use or launch any automated system that accesses the Lela Service in a manner that sends more request messages to the Lela servers in a given period of time than a human can reasonably produce in the same period by using a conventional phone or device.</p>";
	myTerms +="<p><b>User Submitted Content</b><br />Lela shall not be responsible for any content posted by users. </p>";
	
	// Continues the user-content section with a second paragraph and no heading of its own.
	myTerms += "<p>All Content, whether publicly posted or privately transmitted, is the sole responsibility of the person who originated such Content. We may not monitor or control the Content posted via the Lela Service and, we cannot take responsibility for such Content. Any use or reliance on any Content or materials posted via the Services or obtained by you through the Lela Service is at your own risk.</p>";
	
	// The notice requirements are one paragraph with numbered items (i) to (vi), not an HTML list.
	myTerms += "<p><b>Copyright Policy</b><br />Lela respects the intellectual property rights of others and expects users of the Lea Service to do the same. We will respond to notices of alleged copyright infringement that comply with applicable law and are properly provided to us. If you believe that your Content has been copied in a way that constitutes copyright infringement, please provide us with the following information: (i) a physical or electronic signature of the copyright owner or a person authorized to act on their behalf; (ii) identification of the copyrighted work claimed to have been infringed; (iii) identification of the material that is claimed to be infringing or to be the subject of infringing activity and that is to be removed or access to which is to be disabled, and information reasonably sufficient to permit us to locate the material; (iv) your contact information, including your address, telephone number, and an email address; (v) a statement by you that you have a good faith belief that use of the material in the manner complained of is not authorized by the copyright owner, its agent, or the law; and (vi) a statement that the information in the notification is accurate, and, under penalty of perjury, that you are authorized to act on behalf of the copyright owner.</p>";
	myTerms += "<p>We reserve the right to remove Content alleged to be infringing without prior notice, at our sole discretion, and without liability to you.</p>";

	// This section's restrictions follow as a three-item bulleted list.
	myTerms += "<p><b>Commercial Use</b><br />You agree not to use the Service for any of the following commercial uses unless you obtain Lela's prior written approval:</p>";
	myTerms += "<ul><li>the sale of access to the Service;</li>";
	myTerms += "<li>the sale of advertising, sponsorships, or promotions placed on or within the Service or Content; or</li>";
	myTerms += "<li>the sale of advertising, sponsorships, or promotions on any page of Lela</li></ul>";
	
	// Two paragraphs: the first has its own heading, the second extends it without one.
	myTerms += "<p><b>Your content and Lela</b><br />You shall be solely responsible for your own Content and the consequences of submitting and publishing your Content on Lela. You affirm, represent, and warrant that you own or have the necessary licenses, rights, consents, and permissions to publish Content you submit; and you license to Lela all patent, trademark, trade secrets, copyright or other proprietary rights in and to such Content for publication on Lela pursuant to these Terms of Service.</p>";
	myTerms += "<p>You retain all of your ownership rights in your Content. However, by submitting Content to Lela, you hereby grant Lela a worldwide, non-exclusive, royalty-free, sublicenseable and transferable license to use, reproduce, distribute, prepare derivative works of, and display the Content in connection with the Service and Lela's (and its successors' and affiliates') business, including without limitation for promoting and redistributing part or all of the Lela Service (and derivative works thereof) in any media formats and through any media channels. You also hereby grant each user of the Service a non-exclusive license to access your Content through the Service, and to use, reproduce, distribute, display and perform such Content as permitted through the functionality of the Lela Service and under these Terms of Service.</p>";
	// The disclaimer is kept in capitals inside its paragraph rather than styled with CSS.
	myTerms += "<p><b>Warranty Disclaimer</b><br />YOU AGREE THAT YOUR USE OF THE SERVICES SHALL BE AT YOUR SOLE RISK. TO THE FULLEST EXTENT PERMITTED BY LAW, LELA, ITS OFFICERS, DIRECTORS, EMPLOYEES, AND AGENTS DISCLAIM ALL WARRANTIES, EXPRESS OR IMPLIED, IN CONNECTION WITH THE SERVICES AND YOUR USE THEREOF. LELA MAKES NO WARRANTIES OR REPRESENTATIONS ABOUT THE ACCURACY OR COMPLETENESS OF THIS APP'S CONTENT AND ASSUMES NO LIABILITY OR RESPONSIBILITY FOR ANY (I) ERRORS, MISTAKES, OR INACCURACIES OF CONTENT, (II) PERSONAL INJURY OR PROPERTY DAMAGE, OF ANY NATURE WHATSOEVER, RESULTING FROM YOUR ACCESS TO AND USE OF OUR SERVICES, (III) ANY UNAUTHORIZED ACCESS TO OR USE OF OUR SECURE SERVERS AND/OR ANY AND ALL PERSONAL INFORMATION STORED THEREIN, (IV) ANY INTERRUPTION OR CESSATION OF TRANSMISSION TO OR FROM OUR SERVICES, (IV) ANY BUGS, VIRUSES, TROJAN HORSES, OR THE LIKE WHICH MAY BE TRANSMITTED TO OR THROUGH OUR SERVICES BY ANY THIRD PARTY, AND/OR (V) ANY ERRORS OR OMISSIONS IN ANY CONTENT OR FOR ANY LOSS OR DAMAGE OF ANY KIND INCURRED AS A RESULT OF THE USE OF ANY CONTENT POSTED, EMAILED, TRANSMITTED, OR OTHERWISE MADE AVAILABLE VIA THE LELA SERVICE. LELA DOES NOT WARRANT, ENDORSE, GUARANTEE, OR ASSUME RESPONSIBILITY FOR ANY PRODUCT OR SERVICE ADVERTISED OR OFFERED BY A THIRD PARTY THROUGH THE SERVICES OR ANY HYPERLINKED SERVICES OR FEATURED IN ANY BANNER OR OTHER ADVERTISING, AND LELA WILL NOT BE A PARTY TO OR IN ANY WAY BE RESPONSIBLE FOR MONITORING ANY TRANSACTION BETWEEN YOU AND THIRD-PARTY PROVIDERS OF PRODUCTS OR SERVICES. AS WITH THE PURCHASE OF A PRODUCT OR SERVICE THROUGH ANY MEDIUM OR IN ANY ENVIRONMENT, YOU SHOULD USE YOUR BEST JUDGMENT AND EXERCISE CAUTION WHERE APPROPRIATE.</p>";
	
	myTerms += "<p><b>Revision of Terms</b><br />Lela reserves the right to modify these terms from time to time.</p>";
	// Closes the div opened for the body text; it must stay the final append.
	myTerms += "</div>";
	// With an encoding other than "base64", WebView reads the data as URL-escaped, so a '#' or '%'
	// added to the text later could cut off or change the page.
	terms.loadData(myTerms, "text/html", null);
}
@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// The full class name is used because this file imports Menu and MenuItem but not
	// MenuInflater.
	com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
    inflater.inflate(R.menu.terms_of, menu);
    return true;
}
@Override
public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
        // Up behaves exactly like the Back key, returning to whatever screen opened this one.
        case android.R.id.home:
	        onBackPressed();
            return true;        
        default:
            // Items from terms_of other than home are left to the superclass's handling.
            return super.onOptionsItemSelected(item);
    }
}

}
