/*
 * Shows the user's custom workouts as a vertical list under a header row and reports the picked
 * workout back to the caller. Each resume drops any earlier subscription and subscribes to the
 * user trainings provider again. Every delivered data set is sorted and rebuilds the adapter from
 * scratch, while an error only raises a notification. Tapping a row saves the workout's id and a
 * tab index in local settings, sets RESULT_OK and finishes; any other exit keeps the
 * RESULT_CANCELED set at creation. The sensor service runs only while the screen is resumed.
 */
package com.lorvidex.micoach.ui.home.run.individual;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.custom_trainings.history.UserTrainingsData;
import com.lorvidex.micoach.client.service.data.UserTrainingsProvider;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.favorites.FavoriteWorkoutSorter;
import com.lorvidex.micoach.ui.home.sensor.SensorsRunService;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import java.util.List;

public class FavoriteWorkoutsActivity extends AdidasToolbarActivity 
	implements IndividualRecyclerItem.OnIndividualItemClicked {

	@Inject
	private AdidasNotificationManager adidasNotificationManager;

	@Inject
	private IntentFactory intentFactory;

	@Inject
	private LocalSettingsService localSettingsService;

	@Inject
	private UserTrainingsProvider userTrainingsProvider;

    @Inject
    private SensorsRunService sensorsRunService;
    

	private BaseRecyclerViewAdapter adapter;
	private Disposable disposableObserver;

	@Override
	protected int getLayoutResId() {
		return R.layout.recycler_view;
	}

	@Override
	protected String getScreenFlurryId() {
		return "Run Favorite Workouts List Screen";
	}

	@Override
	protected void onCreateEx(Bundle savedInstanceState) {
		// Default result, so a back press reports cancellation; only onIndividualItemClicked
		// switches it to RESULT_OK.
		setResult(RESULT_CANCELED);
		setTitle(R.string.individual_workouts);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume picks up changes made while another screen was on top;
		// loadWorkouts disposes the previous subscription first, so repeated resumes never hold
		// two observers.
		loadWorkouts();
        sensorsRunService.start(true);
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Passes !isFinishing(), so the first flag is true on a plain pause and false when the
        // activity is closing.
        sensorsRunService.stop(!isFinishing(), false);
    }

    @Override
	protected void onDestroy() {
		// Releases the subscription made in loadWorkouts before the superclass teardown runs.
		disposeObservers();
		super.onDestroy();
	}

	private void init() {
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

		recyclerView.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));

		// Created once and reused: setData clears and refills this same adapter on every delivery.
		adapter = new BaseRecyclerViewAdapter();
		recyclerView.setAdapter(adapter);
	}

	private void disposeObservers() {
		UIHelper.clearDisposable(disposableObserver);
		// Nulling marks that no subscription is held, so a later call from loadWorkouts or
		// onDestroy passes null rather than an already cleared disposable.
		disposableObserver = null;
	}

	private void loadWorkouts() {
		disposeObservers();
		
		// The observer gets a success action, null for its middle action and an error action; the
		// result is kept so the next load or onDestroy can dispose it.
		disposableObserver = userTrainingsProvider.subscribe(new ObserverImpl<UserTrainingsData>(new Action<UserTrainingsData>() {
			@Override
			public void onNext(UserTrainingsData data) {
				setData(data,false);
			}
		}, null, new Action<UserTrainingsData>() {
			@Override
			public void onError(int messageId, Throwable exception) {
				// An error brings no data, so the rows already shown stay as they are and only the
				// notification appears.
				setData(null,true);
			}
		}),false);
	}
	
	
	
	/**
	 * With data, the list becomes one header followed by one row per workout, e.g. three workouts
	 * give four items; with null data nothing changes unless showErrorNotification is set.
	 */
	private void setData(UserTrainingsData data, boolean showErrorNotification) {
		if (data != null) {
			List<BaseWorkout> customWorkouts = data.getCustomWorkouts();
			
			// The sorter's return value is ignored, so the rows follow whatever order
			// customWorkouts holds after this call.
			FavoriteWorkoutSorter.sortListOfFavoriteWorkouts(customWorkouts);
			
			// Clearing first keeps rows from piling up when data arrives again on a later resume.
			adapter.clear();
			adapter.add(new IndividualHeaderRecyclerItem());
			
			for (BaseWorkout workout : customWorkouts) {
				adapter.add(new IndividualRecyclerItem(workout, this));
			}
			
			// A full refresh, since every item was replaced.
			adapter.notifyDataSetChanged();
		} else if(showErrorNotification){
			adidasNotificationManager.showUnique(AdidasNotificationType.ERROR, R.string.notification_manager_syncing_failed);
		}
	}

	@Override
	public void onIndividualItemClicked(BaseWorkout baseWorkout) {
		setResult(RESULT_OK);
		// Both settings are written before finish(), so they are stored by the time this screen
		// closes.
		localSettingsService.setLastStartedCustomWorkoutId(baseWorkout.getV3Id());
		localSettingsService.setSwitchToRunTabIndex(2);
		finish();
	}

}
