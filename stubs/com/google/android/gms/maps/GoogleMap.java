// Stand-in for Google Maps' GoogleMap (the served play-services-maps lack MapView.getMap()):
// keeps the camera, markers, polylines and settings of one map and calls the listeners set on it.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class GoogleMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Radius around a marker's point, in dp, that counts as a tap on it. */
    private static final float MARKER_TOUCH_RADIUS_DP = 24f;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), Mercator.MIN_ZOOM, 0, 0);
    private int mapType;
    private boolean buildingsEnabled = true;
    private boolean myLocationEnabled;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(camera, view.getWidth() - paddingLeft - paddingRight,
                view.getHeight() - paddingTop - paddingBottom, density());
        camera = new CameraPosition(next.target, Mercator.clampZoom(next.zoom), next.tilt, next.bearing);
        view.invalidate();
    }

    /**
     * Moves the camera; the callback hears onFinish once the animation time has passed.
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        // The camera jumps at once, and the callback hears onFinish after the delay; Google Maps
        // moves the camera gradually and calls onCancel when the animation is interrupted, which
        // never happens here.
        moveCamera(update);
        if (callback != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            }, durationMs);
        }
    }

    public void setMapType(int type) {
        this.mapType = type;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The callback runs once, when the map view has first been laid out (at once if it already
     * has).
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.onMapLoadedCallback = callback;
        if (callback != null && view.isLoaded()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onLoaded();
                }
            });
        }
    }

    void onLoaded() {
        OnMapLoadedCallback callback = onMapLoadedCallback;
        onMapLoadedCallback = null;
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    public void setBuildingsEnabled(boolean enabled) {
        this.buildingsEnabled = enabled;
    }

    /**
     * The flag is only stored here; Google Maps throws SecurityException without location
     * permission and shows the location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    /**
     * This projection ignores tilt and bearing, which Google Maps takes into account.
     */
    public Projection getProjection() {
        float centerX = paddingLeft + (view.getWidth() - paddingLeft - paddingRight) / 2f;
        float centerY = paddingTop + (view.getHeight() - paddingTop - paddingBottom) / 2f;
        return new Projection(camera, centerX, centerY, density());
    }

    /**
     * Insets of the map area the camera centres on and fits bounds into.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    /**
     * A tap on the map view: the topmost marker near the point goes to the marker click listener;
     * if none consumes it, the camera moves to the marker.
     */
    void onTap(float x, float y) {
        List<Marker> byZ = new ArrayList<Marker>(markers);
        Collections.sort(byZ, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(b.getZIndex(), a.getZIndex());
            }
        });
        Projection projection = getProjection();
        float radius = MARKER_TOUCH_RADIUS_DP * density();
        for (Marker marker : byZ) {
            if (marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= radius) {
                // When the listener does not consume the tap, only the camera moves, and without
                // animation; Google Maps also opens the marker's info window.
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                    moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                return;
            }
        }
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }
}
