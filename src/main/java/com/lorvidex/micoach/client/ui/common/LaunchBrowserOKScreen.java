/*
 * Shows a web page inside the app and reports back whether the user reached a registration success
 * page. onCreate loads the URL from the intent, as a POST when post data is supplied and as a GET
 * otherwise. MyWebViewClient watches each navigation and sets regSuccess; it also shows an error
 * dialog when a page fails to load. MyWebChromeClient drives the progress display. onBackPressed
 * sets m_bBail so no error dialog appears while closing, then returns RESULT_OK to the caller only
 * if regSuccess was set.
 */
package com.lorvidex.micoach.client.ui.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LaunchBrowserOKScreen extends MiCoachBaseActivity
{
	public static final String s_URL = "URL";
    public static final String s_POSTDATA = "POSTDATA";
    public static final String s_TITLE_ID = "TITLE_ID";
    /**
     * Set to true once the user backs out, so late load errors no longer open a dialog on a
     * closing screen.
     */
    private boolean m_bBail;
    private boolean regSuccess = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        m_bBail = false;
        
        // A device that reports a hardware keyboard gets NOSENSOR, so the accelerometer does not
        // rotate the screen; any other device is locked to portrait.
        if(Configuration.KEYBOARD_NOKEYS != this.getResources().getConfiguration().keyboard)
        {
        	setRequestedOrientation(
        			ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        else
        {
        	setRequestedOrientation(
        			ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
		setContentView(com.lorvidex.micoach.R.layout.old_slideup_webview);
    	Intent intent = getIntent();
    	
    	WebView wv = (WebView)findViewById(com.lorvidex.micoach.R.id.WebView01);
    	wv.setWebViewClient(new MyWebViewClient());
    	wv.getSettings().setJavaScriptEnabled(true);
    	// Disable using HTML Form data input history to suggest content
    	wv.getSettings().setSaveFormData(false);
    	wv.getSettings().setSavePassword(false);
    	wv.setWebChromeClient(new MyWebChromeClient());
    	
    	String url = intent.getStringExtra(s_URL);
    	// When this extra is absent the page is fetched with a plain GET.
    	byte[] postdata = intent.getByteArrayExtra(s_POSTDATA);
    	if(postdata != null)
    	{
    		wv.postUrl(url, postdata);
    	}
    	else
    	{
    		wv.loadUrl(url);
    	}
    	
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
        	
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            
            // A value of -1 means the caller passed no title resource, so the default title is
            // kept.
            int titleId = getIntent().getIntExtra(s_TITLE_ID, -1);
            if (-1 != titleId) setTitle(titleId);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item)
    {
        switch (item.getItemId()) {

        case android.R.id.home: {
        	onBackPressed();
        	return true;
        }
        }
        return super.onOptionsItemSelected(item);
    }

    class MyWebViewClient extends WebViewClient {
        private Logger logger = LoggerFactory.getLogger(getClass());
         

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logger.debug("Url changed to {}", url);
            // The flag is sticky: once any navigation hits this page it stays true until
            // setRegSuccess changes it.
            if(url.contains("regsuccess.aspx")) {
                regSuccess = true;
            }

            // Returning false lets the WebView load the URL itself rather than handing it to
            // another app.
            return false;
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
        	// isFinishing avoids showing a dialog on an activity that is already being torn down.
        	if (!m_bBail && !isFinishing())
        	{
	        	CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(LaunchBrowserOKScreen.this);
	        	
	        	builder.setIcon(0);
	        	builder.setMessage(R.string.kErrStrCantFetchInfo);
	        	builder.setPositiveButton(R.string.kOKCmndStr, new DialogInterface.OnClickListener() 
	    		{
	    			public void onClick(DialogInterface dialog, int arg1) 
	    			{
	    				dialog.dismiss();
	    				// Closing the dialog also closes the screen, because the page could not be
	    				// loaded.
	    				LaunchBrowserOKScreen.this.finish();
	    			}
	    		});
	        	
          		builder.create().show();
        	}
        }
    }

    class MyWebChromeClient extends WebChromeClient
    {
    	public void onProgressChanged(WebView view, int newProgress)
    	{

    		// Activities and WebViews measure progress with different scales.
    		// The progress bar is hidden once we reach 100%
    		LaunchBrowserOKScreen.this.setProgress(newProgress * 100);
    		// For example, 50 from the WebView becomes 5000 on the activity's 0–10000 scale.
    		LaunchBrowserOKScreen.this.findViewById(R.id.ProgressBar01).setVisibility(newProgress == 100? View.GONE:View.VISIBLE);
    		super.onProgressChanged(view, newProgress);
    	}
    }
    
    @Override
    public void onBackPressed() 
    {   
        WebView wv = (WebView) findViewById(com.lorvidex.micoach.R.id.WebView01);
        if (null != wv)
        {
        	// Detaching the chrome client stops progress callbacks from reaching views after
        	// finish.
        	wv.setWebChromeClient(null);
        }
        
        m_bBail = true;
        // When regSuccess is false no result is set, so the caller gets the default
        // RESULT_CANCELED.
        if (regSuccess) {
            setResult(Activity.RESULT_OK);
        }
        finish();
        // This must follow finish so the closing screen slides down instead of using the default
        // animation.
        overridePendingTransition(0, R.anim.activity_slidedown);
    }

    public void setRegSuccess(boolean regSuccess) {
        this.regSuccess = regSuccess;
    }

    public boolean isRegSuccess() {
        return regSuccess;
    }
}
