/*
 * Shows the user's newsletter subscription as a switch, with an HTML consent description, and
 * sends changes to the server. On creation, fetchData loads the consent text and then starts a
 * NewslettersSubscriptionTask to read the current status. Toggling the switch cancels any running
 * subscription task and starts one that changes the status. Both kinds of subscription task share
 * the newslettersSubscriptionTask field, which lets finish() wait until the running one has
 * completed. A swipe refresh layout, an outer scroll view and the inner WebView share touch
 * handling, so that scrolling the description does not trigger a refresh.
 */
package com.lorvidex.micoach.client.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.newsletters.NewslettersContentSubscriptionDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.newsletters.NewslettersContentSubscriptionTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.newsletters.NewslettersSubscriptionTask;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.AccentSwipeRefreshLayout;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.compat.AdidasSwitch;
import com.lorvidex.micoach.ui.components.views.AdidasAccentProgressBar;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

/**
 * Serves as its own listener for the switch, swipe refresh, WebView touches and the outer scroll
 * view's edge events; init() registers each of these.
 */
public class SettingsNewsletterScreen extends AdidasToolbarActivity implements CompoundButton.OnCheckedChangeListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener, NewsletterSettingsScrollView.ScrollviewEdgeListener {

    private static final String WEBVIEW_ENCODING = "utf-8";

    private static final String WEBVIEW_MIME_TYPE = "text/html";

    /**
     * The description HTML is put in place of %s, so the consent text renders in a light
     * sans-serif font.
     */
    private static final String WEBVIEW_FONT_TEMPLATE = "<html><head><style>body {font-family: 'sans-serif-light';}</style></head><body>%s</body></html>";

    private static final int WEBVIEW_FONT_SIZE = 12;

    /**
     * Keys into the DTO's consent-level map: level 3 text is preferred, and level 2 is the
     * fallback when level 3 is absent.
     */
    private static final String CONSENT_LEVEL_3_KEY = "3";

    private static final String CONSENT_LEVEL_2_KEY = "2";

    @InjectView(R.id.no_network_empty_screen)
    private LinearLayout noNetworkEmptyScreen;

    @InjectView(R.id.newsletter_error_message)
    private AdidasNewTextView newsletterErrorMessage;

    @InjectView(R.id.newsletter_subscription_switch)
    private AdidasSwitch subscriptionSwitch;

    @InjectView(R.id.newsletter_selection_description_webview)
    private WebView webViewDescription;

    @InjectView(R.id.loader)
    private AdidasAccentProgressBar progressBar;

    @InjectView(R.id.web_view_holder)
    private FrameLayout webViewHolder;

    @InjectView(R.id.swipe_refresh_layout)
    private AccentSwipeRefreshLayout accentSwipeRefreshLayout;

    @InjectView(R.id.outer_scroll_view)
    private NewsletterSettingsScrollView outerScrollView;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private IntentFactory intentFactory;

    @Inject
    private NetworkStatusService networkStatusService;

    @Inject
    private AdidasNotificationManager adidasNotificationManager;

    /**
     * The subscription task that is currently running, or null when none is running; finish() and
     * subscribeToNewsletter read it, and finishIfNeeded clears it.
     */
    private NewslettersSubscriptionTask newslettersSubscriptionTask;

    /**
     * Set by onBottomReached, or forced true by onWindowFocusChanged when the outer view cannot
     * scroll; onTouch reads it to decide whether the WebView takes the gesture.
     */
    private boolean isScrollOnBottom = false;

    /**
     * Becomes false only when the outer view has nothing to scroll; onTouch then re-enables swipe
     * refresh itself, because no onTopReached callback is relied on.
     */
    private boolean isScrollable = true;

    private boolean finishAfterTaskCompletes;

    /**
     * True while the progress bar is shown; it blocks subscribeToNewsletter from starting an
     * overlapping request.
     */
    private boolean isLoading;

