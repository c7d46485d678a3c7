/*
 * Draws a route live during a workout. Points given to addMapPoint are queued while the inherited
 * route init task runs, and are drawn after setMapPointData's route is drawn; otherwise they are
 * drawn at once. Each point extends or starts a polyline coloured by zone, is appended to a white
 * outline polyline, and moves an end marker made from the user's image. The end marker is shown
 * only when the caller asks for it and the map has a position; that second condition is set by
 * moveToLastKnownLocation and cleared when a point arrives.
 */
package com.lorvidex.micoach.client.ui.maps;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapMarker;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.ui.maps.custom.CustomMapStatusCallback;
import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomBitmapDescriptorFactory;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomLatLng;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomMarker;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomMarkerOptions;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomPolyline;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomPolylineOptions;
import com.lorvidex.micoach.ui.components.AdidasImageHelper;
import com.lorvidex.micoach.ui.components.shaderimage.shaders.CircleShader;
import com.lorvidex.micoach.ui.components.shaderimage.shaders.ShaderDrawable;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * The Class InWorkoutMapHelper, used to change the map while the workout is
 * ongoing and the user is positioning
 */
public class InWorkoutMapHelper extends RouteMapHelper {

    /**
     * A polyline is extended while it has at most 10 points. Example: one with 10 points grows to
     * 11, and the next point starts a new polyline.
     */
    public static final int MAX_POINTS_IN_POLYLINE = 10;
    
    /**
     * Centres the end marker's icon on its position.
     */
    private static final float[] ANCHOR = (new float[] { 0.5f, 0.5f });
    
    private InWorkoutMapHelperListener helperListener;

    /**
     * Points that arrived while the route was being drawn, kept in arrival order until
     * processQueue drains them.
     */
    private Queue<MapPoint> pointQueue = new LinkedList<MapPoint>();
    /**
     * Set as soon as setMapPointData is called, before the route has finished drawing.
     */
    private boolean routeInitialized = false;
    /**
     * Zone of the last drawn point; it sets the end marker's colour and starts at 0.
     */
    private int previousZoneId = 0;


    /**
     * The end position marker
     */
    private CustomMarker endMarker;
    /**
     * Built once, on the first refresh that has a bitmap.
     */
    private ShaderDrawable userDrawable;
    private Bitmap userBitmap;
    /**
     * If true, the marker is filled with the zone colour; if false, it gets a border in the zone
     * colour.
     */
    private boolean isDefaultImage;
    /**
     * True after moveToLastKnownLocation failed to find a position; it hides the end marker until
     * a point is drawn.
     */
    private boolean wholeWorldOnMap;
    private int borderWidth;
    /**
     * The visibility the caller asked for, before wholeWorldOnMap is applied.
     */
    private boolean endMarkerVisible;
    /**
     * The visibility last applied, so the fade runs only when it changes.
     */
    private boolean lastEndMarkerVisible;

    /**
     * Instantiates a new InWorkoutMapHelper
     * 
     * @param context
     *            the context to attach the map
     * @param helperListener 
     *            listener which to be notified if the end marker needs to be shown
     */
    public InWorkoutMapHelper(Context context, ViewGroup mapFragmentLayout, CustomMapStatusCallback statusCallback, MapService mapService, InWorkoutMapHelperListener helperListener) {
        super(context, mapFragmentLayout, statusCallback, mapService, false);
        this.helperListener = helperListener;
    }

    /**
     * Sets the map route.
     * 
     * @param mapPoints
     *            list of points of the route
     * @param routeDrawnListener
     *            the listener to be notified after the route is drawn
     */
    @Override
    public void setMapPointData(final List<MapPoint> mapPoints, final RouteDrawnListener routeDrawnListener) {
        routeInitialized = true;
        
        // The wrapper drains the queue first, so queued points are drawn on top of the initial
        // route in order. It then notifies the caller and re-checks the end marker.
        super.setMapPointData(mapPoints, new RouteDrawnListener() {
            
            @Override
            public void onRouteDrawn() {
                processQueue();
                if(routeDrawnListener != null) {
                    routeDrawnListener.onRouteDrawn();
                }
                checkIfIsNeedToShowEndMarker();
            }
        });
    }

    
    /**
     * Adds a new point to the route.
     * 
     * @param mapPoint
     *            the point MapPoint the point coordinates and zone id
     */
    public void addMapPoint(MapPoint mapPoint) {
        // While the init task is running, points are queued. After it stops, a non-empty queue
        // means a flush is still pending, so the new point is queued behind the older ones to keep
        // their order.
        if (routeInitTask.getStatus() == AsyncTask.Status.RUNNING) {
            pointQueue.add(mapPoint);
        } else if (pointQueue.isEmpty()) {
            processMapPoint(mapPoint);
        } else {
            pointQueue.add(mapPoint);
            processQueue();
        }
    }
    
