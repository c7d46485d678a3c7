/*
 * Hosts a single SplitsAndLapsFragment and feeds it the splits and laps of one completed workout,
 * found by the timestamp passed as an intent extra. onCreateEx adds the fragment once, gets the
 * workout's observable from the provider service and subscribes. It reads from the network when
 * online and from the local provider otherwise. Each delivery goes through showData, which caches
 * the data and forwards it to the fragment found by tag. The tab-attached listener replays that
 * cache when the fragment's views attach later, and the subscription is disposed on destroy and
 * before every resubscription.
 */
package com.lorvidex.micoach.client.ui.summary.splits_laps;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsObservable;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.ui.tabs.TabAttachedListener;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SplitsAndLapsActivity extends AdidasToolbarActivity {
    /**
     * Intent extra key for the completed workout's timestamp, read as a long.
     */
    public static final String INTENT_EXTRA_WORKOUT_TS = "workout_ts";

    private final static Logger LOGGER = LoggerFactory.getLogger(SplitsAndLapsActivity.class);
    @Inject
    private CompletedWorkoutDetailsProviderService dataProviderService;
    private CompletedWorkoutDetailsObservable completedWorkoutDetailsObservable;
    @Inject
    private NetworkStatusService networkStatusService;
    private Disposable disposableObserver;
    private ObserverImpl<CompletedWorkoutDetailsData> dataObserver;
    private boolean dataShown;
    private SplitsAndLapsData data;
    /**
     * Replays the last data only after showData has run at least once, so tabs whose views attach
     * late still receive it. Nothing is pushed while the activity is finishing.
     */
    private TabAttachedListener tabAttachedListener = new TabAttachedListener() {
        @Override
        public void attached() {
            if (SplitsAndLapsActivity.this != null && !SplitsAndLapsActivity.this.isFinishing()) {
                if (dataShown) {
                    showData(data);
                }
            }
        }
    };

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.workout_summary_splits_and_laps);
        hideToolBarShadowView(true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        String fragmentTag = "com.lorvidex.micoach.client.ui.summary.splits_laps.SplitsAndLapsFragment";
        // The fragment manager restores the fragment after recreation, so a new one is added only
        // when none with this tag exists, which avoids a duplicate.
        if (fragmentManager.findFragmentByTag(fragmentTag) == null) {
            SplitsAndLapsFragment fragment = new SplitsAndLapsFragment();
            fragment.setFragmentViewsAttachedListener(tabAttachedListener);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_placeholder_container, fragment, fragmentTag);
            transaction.commit();
        }

        // A missing timestamp extra falls back to -1.
        completedWorkoutDetailsObservable = dataProviderService.getObservableForCompletedWorkout(getIntent()
                .getLongExtra(INTENT_EXTRA_WORKOUT_TS, -1), -1);

        loadData();
    }

    @Override
    protected void onDestroy() {
        dispose();
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_placeholder;
    }

    @Override
    protected boolean useParallax() {
        return true;
    }

    private void dispose() {
        if (disposableObserver != null) {
            disposableObserver.dispose();
            disposableObserver = null;
        }
    }

    private void loadData() {
        // Disposing first keeps at most one active subscription delivering to the observer.
        dispose();
        initDataObserver();

        if (networkStatusService.isOnline()) {
            disposableObserver = completedWorkoutDetailsObservable.subscribe(dataObserver, false);
        } else {
            disposableObserver = completedWorkoutDetailsObservable.subscribeFromLocalProvider(dataObserver);
        }
    }

    private void initDataObserver() {
        // The observer is built once and reused across subscriptions.
        if (dataObserver == null) {
            dataObserver = new ObserverImpl<>(
                    new Action<CompletedWorkoutDetailsData>() {
                        @Override
                        public void onNext(CompletedWorkoutDetailsData data) {
                            // Missing details or missing splits and laps data lead to the empty
                            // state rather than an error screen.
                            if (data != null && data.getSplitsAndLapsData() != null) {
                                showData(data.getSplitsAndLapsData());
                            } else {
                                showNoData();
                                LOGGER.error("Error getting Splits & Laps data.");
                            }
                        }
                    },
                    new Action<CompletedWorkoutDetailsData>() {
                        @Override
                        public void onCompleted() {
                            // Completion of the stream leaves the screen through onBackPressed.
                            onBackPressed();
                        }
                    },
                    new Action<CompletedWorkoutDetailsData>() {
                        @Override
                        public void onError(@StringRes int titleId, Throwable throwable) {
                            showNoData();
                            LOGGER.error("Error getting the workout.", throwable);
                        }
                    }
            );
        }
    }

    private void showNoData() {
        showData(null);
    }

    /**
     * The cached data, including null for the empty state, is what the tab-attached listener
     * replays. If no fragment is found by its tag, the screen is closed.
     */
    private void showData(SplitsAndLapsData data) {
        this.data = data;
        FragmentManager fragmentManager = getSupportFragmentManager();
        String fragmentTag = "com.lorvidex.micoach.client.ui.summary.splits_laps.SplitsAndLapsFragment";
        SplitsAndLapsFragment fragment = (SplitsAndLapsFragment) fragmentManager.findFragmentByTag(fragmentTag);

        if (fragment != null) {
            fragment.showData(data);
            dataShown = true;
        } else {
            onBackPressed();
        }
    }
}
