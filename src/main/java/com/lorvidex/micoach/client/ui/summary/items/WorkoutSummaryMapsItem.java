/*
 * Shows a preview map of a completed workout's GPS route in the summary list, with a loading view
 * until the route is drawn; a tap opens WorkoutSummaryMapActivity for the workout's timestamp.
 * Three events lead to refreshMapData: details arriving in onWorkoutDetailsLoaded, the map
 * becoming ready in onMapReady, and the first layout pass after a bind. For GPS workouts, the
 * first bind creates one RouteMapHelper, and onLifecycleEvent forwards host lifecycle events to
 * it. When there is no route to show, the item hides itself and publishes false on mapVisibility.
 */
package com.lorvidex.micoach.client.ui.summary.items;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.ObservableMutableObject;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.maps.RouteMapHelper;
import com.lorvidex.micoach.client.ui.maps.custom.CustomMapStatusCallback;
import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomMapWrapper;
import com.lorvidex.micoach.client.ui.summary.BaseWorkoutSummaryRecyclerItem;
import com.lorvidex.micoach.client.ui.summary.LifecycleEvent;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryDataWrapper;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryMapActivity;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryRecyclerViewAdapter;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.views.AdidasImageView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class WorkoutSummaryMapsItem extends BaseWorkoutSummaryRecyclerItem<WorkoutSummaryMapsItem.MapViewHolder>
		implements RouteMapHelper.RouteDrawnListener, CustomMapStatusCallback {

	/**
	 * Child indexes inside mapsLoadingSwitcher.
	 */
	private static final int MAPS_SWITCHER_LOADING = 0;
	private static final int MAPS_SWITCHER_LOADED = 1;

	/**
	 * Ensures the ripple foreground is built only once per item, not on every bind.
	 */
	private boolean isRippleSet = false;
	/**
	 * Stays true until onWorkoutDetailsLoaded reports that loading has finished.
	 */
	private boolean isLoading = true;
	/**
	 * Set by onRouteDrawn and reset by each new details load, so a rebind shows the loading view
	 * until the route is drawn again.
	 */
	private boolean workoutRouteDrawn = false;
	/**
	 * Ensures RouteMapHelper is created and started only once per item.
	 */
	private boolean mapLifecycleInitialized = false;
	private CompletedWorkoutDetailsData detailsData;
	/**
	 * Ensures only the first hide made by refreshMapData is animated.
	 */
	private boolean mapItemHidden;
	/**
	 * True after the first layout pass. Until then, refreshMapData passes even empty map data to
	 * the helper, and hiding skips the adapter notification.
	 */
	private boolean isItemDrawn;
	private WorkoutSummaryRecyclerViewAdapter adapter;
	private ObservableMutableObject<Boolean> mapVisibility;
	/**
	 * Bundle from the host's ON_CREATE, passed to a helper that is created later.
	 */
	private Bundle lifecycleBundle;

	private final MapService mapService;
	private RouteMapHelper routeMapHelper;

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Context context = holder.getContext();
			Intent intent = null;
			// Only a click on the press container builds an intent; it carries the workout
			// timestamp as "workout_ts".
			switch (v.getId()) {
			case R.id.workout_summary_maps_press_container:
				intent = new Intent(context, WorkoutSummaryMapActivity.class);
				intent.putExtra("workout_ts", workout.getWorkoutTs());
				break;
			}

			if (intent != null) {
				context.startActivity(intent);
			}
		}
	};

	public WorkoutSummaryMapsItem(CompletedWorkout workout, WorkoutSummaryDataWrapper dataWrapper,
	                              MapService mapService, WorkoutSummaryRecyclerViewAdapter adapter,
	                              ObservableMutableObject<Boolean> mapVisibility) {

		super(workout, dataWrapper);
		this.mapService = mapService;
		this.adapter = adapter;
		this.mapVisibility = mapVisibility;
	}

	@Override
	protected void onBindViewHolderEx(MapViewHolder viewHolder, int position) {
		holder.mapPressContainer.setOnClickListener(onClickListener);
		// Without GPS data, or when the map service cannot show a map, the item is hidden without
		// animation.
		if (!workout.isWorkoutUsedGps() || !mapService.canShowMap()) {
			hideMapsRootItem(false);
		}

		if (!isRippleSet) {
			holder.mapPressContainer.setForeground(RippleHelper.createRippleSimple(
					UIHelper.getColor(holder.getContext(), R.color.grey_ripple_with_transparency)));
			isRippleSet = true;
		}

		setMapsLoading(!workoutRouteDrawn);
		// The helper is sized to the screen width and the maps item height, then gets the stored
		// bundle and is resumed straight away rather than waiting for a forwarded ON_RESUME.
		if (!mapLifecycleInitialized && workout.isWorkoutUsedGps()) {
			routeMapHelper = new RouteMapHelper(holder.getContext(), holder.mapContainer, this, mapService,
					workout.isDownloadedFromNetOrEdited());
			Resources res = holder.getContext().getResources();
			routeMapHelper.setMapDimensions(res.getDisplayMetrics().widthPixels,
					res.getDimensionPixelOffset(R.dimen.workout_summary_maps_height));
			routeMapHelper.onCreate(lifecycleBundle);
			routeMapHelper.onResume();

			mapLifecycleInitialized = true;
		}

		final View rootView = holder.getRootView();
		// A new listener is added on each bind and removes itself on its first call. Below API 16,
		// only the older removal method is available.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT < 16) {
					rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				isItemDrawn = true;
				refreshMapData();
			}
		});
	}

	/**
	 * Acts only while bound; mapVisibility is told false even when animate is false.
	 */
	private void hideMapsRootItem(boolean animate) {
		if (holder != null) {
			mapVisibility.set(false);
			UIHelper.setViewVisibility(holder.mapsItem, false);
			if (animate && isItemDrawn) {
				adapter.notifyItemChanged(this);
			}
		}
	}

	private void refreshMapData() {
		// Example: details with empty map data after layout reach the last branch and hide the
		// item; before layout, the same data still goes to the helper. Lap markers are shown only
		// for workouts downloaded from the network or edited.
		if (isLoading) {
			setMapsLoading(true);
		} else if (detailsData != null && (!isItemDrawn
				|| (detailsData.getMapData() != null && !detailsData.getMapData().isEmpty()))) {
			if (routeMapHelper != null) {
				routeMapHelper.setShowLapMarkers(detailsData.getCompletedWorkout().isDownloadedFromNetOrEdited());
				routeMapHelper.setMapPointData(detailsData.getMapData(), this);
			}
		} else {
			hideMapsRootItem(!mapItemHidden);
			mapItemHidden = true;
		}
	}

	@Override
	public void onWorkoutDetailsLoaded(
			CompletedWorkoutDetailsData detailsData, CompletedWorkout completedWorkout,
			boolean isLoading, boolean isDataFromServer, boolean forceLoad) {

		super.onWorkoutDetailsLoaded(detailsData, completedWorkout, isLoading, isDataFromServer, forceLoad);
		// If the map is not ready yet, onMapReady does the refresh instead.
		this.detailsData = detailsData;
		this.isLoading = isLoading;
		workoutRouteDrawn = false;
		if (routeMapHelper != null && routeMapHelper.isMapReady()) {
			refreshMapData();
		}
	}

	@Override
	public void onMapReady(CustomMapWrapper map) {
		// All map gestures are turned off; the item's only interaction is the click on the press
		// container.
		map.getUiSettings().setAllGesturesEnabled(false);
		if (detailsData != null && routeMapHelper != null) {
			refreshMapData();
		}
	}

	@Override
	public void onRouteDrawn() {
		workoutRouteDrawn = true;
		// Reveals the map view and replaces the loading view once the route is on the map.
		routeMapHelper.setMapViewVisible(true);
		setMapsLoading(false);
	}

	@Override
	@SuppressLint("SwitchIntDef")
	public void onLifecycleEvent(@LifecycleEvent int event, @Nullable Bundle data) {
		// The bundle is kept from ON_CREATE, so a helper created later in onBindViewHolderEx can
		// still receive it; ON_DESTROY clears it.
		if (event == LifecycleEvent.ON_CREATE) {
			lifecycleBundle = data;
		} else if (event == LifecycleEvent.ON_DESTROY) {
			lifecycleBundle = null;
		}
		// Events that arrive before the helper exists are dropped, apart from the stored bundle.
		if (routeMapHelper != null) {
			switch (event) {
			case LifecycleEvent.ON_CREATE:
				routeMapHelper.onCreate(data);
				break;
			case LifecycleEvent.ON_RESUME:
				routeMapHelper.onResume();
				break;
			case LifecycleEvent.ON_PAUSE:
				routeMapHelper.onPause();
				break;
			case LifecycleEvent.ON_DESTROY:
				routeMapHelper.onDestroy();
				break;
			case LifecycleEvent.ON_LOW_MEMORY:
				routeMapHelper.onLowMemory();
				break;
			case LifecycleEvent.ON_SAVE_INSTANCE_STATE:
				routeMapHelper.onSaveInstanceState(data);
				break;
			}
		}
	}

	private void setMapsLoading(boolean isLoading) {
		if (holder != null) {
			holder.mapsLoadingSwitcher.setDisplayedChild(isLoading ? MAPS_SWITCHER_LOADING : MAPS_SWITCHER_LOADED);
			// While loading, the fullscreen button and the press container are hidden, so the map
			// cannot be opened until the route is drawn.
			UIHelper.setViewVisibility(holder.mapsFullscreenButton, !isLoading);
			UIHelper.setViewVisibility(holder.mapPressContainer, !isLoading);
		}
	}

	static class MapViewHolder extends BaseRecyclerViewHolder {

		FrameLayout mapsRoot;
		FrameLayout mapsItem;
		AdidasImageView mapsFullscreenButton;
		ViewSwitcher mapsLoadingSwitcher;
		FrameLayout mapContainer;
		FrameLayout mapPressContainer;

		MapViewHolder(View itemView) {
			super(itemView);
			mapsRoot = (FrameLayout) itemView.findViewById(R.id.workout_summary_maps_root);
			mapsItem = (FrameLayout) itemView.findViewById(R.id.workout_summary_maps_item);
			mapsFullscreenButton = (AdidasImageView) itemView.findViewById(R.id.workout_summary_fullscreen_maps_button);
			mapsLoadingSwitcher = (ViewSwitcher) itemView.findViewById(R.id.workout_summary_maps_loading_switcher);
			mapContainer = (FrameLayout) itemView.findViewById(R.id.workout_summary_maps_holder);
			mapPressContainer = (FrameLayout) itemView.findViewById(R.id.workout_summary_maps_press_container);
		}
	}

	@Override
	public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
		// Inflates the maps item layout into a new MapViewHolder.
		return new RecyclerViewItemHolderCreator<MapViewHolder>() {
			@Override
			public MapViewHolder create(ViewGroup parent) {
				return new MapViewHolder(UIUtils.inflateView(parent, R.layout.workout_summary_maps_item));
			}
		};
	}
}
