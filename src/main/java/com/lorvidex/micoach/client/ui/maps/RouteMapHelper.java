/*
 * Draws a workout route on the map that SimpleMapHelper sets up. Points come in through
 * setMapPointData, and tryLoadMapPoints runs from there and again from onMapReady, so a load
 * starts once both points and a ready map exist. A RouteInitAsyncTask then splits the valid points
 * off the UI thread into one coloured polyline per run of equal zone ID, plus a white outline, the
 * bounds and the marker points. On the UI thread it adds these to the map, records the points as
 * drawn, zooms to the route and notifies the listener. Starting a new load cancels an unfinished
 * one, and onPreExecute removes what the last load drew.
 */
package com.lorvidex.micoach.client.ui.maps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapMarker;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.ui.maps.custom.CustomMapStatusCallback;
import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomCameraUpdateFactory;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomLatLng;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomLatLngBounds;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomMapWrapper;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomMarker;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomMarkerOptions;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomPolyline;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomPolylineOptions;
import com.lorvidex.utils.UtilsMath;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for visualization of a workout route on the map.
 */
public class RouteMapHelper extends SimpleMapHelper {
    // input data
    private boolean showLapMarkers;

    // internal helpers
    protected int routeZIndex = OUTLINE_Z_INDEX;
    /**
     * The validity checks treat a latitude or longitude exactly equal to this value as missing.
     */
    private static final double EMPTY_COORDINATE = 0;
    private static final int MAX_LAT = 90;
    private static final int MIN_LAT = -90;
    private static final int MIN_LON = -180;
    private static final int MAX_LON = 180;
    /**
     * These are used only by the fallback camera update in zoomToRouteBounds, and stay zero until
     * setMapDimensions is called.
     */
    private int mapWidth;
    private int mapHeight;
    /**
     * These hold every map object added by the last load, so removeMapElements can take them off
     * the map again.
     */
    protected List<CustomPolyline> polylines = new ArrayList<>();
    protected List<CustomMarker> markers = new ArrayList<>();
    protected CustomPolyline outlinePolyline;
    /**
     * Field initialisers run after the superclass constructor, so mapService is already assigned
     * here. Each load starts a new builder in onPreExecute, so the bounds cover only the points
     * of the current route.
     */
    protected CustomLatLngBounds.Builder boundsBuilder = CustomLatLngBounds.Builder.newInstance(mapService);
    private CustomLatLngBounds routeBounds;
    /**
     * Holds the most recently started load, so cancelRouteLoading can stop it.
     */
    protected RouteInitAsyncTask routeInitTask;
    private int routeBoundsPadding;

    protected List<MapPoint> routePointsToDraw;
    protected List<MapPoint> routePointsOnMap = new ArrayList<>();

    protected int routeWidth;
    protected int outlineWidth;

    private RouteDrawnListener routeDrawnListener;

    /**
     * The outline draws at 0 and route segments draw from 1 upward, so each coloured segment sits
     * above the white outline.
     */
    protected static final int OUTLINE_Z_INDEX = 0;
    protected static final int ROUTE_START_Z_INDEX = 1;

    /**
     * Constructor for route map helper.
     *
     * @param context  Activity context.
     * @param mapContainer The {@link ViewGroup} where the map will be inserted
     * @param mapStatusCallback   callback called when map is ready for calls
     * @param showLapMarkers should user show small markers for laps on route?
     */
    public RouteMapHelper(Context context, ViewGroup mapContainer, CustomMapStatusCallback mapStatusCallback, MapService mapService, boolean showLapMarkers) {
        super(context, mapContainer, mapStatusCallback, mapService);
        this.showLapMarkers = showLapMarkers;


        Resources res = getResources();
        routeWidth = res.getDimensionPixelSize(R.dimen.workout_summary_route_width);
        outlineWidth = res.getDimensionPixelSize(R.dimen.workout_summary_route_outline_width);
        routeBoundsPadding = res.getDimensionPixelSize(R.dimen.workout_summary_map_padding);
    }

    public void setMapPointData(List<MapPoint> mapPoints, RouteDrawnListener listener) {
        // Keeps a copy because the task clears its list after drawing, and this way the caller's
        // list stays untouched. With a null or empty list, tryLoadMapPoints does nothing.
        this.routePointsToDraw = mapPoints == null ? null : new ArrayList<>(mapPoints);
        routeDrawnListener = listener;
        tryLoadMapPoints();
    }

    public void setMapDimensions(int width, int height) {
        mapWidth = width;
        mapHeight = height;
    }