    /**
     * Gets the current route drawing event
     * 
     * @return true if the route was initialized
     */
    public boolean isRouteInitialized() {
        return routeInitialized;
    }


    /**
     * Sets the user icon bitmap.
     * 
     * @param userBitmap
     *            the new bitmap
     * @param isDefaultImage
     *            the is default image property
     */
    public void setUserIconBitmap(Bitmap userBitmap, boolean isDefaultImage) {
        // The bitmap is stored even without a marker, because addOrMoveFullScreenEndMarker uses it
        // when it creates one.
        this.userBitmap = userBitmap;
        this.isDefaultImage = isDefaultImage;
        if (endMarker != null) {
            refreshEndMarkerBitmap();
        }
    }

    public void setEndMarkerVisible(boolean isVisible) {
        this.endMarkerVisible = isVisible;
        // Example: if the caller asks to show the marker but the map shows the whole world, it
        // stays hidden.
        final boolean currentEndMarkerVisible = isVisible && !wholeWorldOnMap;
        if (endMarker != null && lastEndMarkerVisible != currentEndMarkerVisible) {
            // Fades alpha from 0 to 1 when showing and from 1 to 0 when hiding, over 250 ms.
            ValueAnimator animator = ValueAnimator.ofFloat(currentEndMarkerVisible ? 0.0f : 1.0f, currentEndMarkerVisible ? 1.0f : 0.0f);
            animator.setDuration(250L /* in ms */);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    endMarker.setAlpha((Float) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
        // Recorded even when no marker exists yet.
        lastEndMarkerVisible = currentEndMarkerVisible;
    }
    
    /**
     * Adds the end marker.
     * 
     * @param endPoint
     *            the map point
     */
    public void addOrMoveFullScreenEndMarker(MapPoint endPoint) {
        if (endMarker == null) {
            // The marker is created with the raw bitmap at z-index 20; the refresh below replaces
            // its icon with the framed version.
            CustomMarkerOptions markerOptions = CustomMarkerOptions.newInstance(this.mapServiceType).icon(CustomBitmapDescriptorFactory.fromBitmap(this.mapServiceType, userBitmap))
                    .position(MapUtils.mapPointToLatLng(endPoint, mapServiceType)).zIndex(20);
            endMarker = mapWrapper.addMarker(markerOptions);
        } else {
            endMarker.setPosition(MapUtils.mapPointToLatLng(endPoint, mapServiceType));
        }
        boolean newVisibleState = endMarkerVisible && !wholeWorldOnMap;
        // Visibility is expressed through alpha, so the marker stays on the map and can be faded
        // later.
        if (endMarker.isVisible() != newVisibleState) {
            endMarker.setAlpha(newVisibleState ? 1.0f : 0.0f);
        }
        refreshEndMarkerBitmap();
    }

    /**
     * Refresh user icon.
     */
    private void refreshEndMarkerBitmap() {
        // Without a bitmap, the marker keeps its current icon.
        if (userBitmap != null) {
            if (userDrawable == null) {
                Resources res = getResources();
                borderWidth = res.getDimensionPixelSize(R.dimen.in_workout_map_marker_stroke_width);
                userDrawable = new ShaderDrawable(userBitmap, res.getDimensionPixelSize(R.dimen.in_workout_map_marker_width), res.getDimensionPixelSize(R.dimen.in_workout_map_marker_width),
                        new CircleShader());
            }

            // Uses the zone of the last drawn point, so the frame colour follows the current zone.
            int color = MapUtils.getColorFromZoneId(this, previousZoneId);
            if (isDefaultImage) {
                userDrawable.setBorderWidth(0);
                userDrawable.setBorderColor(0);
                userDrawable.setBackgroundColor(color);
            } else {
                userDrawable.setBorderWidth(borderWidth);
                userDrawable.setBorderColor(color);
                userDrawable.setBackgroundColor(0);
            }

            // The rendered drawable is copied into a new bitmap for the icon, and the icon is
            // re-anchored at its centre.
            Bitmap resultBitmap = AdidasImageHelper.drawableToBitmap(userDrawable);
            endMarker.setIcon(CustomBitmapDescriptorFactory.fromBitmap(mapServiceType,
                    Bitmap.createBitmap(resultBitmap)));
            endMarker.setAnchor(ANCHOR);
        }
    }

    private void processQueue() {
        while (!pointQueue.isEmpty()) {
            MapPoint mapPoint = pointQueue.poll();
            processMapPoint(mapPoint);
        }
    }

    private void processMapPoint(MapPoint mapPoint) {
        // The first point of an empty route is tagged as the start marker.
        if (routePointsOnMap.isEmpty()) {
            mapPoint.setMarker(new MapMarker(MapMarker.MarkerType.START));
        }

        MapPoint previousMapPoint = null;
        if (!routePointsOnMap.isEmpty()) {
            previousMapPoint = routePointsOnMap.get(routePointsOnMap.size() - 1);
        }

        CustomPolyline previousPolyline = null;
        if (!polylines.isEmpty()) {
            previousPolyline = polylines.get(polylines.size() - 1);
        }

        CustomPolylineOptions polylineOptions = CustomPolylineOptions.getInstance(mapServiceType).width(routeWidth)
                .color(MapUtils.getColorFromZoneId(this, mapPoint.getZoneId()));

        // The point is merged only if it has the same zone as the previous point and the last
        // polyline is not yet full. The old polyline is then removed from both the list and the
        // map and redrawn with the new point added.
        if (previousMapPoint != null && previousMapPoint.getZoneId() == mapPoint.getZoneId() && previousPolyline != null
                && previousPolyline.getPoints().size() <= MAX_POINTS_IN_POLYLINE) {
            // The new point is part of the previous polyline
            polylineOptions.setPoints(previousPolyline.getPoints());
            polylineOptions.setZIndex(routeZIndex);

            polylines.remove(previousPolyline);
            previousPolyline.remove();

        } else {
            // A new polyline is needed
            if (previousMapPoint != null) {
                // A new polyline begins at the previous point, so a change of zone leaves no gap
                // in the line.
                polylineOptions.add(MapUtils.mapPointToLatLng(previousMapPoint, mapServiceType));
            }
            // Each new polyline takes the current z-index and raises it, so later segments draw
            // above earlier ones.
            polylineOptions.setZIndex(routeZIndex++);
        }

        CustomLatLng newLatLng = MapUtils.mapPointToLatLng(mapPoint, mapServiceType);
        polylineOptions.add(newLatLng);

        polylines.add(mapWrapper.addPolyline(polylineOptions));

        if (mapPoint.hasMarker() && mapPoint.getMarker().getType() != MapMarker.MarkerType.LAP) {
            // Currently no lap marker is drawn
            CustomMarkerOptions markerOptions = MapUtils.createRouteMarkerOptions(this, mapPoint,this.mapServiceType);
            markers.add(mapWrapper.addMarker(markerOptions));
        }

        // Set before the marker is moved, so the marker's colour matches this point's zone.
        previousZoneId = mapPoint.getZoneId();
        addOrMoveFullScreenEndMarker(mapPoint);

        // Added last, so the emptiness and previous-point checks above see only earlier points.
        routePointsOnMap.add(mapPoint);

        // The outline is created once, at z-index 0 under the coloured segments, and every point
        // is appended to it.
        if (outlinePolyline == null) {
            outlinePolyline = mapWrapper.addPolyline(CustomPolylineOptions.getInstance(mapServiceType).width(outlineWidth).color(Color.WHITE)
                    .setZIndex(0));
        }

        List<CustomLatLng> points = outlinePolyline.getPoints();
        points.add(newLatLng);
        outlinePolyline.setPoints(points);

        checkIfIsNeedToShowEndMarker();	
    }

    private void checkIfIsNeedToShowEndMarker() {
        // The first drawn point or finished route after a failed location move clears the flag and
        // asks the listener to show the end marker.
        if (wholeWorldOnMap){
            wholeWorldOnMap = false;
            setEndMarkerVisibility(true);
        }
    }

    private void setEndMarkerVisibility(boolean isVisible) {
        if (helperListener != null) {
            helperListener.setEndMarkerVisibility(isVisible);
        }
    }
    
    @Override
    public boolean moveToLastKnownLocation() {
        // A false result from the superclass is taken to mean the map shows the whole world, so
        // the listener is told to hide the end marker.
        wholeWorldOnMap = !super.moveToLastKnownLocation();
        setEndMarkerVisibility(!wholeWorldOnMap);
        return !wholeWorldOnMap;
    }
    
    @Override
    protected void removeMapElements() {
        super.removeMapElements();

        // remove end marker
        if (endMarker != null) {
            // Cleared so that the next point creates a fresh marker through
            // addOrMoveFullScreenEndMarker.
            endMarker.remove();
            endMarker = null;
        }
    }

}