    /**
     * {@inheritDoc}
     * 
     * @see com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity#onCreateEx(android.os.Bundle)
     */
    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.newsletter_camel_case);

        // Listeners and WebView settings must be in place before fetchData can show content in the
        // WebView.
        init();
        fetchData();
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        // While a task is still running, finishing waits until that task completes and calls
        // finish again.
        finishAfterTaskCompletes = true;
        // Only the subscription task is tracked here; the content fetch started by fetchData is
        // not stored, so finishing during that fetch happens at once.
        if (newslettersSubscriptionTask == null) {
            super.finish();
        }
    }

    private void init() {
        subscriptionSwitch.setOnCheckedChangeListener(this);
        accentSwipeRefreshLayout.setOnRefreshListener(this);
        initWebView();
        webViewDescription.setVerticalScrollBarEnabled(true);
        webViewDescription.setOnTouchListener(this);
        outerScrollView.setScrollviewEdgeListener(this);

    }

    /**
     * {@inheritDoc}
     * 
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // When the content fits without scrolling, the web view holder gets height 0 and weight 1,
        // so it fills the remaining space. Marking the scroll as at the bottom lets the WebView
        // take touch gestures directly.
        if (hasFocus && !outerScrollView.canScroll()) {
            isScrollable = false;
            isScrollOnBottom = true;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 1;
            webViewHolder.setLayoutParams(layoutParams);
        }
    }

    private void fetchData() {
        showLoading(true);
        new NewslettersContentSubscriptionTask(getApplicationContext(), new SimpleServerCommStatusHandler() {

            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
                super.onSucess(result);
                // When the result is null, the description is hidden and the switch shows the
                // stored flag, and no status task is started.
                showSettingsView();
                if (result == null) {
                    showLoading(false);
                    webViewDescription.setVisibility(View.GONE);
                    setSubscribed(localSettingsService.isUserSubscribedToNewsletters());
                } else if (result instanceof NewslettersContentSubscriptionDto) {
                    NewslettersContentSubscriptionDto newConSub = (NewslettersContentSubscriptionDto) result;
                    String webViewData = newConSub.getConsentLevels().get(CONSENT_LEVEL_3_KEY);
                    // If the map has no "3" entry, the "2" entry is used; if neither exists, the
                    // WebView is hidden.
                    if (webViewData == null) {
                        webViewData = newConSub.getConsentLevels().get(CONSENT_LEVEL_2_KEY);
                    }
                    if (webViewData != null) {
                        setWebViewDescription(webViewData);
                        webViewDescription.setVisibility(View.VISIBLE);
                    } else {
                        webViewDescription.setVisibility(View.GONE);
                    }
                    // Its handler is in fetch mode, so on completion it only refreshes the switch
                    // and does not set an activity result.
                    newslettersSubscriptionTask =
                            new NewslettersSubscriptionTask(getApplicationContext(), getDataHandler(true), true, false);
                    newslettersSubscriptionTask.execute();

                }
            }

            @Override
            public void onError(int alertId, Throwable t) {
                // Shows the stored flag on the switch, then replaces the settings view with the
                // error screen.
                super.onError(alertId, t);
                showLoading(false);
                setSubscribed(localSettingsService.isUserSubscribedToNewsletters());
                showErrorNotification(t);
            }
        }).execute();
    }

    @SuppressWarnings("deprecation")
    private void initWebView() {
        webViewDescription.getSettings().setDefaultFontSize(WEBVIEW_FONT_SIZE);

        webViewDescription.setWebViewClient(new WebViewClient() {

            // Returning true keeps the WebView from navigating; every link goes to
            // UIHelper.openWebPage, and any exception it throws is logged and swallowed.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                try {
                    UIHelper.openWebPage(SettingsNewsletterScreen.this, url);
                    overridePendingTransition(R.anim.activity_slideup, 0);
                } catch (Exception pException) {
                    LoggerFactory.getLogger(getClass()).warn("Unable to view uri {}", url);
                }
                return true;
            }
        });
    }

    private void setWebViewDescription(String data) {
        // Uses a null base URL and history URL, so relative links in the consent HTML have no base
        // to resolve against.
        webViewDescription.loadDataWithBaseURL(null, String.format(WEBVIEW_FONT_TEMPLATE, data), WEBVIEW_MIME_TYPE,
                WEBVIEW_ENCODING, null);
    }

    private void subscribeToNewsletter(boolean subscribe) {
        // Requests made while loading are dropped. Any running task, such as the initial status
        // read, is cancelled first, so only one task owns the shared field.
        if (!isLoading) {
            showLoading(true);
            if (newslettersSubscriptionTask != null) {
                newslettersSubscriptionTask.cancel(true);
                newslettersSubscriptionTask = null;
            }

            newslettersSubscriptionTask =
                    new NewslettersSubscriptionTask(getApplicationContext(), getDataHandler(false), false, subscribe);
            newslettersSubscriptionTask.execute();
        }
    }

    /**
     * When fetchData is true, the handler reads the status after the content loads. When false, it
     * handles a change the user made, so it sets RESULT_OK if the stored flag now says subscribed
     * and RESULT_CANCELED otherwise, then logs the matching event. On both success and error, the
     * switch is refreshed from the stored flag and finishIfNeeded runs.
     */
    private ServerCommStatusHandler getDataHandler(final Boolean fetchData) {
        return new SimpleServerCommStatusHandler() {

            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
                super.onSucess(result);
                if (!fetchData) {
                    setResult(localSettingsService.isUserSubscribedToNewsletters() ? Activity.RESULT_OK
                            : Activity.RESULT_CANCELED);
                    flurryUtil
                            .logEvent(localSettingsService.isUserSubscribedToNewsletters() ? "NL Subscribe from settings"
                                    : "NL Unsubscribe from settings");
                }
                showLoading(false);
                setSubscribed(localSettingsService.isUserSubscribedToNewsletters());
                finishIfNeeded();
            }

            @Override
            public void onError(int alertId, Throwable t) {
                super.onError(alertId, t);
                showLoading(false);
                setSubscribed(localSettingsService.isUserSubscribedToNewsletters());
                showErrorNotification(t);
                finishIfNeeded();
            }
        };
    }

    private void finishIfNeeded() {
        // Clearing the field first lets the finish() call below reach super.finish() rather than
        // waiting again.
        newslettersSubscriptionTask = null;

        if (finishAfterTaskCompletes) {
            finish();
        }
    }

    private void showErrorNotification(Throwable t) {
        String errorString =
                OnErrorMessageMapper.getOnErrorString(getApplicationContext(),
                        getString(R.string.network_error_alert_message),
                        getString(R.string.error_screen_api_title_description), t);
        showErrorView(errorString);
    }

    private void setSubscribed(boolean subscribed) {
        // The listener is detached while the switch is set from code, so the change does not come
        // back through onCheckedChanged and start a new subscription request.
        subscriptionSwitch.setOnCheckedChangeListener(null);
        subscriptionSwitch.setChecked(subscribed);
        subscriptionSwitch.setOnCheckedChangeListener(this);
    }

    private void showLoading(boolean loading) {
        isLoading = loading;
        // INVISIBLE rather than GONE keeps the space of the progress bar and the switch, so the
        // two swap in place without shifting the layout.
        progressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        subscriptionSwitch.setVisibility(!loading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_newsletter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        subscribeToNewsletter(isChecked);
    }

    @Override
    public void onRefresh() {
        // The refresh spinner is dismissed at once because showLoading displays the screen's own
        // progress bar during the fetch.
        accentSwipeRefreshLayout.setRefreshing(false);
        fetchData();
    }

    @Override
    protected String getScreenFlurryId() {
        return "Newsletter Settings Screen";
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press that starts while the outer view is at its bottom stops the outer view from
        // intercepting touches and disables refresh, so the WebView scrolls. Returning false lets
        // the WebView still handle the event.
        if (isScrollOnBottom && event.getAction() == MotionEvent.ACTION_DOWN) {
            outerScrollView.requestDisallowInterceptTouchEvent(true);
            accentSwipeRefreshLayout.setEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            outerScrollView.requestDisallowInterceptTouchEvent(false);
            // When the outer view can scroll, onTopReached decides whether refresh is enabled, so
            // it is left alone here.
            if (!isScrollable) {
                accentSwipeRefreshLayout.setEnabled(true);
            }
        }
        return false;
    }

    @Override
    public void onBottomReached(boolean onBottomReached) {
        isScrollOnBottom = onBottomReached;
    }

    @Override
    public void onTopReached(boolean onTopReached) {
        // Pull-to-refresh is enabled only while the outer scroll view is at its top.
        accentSwipeRefreshLayout.setEnabled(onTopReached);
    }

    private void showSettingsView() {
        UIHelper.setViewVisibility(outerScrollView, true);
        UIHelper.setViewVisibility(noNetworkEmptyScreen, false);
    }

    private void showErrorView(String errorString) {
        newsletterErrorMessage.setText(errorString);
        UIHelper.setViewVisibility(outerScrollView, false);
        UIHelper.setViewVisibility(noNetworkEmptyScreen, true);
    }
}
