/*
 * Shows a paged, lazily loaded activity feed in a RecyclerView, fed by FeedManager through the
 * FeedListener callbacks setLoading, onNext and onError. Every load goes through loadData, which
 * subscribes this fragment with a filter id: the id stored in LocalSettingsService, or 3 when the
 * fragment was created with a predefined filter. Swipe refresh, scrolling to the bottom, spinner
 * selection and results from started activities all re-enter loadData with different flags. The
 * fragment also tracks the rate-app and newsletter cards it is handed and removes them after user
 * actions. The rating card is removed after a delay posted on a Handler, which is cancelled on
 * pause and when the view is destroyed.
 */
package com.lorvidex.micoach.feed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.data.feed.FeedItem;
import com.lorvidex.micoach.client.data.feed.FeedManager;
import com.lorvidex.micoach.client.data.feed.FeedPagedData;
import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.client.service.migration.MigrationConfigService;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.task.auth.RefreshTokenException;
import com.lorvidex.micoach.client.service.scheduler.DiscoverMoreSchedule;
import com.lorvidex.micoach.client.service.scheduler.ScheduleService;
import com.lorvidex.micoach.client.service.scheduler.WhatsNewSchedule;
import com.lorvidex.micoach.client.service.scheduler.app_rating.AppRatingHelper;
import com.lorvidex.micoach.client.service.scheduler.app_rating.AppRatingSchedule;
import com.lorvidex.micoach.client.service.scheduler.newsletter.NewsletterHelper;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.relogin.ReLoginMaterialDialogActivity;
import com.lorvidex.micoach.ui.BottomSwipeRefreshLayout;
import com.lorvidex.micoach.ui.SwipeRefreshListeningActivity;
import com.lorvidex.micoach.ui.components.AccentSwipeRefreshLayout;
import com.lorvidex.micoach.ui.components.AdidasImageHelper;
import com.lorvidex.micoach.ui.home.DataLoadedHandler;
import com.lorvidex.micoach.ui.home.DataLoadedProvider;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackingGoalHelper;
import com.lorvidex.micoach.ui.home.me.insights.InsightDetailsActivity;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.lazyload.EmptyLoadMoreItem;
import com.lorvidex.micoach.ui.recyclerview.lazyload.LazyLoadListener;
import com.lorvidex.micoach.ui.recyclerview.lazyload.LazyLoadRecyclerAdapter;
import com.lorvidex.micoach.ui.settings.AppWhatsNewActivity;
import com.lorvidex.micoach.ui.toolbar.AccentToolbar;
import com.lorvidex.micoach.ui.toolbar.OnToolbarSpinnerItemSelectedListener;
import com.lorvidex.micoach.ui.toolbar.ToolbarSpinnerAdapter;
import com.google.inject.Inject;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

/**
 * This fragment shows the users activity feed and supports lazy loading when
 * scrolling to the bottom of the list
 */
public class FeedFragment extends MiCoachBaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, FeedHeaderItem.OnFeedHeaderItemDismissedListener, FeedListener, OnToolbarSpinnerItemSelectedListener<FeedSpinnerItem>, DataLoadedHandler.DataLoadedListener<HomeScreenData> {
	/**
	 * Result code set on the hosting activity by setRefreshNeeded after a refresh or a
	 * summary-screen result that asks for it.
	 */
	public static final int REQUEST_CODE_REFRESH_NEEDED = 53211;
	private static final Logger LOGGER = LoggerFactory.getLogger(FeedFragment.class);
	public static final String TAG = "FeedFragment";
	/**
	 * Argument key read in init; when true, the stored filter is reset to 0 (the "all" spinner
	 * entry) and the flag goes to the first loadData call only.
	 */
	public static final String ANIMATE_LATEST_WORKOUT = "com.lorvidex.micoach.feed.FeedFragment.ANIMATE_LATEST_WORKOUT";
	/**
	 * Request code for the workout summary screen; its result codes are handled in
	 * onActivityResult.
	 */
	private static final int SUMMARY_SCREEN_REQ_CODE = 1000;
	/**
	 * Bundle key written by createInstance and read back in init.
	 */
	private static final String EXTRA_PREDEFINED_FILTER_TYPE = "FeedFragment.PredefinedFilterType";

