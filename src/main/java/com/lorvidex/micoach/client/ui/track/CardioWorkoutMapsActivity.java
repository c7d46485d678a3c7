/*
 * Shows the recorded route of one completed workout on a map, with buttons to switch between
 * normal and satellite view and to re-centre on the route. onCreateEx builds a MapHelper, reads
 * the workout timestamp from the intent and subscribes to that workout's details observable. The
 * observable's activity stream shows or hides the progress bar, and its data stream hands the map
 * points to the helper. Stream completion closes the screen, and an error opens an error screen.
 * Lifecycle callbacks are forwarded to MapHelper, and both subscriptions are released on back, on
 * destroy and before each new subscription.
 */
package com.lorvidex.micoach.client.ui.track;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsObservable;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.go.RecordingScreenPlayServicesErrorHandler;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.client.ui.maps.custom.CustomMapMode;
import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.inject.Inject;

import java.util.List;

import roboguice.inject.InjectView;

public class CardioWorkoutMapsActivity extends AdidasToolbarActivity implements View.OnClickListener {
	
	
	@InjectView(R.id.workout_summary_map_toggle)
	private View mapModeChange;
	
	@InjectView(R.id.workout_summary_map_reset)
	private View mapReset;
	
	@InjectView(R.id.workout_summary_map_progress)
	private AdidasProgressBar progressBar;
	
	@Inject
	private MapService mapService;
	
	@Inject
	private RecordingScreenPlayServicesErrorHandler playServicesErrorHandler;

	/**
	 * Current Maps View mode
	 */
	private CustomMapMode mapMode;
	
	/**
	 * Key to save the map mode state
	 */
	private static final String MAP_MODE = "MapMode";
	
	/**
	 * Created in onCreateEx and set to null in onDestroy, so lifecycle forwarding is only valid
	 * between those two calls.
	 */
	protected MapHelper mapHelper;
	
	@Inject
	private CompletedWorkoutDetailsProviderService dataProviderService;
	
