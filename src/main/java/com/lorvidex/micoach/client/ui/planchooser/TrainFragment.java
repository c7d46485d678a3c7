/*
 * Hosts the training tab: it reads home-screen data from its host activity, decides whether any
 * training plan is active, and swaps a matching child fragment into the content frame. Data
 * arrives in two ways. onResume pulls it from the activity through getData. onDataLoaded receives
 * pushed updates once onAttach has registered this fragment on the activity's handler, and
 * onDetach removes that registration. Both paths end in setData, which forwards the plans data to
 * this fragment's own listeners, replaces the child fragment, and then refreshes the loading
 * placeholder. Pull-to-refresh marks plans data as changed in the sync manager and passes the
 * refresh on to the activity.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.micoach.ui.SwipeRefreshListeningActivity;
import com.lorvidex.micoach.ui.components.views.AdidasAccentProgressBar;
import com.lorvidex.micoach.ui.home.DataLoadedHandler;
import com.lorvidex.micoach.ui.home.DataLoadedProvider;
import com.lorvidex.micoach.ui.home.TrainPlansActiveFragment;
import com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackingGoalHelper;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.home.sync.HomeSyncManager;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class TrainFragment extends MiCoachBaseFragment implements DataLoadedProvider<PlansData>,
        DataLoadedHandler.DataLoadedListener<HomeScreenData>, SwipeRefreshLayout.OnRefreshListener {

    public static final int START_CALENDAR = 301;

    public static final String REPLACE_IMMEDIATELLY = "replaceFragmentImmediatelly";
    public static final String SHOW_PLANS_ACTIVE_FRAGMENT = "showPlansActiveFragment";
    public static final String END_TWO_GOALS = "EndTwoGoals";
    public static final String END_PLAN_ACTION = "com.lorvidex.micoach.planchooser.endplanAction";

    public static final String TAG = "com.lorvidex.micoach.client.ui.planchooser.TrainFragment.TAG";

    // BEGIN: Members

    @InjectView(R.id.planchooser_content)
    private FrameLayout trainContent;

    @InjectView(R.id.train_progress)
    private LinearLayout loadingPlaceholder;

    @InjectView(R.id.train_swipe_to_refresh)
    private SwipeRefreshLayout swipeRefreshLayout;

    @InjectView(R.id.train_loading_progress_bar)
    private AdidasAccentProgressBar progressBar;

    /**
     * Holds this fragment's own listeners; setData forwards every plans update to them, including
     * null, and getDataLoaderHandler exposes it for subscribers.
     */
    private DataLoadedHandler<PlansData> dataLoadedHandler = new DataLoadedHandler<PlansData>();

    @Inject
    private PlanService planService;

    @Inject
    private HomeSyncManager homeSyncManager;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private UserProfileService userProfileService;

    // END: Members

    // BEGIN: UI logic

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_planchooser, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pulling on each resume lets the view catch up with updates that onDataLoaded dropped
        // while the fragment was paused.
        TrainFragment.this.setData(getData());
    }

    // END: UI logic

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only hosts that implement DataLoadedProvider push updates; with any other host, the
        // fragment depends on the pulls in onResume alone.
        if (context instanceof DataLoadedProvider) {
            DataLoadedProvider dataLoadedProvider = (DataLoadedProvider)context;
            dataLoadedProvider.getDataLoaderHandler().addDataLoadedListener(this);
        }
    }

    @Override
    public void onDetach() {
        // Removes the listener from the same handler that onAttach registered it on, so a detached
        // fragment is no longer called back.
        super.onDetach();
        Activity activity = getActivity();
        if (activity instanceof DataLoadedProvider) {
            ((DataLoadedProvider)activity).getDataLoaderHandler().removeDataLoadedListener(this);
        }
    }

    /**
     * The swipe gesture stays disabled until data exists. With no home data, the placeholder is
     * shown and the progress bar is left as it was.
     */
    protected void showLoadingNotification(HomeScreenData data) {
        swipeRefreshLayout.setEnabled(false);
        if (data != null) {
            PlansData plansData = data.getPlansData();
            swipeRefreshLayout.setEnabled(true);

            // Shows the placeholder only while home data is loading and there is nothing active to
            // show. Either plans data is missing, or it is present but neither it nor the database
            // has an active plan. Example: loading with an active cardio plan shows the content,
            // not the placeholder.
            if (plansData == null && data.isHomeScreenDataLoading() || (plansData != null && data.isHomeScreenDataLoading() && !isPlansDataActive(plansData))) {
                loadingPlaceholder.setVisibility(View.VISIBLE);
                trainContent.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                loadingPlaceholder.setVisibility(View.GONE);
                trainContent.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        } else {
            loadingPlaceholder.setVisibility(View.VISIBLE);
            trainContent.setVisibility(View.GONE);
        }
    }

    /**
     * homeData is dereferenced without a null check, so callers must pass non-null. The swap is
     * skipped while the activity is gone or finishing, or while training data is still loading.
     */
    private void setUnderlyingFragment(boolean planActive, HomeScreenData homeData) {
        Fragment fr;
        FragmentActivity activity = getActivity();
        if (null != activity && !activity.isFinishing() && !homeData.isTrainingDataLoading()) {
            FragmentManager fm = getChildFragmentManager();

            int trainContentId = R.id.planchooser_content;

            if (planActive) {
                // Reuses the child already registered under this tag, so repeated updates replace
                // the frame with the same instance instead of stacking new ones.
                fr = fm.findFragmentByTag(TrainPlansActiveFragment.TAG);
                if (null == fr) { // create fragment
                    fr = TrainPlansActiveFragment.newInstance();
                }
                fm.beginTransaction().replace(trainContentId, fr, TrainPlansActiveFragment.TAG).commit();

            } else {
                fr = fm.findFragmentByTag(TrainIntroFragment.TAG);
                if (null == fr) { // create fragment
                    fr = TrainIntroFragment.newInstance();
                }
                fm.beginTransaction().replace(trainContentId, fr, TrainIntroFragment.TAG).commit();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Both possible children are removed explicitly before the view goes away; only one of
        // them is normally present.
        UIHelper.removeChildFragment(TrainIntroFragment.TAG, this);
        UIHelper.removeChildFragment(TrainPlansActiveFragment.TAG, this);
        super.onDestroyView();
    }

    @Override
    public void onDataLoaded(HomeScreenData data) {
        // Updates that arrive while paused are ignored; onResume later pulls the current data.
        if (!isPaused()) {
            // A null HomeScreenData still goes through setData as null plans data. That notifies
            // listeners, skips the fragment swap and shows the placeholder.
            setData(null != data ? data.getPlansData() : null);
            if (data != null) {
                ActivityTrackingGoalHelper
                        .checkForATGoalAchieved(data.getActivityTrackingData(), userProfileService, getContext(), localSettingsService);
            }
        }
    }

    @Override
    public DataLoadedHandler getDataLoaderHandler() {
        return dataLoadedHandler;
    }

    @Override
    public PlansData getData() {
        // Null when the host is not a provider or has no data yet.
        HomeScreenData ret = getHomeData();
        return ret != null ? ret.getPlansData() : null;
    }

    private HomeScreenData getHomeData() {
        HomeScreenData ret = null;
        Activity activity = getActivity();
        if (activity instanceof DataLoadedProvider) {
            // Assumes the host's provider data is HomeScreenData; any other type would throw
            // ClassCastException here.
            ret = (HomeScreenData)((DataLoadedProvider)activity).getData();
        }
        return ret;
    }

    private void setData(PlansData data) {
        // Order matters: listeners hear first, then the child fragment is chosen, then loading
        // state is recomputed from the activity's current data rather than from the argument.
        dataLoadedHandler.notifyAllListeners(data);
        // Computed even for null data, because the database check can still report an active plan.
        boolean plansActive = isPlansDataActive(data);
        if (!isPaused() && data != null) {
            setUnderlyingFragment(plansActive, getHomeData());
        }
        showLoadingNotification(getHomeData());
    }

    private boolean isPlansDataActive(PlansData data) {
        // The database is queried whenever neither in-memory plan is active, including when data
        // is null.
        return ((data != null && (PlansHelper.isPlanActive(data.getCardioPlan()) || PlansHelper.isPlanActive(data.getSfPlan()))) || checkForPlansInDatabase());
    }

    private boolean checkForPlansInDatabase() {
        return planService.isAnyPlanActive();
    }

    @Override
    public void onRefresh() {
        // Clears the spinner at once instead of waiting for the sync to finish.
        swipeRefreshLayout.setRefreshing(false);

        Activity activity = getActivity();
        // With a host that does not implement SwipeRefreshListeningActivity, the gesture does
        // nothing beyond clearing the spinner. TAG tells the activity which screen asked.
        if (activity instanceof SwipeRefreshListeningActivity) {
            homeSyncManager.handleDataChanged(HomeSyncType.PlansData);
            ((SwipeRefreshListeningActivity)activity)
                    .onRefresh(TAG);
        }
    }
}