	/**
	 * Delay in milliseconds before the rating card is removed in removeRatingItem.
	 */
	private static final int REMOVE_RATING_ITEM_DELAY = 2000;
	/**
	 * Request codes that route popup and feedback results in onActivityResult.
	 */
	private static final int REQUEST_CODE_NEWSLETTER_POPUP = 2134;
	private static final int REQUEST_CODE_FEEDBACK = 2135;

	@Inject
	private AdidasNotificationManager adidasNotificationManager;

	@Inject
	private FeedManager feedManager;

	@Inject
	private AppRatingHelper appRatingHelper;

	@Inject
	private NetworkStatusService networkStatusService;

	@Inject
	private NewsletterHelper newsletterHelper;

	@Inject
	private IntentFactory intentFactory;

	@Inject
	private LocalSettingsService localSettingsService;

	@Inject
	private MigrationConfigService migrationConfigService;

	@Inject
	private UserProfileService userProfileService;

	/**
	 * When true, loads always use filter id 3, the spinner and header are not set up, the
	 * newsletter popup is skipped on resume, and onRefresh does not ask for a blog refresh.
	 */
	private boolean isPredefinedFilter;
	/**
	 * Read by the first loadData call and reset to false right after it.
	 */
	private boolean animateLatestWorkout;

	/**
	 * The discover and what's-new schedules decide whether the feed header is shown; dismissing
	 * the header sets both to never.
	 */
	@WhatsNewSchedule
	@Inject
	private ScheduleService whatsNewScheduleService;

	@DiscoverMoreSchedule
	@Inject
	private ScheduleService discoverScheduleService;

	/**
	 * Rescheduled each time a rating completes.
	 */
	@AppRatingSchedule
	@Inject
	private ScheduleService appRatingScheduleService;

	@InjectView(R.id.swipe_refresh_layout)
	private BottomSwipeRefreshLayout bottomSwipeRefreshLayout;

	@InjectView(R.id.feed_loading_swipe_refresh)
	private AccentSwipeRefreshLayout feedLoadingRefreshLayout;

	@InjectView(R.id.recycler_view)
	private RecyclerView recyclerView;

	@InjectView(R.id.feed_loading_view)
	private FeedLoadingView feedLoadingView;

	@InjectView(R.id.feed_header)
	private FeedHeaderItem feedHeaderItem;

	@InjectView(R.id.feed_no_workouts)
	private LinearLayout feedNoWorkouts;

	/**
	 * Read from the feed_side_margin dimension in init and returned by getTopMargin.
	 */
	private int recyclerTopMargin;

	/**
	 * Created in initRecycler; addFeedItems replaces its whole contents on every page received.
	 */
	private LazyLoadRecyclerAdapter adapter;

	/**
	 * Fixed notification id, so repeated errors reuse one unique notification; it is cleared in
	 * onDestroy.
	 */
	private int errorMessageNotificationId = 3000;

	/**
	 * Newsletter card the user tapped; it is removed once the popup returns RESULT_OK.
	 */
	private FeedNewsletterRecyclerItem feedNewsletterRecyclerItem;

	/**
	 * When true, the delayed rating-card removal waits for the next resume: onPause cancels it and
	 * onResume schedules it again.
	 */
	private boolean removeItemOnNextResume;

	/**
	 * Rating card awaiting removal; the delayed removal sets it to null once it runs.
	 */
	private FeedRateAppRecyclerItem feedRateAppRecyclerItem;

	/**
	 * Non-null only while a rating-card removal is pending.
	 */
	private Handler removeRatingItemHandler;

	/**
	 * Creates feed fragment containing activities with provided type
	 * 
	 * @param predefinedFilterType predefined filter used as filter in feed manager
	 * @return new fragment instance
	 */
	public static FeedFragment createInstance(final boolean predefinedFilterType) {
		FeedFragment fragment = new FeedFragment();
		Bundle args = new Bundle();
		// The flag is stored in the arguments so init can read it back, including after the
		// fragment is recreated.
		args.putBoolean(EXTRA_PREDEFINED_FILTER_TYPE, predefinedFilterType);
		fragment.setArguments(args);
		return fragment;
	}

