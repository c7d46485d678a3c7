/*
 * Hosts one child screen inside planchooser_content: a calendar when loaded plan data has an
 * active cardio or SF plan, otherwise an intro. Plan data comes from the base class's loadData and
 * arrives in setData, which picks the child. A local broadcast receiver lives from onCreate to
 * onDestroy and listens for three actions. Each action either swaps the child at once or sets a
 * flag (showIntroFragment, showCalendarFragment, forceLoadData), and onResume applies and clears
 * that flag. A request made while the fragment is in the background therefore takes effect when it
 * comes back.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.service.widget.WidgetService;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main plan chooser fragment, hosting either the intro or the calendar fragment
 */
public class PlanChooserFragment extends PlanChooserBaseFragment {
    private static Logger LOGGER = LoggerFactory.getLogger(PlanChooserFragment.class);
    public static final String TAG = PlanChooserFragment.class.getSimpleName();

    public static final String CHANGE_FRAGMENT = "com.lorvidex.micoach.planchooser.changeFragmentReceiver";
    public static final String END_PLAN_ACTION = "com.lorvidex.micoach.planchooser.endplanAction";
    public static final String FORCE_LOAD_DATA = "com.lorvidex.micoach.planchooser.forceLoadData";
    /**
     * Extra keys that the receiver reads from the broadcast intents; each is read with a default
     * of false.
     */
    public static final String END_TWO_GOALS = "EndTwoGoals";
    public static final String REPLACE_IMMEDIATELLY = "replaceFragmentImmediatelly";
    public static final String SHOW_CALENDAR_FRAGMENT = "showCalendarFragment";

    @Inject
    WidgetService widgetService;

    @Inject
    private AdidasNotificationManager adidasNotificationManager;
    /**
     * Stays -1 until a two-goal END_PLAN_ACTION sets it to the shown string resource id; onPause
     * passes it to removeNotification.
     */
    private int infoNotificationId = -1;

    /**
     * The child most recently created by setUnderlyingFragment; onActivityResult forwards results
     * to it.
     */
    private Fragment childFragment;

    private PlanChooserFragmentReceiver planChooserFragmentReceiver;
    private boolean showIntroFragment;
    private boolean showCalendarFragment;
    private boolean forceLoadData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOGGER.debug("onCreate");
        super.onCreate(savedInstanceState);

        // The receiver is registered here rather than in onResume, so broadcasts sent while the
        // fragment is paused still set the deferred flags.
        IntentFilter changeFragmentFilter = new IntentFilter(CHANGE_FRAGMENT);
        changeFragmentFilter.addAction(END_PLAN_ACTION);
        changeFragmentFilter.addAction(FORCE_LOAD_DATA);
        planChooserFragmentReceiver = new PlanChooserFragmentReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(planChooserFragmentReceiver,
                changeFragmentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_planchooser, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts only once the view exists, because setData puts the child into
        // planchooser_content, which is part of this inflated layout.
        loadData(false, true);
    }

    @Override
    public void onResume() {
        LOGGER.debug("onResume");
        super.onResume();

        // If both flags are set, only the intro is shown and showCalendarFragment stays true. The
        // calendar would then replace the intro on the next resume.
        if (showIntroFragment) {
            setUnderlyingFragment(false);
            showIntroFragment = false;
        } else if (showCalendarFragment) {
            setUnderlyingFragment(true);
            showCalendarFragment = false;
        }

        // The reload runs after any flagged swap, so the child it picks through setData wins.
        if (forceLoadData) {
            loadData(false, true);
            forceLoadData = false;
        }
    }

    @Override
    protected void setData(PlansData data) {
        LOGGER.debug("setData");

        // Null data, or data where neither plan is active, gives the intro; either active plan
        // alone is enough for the calendar.
        setUnderlyingFragment(data != null
                && (PlansHelper.isPlanActive(data.getCardioPlan()) || PlansHelper.isPlanActive(data.getSfPlan())));
    }