    /**
     * Counts a point as pending while it is still in the list waiting to be drawn, and as drawn
     * once onPostExecute has moved it into routePointsOnMap.
     */
    public boolean isPointDrawnOrPending(MapPoint mapPoint) {
    	return routePointsOnMap.contains(mapPoint)
    			|| (routePointsToDraw != null && routePointsToDraw.contains(mapPoint));
    }

    /**
     * This method will start loading route on the map, cancelling
     * any loading currently in progress.
     * Internally, we prepare polylines in background and draw them on ui layer.
     * <p/>
     */
    protected void tryLoadMapPoints() {
        // Nothing starts until there are points and onMapReady has set mapWrapper. A call before
        // the map is ready is covered by the retry in onMapReady.
        if (routePointsToDraw != null && !routePointsToDraw.isEmpty() && mapWrapper != null) {
            cancelRouteLoading();

            routeInitTask = new RouteInitAsyncTask();
            routeInitTask.execute();
        }
    }

    protected class RouteInitAsyncTask extends AsyncTask<Void, Void, Void> {
        private CustomPolylineOptions outlineOptions;
        private List<MapPoint> markerPoints = new ArrayList<>();
        private List<CustomPolylineOptions> routePolylineOptions = new ArrayList<>();
        /**
         * Captures the list in place at construction, so a later setMapPointData call does not
         * change the points this task is working on.
         */
        private final List<MapPoint> points = routePointsToDraw;

        /**
         * The -1 start value, together with the null segment check, makes the first valid point
         * open a segment.
         */
        private int previousZoneId = -1;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. It clears the previous route's map
            // objects and starts fresh bounds, so zooming covers only this route.
            removeMapElements();
            mapView.refresh();
            routeZIndex = ROUTE_START_Z_INDEX;
            boundsBuilder = CustomLatLngBounds.Builder.newInstance(mapService);
        }

        private boolean isLatitudeValid(double latitude) {
            return latitude != EMPTY_COORDINATE && UtilsMath.isValueWithinInterval(latitude, MIN_LAT, MAX_LAT);
        }

        private boolean isLongitudeValid(double longitude) {
            return longitude != EMPTY_COORDINATE && UtilsMath.isValueWithinInterval(longitude, MIN_LON, MAX_LON);
        }

        @Override
        protected Void doInBackground(Void... params) {
            CustomPolylineOptions currentRouteSegment = null;
            outlineOptions = CustomPolylineOptions.getInstance(mapServiceType).width(outlineWidth).color(Color.WHITE).setZIndex(OUTLINE_Z_INDEX);
            
            for (MapPoint routePoint : points) {
                if (isCancelled()) {
                    return null;
                }

                double latitude = routePoint.getLatitude();
                double longitude = routePoint.getLongitude();

                // skip points with invalid coordinates (for whatever reason)
                if (!isLatitudeValid(latitude) || !isLongitudeValid(longitude)) {
                    // SKIP
                } else {
                    CustomLatLng pos = CustomLatLng.newInstance(mapServiceType, latitude, longitude);

                    // A zone change closes the current segment after adding the new point to it,
                    // then opens a new one. For points A, B, C with zones 1, 1, 2, the first
                    // segment is A-B-C and the second starts at C, so the colours meet with no
                    // gap.
                    if (previousZoneId != routePoint.getZoneId() || currentRouteSegment == null) {
                    	if (currentRouteSegment != null) {
                    		// add first point also to next polyline for continuity
                    		currentRouteSegment.add(pos);
                    		
	                    	if (!currentRouteSegment.getPoints().isEmpty()) {
	                    		routePolylineOptions.add(currentRouteSegment);
	                    	}
                    	}

                        // create polyline with color for current zone ID
                        currentRouteSegment = CustomPolylineOptions.getInstance(mapServiceType).width(routeWidth).color(MapUtils.getColorFromZoneId(RouteMapHelper.this, routePoint.getZoneId()));
                    }
                    currentRouteSegment.add(pos);

                    outlineOptions.add(pos);
                    previousZoneId = routePoint.getZoneId();

                    // Only points with valid coordinates reach the outline, the segments or the
                    // bounds.
                    boundsBuilder.include(pos);
                }

                // Marker points are collected whether or not their coordinates passed the validity
                // check.
                if (routePoint.hasMarker()) {
                    markerPoints.add(routePoint);
                }
            }

            // The last open segment is added only if it is not already in the list.
            if (currentRouteSegment != null && !routePolylineOptions.contains(currentRouteSegment)) {
                routePolylineOptions.add(currentRouteSegment);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void successful) {
            // A cancelled load adds nothing to the map, leaving the map as onPreExecute cleared
            // it.
            if (!isCancelled()) {
            	for(CustomPolylineOptions polylineOptions : routePolylineOptions) {
            		CustomPolyline routePolylineForThisColor = mapWrapper.addPolyline(polylineOptions);
            		// Segments get increasing z-indices in route order, so where they overlap, a
            		// later segment draws over an earlier one.
            		routePolylineForThisColor.setZIndex(routeZIndex++);
                    polylines.add(routePolylineForThisColor);
            	}

                outlinePolyline = mapWrapper.addPolyline(outlineOptions);

                for (MapPoint markerPoint : markerPoints) {
                    // Because && binds tighter than ||, non-lap markers are always added. Lap
                    // markers are added only when showLapMarkers is true, so a LAP marker with
                    // showLapMarkers false gives false || false and is skipped.
                    if (markerPoint.hasMarker() && markerPoint.getMarker().getType() != MapMarker.MarkerType.LAP || showLapMarkers) {
                    	CustomMarkerOptions markerOptions = MapUtils.createRouteMarkerOptions(RouteMapHelper.this, markerPoint, mapServiceType);
                        markers.add(mapWrapper.addMarker(markerOptions));
                    }
                }

                routeBounds = boundsBuilder.build();
                // Moves the points from pending to drawn. Clearing the task's list also empties
                // routePointsToDraw, unless setMapPointData has replaced that list since the task
                // started.
                routePointsOnMap.addAll(points);
                points.clear();

                zoomToRouteBounds();

                if (routeDrawnListener != null) {
                    routeDrawnListener.onRouteDrawn();
                }
            }
        }
    }

