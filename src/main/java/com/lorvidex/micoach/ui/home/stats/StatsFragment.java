/*
 * Shows workout statistics as a looping pager with three period pages (one week, four weeks,
 * lifetime), plus a spinner that picks which used activity type the stats cover. Each load
 * disposes the previous subscriptions, subscribes to the stats observable and its activity stream
 * from StatsDataProviderService, and pushes each result into the shared StatsPagerAdapter so its
 * pages are rebuilt. Spinner selection and pull-to-refresh both go through loadData; only refresh
 * forces a load. Syncing, up-to-date and error notifications follow the data flow and are all
 * cleared when the fragment is destroyed.
 */
package com.lorvidex.micoach.ui.home.stats;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.stats.StatsData;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.service.data.StatsDataObservable;
import com.lorvidex.micoach.client.service.data.StatsDataProviderService;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.ui.components.views.AdidasNewIndexableAdapter;
import com.lorvidex.micoach.ui.components.views.AdidasNewIndexableSpinner;
import com.lorvidex.micoach.ui.home.LifetimeStatsPeriod;
import com.lorvidex.micoach.ui.home.LoopViewPager;
import com.lorvidex.micoach.ui.home.stats.binding.StatsFragmentDataSource;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

/**
 * Displays stats of workout performed by user
 */
public class StatsFragment extends MiCoachBaseFragment implements SwipeRefreshLayout.OnRefreshListener, ThemeChangeListener
{
    /**
     * Tag of fragment
     */
    public static final String TAG = StatsFragment.class.getSimpleName();
    
    /**
     * ID of no notification
     */
    private static final int NO_NOTIFICATION_ID = -1;
    
    /**
     * Logger for this class
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(StatsFragment.class);
    
    /**
     * Notification manager
     */
    @Inject
    private AdidasNotificationManager adidasNotificationManager;
    
    /**
     * Error message notification id
     */
    private int errorMessageNotificationId = NO_NOTIFICATION_ID;
    
    /**
     * Disposable observer
     */
    private Disposable disposableObserver;
    
    /**
     * Disposable observer for activity indicator
     */
    private Disposable disposableActivityObserver;
    
    /**
     * View pager which shows stats per period
     */
    @InjectView(R.id.fragment_stat_plan_stats_pager)
    private LoopViewPager lifeStatsPager;
    
    /**
     * Indexable spinner that allow to change activity type
     */
    @InjectView(R.id.fragment_stat_indexable_spinner)
    private AdidasNewIndexableSpinner<ActivityType> spinner;
    
    /**
     * Swipe to refresh layout which will provide {@link SwipeRefreshLayout.OnRefreshListener}
     */
    @InjectView(R.id.refrashable_list_pull_to_refresh)
    private SwipeRefreshLayout swipeRefreshLayout;
    
    /**
     * Adapter of spinner
     */
    private AdidasNewIndexableAdapter<ActivityType> spinnerAdapter;
    
    /**
     * Activity type used during workouts
     */
    private List<ActivityType> usedActivityTypes;
    
    /**
     * Adapter of pager
     */
    private StatsPagerAdapter adapter;
    
    /**
     * Supplies the list of activity types the user has worked out with; it is queried again each
     * time non-null data arrives and on every resume.
     */
    @Inject
    private StatsFragmentDataSource dataSource;
    
    /**
     * Service to provide stats data
     */
    @Inject
    private StatsDataProviderService statsDataProviderService;
    
