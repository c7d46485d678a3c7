/*
 * Lets the user decide what happens to a finished workout: save it and sync, save it only, or
 * discard it. onCreate loads the workout named by the "workout_ts" intent extra, or else the first
 * one waiting for upload, and closes the screen if neither exists. The footer button acts on
 * whichever list row is checked, and the save-only and discard paths go through a confirmation
 * dialog. A sync result coming back through onActivityResult reloads the record, checks goal
 * progress and offers a jump to the workout summary. Most exits go to the history list when the
 * workout came from the Batelli device and to the home screen otherwise.
 */
package com.lorvidex.micoach.client.ui.go;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.lorvidex.micoach.Logging;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.achievements.UserAchievementsData;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.service.data.achievements.UserAchievementsProviderService;
import com.lorvidex.micoach.client.service.util.CompletedWorkoutUtils;
import com.lorvidex.micoach.client.service.util.CrittercismApi;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.track.view.WorkoutSummaryBarHelper;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.alert.AlertDialogFactory;
import com.lorvidex.micoach.client.ui.common.AdidasListActivity;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.client.ui.microgoals.GoalProgressNotification;
import com.lorvidex.micoach.client.util.SecTruncateUtil;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.SQLiteIntervalWorkoutService;
import com.lorvidex.micoach.sensor.batelli.fragments.CardioWorkoutProvider;
import com.lorvidex.micoach.sensor.batelli.sync.BatelliAutomaticWorkoutUploadService;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class SaveWorkout extends AdidasListActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(SaveWorkout.class);

    /**
     * Only a result carrying this request code together with RESULT_OK starts the post-sync steps
     * in onActivityResult.
     */
    private static final int START_SYNC_REQUEST_CODE = 100;

    @Inject
    private CompletedWorkoutService workoutService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private IntentFactory intentFactory;

    @Inject
    private AlertDialogFactory alertDialogFactory;

    @Inject
    private ConditionService conditionService;

    @Inject
    private LoadingScreenIntentFactory syncIntentFactory;

    @Inject
    private CrittercismApi crittercismApi;

    @Inject
    private CardioWorkoutProvider cardioWorkoutProvider;

    @Inject
    private BatelliAutomaticWorkoutUploadService batelliAutomaticWorkoutUploadService;

    @Inject
    private SQLiteIntervalWorkoutService intervalWorkoutService;

    /**
     * The workout this screen acts on. onCreate sets it, and refreshCompletedWorkout may replace
     * it with a reloaded copy from storage.
     */
    private CompletedWorkout completedWorkout;

    /**
     * True when the loaded workout's status is DOWNLOADED_FROM_BATELLI. It picks history over home
     * after saving or discarding, and it triggers an extra save after a successful sync.
     */
    private boolean isBatelliWorkout;

    /**
     * Row order is the contract with the ITEM_ constants: position 0 is send, 1 is save and 2 is
     * discard. The adapter uses the list position directly as the user's choice.
     */
    private static final int[] LIST_ITEM_STRING_RES_IDS =
                           new int[] { R.string.kFinishWorkoutScreenSendStr, R.string.kFinishWorkoutScreenSaveStr,
                                      R.string.kFinishWorkoutScreenDiscardStr };

    @Inject
    private GoalProgressNotification goalProgressNotification;

    @Inject
    protected UserAchievementsProviderService userAchievementsProvider;

    /**
     * Handle of the current achievements subscription. It is cleared before each new subscription,
     * after the first result or error, and in onDestroy.
     */
    private Disposable disposableAchievementsObserver;

    /**
     * These must stay equal to the indexes of the matching strings in LIST_ITEM_STRING_RES_IDS, or
     * a click will trigger the wrong action.
     */
    private static final int ITEM_SAVE_AND_SYNC = 0;
    private static final int ITEM_SAVE_ONLY = 1;
    private static final int ITEM_DISCARD = 2;

    private WorkoutSummaryBarHelper workoutSummaryBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_save_workout);

        workoutSummaryBarView = new WorkoutSummaryBarHelper(getWindow());

        // A -1 result means the extra was not supplied, which selects the upload-queue fallback
        // below.
        long workoutTimestamp = getIntent().getLongExtra("workout_ts", -1);

        if (workoutTimestamp == -1) {
            // no timestamp passed, use the first workout waiting for upload
            completedWorkout = CompletedWorkoutUtils.getFirstWorkoutToUpload(workoutService);
        } else {
            try {
                completedWorkout = workoutService.findWorkoutByTimestamp(workoutTimestamp);
                if (completedWorkout == null) {
                    // log the miss and retry with the timestamp truncated to seconds
                    crittercismApi.logHandledException(new IllegalStateException("Can't find completed wo for "
                                                                                    + workoutTimestamp));
                    completedWorkout =
                                    workoutService.findWorkoutByTimestamp(SecTruncateUtil
                                                                                    .truncateToSeconds(workoutTimestamp));
                }
            }
            catch (DataAccessException e) {
                LOGGER.warn("Error accessing data", e);
                // A storage failure stops creation with an unchecked exception. The cause is
                // logged but not attached to the new exception.
                throw new IllegalStateException();
            }
        }
        // Both lookup paths can produce null. Finishing and returning here means no later step
        // touches a missing workout.
        if (completedWorkout == null) {
            finish();
            return;
        }
        isBatelliWorkout = completedWorkout.getWorkoutStatus() == WorkoutStatus.DOWNLOADED_FROM_BATELLI;

        workoutSummaryBarView.displayWorkout(completedWorkout, false);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Display items for sync, save and discard.
        setListAdapter(new OptionsAdapter());

        ListView lv = getListView();

        Utilities.preventExcessScrollHack(lv);

        // Select first option as checked
        lv.setItemChecked(0, true);

        // Computed once and final so the click listener can capture it. It only selects which
        // analytics event id is logged.
        final boolean isSfWorkout = conditionService.isWorkoutSf(completedWorkout);

        findViewById(R.id.ButtonFooter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String eventId;
                if (isSfWorkout) {
                    eventId = "go_save_workout_sf";
                } else {
                    eventId = "go_save_workout";
                }
                // Row 0 was checked above, so a choice normally exists. If nothing is checked,
                // ListView returns INVALID_POSITION (-1), which lands in the default branch and
                // does nothing.
                int checked = getListView()
                            .getCheckedItemPosition();
                switch (checked) {
                    case ITEM_SAVE_AND_SYNC:
                        Logging.FlurryLogSingleParam(eventId, "choice", "save_sync");
                        // The save-and-sync path sets the status to SAVED and persists it before
                        // the sync step runs.
                        markAsSaved();
                        startSaveAndSync();
                        break;
                    case ITEM_SAVE_ONLY:
                        Logging.FlurryLogSingleParam(eventId, "choice", "save_only");
                        showConfirmSave();
                        break;
                    case ITEM_DISCARD:
                        Logging.FlurryLogSingleParam(eventId, "choice", "discard");
                        showConfirmDiscard();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * The Up button closes the screen without any choice. The stored workout stays in whatever
     * state it was loaded with.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval;
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();

                retval = true;
                break;
            default:
                retval = super.onOptionsItemSelected(item);
                break;
        }

        return retval;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled result, is ignored.
        if (requestCode == START_SYNC_REQUEST_CODE && resultCode == RESULT_OK) {
            // Refreshing comes first so that the goal check and the coach feedback below work from
            // the record the sync updated.
            refreshCompletedWorkout();
            checkGoalProgress();
            LOGGER.info("Sync cardio workout finished with ok.");

            // save the batelli workout after successful sync
            if (isBatelliWorkout) {
                // Only Batelli workouts are written back here. That persists the SYNCRONIZED
                // status which refreshCompletedWorkout set only in memory.
                saveWorkout();
            }

            // The null guard lets the feedback dialog fall back to its plain message.
            showPostWorkoutFeedbackScreen(completedWorkout == null ? null : completedWorkout.getCoachFeedback());
        }
    }

    /**
     * Reloads the record by its timestamp to pick up what the sync changed. If the lookup throws
     * or finds nothing, the in-memory object is kept. Either way its status becomes SYNCRONIZED in
     * memory only, and nothing is saved here.
     */
    private void refreshCompletedWorkout() {
        CompletedWorkout syncedCompletedWorkout = null;
        try {
            syncedCompletedWorkout = workoutService.findWorkoutByTimestamp(completedWorkout.getWorkoutTs());
        }
        catch (Exception e) {
            LOGGER.warn("Unable to refresh CompletedWorkout", e);
        }
        if (syncedCompletedWorkout != null) {
            completedWorkout = syncedCompletedWorkout;
        }
        completedWorkout.setWorkoutStatus(WorkoutStatus.SYNCRONIZED);
    }

    /**
     * If the linked workout from the cardio provider is an interval workout with a scheduled date,
     * it is flagged completed, stored, and the upload list is refreshed. A storage error in that
     * step is only logged, and the completed workout is still set to SAVED and persisted
     * afterwards.
     */
    private void markAsSaved() {
        // Mark workout as saved
        try {
            BaseWorkout workout = cardioWorkoutProvider.getWorkoutById(completedWorkout.getMiCoachWorkoutId());
            if (hasScheduleDate(workout)) {
                ((BaseIntervalWorkout) workout).setIsCompleted(true);
                intervalWorkoutService.save((BaseIntervalWorkout) workout);
                batelliAutomaticWorkoutUploadService.updateWorkoutListToBeSyncedAsync();
            }
        }
        catch (DataAccessException e) {
            LOGGER.warn("Can not mark scheduled workout as completed.", e);
        }
        completedWorkout.setWorkoutStatus(WorkoutStatus.SAVED);
        saveWorkout();
    }

    /**
     * Returns true only for a non-null BaseIntervalWorkout whose scheduled date is non-null. Every
     * other type, or null, gives false, which keeps the casts in markAsSaved valid.
     */
    private boolean hasScheduleDate(BaseWorkout workout) {
        boolean hasScheduleDate = false;
        if (workout != null) {
            if (workout instanceof BaseIntervalWorkout) {
                BaseIntervalWorkout baseIntervalWorkout = (BaseIntervalWorkout)workout;
                if (baseIntervalWorkout.getScheduledDate() != null) {
                    hasScheduleDate = true;
                }
                else {
                    hasScheduleDate = false;
                }
            }
        }
        return hasScheduleDate;
    }

    private void startSaveAndSync() {
        // Intentionally left empty.
    }

    /**
     * On OK, the handler starts the goal-progress check, marks and persists the workout as saved,
     * navigates to history or home, then dismisses the dialog.
     */
    private void showConfirmSave() {

        alertDialogFactory.createOkAlertDialog("", getString(R.string.kSaveOnlyConfirmationMsgStr),
                                               new DialogInterface.OnClickListener() {

                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which) {
                                                       checkGoalProgress();
                                                       markAsSaved();
                                                       if (isBatelliWorkout) {
                                                           showHistory();
                                                       } else {
                                                           showHomeScreen();
                                                       }
                                                       dialog.dismiss();
                                                   }

                                               }).show();
    }

    /**
     * A failure is only logged. Callers carry on as if the save had worked.
     */
    private void saveWorkout() {
        try {
            workoutService.save(completedWorkout);
        }
        catch (DataAccessException e) {
            LOGGER.warn("Can not save workout data.", e);
        }
    }

    private void clearAchivementsDisposable() {
        UIHelper.clearDisposable(disposableAchievementsObserver);
    }

    /**
     * Drops any previous subscription, then builds an observer from two actions, with the other
     * constructor slots left null. onNext shows a goal notification when the data has active goal
     * progress, and both onNext and onError end the subscription after the first call.
     */
    private void checkGoalProgress() {
        clearAchivementsDisposable();
        ObserverImpl<UserAchievementsData> dataObserver =
                                        new ObserverImpl<UserAchievementsData>(
                                                                        null,
                                                                        new Action<UserAchievementsData>() {

                                                                            @Override
                                                                            public void onNext(
                                                                                            UserAchievementsData data,
                                                                                            boolean isDataFromServer) {
                                                                                GoalProgressInfo activeGoalProgressInfo =
                                                                                                                data.getActiveGoalProgressInfo();
                                                                                if (null != activeGoalProgressInfo) {
                                                                                    showGoalProgressNotification(activeGoalProgressInfo);
                                                                                }
                                                                                clearAchivementsDisposable();
                                                                            }

                                                                        },
                                                                        null,
                                                                        new Action<UserAchievementsData>() {

                                                                            @Override
                                                                            public void onError(int errorResId,
                                                                                            Throwable throwable) {
                                                                                clearAchivementsDisposable();
                                                                            }

                                                                        });
        // The provider is reset before subscribing so that the local data is delivered afresh for
        // this check.
        userAchievementsProvider.reset();
        disposableAchievementsObserver = userAchievementsProvider.subscribeFromLocalProvider(dataObserver);

    }

    private void showGoalProgressNotification(GoalProgressInfo goalProgressInfo) {
        goalProgressNotification.checkAndShowProgressStatus(goalProgressInfo, localSettingsService);
    }

    private void cancelGoalProgressNotification() {
        goalProgressNotification.cancel();
    }

    /**
     * Any goal notification is withdrawn whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancelGoalProgressNotification();
    }

    @Override
    protected void onDestroy() {
        // Releases the achievements subscription before teardown so no callback targets a
        // destroyed activity.
        clearAchivementsDisposable();
        super.onDestroy();
    }

    /**
     * Asks for confirmation; the cancel button has no listener and simply closes the dialog. On
     * confirm, the workout is removed through workoutService.clear; a storage error is only
     * logged, and navigation to history or home happens either way.
     */
    private void showConfirmDiscard() {

        alertDialogFactory.createConfirmationDialog("", getString(R.string.kDiscardWorkoutAlertMsgStr),

                                          new DialogInterface.OnClickListener() {

                                              @Override
                                              public void onClick(DialogInterface dialog, int which) {
                                                  if (null != completedWorkout) {
                                                      try {
                                                          workoutService.clear(completedWorkout);
                                                      }
                                                      catch (DataAccessException e) {
                                                          LOGGER.warn("Can not remove workout", e);
                                                      }
                                                  }
                                                  if (isBatelliWorkout) {
                                                      showHistory();
                                                  } else {
                                                      showHomeScreen();
                                                  }
                                              }
                                          },
                                          null)
                     .show();
    }

    /**
     * Serves the three option strings. getItem returns the string resource id boxed as an Integer,
     * and getItemId is the position.
     */
    private class OptionsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return LIST_ITEM_STRING_RES_IDS.length;
        }

        @Override
        public Object getItem(int position) {
            return LIST_ITEM_STRING_RES_IDS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and does not reuse convertView. That is harmless
            // for three rows.
            CheckedTextView ctv = (CheckedTextView) getLayoutInflater().inflate(
                                                                   R.layout.old_shrinkable_checked_text_view_list_item,
                                                                   parent, false);
            ctv.setText(LIST_ITEM_STRING_RES_IDS[position]);
            return ctv;
        }

    }

    /**
     * Shows the coach feedback and asks whether to open the workout details. With feedback "Well
     * done" the message reads "Well done", a space, the jump question, then a newline. Without
     * feedback only the question is shown.
     */
    public void showPostWorkoutFeedbackScreen(String feedback) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setIcon(0);
        if (feedback == null) {
            builder.setMessage(R.string.kJumpToWODetailsNow);
        } else {
            String msg = String.format("%s %s\n", feedback,
                                       getResources().getString(R.string.kJumpToWODetailsNow));
            builder.setMessage(msg);
        }
        builder.setPositiveButton(R.string.kYesStr, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Dismissing rather than cancelling keeps the cancel listener below from firing,
                // so showWorkoutSummary is the only navigation on Yes.
                dialog.dismiss();
                Logging.FlurryLogSingleParam("go_end_workout_shortcut", "choice", "went_to_track");
                showWorkoutSummary();
            }
        });
        builder.setNegativeButton(R.string.kNoStr, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                Logging.FlurryLogSingleParam("go_end_workout_shortcut", "choice", "didnt_go_to_track");
                // Cancelling routes No through the same cancel listener as a back press, so both
                // lead to history or home.
                dialog.cancel();
            }
        });
        Dialog dialog = builder.create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (isBatelliWorkout) {
                    showHistory();
                } else {
                    showHomeScreen();
                }
            }
        });
        dialog.show();
    }

    /**
     * Records the workout timestamp in local settings under a fixed key, opens the summary with
     * the "afterSave" flag, and closes this screen.
     */
    private void showWorkoutSummary() {
        long ts = completedWorkout.getWorkoutTs();
        localSettingsService.setRawUserInfoLong(6369347107918412502L,
                                                ts);
        Intent intent = intentFactory.createWorkoutSummaryIntent(this.getApplicationContext(), ts);
        intent.putExtra("afterSave", true);
        startActivity(intent);
        finish();
    }

    /**
     * This screen is not finished here, so it stays on the back stack under the home screen.
     */
    private void showHomeScreen() {
        startActivity(intentFactory.createHomeScreen());
    }

    private void showHistory() {
        // FLAG_ACTIVITY_CLEAR_TOP makes an existing history instance come to the front, with the
        // activities above it, this screen included, removed.
        startActivity(intentFactory.createHistoryList(false).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

}
