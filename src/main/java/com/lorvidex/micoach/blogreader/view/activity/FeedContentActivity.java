/*
 * Shows one blog post in a WebView with JavaScript and zoom enabled. The post HTML arrives as an
 * intent extra, is inserted into a raw HTML template and has its font and span tags stripped
 * before loading. The static startActivity builds that intent from a feed entry, and the share
 * button later reads the title and URL extras from the same intent. A WebChromeClient subclass
 * moves web content that asks for fullscreen into a separate frame and hides the normal one, and
 * back press leaves that state before it closes the activity.
 */
package com.lorvidex.micoach.blogreader.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.blogreader.util.Util;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndEntry;

import java.io.InputStream;

import org.slf4j.LoggerFactory;

public class FeedContentActivity extends Activity {

    // Param names
    private static final String PARAM_FEED_CONTENT = "p_feed_content";
    private static final String PARAM_FEED_DATE_STR = "p_feed_date_str";
    private static final String PARAM_FEED_TITLE_STR = "p_feed_title_str";
    private static final String PARAM_FEED_BODY_STR = "p_feed_body_str";
    private static final String PARAM_FEED_URL = "p_feed_url";
	
	private static final int BLOG_TEMPLATE_RESOURCE = R.raw.blog_post_html_template;

	private WebView blogWebView;
    private FrameLayout contentFrameLayout;
    private FrameLayout fullscreenFrameLayout;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private WebChromeClient webChromeClient;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The post HTML is required. startActivity leaves this extra out when given null content,
        // so such a launch fails here.
        if (!getIntent().hasExtra(PARAM_FEED_CONTENT)) {
			throw new IllegalArgumentException("Missing parameter PARAM_FEED_CONTENT"); //$NON-NLS-1$
		}
        
        String content = getIntent().getStringExtra(PARAM_FEED_CONTENT);
        
        // Create view from layout
        setContentView(R.layout.blog_activity_feed_content);
        
        blogWebView = (WebView) findViewById(R.id.FeedContent_WebView_blog);
        blogWebView.getSettings().setBuiltInZoomControls(true);
        webChromeClient = new FullscreenWebChromeClient();
        blogWebView.setWebChromeClient(webChromeClient);
        blogWebView.getSettings().setJavaScriptEnabled(true);
        contentFrameLayout = (FrameLayout)findViewById(R.id.FeedContent_FrameLayout_content);
        fullscreenFrameLayout = (FrameLayout)findViewById(R.id.FeedContent_FrameLayout_fullscreen);
        
