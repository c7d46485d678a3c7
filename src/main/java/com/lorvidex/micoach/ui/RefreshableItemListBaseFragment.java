/*
 * Base list fragment that inflates one fixed layout holding a pull-to-refresh container, a
 * progress bar and an empty-page panel, and leaves data loading and page texts to subclasses. A
 * swipe gesture reaches onRefresh and a load-more request reaches onLoadMore; both call loadData
 * with forceLoad set to true. The default loadData only passes that flag to showLoading, which
 * stops the swipe spinner and shows or clears a loading notification keyed by the subclass's
 * getSyncNotificationResId. An error notification replaces the previous one through its stored id.
 * onDestroyView releases the four Disposable fields that subclasses fill, then clears both
 * notifications.
 */
package com.lorvidex.micoach.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.workouthistory.OnLoadMoreListener;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.fragment.RoboListFragment;
import roboguice.inject.InjectView;

/**
 * Base refreshable fragment - pull fragment to refresh.
 */
public abstract class RefreshableItemListBaseFragment extends RoboListFragment implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener{

    /**
     * Shared with subclasses, so their log lines appear under this base class's logger name.
     */
    protected final static Logger LOGGER = LoggerFactory.getLogger(RefreshableItemListBaseFragment.class);
    /**
     * Sentinel kept in errorMessageNotificationId until the first error notification is shown.
     */
    private static final int NO_NOTIFICATION_ID = -1;

    /**
     * These views are looked up by id in the layout inflated by onCreateView, so they exist only
     * while that view does; the code here touches them only after super.onViewCreated.
     */
    @InjectView(R.id.progress)
    protected AdidasProgressBar progress;
    @InjectView(R.id.empty_page_iv)
    private ImageView empty_page_iv;
    @InjectView(R.id.empty_page_textView_up)
    private TextView empty_page_tv_up;
    @InjectView(R.id.empty_page_textView_down)
    private TextView empty_page_tv_down;

    @InjectView(R.id.empty_page_ll)
    private LinearLayout empty_page_ll;
    @InjectView(R.id.refrashable_list_pull_to_refresh)
    protected SwipeRefreshLayout swipeRefreshLayout;
    @Inject
    protected LocalSettingsService localSettingsService;

    @Inject
    public NetworkStatusService networkStatusService;

    @Inject
    protected LanguageCodeProvider languageCodeProvider;

    @Inject
    protected TimeProvider timeProvider;

    /**
     * Subscriptions that subclasses assign; dispose releases the first and fourth,
     * removeDeleteDisposable releases the two delete ones, and each is nulled after release.
     */
    protected Disposable disposableObserver;
    protected Disposable disposableDeleteObserver;
    protected Disposable disposableDeleteActivityObserver;
    protected Disposable disposableActivityObserver;

    @Inject
    protected IntentFactory intentFactory;

    @Inject
    private AdidasNotificationManager adidasNotificationManager;

    /**
     * Id of the error notification currently shown, so the next error or onDestroyView can remove
     * it.
     */
    private int errorMessageNotificationId = NO_NOTIFICATION_ID;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_refreshable_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The context menu is attached to the list here; unRegisterForContextMenu detaches it
        // again.
        registerForContextMenu(getListView());

        initSwipeToRefreshLayout();

