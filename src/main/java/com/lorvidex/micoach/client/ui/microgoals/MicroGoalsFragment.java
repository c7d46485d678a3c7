/*
 * Host screen for weekly goals. It receives home screen data from its activity and forwards the
 * active goal's progress to its child fragments. As a listener of the activity's
 * DataLoadedProvider it gets HomeScreenData and extracts the active goal progress. setData then
 * notifies its own DataLoadedHandler, which GoalProgressFragment listens to, and swaps the child
 * between the goal progress and landing screens. It also owns the share, edit and end menu, an
 * end-goal confirmation dialog, pull-to-refresh handed to the activity, and success messages after
 * a goal is stopped or the configuration screen returns.
 */
package com.lorvidex.micoach.client.ui.microgoals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.data.achievements.UserAchievementsData;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.client.microgoals.MicroGoal;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.share.ImprovedSharingActivity;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.ui.SwipeRefreshListeningActivity;
import com.lorvidex.micoach.ui.components.AccentSwipeRefreshLayout;
import com.lorvidex.micoach.ui.home.DataLoadedHandler;
import com.lorvidex.micoach.ui.home.DataLoadedProvider;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.home.sync.HomeSyncManager;
import com.lorvidex.micoach.ui.lib.app.AdidasDialogBuilder;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.google.inject.Inject;

import java.util.Calendar;

import roboguice.inject.InjectView;

