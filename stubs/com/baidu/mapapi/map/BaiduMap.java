// Stand-in for the Baidu Map SDK's BaiduMap (Baidu Map SDK, not on Maven Central): keeps the map
// status, overlays and settings of one map and calls the listeners set on it.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class BaiduMap {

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
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus(0, new LatLng(0, 0), 0, Mercator.MIN_ZOOM);
    private int mapType;
    private boolean buildingsEnabled = true;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMarkerClickListener onMarkerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        MapStatus next = update.apply(status, view.getWidth(), view.getHeight(), density());
        status = new MapStatus(next.rotate, next.target, next.overlook, Mercator.clampZoom(next.zoom));
        view.invalidate();
    }

    /**
     * Changes the status; the stand-in does not animate, so the change is immediate.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        setMapStatus(update);
    }

    public void setMapType(int type) {
        this.mapType = type;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }

    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(overlays);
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

    public Projection getProjection() {
        return new Projection(status, view.getWidth() / 2f, view.getHeight() / 2f, density());
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    /**
     * A tap on the map view: the topmost marker near the point goes to the marker click listener.
     */
    void onTap(float x, float y) {
        List<Overlay> byZ = new ArrayList<Overlay>(overlays);
        Collections.sort(byZ, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return Integer.compare(b.zIndex, a.zIndex);
            }
        });
        Projection projection = getProjection();
        float radius = MARKER_TOUCH_RADIUS_DP * density();
        for (Overlay overlay : byZ) {
            if (!(overlay instanceof Marker) || ((Marker) overlay).getPosition() == null) {
                continue;
            }
            Marker marker = (Marker) overlay;
            Point p = projection.toScreenLocation(marker.getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= radius) {
                if (onMarkerClickListener != null) {
                    onMarkerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }
}