        // Only the image is set here; the empty-page texts are filled later by setupEmptyPage.
        empty_page_iv.setImageResource(getCantSyncErrorImage());
    }

    @Override
    public final void onDestroyView() {
        // Subscriptions are released before the view is torn down, and both notifications are then
        // removed so none outlive this screen.
        dispose();
        super.onDestroyView();
        clearNotification(errorMessageNotificationId);
        clearNotification(getSyncNotificationResId());
    }

    protected void dispose() {
        UIHelper.clearDisposable(disposableObserver, disposableActivityObserver);
        disposableObserver = null;
        disposableActivityObserver = null;
        removeDeleteDisposable();
    }

    /**
     * Can be called on its own to drop only the delete subscriptions while keeping the load ones.
     */
    protected void removeDeleteDisposable(){
        UIHelper.clearDisposable(disposableDeleteObserver, disposableDeleteActivityObserver);
        disposableDeleteObserver = null;
        disposableDeleteActivityObserver = null;
    }

    public void unRegisterForContextMenu() {
        unregisterForContextMenu(getListView());
    }

    /**
     * Default only mirrors forceLoad into the loading indication and ignores loadMore; subclasses
     * override it to fetch data. Example: a swipe calls onRefresh, which calls loadData(true,
     * false), which calls showLoading(true) and shows the loading notification.
     */
    protected void loadData(boolean forceLoad, boolean loadMore) {
        showLoading(forceLoad);
    }

    /**
     * Shows or hide "loading" indication.
     *
     * @param show {@code true} to show "loading" indicator and {@code false} to hide
     */
    protected final void showLoading(boolean show) {
        showLoading(show, false);
    }

    /**
     * Shows or hide "loading" indication.
     *
     * @param show {@code true} to show "loading" indicator and {@code false} to hide
     */
    protected void showLoading(boolean show, boolean forceFullScreenProgress) {
        swipeRefreshLayout.setRefreshing(false);
        setLoadingNotification(show);
    }

    protected final void initSwipeToRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(this);

        // The spinner cycles through these four colours: the theme accent twice, then black twice.
        swipeRefreshLayout.setColorSchemeColors(AdidasTheme.accentColor, AdidasTheme.accentColor, Color.BLACK, Color.BLACK);
    }

    /**
     * The earlier error is cleared first and the new id stored, so this fragment keeps at most one
     * error notification, shown for 4000 ms; any loading notification is also removed.
     */
    public void showErrorNotification(String text) {
        clearNotification(errorMessageNotificationId);
        errorMessageNotificationId = adidasNotificationManager.show(AdidasNotificationType.ERROR, text, 4000L);
        setLoadingNotification(false);
    }

    public void showDoneNotification() {
        setLoadingNotification(false);
    }

    /**
     * Both branches use the same subclass id, so clearing removes exactly what showing added.
     */
    public void setLoadingNotification(boolean isLoading) {
        if (isLoading) {
            adidasNotificationManager.showUnique(AdidasNotificationType.LOADING, getSyncNotificationResId());
        } else {
            clearNotification(getSyncNotificationResId());
        }
    }

    public void clearNotification(int id) {
        adidasNotificationManager.removeNotification(id, false);
    }

    /**
     * Setup EmptyPage - Setup texts per EmptyPageType.
     */
    public void setupEmptyPage(EmptyPageType emptyPageType) {
        if (EmptyPageType.Hide == emptyPageType) {
            empty_page_ll.setVisibility(View.GONE);
        } else if (EmptyPageType.Empty == emptyPageType) {
            empty_page_ll.setVisibility(View.VISIBLE);
            empty_page_tv_up.setText(getEmptyPageTypeEmptyUpText());
            empty_page_tv_down.setText(getEmptyPageTypeEmptyDownText());
        } else if (EmptyPageType.Downloading == emptyPageType) {
            empty_page_ll.setVisibility(View.VISIBLE);
            empty_page_tv_up.setText(getEmptyPageTypeDownloadingUpText());
            empty_page_tv_down.setText(getEmptyPageTypeDownloadingDownText());
        } else if (EmptyPageType.Error == emptyPageType) {
            empty_page_ll.setVisibility(View.VISIBLE);
            empty_page_tv_up.setText(getEmptyPageTypeErrorUpText());
            empty_page_tv_down.setText(getEmptyPageTypeErrorDownText());
        }
    }

    public enum EmptyPageType {
        Hide,
        Empty,
        Downloading,
        Error
        ;
    }

    /**
     * Public so subclasses can override these texts.
     */
    public String getSyncErrorEmptyNotificationText() {
        return getString(R.string.notification_manager_syncing_failed);
    }

    public String getSyncErrorNotificationText() {
        return getString(R.string.activity_tracker_messages_cant_sync_with_micoach_pull_down);
    }

    @Override
    public void onRefresh() {
        loadData(true, false);
    }

    @Override
    public final void onLoadMore() {
        loadData(true, true);
    }

    protected abstract String getEmptyPageTypeDownloadingDownText();

    protected abstract String getEmptyPageTypeDownloadingUpText();

    protected abstract String getEmptyPageTypeEmptyDownText();

    protected abstract String getEmptyPageTypeEmptyUpText();

    protected abstract String getEmptyPageTypeErrorDownText();

    protected abstract String getEmptyPageTypeErrorUpText();

    /**
     * Id for the loading notification; onDestroyView also clears it.
     */
    protected abstract int getSyncNotificationResId();

    /**
     * Drawable resource for the empty-page image, read once in onViewCreated.
     */
    protected abstract int getCantSyncErrorImage();
}