    /**
     * OnItemSelectedListener to react on item selection
     */
    private final AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            // Maps the chosen spinner row to its activity type id and loads stats for it without
            // forcing, so cached data may be used.
            int activityTypeId = spinnerAdapter.getItem(position).getActivityTypeId();
            loadData(ActivityTypeId.fromInt(activityTypeId), false);
        }
        
        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
            // With nothing selected, no load is made and the spinner only gives up focus.
            spinner.clearFocus();
        }
    };
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Registered here and removed in onDetach, so themeChanged can only reach this fragment
        // while it is attached, possibly before its views exist.
        AdidasTheme.addThemeChangeListener(this);
    }
    
    @Override
    public void onDetach()
    {
        super.onDetach();
        AdidasTheme.removeThemeChangeListener(this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_stats, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the used-types list must be filled before initViews builds the spinner
        // adapter over it, and the adapter and pager must exist before loadData, whose callbacks
        // use them; the first load uses ActivityTypeId.NONE.
        updateUsedActivityTypes();
        initViews();
        loadData(ActivityTypeId.NONE, false);
        initSwipeToRefreshLayout();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Runs after onViewCreated in the lifecycle, so spinnerAdapter and the pager are already
        // set up when updateUi uses them.
        updateUi();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
    /**
     * Query data source to get up to date used activity types
     */
    private void updateUsedActivityTypes()
    {
        // Keeps the same list instance after the first call, the one handed to spinnerAdapter in
        // initSpinner; its contents are replaced by clear followed by addAll.
        if (usedActivityTypes == null)
        {
            usedActivityTypes = new ArrayList<ActivityType>();
        }
        else
        {
            usedActivityTypes.clear();
        }
        
        usedActivityTypes.addAll(dataSource.getUsedActivityTypes(getActivity()));
    }
    
    /**
     * Init all ui components
     */
    private void initViews()
    {
        initSpinner();
        initPager();
    }
    
    /**
     * Load data into stats pager based on {@code activityTypeId}
     * 
     * @param activityTypeId
     *            activity type id to load data for
     * @param forceLoad
     *            set this to true in case pull to refresh is triggered
     */
    protected void loadData(final ActivityTypeId activityTypeId, final boolean forceLoad)
    {
        LOGGER.debug("loadData");
        // Drops the subscriptions of any earlier load, so results from a previously selected
        // activity type cannot overwrite the pager after the selection changes.
        dispose();
        
        final StatsDataObservable statsDataObservable = statsDataProviderService.getObservableForStatsData(activityTypeId);
        // The activity stream reports whether a sync is running: true shows the syncing
        // notification, false hides it, and either value stops the pull-to-refresh indicator.
        disposableActivityObserver =
                statsDataObservable.getActivity().subscribe(new ObserverImpl<Boolean>(new Action<Boolean>()
                {
                    @Override
                    public void onNext(Boolean data)
                    {
                        showSyncingNotification(data);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }));
        disposableObserver =
                statsDataObservable.subscribe(new ObserverImpl<StatsData>(null, new Action<StatsData>()
                {
                    @Override
                    public void onNext(StatsData data, boolean isDataFromServer)
                    {
                        // The adapter starts with a null data source in initPager, so the first
                        // delivery is seen as a first load; a null delivery resets this, making
                        // the next one count as first again.
                        boolean isFirstLoad = adapter.getDataSource() == null;
                        
                        adapter.setDataSource(data, activityTypeId);
                        // StatsPagerAdapter answers POSITION_NONE for every page, so this
                        // notification makes the pager recreate each period page with the new data
                        // and type.
                        lifeStatsPager.getAdapter().notifyDataSetChanged();
                        spinner.clearFocus();
                        
                        // The done notification needs server data plus either a refresh or a first
                        // load. Example: cached data arrives first (not from server) and fills the
                        // adapter; the server result then comes with isFirstLoad false and
                        // forceLoad false, so no notification is shown.
                        if (isDataFromServer && (forceLoad || isFirstLoad))
                        {
                            showDoneNotification();
                        }
                        
                        // The used activity types are only re-queried when real data arrives; a
                        // null result leaves the spinner list as it was.
                        if (data != null)
                        {
                            updateUsedActivityTypes();
                        }
                    }
                }, null, new Action<StatsData>()
                {
                    @Override
                    public void onError(int errorResId, Throwable throwable)
                    {
                        // Errors do not touch the pager; they only replace the error notification
                        // and hide the syncing one.
                        setErrorData(throwable);
                    }
                }), forceLoad);
    }
    
    /**
     * Process and show error message in notification
     * 
     * @param throwable
     *            error
     */
    private void setErrorData(Throwable throwable)
    {
        final String defaultErrorMessage = getString(R.string.network_error_alert_message);
        final String defaultHttpErrorMessage = getString(R.string.activity_tracker_messages_cant_sync_with_micoach_try_again);
        // OnErrorMessageMapper picks the text for the throwable, given a general network message
        // and a sync-failure message as the two defaults.
        String errorMessage = OnErrorMessageMapper.getOnErrorString(getActivity(), defaultErrorMessage, defaultHttpErrorMessage, throwable);
        
        showErrorNotification(errorMessage);
    }
    
    /**
     * Cleanup resources
     */
    protected void dispose()
    {
        UIHelper.clearDisposable(disposableObserver, disposableActivityObserver);
    }
    
    /**
     * Show done notification and hide syncing notification
     */
    public void showDoneNotification()
    {
        // Shown uniquely by its string resource; hideDoneNotification later clears it by passing
        // that same resource id to clearNotification.
        adidasNotificationManager.showUnique(AdidasNotificationType.SUCCESS, R.string.notification_sync_up_to_date_micoach);
        hideSyncingNotification();
    }
    
    /**
     * Hide done notification
     */
    private void hideDoneNotification()
    {
        clearNotification(R.string.notification_sync_up_to_date_micoach);
    }
    
    /**
     * Show error notification
     * 
     * @param errorMessage
     *            error message
     */
    public void showErrorNotification(String errorMessage)
    {
        // Removes the previous error notification before showing the new one, so only the latest
        // error stays; on the first error the stored id is still NO_NOTIFICATION_ID.
        clearNotification(errorMessageNotificationId);
        // The returned id is kept so this notification can be cleared later, here or in
        // clearAllNotifications.
        errorMessageNotificationId = adidasNotificationManager.show(AdidasNotificationType.ERROR, errorMessage, 4000L);
        hideSyncingNotification();
    }
    
    /**
     * Show / hide syncing notification
     * 
     * @param show
     *            flag to show / hide syncing notification
     */
    public void showSyncingNotification(boolean show)
    {
        // Driven by the Boolean values of the observable's activity stream in loadData.
        if (show)
        {
            adidasNotificationManager.showUnique(AdidasNotificationType.LOADING, R.string.notification_sync);
        }
        else
        {
            hideSyncingNotification();
        }
    }
    
    /**
     * Hide syncing notification
     */
    private void hideSyncingNotification()
    {
        clearNotification(R.string.notification_sync);
    }
    
    /**
     * Periods shown in the pager: one week, four weeks and lifetime ({@code null})
     * 
     * @return list of periods to query data for
     */
    private List<LifetimeStatsPeriod> getLifetimeStatsPeriodList()
    {
        // The list order sets the page order; the null entry stands for lifetime, which
        // StatsFragmentDataFragment shows with the lifetime header instead of a day count.
        List<LifetimeStatsPeriod> lifetimeStatsPeriods = new ArrayList<LifetimeStatsPeriod>();
        lifetimeStatsPeriods.add(LifetimeStatsPeriod.ONE_WEEK);
        lifetimeStatsPeriods.add(LifetimeStatsPeriod.FOUR_WEEKS);
        lifetimeStatsPeriods.add(null);
        
        return lifetimeStatsPeriods;
    }
    
    /**
     * Init spinner
     * Set up spinner adapter and set listener to view
     */
    private void initSpinner()
    {
        // The adapter is built over usedActivityTypes, so updateUsedActivityTypes must have run
        // before this.
        spinnerAdapter = new AdidasNewIndexableAdapter<ActivityType>(getActivity(), usedActivityTypes);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(onItemSelectedListener);
        // Starts on the first used activity type.
        spinner.setSelection(0);
    }
    
    /**
     * Init stats pager, set adapter, page transformer and tap to advance
     */
    private void initPager()
    {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Starts with no data and ActivityTypeId.NONE; the null data source is what loadData later
        // uses to spot the first load.
        adapter = new StatsPagerAdapter(fragmentManager, getLifetimeStatsPeriodList(), null, ActivityTypeId.NONE);
        lifeStatsPager.setFragmentAdapter(adapter, fragmentManager);
        // With three periods the limit is 3, so every period page stays alive instead of being
        // recreated while swiping.
        lifeStatsPager.setOffscreenPageLimit(Math.max(adapter.getCount(), 0));
        lifeStatsPager.setPageTransformer(false, new ViewPager.PageTransformer()
        {
            @Override
            public void transformPage(View page, float position)
            {
                // Fades pages by their distance from the center: position 0 gives alpha 1, ±0.5
                // gives 0.5 and ±1 gives 0, so the centered page is fully opaque and neighbours
                // fade out.
                float nPos = Math.abs(Math.abs(position) - 1);
                page.setAlpha(nPos);
            }
        });
        lifeStatsPager.setOnTouchListener(new View.OnTouchListener()
        {
            // A tap is a press and release less than 40 pixels apart horizontally; it advances to
            // the next page and consumes the release, while longer moves return false so the pager
            // still handles the swipe.
            final float SENSIBILITY = 40f;
            float oldX = 0;
            float newX = 0;
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        oldX = event.getX();
                        break;
                    
                    case MotionEvent.ACTION_UP:
                        newX = event.getX();
                        if (Math.abs(oldX - newX) < SENSIBILITY)
                        {
                            lifeStatsPager.nextItem();
                            return true;
                        }
                        // Coordinates are reset only after a swipe; the next ACTION_DOWN
                        // overwrites oldX in any case.
                        oldX = 0;
                        newX = 0;
                        break;
                    default:
                        break;
                }
                
                return false;
            }
            
        });
    }
    
    /**
     * Update UI
     * Refresh pager and spinner with up to date data
     */
    private void updateUi()
    {
        // Rebuilds the period pages and refreshes the spinner rows from a newly queried list of
        // used activity types.
        lifeStatsPager.getAdapter().notifyDataSetChanged();
        updateUsedActivityTypes();
        spinnerAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onRefresh()
    {
        // Reloads the currently selected activity type with forceLoad true; the refresh indicator
        // is turned off when the activity stream next emits.
        int position = spinnerAdapter.getSelectedPosition();
        int activityTypeId = spinnerAdapter.getItem(position).getActivityTypeId();
        loadData(ActivityTypeId.fromInt(activityTypeId), true);
        LOGGER.info("RefreshPullDown");
    }
    
    /**
     * Init {@link SwipeRefreshLayout}
     * Setup on refresh event and color scheme
     */
    private void initSwipeToRefreshLayout()
    {
        swipeRefreshLayout.setOnRefreshListener(StatsFragment.this);
        // The same colors, accent twice then black twice, are applied again in themeChanged when
        // the theme changes.
        swipeRefreshLayout.setColorSchemeColors(AdidasTheme.accentColor, AdidasTheme.accentColor, Color.BLACK,
                Color.BLACK);
    }
    
    @Override
    public void onDestroyView()
    {
        // Subscriptions are disposed before the views go away, so no callback reaches the pager,
        // spinner or refresh layout after the view is destroyed.
        dispose();
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears the syncing, done and error notifications so none outlive the fragment.
        clearAllNotifications();
    }
    
    /**
     * Clear sync, done and error notifications
     */
    private void clearAllNotifications()
    {
        hideSyncingNotification();
        hideDoneNotification();
        clearNotification(errorMessageNotificationId);
    }
    
    /**
     * Clear notifications with {@code notificationId}
     * 
     * @param notificationId
     *            notification id you want to clear
     */
    private void clearNotification(int notificationId)
    {
        adidasNotificationManager.removeNotification(notificationId, false);
    }
    
    @Override
    public void themeChanged()
    {
        // Needed because the listener is registered on attach, which can be before onViewCreated
        // has injected the views.
        if (swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setColorSchemeColors(AdidasTheme.accentColor, AdidasTheme.accentColor,
                    Color.BLACK, Color.BLACK);
        }
    }
}
