/*
 * Shows the user's completed workouts as a paged list and handles opening, deleting and
 * test-support actions on them. onViewCreated installs the adapter and calls loadData, which
 * subscribes one observer to the provider's loading state and one to its paged data, read either
 * once from the local cache or paged from the provider. A context-menu choice or list click stores
 * the row in contextItemSelectedPosition, and the later activity result reads that field to decide
 * which row to delete. Deletion removes the row from the adapter at once, marks home data as
 * changed and then runs the delete observable; if that fails, the list is reloaded.
 */
package com.lorvidex.micoach.ui.workouthistory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.workout.history.WorkoutHistoryPagedData;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.client.service.SyncWorkoutService;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDeleteObservable;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDeleteProviderService;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutHistoryProviderService;
import com.lorvidex.micoach.client.service.data.planchooser.PlansProvider;
import com.lorvidex.micoach.client.service.widget.WidgetService;
import com.lorvidex.micoach.client.service.workout.replay.ReplayController;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.ui.track.WorkoutHelper;
import com.lorvidex.micoach.client.ui.microgoals.GoalProgressNotification;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.client.util.TestUtils;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.persistency.marketing.ShoeDescriptionService;
import com.lorvidex.micoach.persistency.workout.SQLiteIntervalWorkoutService;
import com.lorvidex.micoach.sensor.batelli.fragments.CardioWorkoutProvider;
import com.lorvidex.micoach.ui.RefreshableItemListBaseFragment;
import com.lorvidex.micoach.ui.home.sync.HomeSyncManager;
import com.google.inject.Inject;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkoutHistoryListFragment extends RefreshableItemListBaseFragment {
	protected static final Logger LOGGER = LoggerFactory.getLogger(WorkoutHistoryListFragment.class);

	public static final String TAG = WorkoutHistoryListFragment.class.getSimpleName();

	/**
	 * Request code for the screen opened by a list click; its result codes can delete the row or
	 * reload the list.
	 */
	private static final int HISTORY_WORKOUT_REQUEST_SHOW_WORKOUT_DETAILS = 201;

	/**
	 * Request code for the delete confirmation started from the context menu; only RESULT_OK
	 * deletes.
	 */
	private static final int WORKOUT_SUMMARY_DELETE_POPUP = 203;

	/**
	 * True until the first data after creation or a refresh arrives, so the first cached page of
	 * at least 30 workouts can show a load-more row; onRefresh sets it again.
	 */
	private boolean showLoadMore = true;

	@Inject
	private CompletedWorkoutHistoryProviderService dataProviderService;

	@Inject
	private CompletedWorkoutDeleteProviderService deleteProviderService;

	@Inject
	private WidgetService widgetService;

	@Inject
	private PlansProvider plansProvider;

	@Inject
	private HomeSyncManager homeSyncManager;
	
	@Inject
	private CardioWorkoutProvider cardioWorkoutProvider;

	@Inject
	private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

	/**
	 * Optional binding, so this may be null; the replay menu entry is added only when it is
	 * present.
	 */
	@Inject(optional = true)
	private ReplayController replayController;
	
	@Inject
	private ShoeDescriptionService shoeDescriptionService;
	
	@Inject
	private CompletedWorkoutDetailsProviderService completedWorkoutDetailsProviderService;
	
	@Inject
	private SyncWorkoutService syncWorkoutService;
	
	@Inject
	private GoalProgressNotification goalProgressNotification;
	
	/**
	 * Set when the summary screen reports a changed item, so the next loadDataObserver reads the
	 * local provider once; it is cleared right after that read.
	 */
	private boolean loadFromCache;

	@Inject
	private SQLiteIntervalWorkoutService intervalWorkoutService;
	
	private static final int MENU_ID_DELETE_WORKOUT = 1;
	private static final int MENU_ID_USE_AS_REPLAYED = 2;
	private static final int MENU_ID_EXPORT_WORKOUT = 3;
	private static final int NONE_ITEM_SELECTED = -1;

	/**
	 * Row position shared by the context menu, list clicks and the delete result;
	 * NONE_ITEM_SELECTED (-1) means no row.
	 */
	private int contextItemSelectedPosition = NONE_ITEM_SELECTED;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lorvidex.micoach.ui.RefreshableItemListBaseFragment#onViewCreated(android.
	 * view.View, android.os.Bundle)
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter is set before loading because showLoading and the observers cast and query
		// getListAdapter.
		setListAdapter(new WorkoutHistoryListAdapter(getActivity(), languageCodeProvider, localSettingsService,
				timeProvider, this));
		loadData(false, false);
	}

	@Override
	protected void loadData(boolean forceLoad, boolean loadMore) {
		super.loadData(forceLoad, loadMore);

		loadDataObserver(forceLoad, loadMore);
	}

	private void loadDataObserver(boolean forceLoad, final boolean loadMore) {
		// Called before both observer fields are reassigned below.
		this.dispose();
		this.disposableActivityObserver = this.dataProviderService.getActivity().subscribe(
				new ObserverImpl<Boolean>(new Action<Boolean>() {

					@Override
					public void onNext(Boolean isLoading) {
						showLoading(isLoading);

						ListAdapter adapter = getListAdapter();
						// The downloading page shows only while loading and when there is no
						// adapter or it has no rows, so a refresh does not hide a list that
						// already has entries.
						if ((adapter == null && isLoading) || (adapter != null && adapter.isEmpty() && isLoading))
							setupEmptyPage(EmptyPageType.Downloading);
					}
				}));

		ObserverImpl<WorkoutHistoryPagedData> observerImpl = new ObserverImpl<WorkoutHistoryPagedData>(null, new Action<WorkoutHistoryPagedData>() {
			@Override
			public void onNext(WorkoutHistoryPagedData data, boolean isFromServer) {
				boolean canLoadMore;
				if (isFromServer) {
					// Only a first-page server response marks stats history as changed, resets the
					// details provider and resumes home sync; load-more pages skip this.
					if (!loadMore) {
						homeSyncManager.handleDataChanged(HomeSyncType.StatsHistory);
						completedWorkoutDetailsProviderService.reset();
						homeSyncManager.resume();
					}
					canLoadMore = data.isCanLoadMore();
				}
				else if (showLoadMore && data != null && data.getData() != null && data.getData().size() >= 30) {
					// first response from local repository
					canLoadMore = showLoadMore;
					// Cleared so that only the first local response can force the load-more row;
					// for example, a cached page of 30 workouts shows load-more even if the data
					// says otherwise, while later cached responses use isCanLoadMore.
					showLoadMore = false;
				} else {
					// Null data gives canLoadMore false.
					canLoadMore = data != null && data.isCanLoadMore();
					showLoadMore = false;
				}

				// Null data is passed on as null, which populateList shows as the empty page.
				populateList(data != null ? data.getData() : null, canLoadMore);
				// The done notification appears only after a first-page server load, not after
				// cache reads or load-more pages.
				if(isFromServer && !loadMore)	{
					showDoneNotification();
				}
				
			}

		}, null, new Action<WorkoutHistoryPagedData>() {
			@Override
			public void onError(final int errorResId, Throwable t) {

				WorkoutHistoryListAdapter adapter = (WorkoutHistoryListAdapter) getListAdapter();
				// With no rows to show, the error empty page replaces the list, and the
				// notification uses the empty-state sync error text.
				if (adapter == null || adapter.getCount() == 0) {
					setupEmptyPage(EmptyPageType.Error);
					showErrorNotification(OnErrorMessageMapper.getOnErrorString(getActivity(),
							getString(R.string.network_error_alert_message), getSyncErrorEmptyNotificationText(), t));
				} else {
					if (loadMore) {
						String errorText = OnErrorMessageMapper.getOnErrorString(getActivity(),
								getString(R.string.network_error_alert_message), getSyncErrorNotificationText(), t);
						// A failed load-more puts the error text in place of the loading-more row;
						// a notification is shown only when the adapter reports that it could not
						// do so.
						if (!adapter.replaceLoadingMoreWithError(errorText)) {
							showErrorNotification(errorText);
						}
					} else {
						showErrorNotification(OnErrorMessageMapper.getOnErrorString(getActivity(),
								getString(R.string.network_error_alert_message), getSyncErrorNotificationText(), t));
					}
				}
			}
		});

		if (loadFromCache) {
			this.disposableObserver = this.dataProviderService.subscribeFromLocalProvider(observerImpl);
			loadFromCache = false;
		} else {
			this.disposableObserver = this.dataProviderService.subscribePaged(observerImpl,forceLoad,loadMore);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Delete is always offered; replay and export appear only when their conditions hold.
		menu.add(0, MENU_ID_DELETE_WORKOUT, 0, R.string.kDeleteWorkoutMenuStr);
		if (replayController != null) {
			menu.add(0, MENU_ID_USE_AS_REPLAYED, 0, R.string.test_support_use_as_replayed);
		}
		if (TestUtils.isOn(getActivity())) {
			menu.add(0, MENU_ID_EXPORT_WORKOUT, 0, R.string.test_support_export_workout);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean itemSelected = false;
		// The position is recomputed for every selection; if the menu info is not adapter context
		// info it becomes -1 and no action runs.
		calcContextItemSelectedPosition(item);
		if (contextItemSelectedPosition >= 0) {
			switch (item.getItemId()) {
			case MENU_ID_DELETE_WORKOUT:
				Intent intent = WorkoutHelper.createDeleteWorkoutIntent(getActivity());
				// Only delete returns true, and the row is removed later in onActivityResult after
				// confirmation, using the stored position.
				startActivityForResult(intent, WORKOUT_SUMMARY_DELETE_POPUP);
				itemSelected = true;
				break;
			case MENU_ID_USE_AS_REPLAYED:
				// replayController is non-null here because this menu item is added only when it
				// was injected.
				replayController.setReplaySource(getWorkout(contextItemSelectedPosition).getWorkoutTs());
				break;
			case MENU_ID_EXPORT_WORKOUT:
				launchWorkoutExport();
				break;
			default:
			}
		}
		return itemSelected;
	}

	private void launchWorkoutExport() {
		CompletedWorkout completedWorkout = getWorkout(contextItemSelectedPosition);
		Intent i = new Intent();
		i.putExtra("workout_id", completedWorkout.getWorkoutTs());
		long wTs = completedWorkout.getWorkoutTs();
		// raw data id: timestamp truncated to whole seconds plus a 6 second offset
		wTs = (wTs/1000L)*1000L +6000L; 
		// For example, a timestamp of 12,345,678 becomes 12,345,000 + 6,000 = 12,351,000.
		i.putExtra("rawdata_id", wTs);
		// The intent names no component; its action, read from a string resource, decides which
		// activity handles the export.
		i.setAction(getResources().getString(R.string.intent_action_export));
		startActivity(i);
	}

	private void calcContextItemSelectedPosition(MenuItem item) {
		try {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			contextItemSelectedPosition = info.position;
		} catch (ClassCastException e) {
			LOGGER.error("Error populating context menu.", e);
			contextItemSelectedPosition = NONE_ITEM_SELECTED;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LOGGER.debug("result {}, request {}", resultCode, requestCode);

		switch (requestCode) {
		case WORKOUT_SUMMARY_DELETE_POPUP:
			onDeleteRequestDialogClosed(resultCode);
			break;
		case HISTORY_WORKOUT_REQUEST_SHOW_WORKOUT_DETAILS:
			// workout deleted
			if (resultCode == WorkoutSummaryActivity.DELETE_WORKOUT_FLAG) {
				// A delete from the details screen is treated as a confirmed delete of the row
				// that onListItemClick stored.
				onDeleteRequestDialogClosed(Activity.RESULT_OK);
			}
			// refresh from provider
			else if (resultCode == 101) {
				loadData(false, false);
			}
			// refresh from local cache
			else if (resultCode == WorkoutSummaryActivity.RESULT_ITEM_CHANGED) {
				// The flag is set before loadData so that this reload reads the local cache
				// instead of paging from the provider.
				loadFromCache = true;
				loadData(false, false);
			}
			break;
		}
	}

	private void onDeleteRequestDialogClosed(int resultCode) {
		WorkoutHistoryListAdapter adapter = (WorkoutHistoryListAdapter) getListAdapter();
		// Deletes only when the result is RESULT_OK and the stored position is still inside the
		// adapter's current row count.
		if (resultCode == Activity.RESULT_OK && contextItemSelectedPosition > -1
				&& contextItemSelectedPosition < adapter.getCount()) {
			// The workout is read before the row is removed, because getWorkout looks it up
			// through the adapter by position.
			CompletedWorkout workout = getWorkout(contextItemSelectedPosition);
			adapter.removeItemAtPosition(contextItemSelectedPosition);
			adapter.notifyDataSetChanged();
			// Reset so that a later result does not act on the same position again.
			contextItemSelectedPosition = NONE_ITEM_SELECTED;
			deleteWorkout(workout);
		}
	}

	public void deleteWorkout(final CompletedWorkout workout) {
		if (workout != null) {
			removeDeleteDisposable();
			CompletedWorkoutDeleteObservable deleteObservable = deleteProviderService.createObserver(
					workout.getWorkoutTs(), workout.getCompletedWorkoutId());

			// refresh Home page
			if (workout.isPlannedWorkout()) {
				// Planned workouts mark plan data as changed, and cardio plans also flag the
				// cardio workout list; other workouts mark stats history instead.
				homeSyncManager.handleDataChanged(HomeSyncType.PlansData);
				
				if(workout.isCardioPlannedWorkout()){
					// mark the cardio workout list as changed so it gets reloaded
					batelliSharedPreferencesHelper.setWorkoutListChanged();
				}
			} else {
				homeSyncManager.handleDataChanged(HomeSyncType.StatsHistory);
			}

			disposableDeleteActivityObserver = deleteObservable.getActivity().subscribe(
					new ObserverImpl<Boolean>(new Action<Boolean>() {
						@Override
						public void onNext(Boolean isLoading) {
							// Deletion always forces full-screen progress, even when the list has
							// rows.
							showLoading(isLoading, true);
						}
					}));

			disposableDeleteObserver = deleteObservable.subscribe(new ObserverImpl<Void>(null, new Action<Void>() {
				@Override
				public void onCompleted() {
					// Widget post-sync work runs only for workouts that have a scheduled workout
					// id.
					if (workout.getScheduledWorkoutId() != null) {
						widgetService.doPostSyncWork();
					}
				}

			}, new Action<Void>() {
				@Override
				public void onError(int errorResId, Throwable t) {
					showErrorNotification(OnErrorMessageMapper.getOnErrorString(getActivity(),
							getString(R.string.network_error_alert_message), getString(errorResId), t));
					LOGGER.error("Error deleting the workout.", t);
					// The row was already removed from the adapter, so on failure the list is
					// reloaded from the provider to show the workout again.
					loadDataObserver(false, false);
				}
			}));
		}
	}

	private void populateList(Collection<CompletedWorkout> data, boolean canLoadMore) {
		WorkoutHistoryListAdapter adapter = (WorkoutHistoryListAdapter) getListAdapter();

		// Both branches hand the data to the adapter; only the empty-page state differs, and both
		// null and empty collections show the Empty page.
		if (data == null || data.isEmpty()) {
			adapter.setWorkouts(data, canLoadMore);
			setupEmptyPage(EmptyPageType.Empty);
		} else {
			adapter.setWorkouts(data, canLoadMore);
			setupEmptyPage(EmptyPageType.Hide);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lorvidex.micoach.ui.RefreshableItemListBaseFragment#showLoading(boolean
	 * , boolean)
	 */
	@Override
	protected void showLoading(boolean isLoading, boolean forceFullScreenProgress) {
		WorkoutHistoryListAdapter adapter = (WorkoutHistoryListAdapter) getListAdapter();

		// Progress is full screen when the list has no rows or the caller forces it; otherwise the
		// base class gets false.
		super.showLoading(isLoading, adapter.getCount() == 0 || forceFullScreenProgress);
	}

	/** {@inheritDoc} */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		CompletedWorkout workout = getWorkout(position);
		// Stored so that a delete result from the opened screen refers to this row.
		contextItemSelectedPosition = position;
		if (workout != null) {
			super.onListItemClick(l, v, position, id);
			// Records the opened workout's timestamp under a fixed raw setting key.
			localSettingsService.setRawUserInfoLong(6369347107918412502L,
					workout.getWorkoutTs());
			Intent intent;
			// Workouts with status DOWNLOADED_FROM_BATELLI open through
			// createFinishedWorkoutIntentForTs and all others open the summary; both use the same
			// request code, so their results are handled alike.
			if(workout.getWorkoutStatus() != WorkoutStatus.DOWNLOADED_FROM_BATELLI)	{
				intent = intentFactory.createWorkoutSummaryIntent(getActivity(),workout.getWorkoutTs());
				startActivityForResult(intent, HISTORY_WORKOUT_REQUEST_SHOW_WORKOUT_DETAILS);
			}
			else	{
				intent = intentFactory.createFinishedWorkoutIntentForTs(workout, false);
				startActivityForResult(intent, HISTORY_WORKOUT_REQUEST_SHOW_WORKOUT_DETAILS);
			}
		}
	}

	private CompletedWorkout getWorkout(int position) {
		// Expects every adapter item to be a WorkoutHistoryListAdapter.Item; any other item type
		// fails the cast.
		return ((WorkoutHistoryListAdapter.Item) getListAdapter().getItem(position)).getCompletedWorkout();
	}

	@Deprecated
	private void showGoalProgressNotification(GoalProgressInfo progressInfo) {
		goalProgressNotification.checkAndShowProgressStatus(progressInfo, localSettingsService);
	}

	@Deprecated
	private void cancelGoalProgressNotification() {
		goalProgressNotification.cancel();
	}

	@Override
	protected String getEmptyPageTypeErrorDownText() {
		return this.getString(R.string.empty_page_there_was_a_problem_fetching_your_data);
	}

	@Override
	protected String getEmptyPageTypeEmptyUpText() {
		return this.getString(R.string.empty_page_no_workouts_yet);
	}

	@Override
	protected String getEmptyPageTypeEmptyDownText() {
		return this.getString(R.string.empty_page_get_out_there_and_start);
	}

	@Override
	protected String getEmptyPageTypeDownloadingUpText() {
		return this.getString(R.string.empty_page_please_wait);
	}

	@Override
	protected String getEmptyPageTypeDownloadingDownText() {
		return this.getString(R.string.empty_page_hold_on_while_we_fetch_your_data);
	}

	@Override
	protected int getSyncNotificationResId() {
		return R.string.activity_tracker_messages_sync_histroy_data;
	}

	@Override
	protected String getEmptyPageTypeErrorUpText() {
		return this.getString(R.string.empty_page_oops);
	}

	@Override
	public int getCantSyncErrorImage() {
		return R.drawable.no_workout_icon;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The goal progress notification is cancelled on pause unless the fragment is being
		// removed.
		if(!isRemoving())	{
			cancelGoalProgressNotification();
		}
		
	}

	@Override
	public void onRefresh() {
		// Set again before the base refresh so that the first cached response after a refresh can
		// again show the load-more row.
		showLoadMore = true;
		super.onRefresh();
	}
}