    private void setUnderlyingFragment(boolean showCalendarFragment) {
        clearDisposable();

        FragmentActivity activity = getActivity();
        // With no activity, or one that is finishing, nothing is replaced, so a late broadcast or
        // load result is ignored.
        if (activity != null && !activity.isFinishing()) {
            FragmentManager fm = getChildFragmentManager();
            int contentId = R.id.planchooser_content;
            if (showCalendarFragment) {
                LOGGER.debug("setUnderlyingFragment, calender");

                // The calendar gets this fragment's own arguments, and its tag must match the one
                // onDestroyView removes.
                childFragment = PlanChooserCalendarFragment.newInstance(getArguments());
                fm.beginTransaction().replace(contentId, childFragment, "FRAGMENT_CALENDAR").commit();
            } else {
                LOGGER.debug("setUnderlyingFragment, intro");

                childFragment = new PlanChooserIntroFragment();
                fm.beginTransaction().replace(contentId, childFragment, PlanChooserIntroFragment.TAG).commit();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each result goes to the current child first, whatever the request code.
        if (childFragment != null) {
            childFragment.onActivityResult(requestCode, resultCode, data);
        }

        // A successful result for request code 203 reloads plan data, which may switch between
        // calendar and intro.
        if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            loadData(false, true);
        }
    }

    @Override
    public void onDestroyView() {
        // Both children are removed by the same tags used in setUnderlyingFragment before the base
        // view is destroyed.
        UIHelper.removeChildFragment(PlanChooserIntroFragment.TAG, this);
        UIHelper.removeChildFragment("FRAGMENT_CALENDAR", this);
        super.onDestroyView();

        clearDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(planChooserFragmentReceiver);
        }
    }

    private boolean isActivityFinishing() {
        FragmentActivity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    @Override
    public void onPause() {
        super.onPause();

        clearDisposable();
        // The info notification is removed on pause only when the fragment itself is not being
        // removed.
        if (!isRemoving()) {
            adidasNotificationManager.removeNotification(infoNotificationId, false);
        }
    }

    /**
     * Fragment receiver
     */
    private class PlanChooserFragmentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LOGGER.debug("PlanChooserFragmentReceiver, onReceive");

            // A two-goal end shows the success notification once, then swaps to the intro now or
            // defers it. Without two goals, the calendar is deferred to the next resume. Both
            // paths then call doPostSyncWork.
            if (intent.getAction().equals(END_PLAN_ACTION)) {
                boolean endTwoGoals = intent.getBooleanExtra(END_TWO_GOALS, false);
                if (endTwoGoals) {
                    infoNotificationId = R.string.planchooser_training_plan_ended;
                    adidasNotificationManager.showUnique(AdidasNotificationType.SUCCESS, infoNotificationId);

                    boolean replaceNow = intent.getBooleanExtra(REPLACE_IMMEDIATELLY, false);
                    if (replaceNow) {
                        setUnderlyingFragment(false);
                    } else {
                        showIntroFragment = true;
                    }
                } else {
                    showCalendarFragment = true;
                }

                widgetService.doPostSyncWork();
            } else if (intent.getAction().equals(CHANGE_FRAGMENT)) {
                boolean showCalendar = intent.getBooleanExtra(SHOW_CALENDAR_FRAGMENT, false);
                // If REPLACE_IMMEDIATELLY is true, the child named by SHOW_CALENDAR_FRAGMENT is
                // shown now. Otherwise the matching flag waits for onResume.
                if (intent.getBooleanExtra(REPLACE_IMMEDIATELLY, false)) {
                    setUnderlyingFragment(showCalendar);
                } else if (showCalendar) {
                    showCalendarFragment = true;
                } else {
                    showIntroFragment = true;
                }
            } else if (intent.getAction().equals(FORCE_LOAD_DATA)) {
                // The reload itself is deferred to onResume, so several such broadcasts while
                // paused still cause one load.
                forceLoadData = true;
            }
        }
    }
}