    /**
     * Undoes everything a load added and resets the z-index counter, so the next load numbers its
     * segments from ROUTE_START_Z_INDEX again.
     */
    protected void removeMapElements() {
        for (CustomPolyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();

        if (outlinePolyline != null) {
            outlinePolyline.remove();
            outlinePolyline = null;
        }

        for (CustomMarker marker : markers) {
            marker.remove();
        }
        markers.clear();

        routeZIndex = ROUTE_START_Z_INDEX;

        routePointsOnMap.clear();
    }

    private void cancelRouteLoading() {
        if (routeInitTask != null) {
            if (routeInitTask.getStatus() != AsyncTask.Status.FINISHED) {
                // Cancelling with interrupt makes doInBackground stop at the next point's
                // isCancelled check, and the same flag stops onPostExecute from drawing.
                routeInitTask.cancel(true);
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();

        cancelRouteLoading();
    }

    /**
     * Starts any load that was waiting on the map when setMapPointData was called.
     */
    @Override public void onMapReady(CustomMapWrapper map) {
        super.onMapReady(map);

        tryLoadMapPoints();
    }

    /**
     * Zoom map to whole route.
     * Method move the map with {@link CustomCameraUpdateFactory#newLatLngBounds(MapServiceType, CustomLatLngBounds, int)} function.
     * That means padding between route edges and map edges are retained on all sides.
     * <p>
     */
    public void zoomToRouteBounds() {
        zoomToRouteBounds(routeBoundsPadding);
    }

    /**
     * Same as {@link #zoomToRouteBounds()} but allows you to specify extra padding in pixels
     *
     * @param padding padding in pixels to move map center from route bounding box
     */
    public void zoomToRouteBounds(int padding) {
        // Does nothing until one load has finished and the map is ready.
        if (routeBounds != null && isMapReady()) {
            try {
                // If this update throws IllegalStateException, the catch block rebuilds it with
                // mapWidth and mapHeight, which stay zero unless setMapDimensions was called.
                mapWrapper.moveCamera(CustomCameraUpdateFactory.newLatLngBounds(mapServiceType, routeBounds, padding));
            } catch (IllegalStateException e) {
                // fall back to bounds computed with the explicit map dimensions
                mapWrapper.moveCamera(CustomCameraUpdateFactory.newLatLngBounds(mapServiceType, routeBounds, mapWidth, mapHeight, padding));
            }
        }
    }

    /**
     * The flag is read in onPostExecute, so it affects the next drawing, including a load already
     * running. Markers already on the map are not redrawn.
     */
    public void setShowLapMarkers(boolean showLapMarkers) {
        this.showLapMarkers = showLapMarkers;
    }

    /**
     * Called on the UI thread after each load that finishes without being cancelled, once the
     * camera has moved to the route.
     */
    public interface RouteDrawnListener {
        void onRouteDrawn();
    }
}