public class MicroGoalsFragment extends MiCoachBaseFragment implements DataLoadedProvider<GoalProgressInfo>,
        DataLoadedHandler.DataLoadedListener<HomeScreenData>, SwipeRefreshLayout.OnRefreshListener {

    /** Identifier of the goal finished activity */
    public static final int GOAL_FINISH_ACTIVITY = 701;
    /**
     * tag.
     */
    public static final String TAG = MicroGoalsFragment.class.getName() + ".TAG";
    /**
     * Marks that handleNotification chose no message resource.
     */
    private static final int INVALID_NOTIFICATION_ID = -1;
    
    /** The progress info. */
    private GoalProgressInfo progressInfo;

    /** The microgoals service. */
    @Inject
    private MicroGoalsService microGoalsService;

    /** The home sync manager. */
    @Inject
    private HomeSyncManager homeSyncManager;

    /** The options menu. */
    private Menu optionsMenu;

    /** Dialog indicating end of the goal. */
    private AlertDialog endGoalDialog;

    /** Adidas notification manager. */
    @Inject
    private AdidasNotificationManager adidasNotificationManager;

    /** Type of a notification that should be shown. */
    private NotificationType notificationType;
    
    @InjectView(R.id.micro_goals_swipe_to_refresh)
    private AccentSwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Child fragments that find this fragment as their DataLoadedProvider receive each new
	 * GoalProgressInfo through this handler.
	 */
	private DataLoadedHandler<GoalProgressInfo> dataLoadedHandler = new DataLoadedHandler<GoalProgressInfo>();

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
     * , android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_microgoals_home, container, false);
    }
    
    /*
     * $see android.support.v4.app.Fragment#onViewCreated(android.view.View,
     * android.os.Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh gestures are routed to onRefresh below.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onAttach(android.content.Context)
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers for HomeScreenData pushes only when the activity provides them; onDetach
        // removes the same registration.
        if (getActivity() instanceof DataLoadedProvider) {
            ((DataLoadedProvider<?>) getActivity()).getDataLoaderHandler().addDataLoadedListener(this);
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
        if (getActivity() instanceof DataLoadedProvider) {
            ((DataLoadedProvider<?>) getActivity()).getDataLoaderHandler().removeDataLoadedListener(this);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Pulls the activity's current data on resume, since pushes that arrive while paused are
        // dropped in onDataLoaded.
        setData(getData());

        // A notification type captured from a returned activity result is shown once here and then
        // cleared, so it does not repeat on the next resume.
        if (notificationType != null) {
            handleNotification(notificationType);
            notificationType = null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the end-goal dialog so it does not outlive the fragment.
        dismissEndGoalDialog();
    }

    /*
     * $see
     * android.support.v4.app.Fragment#onCreateOptionsMenu(android.view.Menu,
     * android.view.MenuInflater)
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.goal_progress, menu);
        // Keeps the menu so updateMenu can toggle its items later as data changes.
        optionsMenu = menu;
        updateMenu();
    }

    /**
     * Updates the options menu.
     */
    private void updateMenu() {
        if (optionsMenu != null) {
            // Share, edit and end are shown only while progress info exists; with no goal, the
            // menu offers none of them.
            boolean visible = progressInfo != null;

            optionsMenu.findItem(R.id.action_share_goal).setVisible(visible);
            optionsMenu.findItem(R.id.action_edit_goal).setVisible(visible);
            optionsMenu.findItem(R.id.action_end_goal).setVisible(visible);
        }
    }

    /**
     * Delegates data set to sub-fragments.
     */
    private void setData(GoalProgressInfo activeGoalProgressInfo) {
    	
    	// Children are notified first, including with null, before this fragment updates its own
    	// state.
    	dataLoadedHandler.notifyAllListeners(activeGoalProgressInfo);
    	
        progressInfo = activeGoalProgressInfo;
        MicroGoal activeGoal = null;

        // The progress screen is chosen only when the info is present and the service also reports
        // an active goal; otherwise the landing screen is used.
        if (activeGoalProgressInfo != null && microGoalsService.hasActiveGoal()) {
            activeGoal = activeGoalProgressInfo.getGoal();
        }

        updateMenu();

        // test if this content is currently available
        if (getActivity() != null && getActivity().findViewById(R.id.microgoals_home_content) != null) {

            // Child swaps happen only when the host container is in the activity's view hierarchy;
            // otherwise only the menu and the listeners are updated.
            FragmentManager fm = getChildFragmentManager();

            // update the child fragment
            if (activeGoal != null) {
                // An existing child with the same tag is reused rather than recreated.
                Fragment fr = fm.findFragmentByTag(GoalProgressFragment.TAG);
                if (fr == null) {
                    fr = new GoalProgressFragment();
                }
                fm.beginTransaction()
                        .replace(R.id.microgoals_home_content, fr, GoalProgressFragment.TAG)
                        .commit();
            } else {
                Fragment fr = fm.findFragmentByTag(GoalsLandingFragment.TAG);
                if (fr == null) {
                    fr = new GoalsLandingFragment();
                }

                fm.beginTransaction()
                        .replace(R.id.microgoals_home_content, fr, GoalsLandingFragment.TAG)
                        .commit();

            }
            // Pull-to-refresh is enabled only while a goal is active.
            swipeRefreshLayout.setEnabled(activeGoal != null);
        }
    }

    /**
     * Applies newly loaded home screen data to the fragment.
     */
    @Override
    public void onDataLoaded(HomeScreenData data) {
        // Ignores pushes while paused and when the data has no achievements part; onResume catches
        // up later.
        if (!isPaused() && data != null && data.getUserAchievementsData() != null) {
            setData(data.getUserAchievementsData().getActiveGoalProgressInfo());
        }

    }
    
    @Override
    public DataLoadedHandler<GoalProgressInfo> getDataLoaderHandler() {
		// Returned to children such as GoalProgressFragment, which register on it in onAttach.
		return this.dataLoadedHandler;
	}

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.ui.home.DataLoadedProvider#getData()
     */
    @SuppressWarnings("unchecked")
    @Override
    public GoalProgressInfo getData() {
        HomeScreenData ret = null;
        GoalProgressInfo info = null;

        // Unwraps the activity's HomeScreenData down to the active goal progress, yielding null if
        // the activity is not a provider or any step is missing.
        Activity activity = getActivity();
        if (activity instanceof DataLoadedProvider) {
            ret = ((DataLoadedProvider<HomeScreenData>) activity).getData();
        }
        UserAchievementsData userAchievementsData = ret != null ? ret.getUserAchievementsData() : null;
        return userAchievementsData != null ? userAchievementsData.getActiveGoalProgressInfo() : info;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.Fragment#onOptionsItemSelected(android.view.MenuItem
     * )
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                {
                    // Up navigation returns to the parent activity declared for this one.
                    NavUtils.navigateUpFromSameTask(getActivity());
                }
                break;
            case R.id.action_share_goal:
                if (progressInfo != null && progressInfo.getGoal() != null) {
                    // Shares the current progress together with the days remaining counted from
                    // now.
                    int remainingDays = progressInfo.getGoal().getDaysRemaining(Calendar.getInstance());
                    int goal = progressInfo.getCurrentProgress();
                    Intent intent = ImprovedSharingActivity.createWeeklyGoalShareIntent(goal, remainingDays, getActivity());
                    startActivity(intent);
                }
                break;
            case R.id.action_edit_goal:
                if (progressInfo != null && progressInfo.getGoal() != null) {
                    Intent intent = GoalConfigActivity.createIntent(getActivity(), progressInfo.getGoal().getIdString());
                    // Started for result so that a notification type can be read back on return.
                    startActivityForResult(intent, GOAL_FINISH_ACTIVITY);
                }
                break;
            case R.id.action_end_goal:
                // Ending the goal needs confirmation; the actual stop runs from the dialog's
                // button.
                showEndGoalDialog();
                break;
            default:
                break;
        }

        // Every item, including unknown ones, is reported as handled.
        return true;
    }

    /**
     * Shows a confirmation dialog for the end of the goal.
     */
    private void showEndGoalDialog() {

        // The dialog is built once and reused until dismissEndGoalDialog clears the field.
        if (endGoalDialog == null) {
            endGoalDialog = new AdidasDialogBuilder(getActivity()).createAdidasDialog(R.layout.dialog_end_goal,
                    getString(R.string.end_weakly_goal_alert_title));
            endGoalDialog.setCancelable(true);
        }
        endGoalDialog.show();
        // The button's view exists only after show(), so the listener is attached here on every
        // show.
        endGoalDialog.findViewById(R.id.end_goal_button)
                .setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissEndGoalDialog();
                        stopGoal();
                    }
                });
    }

    /**
     * Dismisses end of goal dialog.
     */
    private void dismissEndGoalDialog() {
        // Clearing the field makes the next showEndGoalDialog build a new dialog; a dialog closed
        // any other way is kept and reused.
        if (endGoalDialog != null && endGoalDialog.isShowing()) {
            endGoalDialog.dismiss();
            endGoalDialog = null;
        }
    }

    /**
     * Stops the currently active goal.
     */
    public void stopGoal() {
        // The goal is stopped in the service, the user is told, and the screen switches to the
        // landing view. Achievements are then marked changed and home sync is resumed so that
        // fresh data is loaded.
        this.microGoalsService.stopActiveGoal();
        handleNotification(NotificationType.GoalStopped);
        setData(null);

        homeSyncManager.handleDataChanged(HomeSyncType.UserAchievements, false);
        homeSyncManager.resume();
    }

    /**
     * <b>Description:</b> Shows a success notification for the given notification type
     * 
     * @param type
     */
    private void handleNotification(NotificationType type) {
        // Stays -1 when the type maps to no message, e.g. None, and then nothing is shown.
        int notificationMessageResId = INVALID_NOTIFICATION_ID;
        switch (type) {
            case GoalStopped:
                notificationMessageResId = R.string.goal_stopped;
                break;
            case GoalCreated:
                notificationMessageResId = R.string.goal_is_set;
                break;
            case GoalUpdated:
                notificationMessageResId = R.string.goal_updated;
                break;
            default:
                break;
        }

        if (notificationMessageResId != INVALID_NOTIFICATION_ID) {
            adidasNotificationManager.show(AdidasNotificationType.SUCCESS, notificationMessageResId);
        }
    }    

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only results carrying this code store a type; it is applied in onResume, because a
		// result is delivered before the fragment resumes.
		if (resultCode == GOAL_FINISH_ACTIVITY) {
			notificationType = getNotificationTypeFromIntent(data);
		}
	}
	
	/**
	 * <b>Description:</b> Reads the notification type from the result intent.
	 * 
	 * @param data
	 * @return notification type
	 */
	protected NotificationType getNotificationTypeFromIntent(Intent data) {
		// The type travels as an int extra keyed by the enum's class name, and a missing extra
		// gives None's ordinal 0. NotificationType.valueOf(int) maps any unmatched ordinal to
		// None, e.g. 3 gives GoalStopped and 9 gives None.
		return NotificationType.valueOf(data.getIntExtra(NotificationType.class.getName(),
				NotificationType.None.ordinal()));
	}
    
    /*
     * $see android.support.v4.app.Fragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {

        // Removes both possible children before the view goes away, so a later onCreateView starts
        // without them.
        UIHelper.removeChildFragment(GoalProgressFragment.TAG, this);
        UIHelper.removeChildFragment(GoalsLandingFragment.TAG, this);

        super.onDestroyView();
    }

    private void refresh() {
        // A refresh happens only when the activity listens for it; this fragment's tag identifies
        // the caller.
        if (getActivity() instanceof SwipeRefreshListeningActivity) {
            ((SwipeRefreshListeningActivity) getActivity()).onRefresh(TAG);
        }
    }
    
    /*
     * $see
     * android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener#onRefresh()
     */
    @Override
    public void onRefresh() {
        // Stops the spinner at once; the reload itself is left to the activity.
        swipeRefreshLayout.setRefreshing(false);
        refresh();
    }
}
