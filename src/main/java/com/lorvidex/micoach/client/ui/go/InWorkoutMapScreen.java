package com.lorvidex.micoach.client.ui.go;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapMarker;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.store.legacy.MapPointSet;
import com.lorvidex.micoach.client.ui.track.CardioWorkoutMapsActivity;

import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;

/**
 * Map Screen that refreshes in real-time as the user works out.
 * 
 * 
 */
public class InWorkoutMapScreen extends CardioWorkoutMapsActivity {

    private MapPointSet mapPointSet;

    /**
     * Appends each broadcast point to the route while the screen is resumed.
     */
    private BroadcastReceiver mapPointReceiver = new BroadcastReceiver() {
        /**
         * Receives a new lat/long for the Broadcast Receiver
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.lorvidex.micoach.newmappoint".equals(intent.getAction())) {
                // Missing coordinates default to 0.
                double lat = intent.getDoubleExtra("latitude", 0);
                double lon = intent.getDoubleExtra("longitude", 0);

                // Points that arrive before mapHelper exists are dropped.
                if (mapHelper != null) {
                    mapHelper.addMapPoint(new MapPoint(lat, lon));
                }

            }
        }
    };

    /**
     * Uses the associated CoachingContext to load the live map point set for the GO session.
     */
    @Override
    protected void loadMapPoints() {
        mapPointSet = loadDisplayedPointSet();

        // A null point set, including one from a load failure, closes the screen.
        if (mapPointSet == null) {
            finish();
        } else {
            mapHelper.setMapsData(mapPointSet.getPointSet());

            //assign to false so that the map doesn't zoom/pan as the route is updated
            mapHelper.setAllowCameraMoving(false);
        }
    }

    /**
     * Registers the map broadcast receiver when the GO Map is resuming from a paused state.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause, so points arrive only while the screen is
        // visible. The two calls must stay paired, because unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        IntentFilter intentFilter = new IntentFilter("com.lorvidex.micoach.newmappoint");
        registerReceiver(mapPointReceiver, intentFilter);
    }

    /**
     * Unregisters the map broadcast receiver when the GO Map is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mapPointReceiver);
    }

    /**
     * Loads the live displayed point set.
     * 
     * @return The MapPointSet that drives the route the user has taken. Returns null if the point set can't be loaded.
     */
    private MapPointSet loadDisplayedPointSet() {
        MapPointSet retval = null;

        try {
            final CoachingContext coachingContext =
                RoboGuice.getInjector(getApplicationContext()).getInstance(CoachingContext.class);

            retval = coachingContext.getMapPointSet();
            // Marks the first point as the route start. Null or empty sets are returned unchanged.
            if ((retval != null) && (retval.getPointSet() != null) && (!retval.getPointSet().isEmpty())) {
                MapPoint start = retval.getPointSet().get(0);
                start.setMarker(new MapMarker(MapMarker.MarkerType.START));
            }
        } catch (Exception e) {
            // Failures are logged, not thrown.
            LoggerFactory.getLogger(InWorkoutMapScreen.class).warn("Unable to load displayed point set", e);
        }

        return retval;
    }
}
