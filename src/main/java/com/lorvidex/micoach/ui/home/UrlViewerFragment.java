/*
 * Shows a web page inside a fragment, picked by a URL template and a title resource id that the
 * two static factories store in its arguments. After the view is created, initViews wires the
 * retry button, installs the custom WebViewClient and loads the URL, with any "{}" placeholder
 * replaced by a code derived from the language code. The client switches between the web view and
 * a retry panel when a load fails, and drives a loading indicator keyed by TAG, which onDestroy
 * hides again. The onErrorViewClient flag links the error and page-finished callbacks of the same
 * load.
 */
package com.lorvidex.micoach.ui.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Fragment used to show web content of the partners and blog pages.
 */
public class UrlViewerFragment extends MiCoachBaseFragment implements View.OnClickListener {

    /**
     * Title string resource ids; getFragment stores them under TITLE_KEY and getTitle returns
     * them.
     */
    private static final int PARTNERS_PAGE = R.string.partners;
    private static final int BLOGS_PAGE = R.string.blogs;

    private final static String URL_KEY = "URL";
    private final static String TITLE_KEY = "Title";
    /**
     * The "{}" marker is replaced in getUrl by the adjusted language code; BLOG_URL has no marker,
     * so replace leaves it as it is.
     */
    private static final String PARTNER_URL = "https://site.example/{}/partners/app";
    private static final String BLOG_URL = "http://site.example/blog/en/?app=true";

    /**
     * Key given to the notification manager so the show and hide calls from this fragment refer to
     * the same loading indicator.
     */
    private static final String TAG = UrlViewerFragment.class.getSimpleName();
    /**
     * Public tags for callers that add or look up the partners and blog instances.
     */
    public static final String PARTNERS_TAG = UrlViewerFragment.class.getSimpleName() + "_Partners";
    public static final String BLOG_TAG = UrlViewerFragment.class.getSimpleName() + "_Blog";

    @InjectView(R.id.partners_webview)
    private WebView webView;

    @Inject
    private AdidasNotificationManager adidasNotificationManager;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private NetworkStatusService networkStatusService;

    @InjectView(R.id.retry_button)
    private AdidasRippleButton retryButton;

    @InjectView(R.id.retry_view)
    private LinearLayout retryView;

    /**
     * Set when a load fails, so the onPageFinished for that load keeps the retry panel visible
     * instead of switching back to the web view; that callback clears it again.
     */
    boolean onErrorViewClient = false;

    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Swaps to the retry panel; onPageFinished still runs afterwards and, seeing the flag,
            // leaves the panel shown.
            super.onReceivedError(view, errorCode, description, failingUrl);
            showView(true);
            onErrorViewClient = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Example: a failed load sets the flag, so this branch consumes it and the retry panel
            // stays; a later successful reload finds it false and shows the web view again.
            if (onErrorViewClient) {
                onErrorViewClient = false;
            } else {
                showView(false);
            }
            // The indicator is hidden on every finish, successful or not, since onPageStarted may
            // have shown it.
            setLoadingNotification(false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The indicator appears only when the device is online, so an offline load goes to the
            // error path without a spinner.
            if (networkStatusService.isOnline()) {
                setLoadingNotification(true);
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webviewer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroy() {
        // Hides the indicator in case a page was still loading when the fragment went away.
        setLoadingNotification(false);
        super.onDestroy();
    }

    public void setLoadingNotification(boolean loading) {
        if (loading) {
            adidasNotificationManager.showLoading(TAG);
        } else {
            adidasNotificationManager.hideLoading(TAG);
        }
    }

    /**
     * Returns the title resource id of the shown page.
     * 
     * @return webview title
     */
    public Integer getTitle() {
        // Falls back to -1 when no title was stored.
        return getArguments().getInt(TITLE_KEY, -1);
    }

    private void initViews() {
        retryButton.setOnClickListener(this);
        webView.setWebViewClient(new WebViewClient());
        // JavaScript is enabled for the loaded pages; LOAD_DEFAULT lets the WebView use its cache
        // according to the usual HTTP rules.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // This client replaces any client set earlier, so the error and loading callbacks above
        // drive the views.
        webView.setWebViewClient(webViewClient);

        // Loading starts here, so the client must already be installed to receive the first page's
        // callbacks.
        webView.loadUrl(getUrl());
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back presses walk the page's own history while there is any; returning false
                // otherwise lets the key go on to the activity. Checking ACTION_DOWN keeps one
                // press from going back twice, once on down and once on up.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN
                        && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });
    }

    private String getUrl() {
        // Maps some language codes to the code used in the URL: for example "ja" becomes "jp", and
        // the partners URL then gets "jp" in place of "{}". Any other code is inserted unchanged.
        String languageString = languageCodeProvider.getLanguageCode();
        if ("uk".equals(languageString)) {
            languageString = "us";
        } else if ("ja".equals(languageString)) {
            languageString = "jp";
        } else if ("ko".equals(languageString)) {
            languageString = "kr";
        } else if ("es".equals(languageString)) {
            languageString = "ar";
        }
        // Uses the partners URL when no URL was stored under URL_KEY.
        return getArguments().getString(URL_KEY, PARTNER_URL).replace("{}", languageString);
    }

    @Override
    public void setArguments(Bundle args) {
        // When arguments already exist, the new bundle becomes the arguments but keeps the old URL
        // and title, so a later call can add other values without changing the page shown. With no
        // earlier bundle, the new one is used as it is, and null args are ignored.
        Bundle oldBundle = getArguments();
        if (oldBundle != null && args != null) {
            String url = oldBundle.getString(URL_KEY, null);
            int title = oldBundle.getInt(TITLE_KEY, -1);

            super.setArguments(args);

            // The old values overwrite any URL or title carried by the new bundle.
            getArguments().putString(URL_KEY, url);
            getArguments().putInt(TITLE_KEY, title);
        } else if (args != null) {
            super.setArguments(args);
        }
    }

    public static Fragment createPartnersFragment() {
        return getFragment(PARTNER_URL, PARTNERS_PAGE);
    }

    public static Fragment createBlogFragment() {
        return getFragment(BLOG_URL, BLOGS_PAGE);
    }

    private static Fragment getFragment(String url, int tabTitle) {
        // Builds a fresh instance whose arguments carry the URL template and the title resource
        // id.
        UrlViewerFragment fragment = new UrlViewerFragment();
        Bundle arguments = new Bundle();
        arguments.putString(URL_KEY, url);
        arguments.putInt(TITLE_KEY, tabTitle);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void showView(boolean isOnError) {
        // Shows exactly one of the retry panel and the web view.
        retryView.setVisibility(isOnError ? View.VISIBLE : View.GONE);
        webView.setVisibility(!isOnError ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Retry reloads the current page; the client callbacks then decide again which view is
        // shown.
        webView.reload();
    }
}