	public FeedFragment() {
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		// Only hosts implementing DataLoadedProvider deliver home screen data; other hosts are
		// skipped.
		if (context instanceof DataLoadedProvider) {
			((DataLoadedProvider) context).getDataLoaderHandler().addDataLoadedListener(this);
		}
		// Stays registered until onDetach; each RELOGIN_FAILED broadcast shows a sync error.
		LocalBroadcastManager.getInstance(context).registerReceiver(reLoginReceiver, new IntentFilter("ReLoginMaterialDialogActivity.RELOGIN_FAILED"));
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Activity activity = getActivity();
		if (activity instanceof DataLoadedProvider) {
			((DataLoadedProvider) activity).getDataLoaderHandler().removeDataLoadedListener(this);
		}
		// Undoes the registration made in onAttach.
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(reLoginReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.feed_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// init uses the injected views, so it must run after the view exists.
		init();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Cancels the pending removal only when it is meant to wait for resume; onResume posts it
		// again rather than letting it fire while paused.
		if (removeItemOnNextResume) {
			destroyRemoveRatingItemHandler();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flag is cleared first, so only this resume reschedules the removal; removeRatingItem
		// then fires after REMOVE_RATING_ITEM_DELAY.
		if (removeItemOnNextResume && feedRateAppRecyclerItem != null) {
			removeItemOnNextResume = false;
			removeRatingItem();
		}

		// A feed opened with a predefined filter never shows the newsletter popup.
		if (!isPredefinedFilter && newsletterHelper.showNewsletterPopupItemOnBlog()) {
			intentFactory.showNewsletterPopup();
		}

	}

	@Override
	public void onDestroyView() {
		// Cancels any pending rating removal before the views go, so the posted runnable does not
		// touch the list afterwards.
		destroyRemoveRatingItemHandler();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		clearNotification(errorMessageNotificationId);
		feedManager.onDestroy();
		super.onDestroy();
	}

	/**
	 * Sets click handlers to widgets
	 */
	private void setWidgetHandlers() {
		bottomSwipeRefreshLayout.setOnRefreshListener(this);
		feedLoadingRefreshLayout.setOnRefreshListener(this);
		feedHeaderItem.setOnClickListener(this);
	}

	/**
	 * Reloads and reinitializes all workout items in the list
	 */
	private void reloadWorkoutItems(boolean forceRefresh) {
		// Loads the first page with no blog refresh and no delete flag; forceRefresh is passed as
		// resetCache.
		loadData(isPredefinedFilter ? 3 : getSelectedFilter(), forceRefresh, false, false, false);
	}

	/**
	 * Initialize fragment
	 */
	private void init() {
		// Arguments are read first because the filter reset below must happen before the spinner
		// and the first load read the stored filter.
		this.isPredefinedFilter = getArguments().getBoolean(EXTRA_PREDEFINED_FILTER_TYPE, false);
		this.animateLatestWorkout = getArguments().getBoolean(ANIMATE_LATEST_WORKOUT, false);
		if (animateLatestWorkout) {
			setFilterType(0);
		}
		this.recyclerTopMargin = getResources().getDimensionPixelSize(R.dimen.feed_side_margin);
		setWidgetHandlers();
		// The adapter must exist before reloadWorkoutItems triggers the listener callbacks.
		initRecycler();

		if (!isPredefinedFilter) {
			showUpdatedOrDiscoverScreen();
			initSpinner();
		}

		// The first load does not reset the cache.
		reloadWorkoutItems(false);
	}

	/**
	 * Shows the discover header or the what's new header if either is scheduled now.
	 */
	private void showUpdatedOrDiscoverScreen() {
		// Discover takes priority over what's-new; the header is shown only when one schedule is
		// due, and the dismiss listener is registered only then.
		if (discoverScheduleService.scheduleNow()) {
			feedHeaderItem.showDiscover();
			feedHeaderItem.setOnFeedHeaderItemDismissedListener(this);
			feedHeaderItem.setVisibility(View.VISIBLE);
		} else if (whatsNewScheduleService.scheduleNow()) {
			feedHeaderItem.setOnFeedHeaderItemDismissedListener(this);
			feedHeaderItem.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void showProgress(boolean show) {
		// Drives both the list's refresh indicator and the empty-state loading view.
		bottomSwipeRefreshLayout.setRefreshing(show);
		feedLoadingView.setLoading(show);
	}

	/**
	 * Initializes feed recycler
	 */
	private void initRecycler() {
		// Image loading is suspended while the list scrolls.
		AdidasImageHelper.suspendLoadingOnScroll(recyclerView);
		// The footer item and the adapter share the same lazy-load listener.
		adapter = new LazyLoadRecyclerAdapter(new EmptyLoadMoreItem(false, lazyLoadListener));
		adapter.setLazyLoadListener(lazyLoadListener);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Lazy load list listener
	 */
	private final LazyLoadListener lazyLoadListener = new LazyLoadListener() {
		@Override
		public void onLazyLoad() {
			LOGGER.debug("load more");
			// Skips paging when the list is empty or the device is offline; otherwise shows the
			// indicator at the bottom and loads the next page without a cache reset.
			if (adapter != null && !adapter.isEmpty() && networkStatusService.isConnected()) {
				bottomSwipeRefreshLayout.showInBottom();
				loadData(isPredefinedFilter ? 3 : getSelectedFilter(), false, true, false, false);
			}

		}
	};
	/**
	 * Handles re-login errors
	 */
	private final BroadcastReceiver reLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Shows the same sync-failed message whatever the broadcast carries.
			showError(getString(R.string.activity_tracker_messages_cant_sync_with_micoach_try_again), null);
		}
	};

	@Override
	public void setLoading(boolean isLoading) {
		showProgress(isLoading);
	}

	@Override
	public void onNext(FeedPagedData feedPagedData) {
		// A null page is ignored, and the progress state stays as it was.
		if (feedPagedData != null) {
			addFeedItems(feedPagedData);
		}
	}

	@Override
	public void onError(int code, Throwable throwable) {
		// Hides progress, then, only while attached, maps the throwable to a message with network
		// and general fallbacks. The adapter's lazy-load state is reset even when detached.
		showProgress(false);

		Activity activity = getActivity();
		if (activity != null) {
			Context appContext = getApplicationContext();
			String error = OnErrorMessageMapper.getOnErrorString(appContext, appContext.getString(R.string.network_error_alert_message), appContext.getString(R.string.general_error_message), throwable);

			showError(error, throwable);
		}
		adapter.setLazyLoadInProgress(false, true);
		adapter.notifyDataSetChanged();
	}

	private void loadData(int filterTypeId, boolean resetCache, boolean loadMore, boolean refreshBlog, boolean isDeleteOperation) {
		// The last argument is true only for the unfiltered feed; the animate flag applies to a
		// single request.
		feedManager.subscribePaged(this, animateLatestWorkout, filterTypeId, resetCache, loadMore, refreshBlog, isDeleteOperation, !isPredefinedFilter);
		animateLatestWorkout = false;
	}

	/**
	 * The two empty states differ only in whether the no-workouts layout or the loading view is
	 * visible.
	 */
	private void showNoWorkoutsView() {
		UIHelper.setViewVisibility(feedLoadingRefreshLayout, true);
		UIHelper.setViewVisibility(feedNoWorkouts, true);
		UIHelper.setViewVisibility(feedLoadingView, false);
	}

	private void showBlogLoadingView() {
		UIHelper.setViewVisibility(feedLoadingRefreshLayout, true);
		UIHelper.setViewVisibility(feedNoWorkouts, false);
		UIHelper.setViewVisibility(feedLoadingView, true);
	}

	/**
	 * Adds feed items to recycler view
	 * 
	 * @param feedPagedData
	 */
	private void addFeedItems(FeedPagedData feedPagedData) {
		// Uses the currently stored filter, not the one the page was requested with; clearing
		// first means the list shows only the items of the latest FeedPagedData.
		int filterTypeId = getSelectedFilter();
		boolean hasData = feedPagedData.hasData();
		boolean isErrorSetBlog = !feedPagedData.isBlogItemsCached();

		adapter.clear();

		if (!hasData) {
			// With no data: filter 1 while offline and with the blog not cached shows the loading
			// view; filter 1 otherwise shows no-workouts; filters 0 and 2 show the loading view.
			if (filterTypeId == 1 && !networkStatusService.isConnected() && isErrorSetBlog) {
				showBlogLoadingView();
			} else if (filterTypeId == 1) {
				showNoWorkoutsView();
			} else {
				showBlogLoadingView();
			}
		} else {
			adapter.addAll(feedPagedData.getData());
			adapter.setLazyLoadInProgress(false, false);
			// The footer keeps lazy loading enabled only while the page reports that more can be
			// loaded.
			adapter.setLazyLoadEnabled(feedPagedData.isCanLoadMore());

			UIHelper.setViewVisibility(bottomSwipeRefreshLayout, true);
			UIHelper.setViewVisibility(feedLoadingRefreshLayout, false);
		}

		adapter.notifyDataSetChanged();
	}

	private void showError(String error, Throwable throwable) {
		// A token refresh failure opens the re-login dialog instead of a notification.
		if (throwable instanceof RefreshTokenException) {
			startActivity(ReLoginMaterialDialogActivity.createIntent(getActivity()));
		} else {
			adidasNotificationManager.showUnique(AdidasNotificationType.ERROR, error, errorMessageNotificationId);
		}
	}

	private void clearNotification(int notificationConst) {
		adidasNotificationManager.removeNotification(notificationConst, false);
	}

	@Override
	public void onRefresh() {
		// Marks the host result, stops the empty-state spinner (progress comes back through
		// setLoading), reloads with a cache reset and a blog refresh for the unfiltered feed only,
		// then notifies the host.
		setRefreshNeeded();
		feedLoadingRefreshLayout.setRefreshing(false);
		loadData(isPredefinedFilter ? 3 : getSelectedFilter(), true, false, !isPredefinedFilter, false);
		syncBatelli();
	}

	private void syncBatelli() {
		Activity activity = getActivity();
		// Only hosts implementing SwipeRefreshListeningActivity are told; TAG identifies the
		// caller.
		if (activity instanceof SwipeRefreshListeningActivity) {
			((SwipeRefreshListeningActivity) activity).onRefresh(TAG);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.feed_header:
				// The screen opened depends on which header is currently showing.
				startActivity(new Intent(getActivity(), feedHeaderItem.isDiscover() ? FeedDiscoverMoreActivity.class : AppWhatsNewActivity.class));
				break;
		}
	}

	@Override
	public void onFeedHeaderItemDismissed() {
		// Dismissing the header stops both schedules, not only the one shown.
		whatsNewScheduleService.scheduleNever();
		discoverScheduleService.scheduleNever();
	}

	@Override
	public void onFeedWorkoutItemClicked(FeedWorkoutRecyclerItem workoutRecyclerItem) {
		// Opened for result with the workout timestamp; onActivityResult handles the returned
		// code.
		Intent summaryIntent = intentFactory.createWorkoutSummaryIntent(getActivity(), workoutRecyclerItem.getFeedItem().getWorkoutTs());
		startActivityForResult(summaryIntent, SUMMARY_SCREEN_REQ_CODE);
	}

	@Override
	public void onFeedBlogItemClicked(FeedItem feedItem) {
		final String blogUrl = feedItem.getBlogUrl();
		// An empty or null URL does nothing; otherwise the tap is logged and recorded with the
		// newsletter helper before the page opens.
		if (!TextUtils.isEmpty(blogUrl)) {
			flurryUtil.logEvent("NL Tap on blog");
			newsletterHelper.setBlogItemClicked();
			UIHelper.openWebPage(getActivity(), blogUrl);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SUMMARY_SCREEN_REQ_CODE) {
			// 102 only marks a refresh as needed; 1234 reloads with a cache reset; 10122 removes
			// the deleted row locally, then reloads with a cache reset and the delete flag. Other
			// codes are ignored.
			switch (resultCode) {
				case 102:
					setRefreshNeeded();
					break;
				case 1234:
					reloadWorkoutItems(true);
					break;
				case 10122:
					deleteWorkoutItem(data);

					loadData(isPredefinedFilter ? 3 : getSelectedFilter(), true, false, false, true);
					break;
			}

		} else if (requestCode == REQUEST_CODE_NEWSLETTER_POPUP) {
			// The card is removed only if the popup returned RESULT_OK and a tapped card was
			// recorded.
			if (resultCode == Activity.RESULT_OK && feedNewsletterRecyclerItem != null) {
				adapter.removeItem(feedNewsletterRecyclerItem, true);
				feedNewsletterRecyclerItem = null;
			}
		} else if (requestCode == REQUEST_CODE_FEEDBACK) {
			// Whatever the result code, the rating completes with waitForResumeEvent true, so
			// onResume posts the removal again.
			if (feedRateAppRecyclerItem != null) {
				completeRating(feedRateAppRecyclerItem, true);
			}
		}
	}

	private void setRefreshNeeded() {
		Activity activity = getActivity();
		// Does nothing while detached.
		if (activity != null) {
			activity.setResult(REQUEST_CODE_REFRESH_NEEDED);
		}
	}

	private void deleteWorkoutItem(Intent data) {
		removeWorkoutItem(data);
		// In a predefined-filter host, the activity gets 10122 as its result and finishes once no
		// workout rows remain.
		if (isPredefinedFilter) {
			Activity activity = getActivity();
			if (activity != null) {
				activity.setResult(10122);
				if (!isAnyWorkouts()) {
					activity.finish();
				}
			}
		}
	}

	private void removeWorkoutItem(Intent data) {
		// A missing extra gives -1, and then nothing is removed; otherwise only the first row with
		// a matching timestamp is removed.
		long ts = data.getLongExtra("com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity.EXTRA_DELETED_WORKOUT_TS", -1);
		if (ts != -1 && adapter != null) {
			for (int index = 0; index < adapter.getItemCount(); index++) {
				BaseRecyclerViewItem item = adapter.getItem(index);
				if (item instanceof FeedWorkoutRecyclerItem) {
					FeedWorkoutRecyclerItem workoutRecyclerItem = (FeedWorkoutRecyclerItem) item;
					if (workoutRecyclerItem.getFeedItem().getWorkoutTs() == ts) {
						adapter.remove(index);
						break;
					}
				}

			}
			// Only the unfiltered feed in the workouts filter switches to the no-workouts view
			// when the last workout row goes.
			if (getSelectedFilter() == 1 && !isPredefinedFilter) {
				if (!isAnyWorkouts()) {
					showNoWorkoutsView();
				}
			}
		}
	}

	private boolean isAnyWorkouts() {
		// True on the first FeedWorkoutRecyclerItem row; false when the adapter is null or holds
		// no workout rows.
		if (adapter != null) {
			for (int index = 0; index < adapter.getItemCount(); index++) {
				BaseRecyclerViewItem item = adapter.getItem(index);
				if (item instanceof FeedWorkoutRecyclerItem) {
					return true;
				}
			}
		}
		return false;
	}

	private void destroyRemoveRatingItemHandler() {
		if (removeRatingItemHandler != null) {
			// A null token removes every pending callback and message of this handler.
			removeRatingItemHandler.removeCallbacksAndMessages(null);
			removeRatingItemHandler = null;
		}
	}

	private void removeRatingItem() {
		// Replaces any pending removal, so only the latest is scheduled; the runnable reads the
		// feedRateAppRecyclerItem field when it runs, not when it is posted.
		destroyRemoveRatingItemHandler();
		removeRatingItemHandler = new Handler();
		removeRatingItemHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.removeItem(feedRateAppRecyclerItem, true);
				feedRateAppRecyclerItem = null;
			}
		}, REMOVE_RATING_ITEM_DELAY);
	}