        View v = findViewById(R.id.blog_share_button);	
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onShareClicked();
			}
		});
		
        // Inside the formatting step the body is read again from the intent, and content is used
        // as-is only when the template cannot be read.
        String htmlData = generateBlogContent(content, getIntent());
        loadWebViewContent(htmlData);
    }

    private void onShareClicked() {
		String feedUrl = getIntent().getStringExtra(PARAM_FEED_URL);
		String feedTitle = getIntent().getStringExtra(PARAM_FEED_TITLE_STR);
		// Sharing needs the entry URL, and without it the click does nothing. The shared text is
		// the title and URL joined by " - ", or the URL alone when the title is missing.
		if (feedUrl != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain"); //$NON-NLS-1$
			intent.putExtra(Intent.EXTRA_TEXT, formatShareText(feedTitle, feedUrl));
			try {
				// A failure to launch the chooser is logged rather than crashing the activity.
				startActivity(Intent.createChooser(intent, ""));
			} catch (Exception e) {
				LoggerFactory.getLogger(getClass()).warn("Unable to start activity for ACTION_SEND.", e); //$NON-NLS-1$
			}
		}
	}

	private String formatShareText(String title, String url) {
		return title != null ? (title + " - " + url) : url; //$NON-NLS-1$
	}

	private void loadWebViewContent(String content) {
    	// No local file origin for the remote post; the template reads nothing from the assets.
    	blogWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    public static void startActivity(Activity activity, String content, SyndEntry feedEntry) {
    	Intent intent = new Intent(activity, FeedContentActivity.class);
    	
        if (content != null) {
        	intent.putExtra(PARAM_FEED_CONTENT, content);
        }
        
        if (feedEntry != null) {
        	// Add key params
        	intent.putExtra(PARAM_FEED_DATE_STR, Util.formatDate(feedEntry.getPublishedDate()));
        	intent.putExtra(PARAM_FEED_TITLE_STR, feedEntry.getTitle());
        	intent.putExtra(PARAM_FEED_BODY_STR, feedEntry.getDescription() != null ? feedEntry.getDescription().getValue() : null);
        	intent.putExtra(PARAM_FEED_URL, feedEntry.getUri());
        }
        
        activity.startActivity(intent);
    }
    
	private String generateBlogContent(String srcContent,
			Intent intent) {
		String template = getBlogTemplateHtml();
		String formattedContent = srcContent;
        // If the template could not be loaded, the raw content is returned and the tag clean-up is
        // skipped too.
        if (template != null) {
        	formattedContent = getFormattedBlogContent(template, intent);
        	formattedContent = cleanUpHtml(formattedContent);
        }
		return formattedContent;
	}
	
	private String cleanUpHtml(String html) {
		// Removes opening and closing font tags with any attributes but keeps their text, so <font
		// color="red">Hi</font> becomes Hi. The next line does the same for span tags.
		html = html.replaceAll("[<](/)?font[^>]*[>]", ""); //$NON-NLS-1$ //$NON-NLS-2$
		html = html.replaceAll("[<](/)?span[^>]*[>]", ""); //$NON-NLS-1$ //$NON-NLS-2$
		return html;
	}
	
	private String getBlogTemplateHtml() {
		String templateStr = null;
		InputStream in_s = null;
		try {
			in_s = getResources().openRawResource(BLOG_TEMPLATE_RESOURCE);

			// Reads, in one call, as many bytes as available() reports for the raw resource, and
			// decodes them with the platform default charset.
			byte[] b = new byte[in_s.available()];
			in_s.read(b);
			templateStr = new String(b);
			// The regex removes literal backslash-n pairs from the template text, not real line
			// breaks.
			templateStr = templateStr.replaceAll("\\\\n", ""); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
		} finally {
			if (in_s != null) {
				try {
					in_s.close();
				} catch (Exception e) {
				}
			}
		}

		// This is null whenever opening, reading or replacing failed, since every exception above
		// is swallowed.
		return templateStr;
	}
	
	private String getFormattedBlogContent(String template, Intent intent) {
		intent.getStringExtra(PARAM_FEED_DATE_STR);
		intent.getStringExtra(PARAM_FEED_TITLE_STR);
		String bodyStr = intent.getStringExtra(PARAM_FEED_CONTENT);
		if (bodyStr == null) {
			bodyStr = ""; //$NON-NLS-1$
		}
		// The template is a format string that takes the fixed "320" and the post body, so any
		// literal percent sign in it must be written as %%. A missing body becomes an empty
		// string.
		String formattedContent = String.format(template, "320", bodyStr); //$NON-NLS-1$
		return formattedContent;
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        blogWebView.onResume();
    }
    
    @Override
    protected void onPause() {
    	blogWebView.onPause();
    	super.onPause();
    }
    
    @Override
    public void onBackPressed() {
        // While a fullscreen custom view is shown, back only leaves fullscreen; otherwise the
        // activity finishes.
        if (customView != null) {
            webChromeClient.onHideCustomView();
        } else {
            finish();
        }
    }
    
    private class FullscreenWebChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The callback is kept so that onHideCustomView can tell the WebView the custom view
            // is gone.
            customViewCallback = callback;
            
            fullscreenFrameLayout.addView(view);
            customView = view;
            contentFrameLayout.setVisibility(View.GONE);
            fullscreenFrameLayout.setVisibility(View.VISIBLE);
            fullscreenFrameLayout.bringToFront();
        }

        @Override
        public void onHideCustomView() {
            // The guard turns a repeated hide, or a hide with no prior show, into a no-op.
            // Clearing customView here lets onBackPressed fall back to finishing.
            if (customView != null) {
                customView.setVisibility(View.GONE);
                fullscreenFrameLayout.removeView(customView);
                customView = null;
                fullscreenFrameLayout.setVisibility(View.GONE);
                customViewCallback.onCustomViewHidden();
                contentFrameLayout.setVisibility(View.VISIBLE);
            }
        }

    }
}
