package com.lorvidex.micoach.ui.autosharing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.service.net.communication.task.UpgradeV2TokenTask;
import com.lorvidex.micoach.persistency.autoshare.AutoShareModel;
import com.lorvidex.micoach.persistency.autoshare.AutoSharePreferences;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class NewAccountActivity extends AdidasToolbarActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(NewAccountActivity.class);
    /**
     * Placeholder in the configured authenticate URL that is replaced by the model's site id.
     */
    public static final String SITE_ID = "{siteId}";
    private static final String KEY_SHARE_MODEL = "KEY_SHARE_MODEL";
    /**
     * WebView progress runs up to this value; anything below keeps the progress bar shown.
     */
    private static final int PROGRESS_MAX = 100;
    @Inject
    private AutoShareHelper autoShareHelper;
    @Inject
    private AutoSharePreferences autoSharePreferences;
    @Inject
    private NetworkPreferences networkPreferences;
    @Inject
    private Configuration configuration;

    @InjectView(R.id.auto_share_new_account_webview)
    private WebView webView;

    @InjectView(R.id.auto_share_new_account_progress)
    private AdidasProgressBar progressBar;

    @InjectExtra(KEY_SHARE_MODEL)
    private String siteId;
    private AutoShareModel model;

    /**
     * Armed by the first valid callback page so that the next valid one completes the connection.
     */
    private boolean validated;
    /**
     * Set once any JavaScript alert appears; together with an access_denied URL it ends the flow
     * as a failure.
     */
    private boolean jsalert;

    /**
     * Carries only the site id; the result stays RESULT_CANCELED unless onConnected runs.
     */
    public static Intent createIntent(Context context, AutoShareModel model) {
        Intent intent = new Intent(context, NewAccountActivity.class);
        intent.putExtra(KEY_SHARE_MODEL, model.getSiteId());
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_account;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.auto_share_authenticate);
        // Default result, so back or any other finish without a connection reports cancellation to
        // the caller.
        setResult(Activity.RESULT_CANCELED);
        model = autoSharePreferences.getModelForSiteId(siteId);
        // Removes all stored cookies so the sign-in pages start with no existing session.
        clearCookies();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {

            // Per-client flag, so only the very first intercepted navigation gets the host check
            // and header.
            private boolean isFirst =  true;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The token cookie header is attached only when the host matches the authenticate
                // host; other hosts get a plain load.
                if (isFirst) {
                    if (isAuthenticateHost(url)) {
                        view.loadUrl(url, createHeader());
                    } else {
                        view.loadUrl(url);
                    }
                    isFirst = false;
                } else {
                    if (!TextUtils.isEmpty(url) && url.contains("sampleapp://ok")) {
                        NewAccountActivity.this.onConnected();
                    } else {
                        view.loadUrl(url);
                    }
                }
                // Returning true stops the WebView from loading on its own, so every navigation
                // goes through the explicit loadUrl calls above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // jsalert stays true once set, so any later page whose URL contains access_denied
                // closes the screen with the failure toast.
                if (jsalert && url.contains("access_denied")){
                    autoShareHelper.showConnectionFailedToast();
                    finish();
                }
                else{
                    checkIfFinished(url);
                    super.onPageFinished(view, url);
                }

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Only ERROR-level messages containing "Uncaught" are reported, and they close the
                // screen with the default cancelled result.
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR
                        && consoleMessage.message() != null
                        && consoleMessage.message().contains("Uncaught")) {
                    String message = String.format(Locale.ENGLISH, "JavaScript error at %s;error:%s;line number: %d", consoleMessage.sourceId(), consoleMessage.message(), consoleMessage.lineNumber());
                    ReportUtil.logHandledException(message, new IllegalStateException(message));
                    finish();
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                jsalert = true;
                // Returning false lets the WebView show its default alert dialog while the flag is
                // recorded.
                return false;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Shown whenever progress is below 100 and hidden only at exactly 100.
                if (newProgress < PROGRESS_MAX) {
                    if (!progressBar.isShowing()) {
                        progressBar.show();
                    }
                } else if (newProgress == PROGRESS_MAX) {
                    progressBar.hide();
                }

            }
        });
        requestAuthentication();
    }

    private void clearCookies() {
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is upper-cased with the device locale each time the activity starts.
        setTitle(getTitle().toString().toUpperCase(Locale.getDefault()));
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the progress bar is visible, that is during the token refresh or a
        // page load.
        if (progressBar.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }


    private void requestAuthentication() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Runs synchronously on the background thread; a failure is only logged, so
                    // the page still loads with whatever token is stored.
                    new UpgradeV2TokenTask(NewAccountActivity.this, null, null).call();
                } catch (Exception e) {
                    LOGGER.error("Error refreshing token: {}", e);

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // INVISIBLE rather than GONE, so the bar keeps its layout space for later
                // page-load progress.
                progressBar.setVisibility(View.INVISIBLE);
                // For site id "strava", the "{siteId}" placeholder in the configured URL is
                // replaced by "strava" before loading.
                String url = configuration.getAutoShareAuthenticate().replace(SITE_ID, model.getSiteId());
                webView.loadUrl(url, createHeader());
            }
        }.execute();
    }

    private boolean isAuthenticateHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Uses the same substituted URL as requestAuthentication; the comparison ignores case, and
        // a missing expected host yields false.
        String expected = Uri.parse(configuration.getAutoShareAuthenticate().replace(SITE_ID, model.getSiteId())).getHost();
        String host = Uri.parse(url).getHost();
        return expected != null && expected.equalsIgnoreCase(host);
    }

    private Map<String, String> createHeader() {
        Map<String, String> ret = new HashMap<>();
        // The token is read at each call, so a token refreshed in requestAuthentication is the one
        // sent.
        ret.put("Cookie", "micoach_token=" + networkPreferences.getV3Token());
        return ret;
    }

    // The connection counts as done the second time a valid callback page finishes loading.
    private void checkIfFinished(String url) {
        if (ConnectionValidator.validate(model.getSiteId(), url)) {
            // A URL that fails validation leaves the flag as it is, so other pages between the two
            // valid ones do not reset it.
            if (validated)
                onConnected();
            else
                validated = true;
        }
    }

    private void onConnected() {
        // The model is saved before ConnectedAccountActivity opens, because that screen reloads
        // the model from preferences by site id and must see it as connected.
        model.setConnected(true);
        autoSharePreferences.save(model);
        autoShareHelper.showToast(true);
        ConnectedAccountActivity.open(this, model);
        // Set after launching the next screen; finish then returns RESULT_OK to whoever started
        // this activity.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected String getScreenFlurryId() {
        return "Settings - Connected Account Authentication Screen";
    }
}