	@Override
	public void onRatingComplete(FeedRateAppRecyclerItem feedRateAppRecyclerItem, boolean waitForResumeEvent, @FeedRatingResponse int ratingResponseCode) {
		// Response code 1 also records a positive rating; every code completes the rating.
		if (ratingResponseCode == 1) {
			appRatingHelper.setUserHasPositiveRatedApp(true);
		}
		completeRating(feedRateAppRecyclerItem, waitForResumeEvent);
	}

	public void completeRating(FeedRateAppRecyclerItem feedRateAppRecyclerItem, boolean waitForResumeEvent) {
		// Marks this version as rated and reschedules the prompt before storing the card and
		// scheduling its removal.
		appRatingHelper.setUserHasEverRateThisVersion(true);
		appRatingScheduleService.reschedule();

		removeItemOnNextResume = waitForResumeEvent;
		this.feedRateAppRecyclerItem = feedRateAppRecyclerItem;

		removeRatingItem();
	}

	@Override
	public void onRatingSendFeedBack(FeedRateAppRecyclerItem feedRateAppRecyclerItem) {
		Intent intent = new Intent(getActivity(), FeedbackActivity.class);
		startActivityForResult(intent, REQUEST_CODE_FEEDBACK);
		// Stored so that onActivityResult can complete the rating when feedback returns.
		this.feedRateAppRecyclerItem = feedRateAppRecyclerItem;
	}