	private CompletedWorkoutDetailsObservable completedWorkoutDetailsObservable;
	@Inject
	private LoadingScreenIntentFactory syncIntentFactory;
	private Disposable disposableObserver;
	private Disposable disposableActivityObserver;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.workout_summary_cardio_maps;
	}

	@Override
	public void onCreateEx(Bundle savedInstanceState) {
		setTitle(R.string.workout_cardio_maps_title);
		// The helper must exist and receive onCreate before the visibility call and before any
		// data can arrive from loadMapPoints.
		mapHelper = new MapHelper(this, findViewById(R.id.workout_summary_parent_view), R.id.workout_summary_maps_view, true, mapService);
		mapHelper.onCreate(savedInstanceState);
		mapHelper.setMapsViewVisibility(View.VISIBLE);
		loadMapPoints();

		// On first launch there is no bundle, so the mode starts as NORMAL; after recreation the
		// id written in onSaveInstanceState is turned back into a mode.
		mapMode = savedInstanceState == null ? CustomMapMode.NORMAL : CustomMapMode
				.fromID(savedInstanceState.getInt(MAP_MODE));
		mapModeChange.setOnClickListener(this);
		mapReset.setOnClickListener(this);
	}

	protected void loadMapPoints() {
		// The timestamp falls back to -1 when the intent has no "workout_ts" extra, and it is
		// passed unchanged to the provider service.
		long selectedWorkoutTs = getIntent().getLongExtra("workout_ts", -1L);
		completedWorkoutDetailsObservable = dataProviderService.getObservableForCompletedWorkout(selectedWorkoutTs, -1);
		
		loadData(false);
	}
	
	private void loadData(boolean forceReload) {
		// Releasing earlier subscriptions first means repeated calls never leave two observers
		// updating the same map and progress bar.
		dispose();
		disposableActivityObserver = completedWorkoutDetailsObservable.getActivity().subscribe(new ObserverImpl<Boolean>(new Action<Boolean>() {
			
			@Override
			public void onNext(Boolean t) {
				showLoading(t);
			}
		}));
		disposableObserver = completedWorkoutDetailsObservable.subscribe(new ObserverImpl<CompletedWorkoutDetailsData>(new Action<CompletedWorkoutDetailsData>() {

			@Override
			public void onNext(CompletedWorkoutDetailsData data) {
				// Null emissions are ignored, so the map keeps whatever points it last received.
				if (data != null) {
					setMapsData(data.getMapData());
				}
			}
		}, new Action<CompletedWorkoutDetailsData>() {
			
			@Override
			public void onCompleted() {
				// Completion leaves the screen through onBackPressed, which also disposes both
				// subscriptions.
				onBackPressed();
			}
		}, new Action<CompletedWorkoutDetailsData>() {
			
			@Override
			public void onError(int errCode, Throwable error) {
				// The error code and throwable go to the factory, which builds the intent for the
				// screen that is started.
				startActivity(syncIntentFactory.createErrorIntent(errCode, error));
			}
			
		}), forceReload);
	}
	
	/**
	 * A true value shows the progress bar and false hides it; the Boolean is unboxed here.
	 */
	private void showLoading(Boolean lockScreen) {
		if (lockScreen) {
			progressBar.show();
		} else {
			progressBar.hide();
		}
	}
	
	private void setMapsData(List<MapPoint> mapPoints) {
		// Points arriving after the activity starts finishing are dropped rather than pushed into
		// the map.
		if (!isFinishing()) {
			mapHelper.setMapsData(mapPoints);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Disposal runs after the superclass handles back, so it also covers the home button and
		// stream completion paths that call this method.
		dispose();
	}
	
	private void dispose() {
		if (disposableObserver != null) {
			disposableObserver.dispose();
			disposableObserver = null;
		}
		
		if (disposableActivityObserver != null) {
			disposableActivityObserver.dispose();
			disposableActivityObserver = null;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		
		switch (item.getItemId()) {
			// The toolbar up arrow behaves exactly like the back key, and the event is reported as
			// consumed.
			case android.R.id.home: {
				onBackPressed();
			}
			result = true;
			break;
			
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		
		return result;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The mode is stored as its integer id so that onCreateEx can rebuild it with fromID.
		outState.putInt(MAP_MODE, mapMode.getID());
		mapHelper.onSaveInstanceState(outState);
	}

	@Override
 	protected void onPause() {
		super.onPause();
		mapHelper.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean googleMapsAvailable = true;
		
		// Play services are checked only for the Google map type. If the check does not return
		// SUCCESS, the error handler runs and mapHelper.onResume is skipped.
		if (mapService.getMapServiceType() == MapServiceType.Google) {
			int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			if (errorCode != ConnectionResult.SUCCESS) {
				playServicesErrorHandler.handle(this, errorCode, true);
				googleMapsAvailable = false;
			}
		}
		
		if (googleMapsAvailable) {
			mapHelper.onResume();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapHelper.onDestroy();
		if (mapHelper != null) {
			mapHelper = null;
		}
		
		// Subscriptions are released even when the activity is destroyed without passing through
		// back.
		dispose();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapHelper.onLowMemory();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.workout_summary_map_toggle) {
			changeMapMode();
		} else if(view.getId() == R.id.workout_summary_map_reset){
			pointToRoute();
		}
	}
	
	private void pointToRoute() {
		mapHelper.pointToRoute();
	}
	
	/**
	 * Changes map mode between normal and satellite.
	 */
	private void changeMapMode() {
		// Any mode other than NORMAL switches to NORMAL, so repeated taps alternate NORMAL,
		// SATELLITE, NORMAL.
		if (mapMode == CustomMapMode.NORMAL) {
			mapMode = CustomMapMode.SATELLITE;
		} else {
			mapMode = CustomMapMode.NORMAL;
		}
		
		mapHelper.switchMapMode(mapMode);
	}

	@Override
	protected String getScreenFlurryId() {
		return "Map Screen";
	}
}
