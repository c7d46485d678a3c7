/*
 * Builds and shows the end-of-week goal dialog in one of four variants. Each public show method
 * supplies its own result, motivation and tip strings, plus the action for the single button. All
 * four go through showDialog, which inflates a custom layout, fills it, and wires the button to
 * open goal editing or the goal objective screen. showDialog then stores the current time through
 * LocalSettingsService, so callers can tell that a notification already went out. The last dialog
 * built is kept in a field so that cancel and isDialogShowing can act on it later.
 */
package com.lorvidex.micoach.client.ui.microgoals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.lib.app.AdidasDialogBuilder;
import com.google.inject.Inject;

/**
 * This class encapsulates functionality to display different dialogs depending
 * on goal progress at the end of the week
 */
public class GoalProgressDialogHelper {

    /**
     * Button action codes passed to showDialog; any other value hides the button.
     */
    private static final int NAVIGATION_EDIT_GOAL = 0;
    private static final int NAVIGATION_SET_TRAINING_PLAN = 1;

    /**
     * Most recently built dialog: null until the first showDialog on a live activity, and replaced
     * on each later call.
     */
    private AlertDialog dialog;

    /**
     * Must be an Activity, since showDialog casts it to one.
     */
    private Context context;

    @Inject
    private IntentFactory intentFactory;

    private LocalSettingsService localSettingsService;

    private MicroGoalsService microGoalsService;

    /**
     * Constructor
     */
    @Inject
    public GoalProgressDialogHelper(Context context, LocalSettingsService localSettingsService,
            MicroGoalsService microGoalsService) {
        this.context = context;
        this.localSettingsService = localSettingsService;
        this.microGoalsService = microGoalsService;
    }

    /**
     * Shows "What happened" dialog
     */
    public void showWhatHappenedDialog(int progress) {
        // The three "almost there" variants share this upper-cased result line and differ in
        // motivation, tip and button action; this one and the good effort variant send the button
        // to goal editing.
        showDialog(progress, context.getString(R.string.goal_almost_there).toUpperCase(),
                context.getString(R.string.weekly_goal_what_happened),
                context.getString(R.string.weekly_goal_what_happened_text), NAVIGATION_EDIT_GOAL);
    }

    /**
     * Shows "Good effort" dialog
     */
    public void showGoodEffortDialog(int progress) {
        showDialog(progress, context.getString(R.string.goal_almost_there).toUpperCase(),
                context.getString(R.string.weekly_goal_good_effort),
                context.getString(R.string.weekly_goal_good_effort_text), NAVIGATION_EDIT_GOAL);
    }

    /**
     * Shows "Great work" dialog
     */
    public void showGreatWorkDialog(int progress) {
        // Great work sends the button to setting a new goal instead of editing the current one.
        showDialog(progress, context.getString(R.string.goal_almost_there).toUpperCase(),
                context.getString(R.string.weekly_goal_great_work),
                context.getString(R.string.weekly_goal_great_work_text), NAVIGATION_SET_TRAINING_PLAN);
    }

    /**
     * Shows "That looked easy" dialog
     */
    public void showThatLookedEasyDialog(int progress) {
        // No motivation is passed, so showDialog hides that text view; the result line here is the
        // headline itself and is not upper-cased.
        showDialog(progress, context.getString(R.string.weekly_goal_that_looked_easy), null,
                context.getString(R.string.weekly_goal_that_looked_easy_text), NAVIGATION_SET_TRAINING_PLAN);
    }

    /**
     * Cancels dialog
     */
    public void cancel() {
        // Does nothing before any dialog exists.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Shows dialog with specified content
     */
    private void showDialog(int progress, String endGoalResult, String endGoalMotivation, String endGoalTip,
            int navigationOnButtonClick) {
        Activity activity = (Activity) context;
        // Skips building the dialog when the activity is finishing; the timestamp below is written
        // either way.
        if (!activity.isFinishing()) {
            dialog = new AdidasDialogBuilder(activity).createAdidasDialog(R.layout.dialog_goal_end_notification,
                    context.getString(R.string.weekly_goal_title));

            // A dialog's views are created when it is shown, so the findViewById lookups must come
            // after show().
            dialog.show();

            TextView tvEndGoalProgress = (TextView) dialog.findViewById(R.id.end_goal_progress);
            TextView tvEndGoalResult = (TextView) dialog.findViewById(R.id.end_goal_result);
            TextView tvEndGoalMotivation = (TextView) dialog.findViewById(R.id.end_goal_motivation);
            TextView tvEndGoalTip = (TextView) dialog.findViewById(R.id.end_goal_tip);
            AdidasRippleButton btnAdjust = (AdidasRippleButton) dialog.findViewById(R.id.end_goal_adjust_button);

            // Progress is shown as a bare integer, e.g. 95 becomes "95".
            tvEndGoalProgress.setText(String.format("%d", progress));
            tvEndGoalResult.setText(endGoalResult);

            if (endGoalMotivation != null) {
                tvEndGoalMotivation.setText(endGoalMotivation);
            } else {
                tvEndGoalMotivation.setVisibility(View.GONE);
            }

            tvEndGoalTip.setText(endGoalTip);

            // The text set in each branch replaces the text the setup methods put on the button.
            if (navigationOnButtonClick == NAVIGATION_EDIT_GOAL) {
                setupButtonForGoalEditing(dialog, btnAdjust);
                btnAdjust.setVisibility(View.VISIBLE);
                btnAdjust.setText(context.getString(R.string.weekly_goal_adjust_goal));
            } else if (navigationOnButtonClick == NAVIGATION_SET_TRAINING_PLAN) {
                setupButtonForTrainingPlan(btnAdjust);
                btnAdjust.setVisibility(View.VISIBLE);
                btnAdjust.setText(context.getString(R.string.weekly_goal_set_new_goal));
            } else {
                btnAdjust.setVisibility(View.GONE);
            }
        }

        // Storing the current time marks this week's notification as done.
        // GoalProgressNotification only shows a dialog while the stored value is below the current
        // week's start, so a later check in the same week shows nothing.
        localSettingsService.setLastWeekMicrogoalProgressNotificationTS(System.currentTimeMillis());
    }

    /**
     * Sets up "Adjust goal" button for the dialog
     */
    private void setupButtonForGoalEditing(final AlertDialog dialog, AdidasRippleButton btnAdjust) {
        btnAdjust.setText(context.getString(R.string.end_goal_adjust));
        btnAdjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog before leaving, then opens goal configuration for the
                // service's active goal.
                dialog.dismiss();
                Intent intent = GoalConfigActivity.createIntent(context, microGoalsService.getActiveGoalId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Sets up "Adjust goal" button to set training plan for the goal
     */
    private void setupButtonForTrainingPlan(AdidasRippleButton btnAdjust) {
        btnAdjust.setText(context.getString(R.string.end_goal_adjust));
        btnAdjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the field rather than a parameter, so it dismisses whichever dialog is
                // current at click time.
                dialog.dismiss();
                Intent intent = new Intent(context, GoalObjectiveActivity.class);
                // Boolean extra set to true for the objective screen to read.
                intent.putExtra("Microgoals.SetGoalOnNextDay", true);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Checks if dialog is shown already
     */
    public boolean isDialogShowing() {
        // False both before any dialog exists and after it was dismissed or cancelled.
        return dialog != null && dialog.isShowing();
    }
}
