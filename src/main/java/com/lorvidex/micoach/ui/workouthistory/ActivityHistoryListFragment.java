/*
 * Shows the user's daily activity-tracker records as a list grouped under month headers, loading
 * more pages as the user scrolls, and opens a day's summary when a row is tapped. A load starts
 * when the view is created, when a parent fragment reports loaded home data, or when the load-more
 * row is reached. Each load goes through loadData into loadDataObserver, which subscribes to two
 * streams of the history observable. One stream carries a busy flag that drives the spinner and
 * the downloading page. The other carries paged results, and showData rebuilds every row from
 * them.
 */
package com.lorvidex.micoach.ui.workouthistory;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.activitytracker.ActivityTrackingDayData;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.activity_tracker.ActivityHistoryPagedData;
import com.lorvidex.micoach.client.service.data.activity_tracker.ActivityTrackerHistoryListObservable;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.DataLoadedHandler;
import com.lorvidex.micoach.ui.home.DataLoadedProvider;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.recyclerview.lazyload.EmptyLoadMoreItem;
import com.lorvidex.micoach.ui.recyclerview.lazyload.LazyLoadItem;
import com.lorvidex.micoach.ui.recyclerview.lazyload.LazyLoadListener;
import com.lorvidex.micoach.ui.recyclerview.lazyload.LazyLoadRecyclerAdapter;
import com.google.inject.Inject;

import java.util.Date;

/**
 * Acts as the click target of each day row and, when nested in a DataLoadedProvider parent, as a
 * listener for the parent's loaded data.
 */
