/*
 * Shows the tracked calories, steps and distance for one day, which is chosen by a seconds
 * timestamp passed in through the launching intent. onCreateEx reads that timestamp and sets up
 * the loading view. Each onResume converts it to a Date, works out whether it is today, fills the
 * date text and calls loadData. loadData points the detail observable at that Date and subscribes
 * atObserver. atObserver then shows the progress view, or an error when there is no data or every
 * value is zero. The progress view is passed on through the activity's lifecycle calls, and the
 * subscription is released in onDestroy.
 */
package com.lorvidex.micoach.ui.workouthistory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.activitytracker.ActivityTrackingData;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.service.data.activity_tracker.ActivityTrackerDetailObservable;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackerProgress;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import roboguice.inject.InjectView;

public class ActivityHistorySummaryActivity extends AdidasToolbarActivity
{
    @Inject
    private ActivityTrackerDetailObservable activityTrackerDetailObservable;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private LocalSettingsService localSettingsService;

    @InjectView(R.id.activity_history_summary_activity_tracker_progress)
    private ActivityTrackerProgress activityTrackerProgress;

    @InjectView(R.id.activity_history_summary_date_text)
    private TextView dateText;

    @InjectView(R.id.activity_history_summary_main_layout)
    private View mainLayout;

    @InjectView(R.id.activity_history_summary_loading_view)
    private ActivityLoadingView loadingView;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    private Disposable activityTrackerDisposable;
    private UserProfile userProfile;

    /**
     * True when the requested day is the current day on the device's calendar. It is passed to the
     * progress view when data arrives.
     */
    private boolean isToday;

    /**
     * Extra key shared by createIntent and onCreateEx.
     */
    private static final String SUMMARY_TIMESTAMP = "summaryTimestamp";
    private long dateTimestamp;
    private Date date;

    /**
     * Used only to compare calendar days, because two times on the same day format to the same
     * string. The US locale keeps the digits the same on every device.
     */
    private static final String DATE_FORMAT = "yyyyMMdd";


    /**
     * The timestamp must be in seconds, since onResume multiplies it by 1000.
     */
    public static Intent createIntent(Context context, long timestampInSeconds)
    {
        Intent intent = new Intent(context, ActivityHistorySummaryActivity.class);
        intent.putExtra(SUMMARY_TIMESTAMP, timestampInSeconds);
        return intent;
    }

    /**
     * A missing record, or one where calories, steps and distance are all zero, is shown as the
     * error page rather than as an empty summary. A record with any non-zero value fills the
     * progress view and hides the loading view.
     */
    Observer<ActivityTrackingData> atObserver = new ObserverImpl<ActivityTrackingData>(null,
            new Action<ActivityTrackingData>()
    {
        @Override
        public void onNext(ActivityTrackingData item, boolean fromServer)
        {
            if (item == null || (item.getDailyCalories() == 0 && item.getDailySteps() == 0
                    && item.getDailyDistance() == 0))
            {
                loadingView.showMessage(RefreshableRecyclerViewBaseFragment.EmptyPageType.Error);
            }
            else
            {
                activityTrackerProgress.setData(item, getUserProfile(), localSettingsService, isToday);

                loadingView.showMessage(RefreshableRecyclerViewBaseFragment.EmptyPageType.Hide);
            }
        }
    }, null, new Action<ActivityTrackingData>()
    {
        @Override
        public void onError(int message, Throwable t)
        {
            loadingView.showMessage(RefreshableRecyclerViewBaseFragment.EmptyPageType.Error);
        }
    });




    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_activity_history_summary;
    }

    @Override
    protected String getScreenFlurryId()
    {
        return "Activity Tracking Summary Screen";
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState)
    {
        setTitle(R.string.kSummaryScreenTitle);

        // With the extra absent the timestamp is 0, which still loads and shows the day at the
        // epoch rather than failing.
        dateTimestamp = getIntent().getLongExtra(SUMMARY_TIMESTAMP, 0);

        // Gives the loading view the content it shows and hides when the page state changes.
        loadingView.setMainDisplayView(mainLayout);

        loadingView.setErrorUpText(R.string.empty_page_oops);
        loadingView.setErrorDownText(R.string.empty_page_there_was_a_problem_fetching_your_data);
        loadingView.setDownloadingUpText(R.string.empty_page_please_wait);
        loadingView.setDownloadingDownText(R.string.empty_page_hold_on_while_we_fetch_your_data);

        // The progress view receives onCreate, onResume, onPause and onDestroy from this
        // activity's matching lifecycle methods.
        activityTrackerProgress.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        activityTrackerProgress.onResume();

        SimpleDateFormat dayFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);

        // dateTimestamp is a long, so the conversion to milliseconds does not overflow.
        date = new Date(dateTimestamp * 1000);
        Calendar calToday = Calendar.getInstance();
        String dateRequested = dayFormat.format(date);
        // Both dates are formatted in the device's default time zone. A timestamp from earlier on
        // the current local day gives the same eight-digit string as now, so isToday is true. A
        // timestamp from the previous day gives a different string, so it is false.
        isToday = dayFormat.format(calToday.getTime()).equals(dateRequested);

        dateText.setText(DateUtils.formatDate(this, date, Locale.getDefault(), false, true, null));

        // Runs on every resume, so returning to the screen always queries the data again.
        loadData();

    }


    private void loadData()
    {
        // Releases any earlier subscription so repeated resumes do not stack observers.
        dispose();

        loadingView.showMessage(RefreshableRecyclerViewBaseFragment.EmptyPageType.Downloading);

        // The date must be set before subscribing, so that the subscription queries the requested
        // day.
        activityTrackerDetailObservable.setDate(date);
        activityTrackerDisposable = activityTrackerDetailObservable.subscribe(atObserver);
    }

    private UserProfile getUserProfile()
    {
        // Loads the profile on first use and then reuses it for later data updates.
        if (userProfile == null)
        {
            userProfile = userProfileService.getUserProfile();
        }
        return userProfile;
    }


    private void dispose()
    {
        if (activityTrackerDisposable != null)
        {
            activityTrackerDisposable.dispose();
            activityTrackerDisposable = null;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        activityTrackerProgress.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Releases the subscription so no callback reaches views after the activity is destroyed.
        dispose();

        activityTrackerProgress.onDestroy();
    }
}
