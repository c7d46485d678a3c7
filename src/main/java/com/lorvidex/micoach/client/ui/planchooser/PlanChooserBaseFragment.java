/*
 * Base for plan-chooser screens that loads the available plans and shows a loading notification
 * while the provider is active. loadData subscribes to the provider's activity flag and, through a
 * lazily built observer kept for the fragment's lifetime, to its plan data. Received data is
 * copied into the cached home-screen data and passed to the subclass's setData only when it is
 * null or at least one plan has a non-zero update time. On error an error screen is started and
 * the subclass gets null. onDestroyView releases both subscriptions and the loading notification.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.service.data.planchooser.PlansProvider;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.home.sync.HomeSyncManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.google.inject.Inject;

public abstract class PlanChooserBaseFragment extends MiCoachBaseFragment {

    /**
     * Sentinel for syncingNotificationId meaning no loading notification is tracked.
     */
    private static final int NO_NOTIFICATION_ID = -1;

    @Inject
    private PlansProvider plansProvider;

    @Inject
    private LoadingScreenIntentFactory intentFactory;

    @Inject
    private HomeSyncManager homeSyncManager;

    @Inject
    private AdidasNotificationManager adidasNotificationManager;

    /**
     * Built once by initDataObserver and reused by every later loadData call.
     */
    private ObserverImpl<PlansData> dataObserver;

    private Disposable disposable;

    private Disposable activityDisposableObserver;

    private int syncingNotificationId = NO_NOTIFICATION_ID;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearDisposable();
        clearNotification(syncingNotificationId);
    }

    protected void loadData(boolean publish, boolean local) {
        // Drops the previous pair of subscriptions so a reload never leaves old observers
        // attached.
        clearDisposable();

        activityDisposableObserver = plansProvider.getActivity().subscribe(new Action<Boolean>() {
            @Override
            public void onNext(final Boolean data) {
                showLoadingNotification(data);
            }
        });

        initDataObserver();
        plansProvider.reset();
        // Only local=true with publish=false reads from the local provider alone; any other pair
        // subscribes with the publish flag, e.g. local=false, publish=false calls
        // subscribe(dataObserver, false).
        if (local && !publish) {
            disposable = plansProvider.subscribeFromLocalProvider(dataObserver);
        }
        else {
            disposable = plansProvider.subscribe(dataObserver, publish);
        }
    }

    private void initDataObserver() {
        // The null check keeps one observer instance across reloads, even after onDestroyView.
        if (dataObserver == null) {
            dataObserver = new ObserverImpl<PlansData>(new Action<PlansData>() {
                @Override
                public void onNext(final PlansData data) {
                    updateHomeSyncManagerData(data);

                    // Data where both plans report lastUpdated 0 is skipped, e.g. cardio 0 and sf
                    // 0 leaves the screen unchanged while cardio 0 and sf 5 reaches setData; null
                    // data always reaches it.
                    if (data == null || data.getCardioPlan().getLastUpdated() != 0l
                            || data.getSfPlan().getLastUpdated() != 0l) {
                        setData(data);
                    }
                }
            }, null, new Action<PlansData>() {
                @Override
                public void onError(int errorCode, Throwable cause) {
                    // The error intent from the factory is started before the subclass is given
                    // null.
                    startActivity(intentFactory.createErrorIntent(errorCode, cause));
                    setData(null);
                }
            });
        }
    }

    /**
     * Stores the received plans in the home sync manager's cached screen data, if the manager is
     * injected and has cached data.
     */
    private void updateHomeSyncManagerData(PlansData plansData) {
        HomeScreenData homeScreenData = null;
        if (homeSyncManager != null) {
            homeScreenData = homeSyncManager.getCachedData();
        }

        if (homeScreenData != null) {
            homeScreenData.setPlansData(plansData);
        }
    }

    protected void clearDisposable() {
        UIHelper.clearDisposable(activityDisposableObserver, disposable);
    }

    protected abstract void setData(PlansData data);

    protected void showLoadingNotification(Boolean loading) {
        // Shows a loading notification only when none is tracked or the tracked one is no longer
        // alive, so repeated true values do not stack notifications.
        if (loading) {
            if (syncingNotificationId == NO_NOTIFICATION_ID
                    || !adidasNotificationManager.isNotificationAlive(syncingNotificationId)) {
                syncingNotificationId = adidasNotificationManager.show(AdidasNotificationType.LOADING,
                        R.string.notification_sync);
            }
        }
        else {
            clearNotification(syncingNotificationId);
            // Resets to the sentinel so the next true value shows a fresh notification.
            syncingNotificationId = NO_NOTIFICATION_ID;
        }
    }

    protected void clearNotification(int notificationId) {
        adidasNotificationManager.removeNotification(notificationId, false);
    }
}
