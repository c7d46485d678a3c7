/*
 * Shows a newsletter subscription switch plus consent text from the server in a WebView, and sends
 * subscribe or unsubscribe requests when the switch changes. fetchData first loads the consent
 * text, then starts a NewslettersSubscriptionTask; a user toggle cancels any pending task and
 * starts a new one. Each task handler hides the loader, resets the switch from the subscription
 * flag in local settings and calls finishIfNeeded, which lets a deferred finish go through. The
 * touch and edge callbacks decide whether a drag scrolls the outer view, scrolls the web view, or
 * triggers swipe-to-refresh.
 */
package com.lorvidex.micoach.ui.settings.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorvidex.micoach.client.ui.settings.NewsletterSettingsScrollView;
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

public class SettingsNewsletterScreen extends AdidasToolbarActivity implements CompoundButton.OnCheckedChangeListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener,
        NewsletterSettingsScrollView.ScrollviewEdgeListener {

    /**
     * Keys into the consent levels map; level 3 text is preferred over level 2.
     */
    private static final String CONSENT_LEVEL_2_KEY = "2";

    private static final String CONSENT_LEVEL_3_KEY = "3";
    /**
     * The %s slot receives the server HTML, wrapped so the body uses a light sans-serif font.
     */
    private static final String WEBVIEW_FONT_TEMPLATE = "<html><head>"
            + "<style>body {font-family: 'sans-serif-light';}</style>"
            + "</head><body>%s</body></html>";
    private static final String WEBVIEW_MIME_TYPE = "text/html";
    private static final String WEBVIEW_ENCODING = "utf-8";
    private static final int WEBVIEW_FONT_SIZE = 12;

    @Inject
    private AdidasNotificationManager adidasNotificationManager;
    @Inject
    private IntentFactory intentFactory;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private NetworkStatusService networkStatusService;

    @InjectView(R.id.swipe_refresh_layout)
    private AccentSwipeRefreshLayout accentSwipeRefreshLayout;

    @InjectView(R.id.loader)
    private AdidasAccentProgressBar progressBar;

    @InjectView(R.id.newsletter_subscription_switch)
    private AdidasSwitch subscriptionSwitch;

    @InjectView(R.id.newsletter_error_message)
    private AdidasNewTextView newsletterErrorMessage;

    @InjectView(R.id.newsletter_selection_description_webview)
    private WebView webViewDescription;

    @InjectView(R.id.no_network_empty_screen)
    private LinearLayout noNetworkEmptyScreen;

    @InjectView(R.id.outer_scroll_view)
    private NewsletterSettingsScrollView outerScrollView;

    @InjectView(R.id.web_view_holder)
    private FrameLayout webViewHolder;

    /**
     * isScrollOnBottom follows the outer scroll view's bottom callback; isScrollable turns false
     * once the outer view is found unable to scroll.
     */
    private boolean isScrollOnBottom = false;
    private boolean isScrollable = true;

    /**
     * Non-null while a subscription task is pending; finish() defers while it is set, and
     * finishIfNeeded clears it.
     */
    private NewslettersSubscriptionTask newslettersSubscriptionTask;
    /**
     * Mirrors the loader's visibility; subscription changes are ignored while it is true.
     */
    private boolean isLoading;
    /**
     * Set by every finish() call so the next task completion finishes the activity.
     */
    private boolean finishAfterTaskCompletes;

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.newsletter_camel_case);
        setResult(Activity.RESULT_CANCELED);
        init();
        fetchData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        finishAfterTaskCompletes = true;
        // While a task is still running, finishing waits until that task completes and calls
        // finish again, so the result it sets reaches the caller.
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
     * When the outer scroll view cannot scroll, stretch the web view holder
     * to fill the remaining height.
     */
    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !outerScrollView.canScroll()) {
            // With no outer scrolling the content counts as always at the bottom, so touches on
            // the web view scroll the web view itself, and swipe-to-refresh is re-enabled after
            // each gesture.
            isScrollable = false;
            isScrollOnBottom = true;

            // Height 0 with weight 1 makes the holder take all leftover space in its LinearLayout
            // parent.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0);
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
                // The settings view is shown on any success, replacing an error view left from an
                // earlier attempt.
                showSettingsView();
                // With no content, the web text is hidden and the switch shows the locally stored
                // subscription flag.
                if (result == null) {
                    showLoading(false);
                    webViewDescription.setVisibility(View.GONE);
                    setSubscribed(localSettingsService.isUserSubscribedToNewsletters());
                } else if (result instanceof NewslettersContentSubscriptionDto) {
                    NewslettersContentSubscriptionDto newConSub = (NewslettersContentSubscriptionDto) result;
                    // For example, a map holding both "2" and "3" shows the "3" text; a map
                    // holding only "2" shows that one.
                    String webViewData = (String) newConSub.getConsentLevels().get(CONSENT_LEVEL_3_KEY);
                    if (webViewData == null) {
                        webViewData = (String) newConSub.getConsentLevels().get(CONSENT_LEVEL_2_KEY);
                    }

                    if (webViewData != null) {
                        setWebViewDescription(webViewData);
                        webViewDescription.setVisibility(View.VISIBLE);
                    } else {
                        webViewDescription.setVisibility(View.GONE);
                    }

                    // The loader stays visible until this second task's handler runs, and
                    // getDataHandler(true) skips setting the result and logging.
                    newslettersSubscriptionTask = new NewslettersSubscriptionTask(getApplicationContext(),
                            getDataHandler(true), true, false);
                    newslettersSubscriptionTask.execute();
                }
            }

            // On failure the switch falls back to the stored flag and the error view replaces the
            // settings.
            @Override
            public void onError(int alertId, Throwable t) {
                super.onError(alertId, t);
                showLoading(false);
                setSubscribed(localSettingsService.isUserSubscribedToNewsletters());
                showErrorNotification(t);
            }
        }).execute();
    }

    private void initWebView() {
        webViewDescription.getSettings().setDefaultFontSize(WEBVIEW_FONT_SIZE);
        webViewDescription.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    UIHelper.openWebPage(SettingsNewsletterScreen.this, url);
                    overridePendingTransition(R.anim.activity_slideup, 0);
                } catch (Exception e) {
                    LoggerFactory.getLogger(getClass()).warn("Unable to view uri {}", url);
                }

                return true;
            }
        });
    }

    private void setWebViewDescription(String data) {
        // The server HTML is passed as a format argument, so any '%' inside it is not interpreted;
        // the base URL is null.
        webViewDescription.loadDataWithBaseURL(null,
                String.format(WEBVIEW_FONT_TEMPLATE, data), WEBVIEW_MIME_TYPE, WEBVIEW_ENCODING, null);
    }

    private void subscribeToNewsletter(boolean subscribe) {
        // The switch is hidden while loading, and this check drops any change that still arrives
        // then.
        if (!isLoading) {
            showLoading(true);

            // Only one subscription task is kept: any pending one, such as the state read started
            // by fetchData, is cancelled and dropped before the new one starts.
            if (newslettersSubscriptionTask != null) {
                newslettersSubscriptionTask.cancel(true);
                newslettersSubscriptionTask = null;
            }

            newslettersSubscriptionTask = new NewslettersSubscriptionTask(getApplicationContext(),
                    getDataHandler(false), false, subscribe);
            newslettersSubscriptionTask.execute();

            // Set to RESULT_OK right away so a finish during the request still reports a change;
            // the handler later replaces it based on the stored flag.
            setResult(Activity.RESULT_OK);
        }
    }

    /**
     * fetchData is true for the task started by fetchData and false for a user toggle; only a
     * toggle sets the result and logs an event.
     */
    private ServerCommStatusHandler getDataHandler(final Boolean fetchData) {
        return new SimpleServerCommStatusHandler() {
            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
                super.onSucess(result);

                if (!fetchData) {
                    // For example, after an unsubscribe the stored flag is false, giving
                    // RESULT_CANCELED and the "NL Unsubscribe from settings" event.
                    setResult(localSettingsService.isUserSubscribedToNewsletters() ? RESULT_OK : RESULT_CANCELED);
                    flurryUtil.logEvent(
                            localSettingsService.isUserSubscribedToNewsletters() ? "NL Subscribe from settings" :
                                    "NL Unsubscribe from settings");
                }

                showLoading(false);
                // The switch is set from local settings, so it shows the stored state after the
                // task rather than the tapped state.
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
        // Cleared first so the finish() call below sees no pending task and completes.
        newslettersSubscriptionTask = null;
        if (finishAfterTaskCompletes) {
            finish();
        }
    }

    private void showErrorNotification(Throwable t) {
        String errorString = OnErrorMessageMapper.getOnErrorString(getApplicationContext(),
                getString(R.string.network_error_alert_message),
                getString(R.string.error_screen_api_title_description),
                t);

        showErrorView(errorString);
    }

    private void setSubscribed(boolean subscribed) {
        // The listener is detached so this programmatic change does not reach onCheckedChanged and
        // start another subscription request.
        subscriptionSwitch.setOnCheckedChangeListener(null);
        subscriptionSwitch.setChecked(subscribed);
        subscriptionSwitch.setOnCheckedChangeListener(this);
    }

    private void showLoading(boolean loading) {
        this.isLoading = loading;
        // INVISIBLE rather than GONE keeps the space of both views, so the layout does not shift
        // while loading.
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
        // The swipe spinner stops at once, because fetchData shows progress with the loader
        // instead.
        accentSwipeRefreshLayout.setRefreshing(false);
        fetchData();
    }

    @Override
    protected String getScreenFlurryId() {
        return "Newsletter Settings Screen";
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the outer view is at its bottom, a press on the web view stops the outer view from
        // intercepting and disables swipe-to-refresh, so the drag scrolls the web content. On
        // release or cancel, interception is restored; swipe-to-refresh comes back here only when
        // the outer view cannot scroll, otherwise onTopReached decides. Returning false lets the
        // web view handle the event too.
        if (isScrollOnBottom && event.getAction() == MotionEvent.ACTION_DOWN) {
            outerScrollView.requestDisallowInterceptTouchEvent(true);
            accentSwipeRefreshLayout.setEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL) {
            outerScrollView.requestDisallowInterceptTouchEvent(false);
            if (!this.isScrollable)
                accentSwipeRefreshLayout.setEnabled(true);
        }

        return false;
    }

    @Override
    public void onBottomReached(boolean onBottomReached) {
        this.isScrollOnBottom = onBottomReached;
    }

    @Override
    public void onTopReached(boolean onTopReached) {
        // Swipe-to-refresh works only while the outer view is scrolled to the top.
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
