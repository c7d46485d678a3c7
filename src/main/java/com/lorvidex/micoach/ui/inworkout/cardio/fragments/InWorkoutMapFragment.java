/*
 * Shows the workout route on a map in the in-workout screen and lets the user switch the map mode,
 * recenter on the route, and enter or leave a full-screen view. Map work goes to a MapHelper that
 * is created in onViewCreated, receives this fragment's lifecycle calls, and is released in
 * onDestroy. Route points come only from an IntervalWorkoutModel. onResume loads the whole set,
 * and updateData either loads it or appends the newest point once the map is ready. With no
 * points, the camera moves to the device's last known location. Full screen is entered from a
 * button that onWorkoutPaused shows and onWorkoutResumed hides. It is left through the back
 * button, the system back key, or a resume.
 */
package com.lorvidex.micoach.ui.inworkout.cardio.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapMarker;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.store.legacy.MapPointSet;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.track.MapHelper;
import com.lorvidex.micoach.client.ui.maps.custom.CustomMapMode;
import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.permissions.PermissionHelper;
import com.lorvidex.micoach.ui.OnBackPressedHandler;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;
import com.lorvidex.micoach.ui.components.views.ForegroundImageView;
import com.lorvidex.micoach.ui.inworkout.InWorkoutBaseActivity;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutModel;
import com.lorvidex.micoach.ui.inworkout.model.IntervalWorkoutModel;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class InWorkoutMapFragment extends InWorkoutBaseFragment implements View.OnClickListener,
        OnBackPressedHandler.OnBackPressedListener {

    /**
     * Owns the map view; it is null before onViewCreated and after onDestroy, so later callbacks
     * check it first.
     */
    private MapHelper mapHelper;
    /**
     * Current map type; it is saved under MAP_MODE and restored in onViewCreated.
     */
    private CustomMapMode mapMode;

    private static final String MAP_MODE = "MapMode";

    @InjectView(R.id.in_workout_map_fragment_map_toggle)
    private ForegroundImageView mapModeChange;

    @InjectView(R.id.in_workout_map_fragment_map_reset)
    private ForegroundImageView mapReset;

    @InjectView(R.id.in_workout_go_full_screen)
    private ForegroundImageView mapGoFullScreen;
    
    @InjectView(R.id.map_header_gradient_holder)
    private View gradientHolder;
    
    @InjectView(R.id.back_button_holder)
    private View backButtonHolder;
    
    /**
     * True between goFullScreen and exitFullScreen; onBackPressed and onWorkoutPaused read it.
     */
    private boolean isFullScreen;

    @Inject
    private MapService mapService;

    /**
     * Set back to false after the first onVisible, so the default zoom is applied only once per
     * fragment instance.
     */
    private boolean setMapToDefaultZoomLevel = true;

    @Override
    public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // Registers on attach and unregisters on detach, so the back key reaches this fragment
	    // only while it is attached.
	    setBackPressListener(true);    
    }

    @Override
    public void onDetach() {
	    super.onDetach();
	    setBackPressListener(false);
    }
    
    /**
     * Does nothing if there is no in-workout activity or the activity has no back-press handler.
     */
    private void setBackPressListener(boolean setBackPressListener) {
        InWorkoutBaseActivity activity = getInWorkoutActivity();
        if (activity != null) {
            OnBackPressedHandler backPressedHandler = activity.getOnBackPressedHandler();
            if (backPressedHandler != null) {
                if (setBackPressListener) {
                    backPressedHandler.addOnBackPressedListener(this);
                } else {
                    backPressedHandler.removeOnBackPressedListener(this);
                }
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.in_workout_map_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyRippleEffects();
        
        // The helper is given the fragment's root view and the id of the map view inside it, and
        // then receives onCreate with the same saved state.
        mapHelper = new MapHelper(getActivity(), view.findViewById(R.id.in_workout_map_fragment_parent_view),
                R.id.in_workout_map_fragment_maps_view, true, mapService);
        mapHelper.onCreate(savedInstanceState);
        mapHelper.setMapsViewVisibility(View.VISIBLE);

        // A fresh start uses the normal map. After recreation, the saved id is turned back into a
        // mode.
        mapMode = savedInstanceState == null ? CustomMapMode.NORMAL : CustomMapMode.fromID(savedInstanceState
                .getInt(MAP_MODE));

        mapModeChange.setOnClickListener(this);
        mapReset.setOnClickListener(this);
        mapGoFullScreen.setOnClickListener(this);
        backButtonHolder.setOnClickListener(this);
        
        // Applies the current pause state to the controls and gestures right away, without waiting
        // for the next pause or resume event.
        setMapState();
    }

    private void setMapState() {
        InWorkoutModel model = getInWorkoutModel();
        if (model != null) {
            boolean isWorkoutPaused = model.isWorkoutRecordingPaused();

            if (isWorkoutPaused) {
                onWorkoutPaused();
            } else {
                onWorkoutResumed();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points are loaded before the helper resumes, so the map receives the route as it comes
        // back.
        loadDisplayedPointSet();
        mapHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapHelper.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the mode as an int id; CustomMapMode.fromID turns it back into a mode in
        // onViewCreated.
        outState.putInt(MAP_MODE, mapMode.getID());
        mapHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check also covers an onDestroy that arrives when the view was never created.
        if (mapHelper != null) {
            mapHelper.onDestroy();
            mapHelper = null;
        }
    }

    /**
     * Points the map at the route
     */
    private void pointToRoute() {
        mapHelper.pointToRoute();
    }

    /**
     * Changes the map mode from normal to satellite OR satellite to normal
     */
    private void changeMapMode() {
        // Toggles between two modes: any mode other than NORMAL switches back to NORMAL.
        if (mapMode == CustomMapMode.NORMAL) {
            mapMode = CustomMapMode.SATELLITE;
        } else {
            mapMode = CustomMapMode.NORMAL;
        }

        mapHelper.switchMapMode(mapMode);
    }

    private void applyRippleEffects() {
      createBackButtonPressEffect();
      applyImageForeGroundRipple(mapReset);
      applyImageForeGroundRipple(mapModeChange);
      applyImageForeGroundRipple(mapGoFullScreen);
 }

    @Override
    public void updateData() {
        InWorkoutModel model = getInWorkoutModel();
        // Only interval workout models carry map points; for any other model type nothing is drawn
        // here.
        IntervalWorkoutModel intervalWorkoutModel = model instanceof IntervalWorkoutModel ? (IntervalWorkoutModel)model : null;
        MapPointSet mapPointSet = intervalWorkoutModel != null ? intervalWorkoutModel.getMapPointSet() : null;
        List<MapPoint> pointSet = mapPointSet != null ? mapPointSet.getPointSet() : null;
        if (pointSet != null && !pointSet.isEmpty() && mapHelper != null) {
            // Once the map is ready, only the newest point is added on each call. Before that, the
            // whole list is passed with the first point marked as the start.
            if (mapHelper.isMapReady()) {
                MapPoint lastMapPoint = pointSet.get(pointSet.size() - 1);
                addPointToMapHelper(lastMapPoint);
            } else {
                MapPoint firstPoint = pointSet.get(0);
                if (firstPoint != null) {
                    firstPoint.setMarker(new MapMarker(MapMarker.MarkerType.START));
                }
                mapHelper.setMapsData(pointSet);
            }
        }
    }

    private void applyImageForeGroundRipple(ForegroundImageView foregroundImageView){
    	
        int rippleColor = UIHelper.getColor(getContext(), R.color.white_ripple_color);
    	foregroundImageView.setForegroundDrawable(createRectangleRipple(rippleColor));
    }
       
    private void createBackButtonPressEffect() {
        int rippleColor = UIHelper.getColor(getContext(), R.color.grey_ripple_with_transparency);
        UIHelper.setBackgroundDrawable(createRectangleRipple(rippleColor), backButtonHolder);
    }
    
    private Drawable createRectangleRipple(int rippleColor){
        RoundRectangleDrawable normalDrawable = new RoundRectangleDrawable(
                Color.TRANSPARENT, Color.TRANSPARENT, 0, 0);
        RoundRectangleDrawable pressedDrawable = new RoundRectangleDrawable(
                rippleColor, Color.TRANSPARENT, 0, 0);
        RoundRectangleDrawable maskDrawable = new RoundRectangleDrawable(
                Color.WHITE, Color.TRANSPARENT, 0, 0);

        return RippleHelper.createRippleDrawable(normalDrawable,
                pressedDrawable, maskDrawable, rippleColor);
    }
    /**
     * Does nothing unless the model is an IntervalWorkoutModel. A missing or empty point set falls
     * back to the device location.
     */
    private void loadDisplayedPointSet() {
      InWorkoutModel model = getInWorkoutModel();
      if(model instanceof IntervalWorkoutModel){
        IntervalWorkoutModel intervalWorkoutModel = (IntervalWorkoutModel)model;
        MapPointSet mapPointSet = intervalWorkoutModel.getMapPointSet();

        if (mapPointSet != null && mapPointSet.getPointSet() != null) {
            // The helper gets its own copy of the list. The point objects are shared, so the start
            // marker is set on the model's first point too.
            List<MapPoint> mapPoints = new ArrayList<MapPoint>(mapPointSet.getPointSet());
            if (mapPoints.isEmpty()) {
                loadLastKnownLocation();
            } else {
                MapPoint start = mapPoints.get(0);
                start.setMarker(new MapMarker(MapMarker.MarkerType.START));
                mapHelper.setMapsData(mapPoints);
            }
        } else {
            loadLastKnownLocation();
        }
      }
    }

    private void loadLastKnownLocation() {
        FragmentActivity activity = getActivity();
        // Reads the location only when the activity is still live and GPS permission has been
        // granted.
        if (activity != null && !activity.isFinishing() && PermissionHelper.hasGPSPermission(activity)) {
            LocationManager locationManager = (LocationManager) activity.getApplicationContext().getSystemService(
                    Context.LOCATION_SERVICE);
            getLastKnownLocation(locationManager);
        }
    }

    private void getLastKnownLocation(LocationManager locationManager) {
        // GPS is tried first and network only if GPS gave nothing. If neither gives a location,
        // the map is zoomed out to its minimum instead of moving the camera.
        boolean isGPSProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Location locationToCamera = null;
        if (isGPSProviderEnabled) {
            locationToCamera = requestLocationFromProvider(locationManager, LocationManager.GPS_PROVIDER);
        }
        if (locationToCamera == null && isNetworkProviderEnabled) {
            locationToCamera = requestLocationFromProvider(locationManager, LocationManager.NETWORK_PROVIDER);
        }

        if (locationToCamera != null) {
            setCameraLocation(locationToCamera);
        } else {
            if (mapHelper != null) {
                mapHelper.setMapZoomLevelToMin();
            }
        }

        // Removes the listener that requestLocationFromProvider registered with whichever
        // providers were queried, so no updates keep coming.
        locationManager.removeUpdates(dummyKnownLocationListener);
    }

    private void setCameraLocation(Location locationToCamera) {
        if (mapHelper != null) {
            mapHelper.setCameraLocation(locationToCamera);
        }
    }

    private Location requestLocationFromProvider(LocationManager locationManager, String providerName) {
        // Registers for updates with zero minimum time and distance, then returns the provider's
        // cached last location, which may be null.
        locationManager.requestLocationUpdates(providerName, 0, 0, dummyKnownLocationListener);

        return locationManager.getLastKnownLocation(providerName);
    }

    /**
     * Listener whose callbacks all do nothing; it exists only to be passed to
     * requestLocationUpdates and removeUpdates.
     */
    private final LocationListener dummyKnownLocationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
        }
    };

    private void addPointToMapHelper(MapPoint mapPoint) {
        if (mapHelper != null && mapPoint != null) {
            mapHelper.addMapPoint(mapPoint);
        }
    }
    
    /**
     * Full screen shows the mode, reset and back controls, hides the full-screen button and header
     * gradient, and turns on all map gestures.
     */
    private void goFullScreen(){
        isFullScreen=true;
        mapGoFullScreen.setVisibility(View.GONE);
        gradientHolder.setVisibility(View.GONE);
        mapModeChange.setVisibility(View.VISIBLE);
        mapReset.setVisibility(View.VISIBLE);
        backButtonHolder.setVisibility(View.VISIBLE);
        if(mapHelper!=null ){
        	mapHelper.setAllGesturesEnabled(true);
        }
        
        setFullScreen(true);
    }
    
    private void exitFullScreen(){
        isFullScreen=false;
        mapModeChange.setVisibility(View.GONE);
        mapReset.setVisibility(View.GONE);
        backButtonHolder.setVisibility(View.GONE);
        mapGoFullScreen.setVisibility(View.VISIBLE);
        gradientHolder.setVisibility(View.VISIBLE);
         View view=getView();
        if(view!=null){
        // Stops the root view from taking clicks once it is back to the embedded size.
        view.setClickable(false);
        }
        if(mapHelper!=null){
        	mapHelper.setAllGesturesEnabled(false);
        }
        setFullScreen(false);
    }
    
    private void setFullScreen(boolean isFullScreen) {
        InWorkoutBaseActivity activity = getInWorkoutActivity();
        if (activity != null) {
            activity.handleFullScreen(isFullScreen);
        }
    }
    
    @Override
    protected void onVisible() {
        super.onVisible();

        // Zoom is reset only if the helper exists, so a first onVisible before the view is created
        // keeps the flag for the next call.
        if (setMapToDefaultZoomLevel && mapHelper != null) {
            mapHelper.setMapDefaultZoomLevel();
            setMapToDefaultZoomLevel = !setMapToDefaultZoomLevel;
        }
    }

    @Override
    public void onClick(View view) {
      switch (view.getId()) {
      case R.id.back_button_holder:
          exitFullScreen();
          break;
        case R.id.in_workout_map_fragment_map_reset:
            pointToRoute();
            break;
          
        case R.id.in_workout_map_fragment_map_toggle:
            changeMapMode();
            break;
            
        case R.id.in_workout_go_full_screen:
            goFullScreen();
            break;
      }
    }
    
    @Override
    public void onWorkoutPaused() {
	// While paused, the full-screen button is offered unless full screen is already active, and
	// map gestures are turned off.
	if (!isFullScreen) {
	    mapGoFullScreen.setVisibility(View.VISIBLE);
	}
	if (mapHelper != null) {
	    mapHelper.setAllGesturesEnabled(false);
	}
    }

    @Override
    public void onWorkoutResumed() {
      // exitFullScreen makes the full-screen button visible, so it has to be hidden again after
      // that call while the workout is running.
      exitFullScreen();  
      mapGoFullScreen.setVisibility(View.GONE);
    }

    @Override
    public boolean onBackPressed() {

        boolean returnValue = false;
        // Returns true only when the back press was used to leave full screen; otherwise the press
        // is passed on.
        if (isFullScreen) {
            returnValue = true;
            exitFullScreen();
        }
        return returnValue;
    }
}
