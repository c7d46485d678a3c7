/*
 * Decides which end-of-week dialog GoalProgressDialogHelper shows for a goal, at most once per
 * goal week. It uses the timestamp the helper writes into LocalSettingsService to avoid repeats.
 * Previous-week results lead to the what happened, good effort or great work dialogs; a current
 * week at 100 leads to the that looked easy dialog.
 */
package com.lorvidex.micoach.client.ui.microgoals;

import android.content.Context;

import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

import java.util.Calendar;

/**
 * This class sends notifications on goal progress
 */
public class GoalProgressNotification {

    private Context context;
    private GoalProgressDialogHelper goalProgressDialogHelper;

    /**
     * Constructor
     */
    @Inject
    public GoalProgressNotification(Context context, GoalProgressDialogHelper goalProgressDialogHelper) {
        this.context = context;
        this.goalProgressDialogHelper = goalProgressDialogHelper;
    }

    /**
     * Shows goal progress status dialog, for instance "That looked easy" dialog,
     * if it wasn't shown already
     * 
     * @param progressInfo - info object for current goal
     * @param localSettingsService - settings for app
     */
    public void checkAndShowProgressStatus(GoalProgressInfo progressInfo, LocalSettingsService localSettingsService) {
        // Leaves a dialog that is already on screen alone.
        if (goalProgressDialogHelper.isDialogShowing()) {
            return;
        }

        cancel();

        if (progressInfo == null || context == null) {
            return;
        }

        // A value of -1 is treated as "never shown" in the checks below.
        long lastShownStartDate = localSettingsService.getLastWeekMicrogoalProgressNotificationTS();

        Calendar startDate = progressInfo.getGoal().getPrevStartDate();
        Calendar currentStartDate = progressInfo.getGoal().getCurrentStartDate();
        // The current week is judged instead of the previous one in three cases: there is no
        // previous week, a notification already went out this week, or nothing was ever shown and
        // the goal is already at 100.
        boolean checkThisWeek = startDate == null;
        int progress;

        if (startDate == null || lastShownStartDate >= currentStartDate.getTimeInMillis()
                || (lastShownStartDate == -1 && progressInfo.getCurrentProgress() == 100)) {
            checkThisWeek = true;
            progress = progressInfo.getCurrentProgress();
        } else {
            Calendar tmpCal = (Calendar) currentStartDate.clone();
            // One millisecond before the current week's start is the last instant of the previous
            // week.
            tmpCal.add(Calendar.MILLISECOND, -1);
            progress = progressInfo.getProgressDoneOn(tmpCal);
        }

        // Runs only if nothing was shown since the current week began; because the helper stores
        // the show time, this limits dialogs to one per week.
        if (lastShownStartDate < currentStartDate.getTimeInMillis()) {
            int progressOnFail = progressInfo.getPreviousWeekProgress();

            // Previous-week buckets: 0 gives what happened, 1 to 89 good effort, and 90 to 99
            // great work, e.g. 95 shows great work with 95. A previous week at 100 shows nothing
            // in these branches.
            if (!checkThisWeek && progressOnFail == 0) {
                goalProgressDialogHelper.showWhatHappenedDialog(progressOnFail);
            } else if (!checkThisWeek && progressOnFail > 0 && progressOnFail < 90) {
                goalProgressDialogHelper.showGoodEffortDialog(progressOnFail);
            } else if (!checkThisWeek && progressOnFail >= 90 && progressOnFail <= 99) {
                goalProgressDialogHelper.showGreatWorkDialog(progressOnFail);
            } else if (checkThisWeek && progress == 100) {
                goalProgressDialogHelper.showThatLookedEasyDialog(progress);
            }
        }
    }

    /**
     * Cancels notifications
     */
    public void cancel() {
        goalProgressDialogHelper.cancel();
    }
}