	@Override
	public void onRatingSendFlurryEvent(String flurryKey, String flurryParam, String value) {
		// Logs the analytics value only when the utility is available.
		if (flurryUtil != null) {
			flurryUtil.logSingleParam(flurryKey, flurryParam, value);
		}
	}

	@Override
	public void onMoreInsightsClicked(Insight insight) {
		if (insight != null) {
			startActivity(InsightDetailsActivity.createIntent(getActivity(), insight));
		}
	}

	@Override
	public LazyLoadRecyclerAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void onFeedNewsletterItemClicked(FeedNewsletterRecyclerItem newsletterRecyclerItem) {
		// Remembered so that a successful popup result can remove this card.
		this.feedNewsletterRecyclerItem = newsletterRecyclerItem;
		flurryUtil.logEvent("NL Tap on card in feed");
		showNewsLetterPopup();
	}

	@Override
	public FeedRateAppRecyclerItem getRatingItemInstance() {
		return feedRateAppRecyclerItem;
	}

	@Override
	public void setFeedRatingItemInstance(FeedRateAppRecyclerItem feedRateAppRecyclerItem) {
		this.feedRateAppRecyclerItem = feedRateAppRecyclerItem;
	}

	private void showNewsLetterPopup() {
		// The popup is recorded as shown before it opens.
		localSettingsService.setNewsLetterPopupShown(true);
		Intent intent = new Intent(getActivity(), FeedNewsletterDialogActivity.class);
		startActivityForResult(intent, REQUEST_CODE_NEWSLETTER_POPUP);
	}

