/*
 * Child screen that draws the active goal's progress as a zone bar and a goal chart, and sets the
 * activity title from the goal. It gets its data from its parent fragment when that parent is a
 * DataLoadedProvider. It registers as a listener on attach and unregisters on detach. It pulls the
 * parent's current data on every resume and accepts pushed updates in onDataLoaded only while not
 * paused. Before any data arrives, initView draws an empty chart for the current week if a goal is
 * active.
 */
package com.lorvidex.micoach.client.ui.microgoals;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.ui.home.DataLoadedHandler;
import com.lorvidex.micoach.ui.home.DataLoadedProvider;
import com.google.inject.Inject;

import java.util.Calendar;

import roboguice.inject.InjectView;

public class GoalProgressFragment extends MiCoachBaseFragment implements
        DataLoadedHandler.DataLoadedListener<GoalProgressInfo> {
    public static final String TAG = GoalProgressFragment.class.getSimpleName();

    /**
     * microgoals service.
     */
    @Inject
    private MicroGoalsService microGoalsService;
    
    @InjectView(R.id.microgoals_zoneBar)
    private ZonePieChart zoneBar;

    @InjectView(R.id.microgoals_goalChart)
    private GoalChart progressChart;
    
    /** The identifier of the active goal type. */
    private String activeGoalId;

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
     * , android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goal_progress, container, false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.Fragment#onAttach(android.content.Context)
     */    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without a providing parent the fragment never receives pushed data, and getData returns
        // null.
        if (getParentFragment() instanceof DataLoadedProvider) {
            ((DataLoadedProvider) getParentFragment()).getDataLoaderHandler().addDataLoadedListener(this);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onDetach()
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (getParentFragment() instanceof DataLoadedProvider) {
            ((DataLoadedProvider) getParentFragment()).getDataLoaderHandler().removeDataLoadedListener(this);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.Fragment#onViewCreated(android.view.View,
     * android.os.Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pulls data on resume because pushes to onDataLoaded are ignored while paused, so
        // anything loaded in the meantime is picked up here.
        setData(getData());
    }

    @SuppressWarnings("unchecked")
    protected GoalProgressInfo getData() {
        GoalProgressInfo ret = null;
        // Stays null when the parent is not a provider; setData then does nothing.
        if (getParentFragment() instanceof DataLoadedProvider) {
        	ret = ((DataLoadedProvider<GoalProgressInfo>) getParentFragment()).getData();
		}        
        return ret;
    }

    /**
     * Initialize components in the view
     */
    private void initView() {
        // show an empty chart since we get the data from the service
        if (this.microGoalsService.hasActiveGoal()) {
            // The chart gets the service's current week start, so its empty grid matches the week
            // that the real data will cover.
            Calendar cal = microGoalsService.getCurrentStartDate();
            this.progressChart.setEmptyData(getActivity(), cal);
        }
    }

    protected void setData(GoalProgressInfo activeGoalProgressInfo) {
        // Null input leaves the views and the title as they were.
        if (activeGoalProgressInfo != null) {
            this.zoneBar.setProgressInfo(activeGoalProgressInfo);
            this.progressChart.setProgressInfo(activeGoalProgressInfo);

            // update action bar title
            activeGoalId = activeGoalProgressInfo.getGoal() != null ? activeGoalProgressInfo.getGoal().getIdString()
                    : "";
            // The title is looked up from the goal id stored just above, which is an empty string
            // when the info carries no goal.
            setActivityTitle();
        }
    }
    
    private void setActivityTitle() {
        Activity activity = getActivity();
        // Skips the title while the fragment is detached from an activity.
        if (activity != null) {
            setTitle(GoalsUtils.getGoalTranslationFromName(activity, activeGoalId));
        }
    }

    @Override
    public void onDataLoaded(GoalProgressInfo data) {
        // A paused fragment drops the push; onResume reloads from the parent instead.
        if (!isPaused()) {
        	setData(data);
        }
    }

    @Override
    protected String getScreenFlurryId() {
        // Fixed screen name returned to the base fragment.
        return "Weekly Goals Progress Screen";
    }
}