public class ActivityHistoryListFragment extends RefreshableRecyclerViewBaseFragment implements
    ActivityItem.ActivityItemLister, DataLoadedHandler.DataLoadedListener<HomeScreenData>
{
    public static final String TAG = ActivityHistoryListFragment.class.getSimpleName();

    @Inject
    private ActivityTrackerHistoryListObservable activityTrackerHistoryListObservable;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    /**
     * Read once in onViewCreated and handed to every day row, so a changed distance preference
     * only shows after the view is created again.
     */
    private boolean isDistanceMetric;

    public static ActivityHistoryListFragment newInstance()
    {
        return new ActivityHistoryListFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Both swipe layouts are disabled here, so their refresh indicators change only when code
        // calls setRefreshing, as setLoading and onRefresh do.
        swipeRefreshLayout.setEnabled(false);
        bottomSwipeRefreshLayout.setEnabled(false);

        isDistanceMetric = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;

        // The first load is neither forced nor shown as refreshing.
        loadData(false, false);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Registers only when the parent fragment implements DataLoadedProvider. onDetach removes
        // the listener the same way, so the parent's handler drops this fragment once it is
        // detached.
        Fragment parent = getParentFragment();
        if (parent instanceof DataLoadedProvider)
        {
            DataLoadedProvider dataLoadedProvider = (DataLoadedProvider) parent;
            dataLoadedProvider.getDataLoaderHandler().addDataLoadedListener(this);
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        Fragment parent = getParentFragment();
        if (parent instanceof DataLoadedProvider)
        {
            DataLoadedProvider dataLoadedProvider = (DataLoadedProvider) parent;
            dataLoadedProvider.getDataLoaderHandler().removeDataLoadedListener(this);
        }
    }

    @Override
    public void onDataLoaded(HomeScreenData data)
    {
        // The home data itself is not used. A non-null value only triggers a fresh, non-forced
        // query of the history observable, and a null value is ignored.
        if (data != null)
        {
            loadData(false, false);
        }
    }

    @Override
    protected void loadData(boolean forceReload, boolean setRefreshing)
    {
        // The base class runs first, then the subscriptions are replaced, so every path into
        // loadData re-subscribes.
        super.loadData(forceReload, setRefreshing);

        loadDataObserver(forceReload, setRefreshing);
    }

    private void loadDataObserver(boolean forceReload, boolean setRefreshing)
    {
        // Runs the inherited dispose before both disposable fields are overwritten below, so the
        // earlier subscriptions are released through it before new ones are made.
        dispose();

        disposableActivityObserver = activityTrackerHistoryListObservable.getActivity().subscribe(
            new Action<Boolean>()
            {
                @Override
                public void onNext(Boolean item)
                {
                    // The busy flag always drives the spinner. The downloading page appears only
                    // when the flag is true and no rows are shown yet (adapter missing or empty),
                    // so a list that already has items keeps them visible while more data is
                    // fetched.
                    showLoading(item);
                    BaseRecyclerViewAdapter adapter = getAdapter();
                    if ((adapter == null && item) || (adapter != null && adapter.isEmpty() && item))
                    {
                        setupEmptyPage(EmptyPageType.Downloading);
                    }
                }
            }
        );

        // The force and refreshing flags are passed through to the paged query. In this
        // ObserverImpl, the second argument handles data and the fourth handles errors.
        disposableObserver = activityTrackerHistoryListObservable.subscribeLoadMore(new ObserverImpl<ActivityHistoryPagedData>(
                null, new Action<ActivityHistoryPagedData>()
                {
                    @Override
                    public void onNext(ActivityHistoryPagedData item, boolean fromServer)
                    {
                        // Each emission replaces the whole list rather than appending, so every
                        // page delivered is expected to carry all rows loaded so far.
                        showData(item);
                    }
                }, null, new Action<ActivityHistoryPagedData>()
                {

                    @Override
                    public void onError(int message, Throwable t)
                    {
                        super.onError(message, t);

                        BaseRecyclerViewAdapter adapter = getAdapter();
                        // With nothing listed, the error page replaces the content and the
                        // notification uses the empty-list sync text. When rows exist, they stay
                        // visible and only a notification with the regular sync text is shown.
                        if ((adapter == null || adapter.isEmpty()))
                        {
                            setupEmptyPage(EmptyPageType.Error);
                            showErrorNotification(OnErrorMessageMapper.getOnErrorString(getActivity(),
                                getString(R.string.network_error_alert_message), getSyncErrorEmptyNotificationText(),
                                t));
                        }
                        else
                        {
                            showErrorNotification(OnErrorMessageMapper.getOnErrorString(getActivity(),
                                getString(R.string.network_error_alert_message), getSyncErrorNotificationText(), t));
                        }
                    }
                }), forceReload, setRefreshing);
    }

    /**
     * These overrides give the base class the texts, notification string and image for its
     * empty-page and sync states.
     */
    @Override
    protected String getEmptyPageTypeErrorDownText()
    {
        return getString(R.string.empty_page_there_was_a_problem_fetching_your_data);
    }

    @Override
    protected String getEmptyPageTypeEmptyUpText()
    {
        return getString(R.string.empty_page_no_workouts_yet);
    }

    @Override
    protected String getEmptyPageTypeEmptyDownText()
    {
        return getString(R.string.empty_page_get_out_there_and_start);
    }

    @Override
    protected String getEmptyPageTypeDownloadingUpText()
    {
        return getString(R.string.empty_page_please_wait);
    }

    @Override
    protected String getEmptyPageTypeDownloadingDownText()
    {
        return getString(R.string.empty_page_hold_on_while_we_fetch_your_data);
    }

    @Override
    protected int getSyncNotificationResId()
    {
        return R.string.notification_sync;
    }

    @Override
    public int getCantSyncErrorImage()
    {
        return R.drawable.no_workout_icon;
    }

    @Override
    public void onRefresh()
    {
        super.onRefresh();
        // Clears the top indicator right after the base refresh, because progress for this list is
        // shown only on the bottom layout.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Runs when the load-more row is reached. It shows the bottom indicator and asks for a forced,
     * refreshing page load, but only when the list already has rows. With an empty list it sets
     * the indicator and loads nothing.
     */
    private final LazyLoadListener lazyLoadListener = new LazyLoadListener()
    {
        @Override
        public void onLazyLoad()
        {
            bottomSwipeRefreshLayout.showInBottom();

            setLoading(true, true);
            LazyLoadRecyclerAdapter adapter = getAdapter();
            if (adapter != null && !adapter.isEmpty())
            {
                loadData(true, true);
            }
        }
    };

    @Override
    protected LazyLoadItem getLazyLoadItem()
    {
        return new EmptyLoadMoreItem(false, lazyLoadListener);
    }

    @Override
    protected String getEmptyPageTypeErrorUpText()
    {
        return getString(R.string.empty_page_oops);
    }


    /**
     * Expects the adapter to exist, because it is used without a null check. Rows are rebuilt in
     * the order the data gives them. A month header is inserted each time the formatted year and
     * month differ from the previous day's, so days from three months in a row produce three
     * headers. A month that reappears after another month gets a second header.
     */
    private void showData(ActivityHistoryPagedData data)
    {
        LazyLoadRecyclerAdapter adapter = getAdapter();
        adapter.clear();
        String currentDate = null;
        if (data != null && data.getData() != null)
        {
            for (ActivityTrackingDayData item : data.getData())
            {
                // Timestamps are in seconds. The long literal turns them into milliseconds in long
                // arithmetic before building the Date.
                String extractedDate = DateUtils.formatDateYearMonth(new Date(item.getTimestampInSeconds() * 1000L),
                        languageCodeProvider.getDeviceLocale());

                // a section header is added whenever the year/month changes
                if (currentDate == null || !currentDate.equals(extractedDate))
                {
                    currentDate = extractedDate;
                    // A header row carries no day data, only its year-month label.
                    adapter.add(new ActivityItem(this, ActivityItem.SECTION, null, false).setDate(currentDate));
                }
                adapter.add(new ActivityItem(this, ActivityItem.ITEM, item, isDistanceMetric).setDate(WorkoutUtils
                        .getShortWorkoutDate(getContext(), new Date(item.getTimestampInSeconds() * 1000L),
                                languageCodeProvider.getDeviceLocale())));
            }
        }

        // Hides the empty page only when at least one row was added. With no rows, the page left
        // by the last state, such as downloading, stays as it was.
        if (adapter.getItemCount() != 0)
        {
            setupEmptyPage(EmptyPageType.Hide);
        }

        // Ends both indicators and the adapter's in-progress lazy load. Further loading is allowed
        // only if the page says more data exists. When data is null, the lazy-load setting is left
        // unchanged.
        setLoading(false, false);
        adapter.setLazyLoadInProgress(false, false);
        if (data != null)
        {
            adapter.setLazyLoadEnabled(data.isCanLoadMore());
        }
        adapter.notifyDataSetChanged();

        // Keeps the bottom layout, which holds the load-more indicator, visible and hides the top
        // layout.
        UIHelper.setViewVisibility(bottomSwipeRefreshLayout, true);
        UIHelper.setViewVisibility(swipeRefreshLayout, false);


    }

    @Override
    protected void setLoading(boolean loading, boolean errorBottom)
    {
        // Ignores errorBottom and only toggles the bottom layout's refresh indicator.
        bottomSwipeRefreshLayout.setRefreshing(loading);
    }

    @Override
    public void itemClicked(long timestampInSeconds)
    {
        // The day is identified to the summary screen only by its timestamp in seconds.
        getActivity().startActivity(ActivityHistorySummaryActivity.createIntent(getActivity(), timestampInSeconds));
    }
}