	private void initSpinner() {
		// The spinner is set up only in HomeActivity; ids 0, 1 and 2 are the all, workouts and
		// articles entries, and the stored filter is preselected.
		if (getActivity() instanceof HomeActivity) {
			AccentToolbar toolbar = ((HomeActivity) getActivity()).getToolbar();

			ArrayList<FeedSpinnerItem> listOfItems = new ArrayList<>();
			listOfItems.add(new FeedSpinnerItem(0, getString(R.string.feed_spinner_all)));
			listOfItems.add(new FeedSpinnerItem(1, getString(R.string.feed_spinner_workouts)));
			listOfItems.add(new FeedSpinnerItem(2, getString(R.string.feed_spinner_articles)));

			toolbar.initializeToolbarSpinner(new ToolbarSpinnerAdapter<FeedSpinnerItem>(getContext(), listOfItems), getSelectedFilter(), this);
		}
	}

	private int getSelectedFilter() {
		// The filter persists in local settings, so it survives recreation of the fragment.
		return localSettingsService.getFeedFilterType();
	}

	private void setFilterType(int filterType) {
		localSettingsService.setFeedFilterType(filterType);
	}

	@Override
	public void onToolbarSpinnerItemSelected(FeedSpinnerItem selectedTimePeriod, int adapterPosition) {
		// The item's id is stored as the new filter, and the feed reloads without a cache reset.
		setFilterType(selectedTimePeriod.getId());
		reloadWorkoutItems(false);
	}

	@Override
	protected String getScreenFlurryId() {
		return "Feed Screen";
	}

	@Override
	public int getTopMargin() {
		return recyclerTopMargin;
	}

	/**
	 * Called when home screen data is loaded
	 * 
	 * @param data HomeScreenData
	 */
	@Override
	public void onDataLoaded(HomeScreenData data) {
		// Null data is ignored; otherwise the activity tracking goal is checked.
		if (data != null) {
			ActivityTrackingGoalHelper.checkForATGoalAchieved(data.getActivityTrackingData(), userProfileService, getContext(), localSettingsService);
		}
	}

	@Override
	public void onFAQClicked(String faqLink) {
		openLink(faqLink);
	}

	@Override
	public void onTransferAccountClicked(String dynamicLink) {
		openLink(dynamicLink);
	}

	private void openLink(String migrationDynamicLink) {
		// An empty link is ignored; when detached, the application instance opens the page instead
		// of the activity.
		if (!TextUtils.isEmpty(migrationDynamicLink)) {
			Activity activity = getActivity();
			UIHelper.openWebPage(activity != null ? activity : OurApplication.getInstance(), migrationDynamicLink);
		}
	}
}
