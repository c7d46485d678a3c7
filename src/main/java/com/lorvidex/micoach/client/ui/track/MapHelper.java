/*
 * Draws a workout route on a provider-neutral map view as a white border line with coloured
 * segments on top, one per run of consecutive points in the same zone, plus start, end and lap
 * markers. Points arrive either as a whole collection through setMapsData or one at a time through
 * addMapPoint. A full render is started from onMapReady (or from setMapsData once the map is
 * ready): InitMapAsync clears the old drawings, groups points into segment options off the UI
 * thread, then adds border, segments, end marker and markers and fits the camera to the route
 * bounds. addMapPoint extends the already drawn lines in place, starting a new segment when the
 * zone changes, and moves the end marker and camera to the newest point. The polyline list,
 * border, end marker, last zone id and next z-index are shared between the full render and the
 * live path, and are reset at the start of each render.
 */
package com.lorvidex.micoach.client.ui.track;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapMarker;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.store.legacy.MapPointSet;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.client.ui.maps.custom.CustomMapMode;
import com.lorvidex.micoach.client.ui.maps.custom.CustomMapRuntimeException;
import com.lorvidex.micoach.client.ui.maps.custom.CustomMapStatusCallback;
import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomBitmapDescriptor;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomBitmapDescriptorFactory;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomCameraUpdate;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomCameraUpdateFactory;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomLatLng;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomLatLngBounds;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomMapView;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomMapWrapper;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomMarker;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomMarkerOptions;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomOnMapLoadedCallback;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomPolyline;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomPolylineOptions;
import com.lorvidex.micoach.ui.fonts.FontsProvider;
import com.lorvidex.micoach.utils.MiCoachZoneColorMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Extends ContextWrapper so getResources and getApplicationContext resolve against the context
 * passed in, and implements the status callback so the map view hands its map to onMapReady.
 */
public class MapHelper extends ContextWrapper implements CustomMapStatusCallback {
    /**
     * Horizontal anchor fractions for the start and end resource icons; both are paired with
     * V_ANCHOR, so the icon's bottom edge sits on the point.
     */
    private static final float U_ANCHOR_FOR_START_MARKER = 0.76f;
    private static final float U_ANCHOR_FOR_END_MARKER = 0.24f;
    private static final float ANCHOR_CENTER = 0.5f;
    private static final float V_ANCHOR = 1;

    /**
     * Used both as the "no icon" resource value in addMarker and as the reset value for
     * previusZoneId before each render.
     */
    private static final int NONE = -1;

    /**
     * Coloured segments start at this z-index and each new one takes the next value, so later
     * segments draw above earlier ones where they share a boundary point, and all draw above the
     * border, which gets z-index 0.
     */
    private static final int DEFAULT_START_ROUTE_POLYLINE_Z_INDEX = 500;

    /**
     * A point is left out of the lines only when latitude and longitude both equal this value; a
     * point with just one zero coordinate is still plotted.
     */
    private static final double EMPTY_COORDINATE = 0;

    /**
     * Extra border width in dp beyond the route width, 4 on a full-screen map and 2 otherwise; the
     * constructor scales it by display density.
     */
    private static final int FOUR_PX = 4;

    /**
     * Passed to zoomTo by setMapZoomLevelToMin.
     */
    private static final float MIN_ZOOM_LEVEL = 0f;

    /**
     * Zoom used when the camera follows a single location in animateCameraToLocation.
     */
    private static final float MAP_DEFAULT_ZOOM_LEVEL = 16;

    private final MapService mapService;
    private CustomMapView mapView;

    /**
     * The map last handed to onMapReady; null until the map view delivered it.
     */
    private CustomMapWrapper readyMap;
    private MapServiceType mapServiceType;
    private boolean allowCameraMoving = true;
    /**
     * The collection given to setMapsData is stored by reference, so addMapPoint appends to the
     * caller's collection; when it is null, addMapPoint creates its own list.
     */
    private Collection<MapPoint> mapsData;
    private boolean gesturesEnabled = true;
    /**
     * True only after onMapReady ran with non-empty data; gates the live path in addMapPoint, the
     * rebuild in setMapsData and bounds fitting in animateCamera.
     */
    private boolean mapsReady;
    /**
     * Coloured segments in route order; the live path always extends the last element.
     */
    private List<CustomPolyline> routePolylineList = new ArrayList<CustomPolyline>();
    private float routeWidth;
    private float borderWidth;
    private int routePolylineColorZIndex = DEFAULT_START_ROUTE_POLYLINE_Z_INDEX;
    private CustomPolyline routeBorderPolyline;
    /**
     * Screen-sized rectangle whose right and bottom serve as explicit width and height when
     * fitting bounds by padding alone fails.
     */
    private Rect mapBounds;
    /**
     * Bounds of every plotted point, set at the end of each full render and used by animateCamera;
     * null until the first render finishes.
     */
    private CustomLatLngBounds bounds;
    private InitMapAsync initMapAsync;
    /**
     * Zone id of the last plotted point, compared with the next point to decide whether a new
     * coloured segment starts.
     */
    private int previusZoneId;
    /**
     * The single end marker; moved to each new live point instead of adding another marker.
     */
    private CustomMarker endMarker;

    private final boolean fullScreenMap;

    /**
     * The view found under mapViewId inside parentLayout is cast to FrameLayout, so that id must
     * name a FrameLayout. The map itself arrives later through onMapReady.
     */
    public MapHelper(Context base, View parentLayout, int mapViewId, boolean fullScreenMap, MapService mapService) {
        super(base);

        this.mapService = mapService;

        mapBounds = new Rect();
        mapBounds.top = 0;
        mapBounds.left = 0;
        // Full-screen maps use the whole display height; otherwise the summary map height
        // dimension.
        mapBounds.bottom = fullScreenMap ? base.getResources().getDisplayMetrics().heightPixels
                : (int) base.getResources().getDimension(R.dimen.workout_summary_map_height);
        mapBounds.right = base.getResources().getDisplayMetrics().widthPixels;

        mapServiceType = mapService.getMapServiceType();
        mapService.initialize();

        mapView = CustomMapView.newInstance(mapServiceType, this, (FrameLayout) parentLayout.findViewById(mapViewId));
        routeWidth = getResources().getDimensionPixelSize(fullScreenMap
                ? R.dimen.workout_summary_fullscreen_route_width : R.dimen.workout_summary_route_width);
        // For example a 6 px route width on a full-screen map at density 2 gives a border of 6 + 4
        // × 2 = 14 px, leaving a 4 px white edge on each side.
        borderWidth = routeWidth + (fullScreenMap ? FOUR_PX : 2) * getResources().getDisplayMetrics().density;
        this.fullScreenMap = fullScreenMap;
    }

    /**
     * Null or empty data is stored and returns without changing what is already drawn. With data,
     * an already rendered map is rebuilt at once; otherwise the map is requested and onMapReady
     * starts the render.
     */
    public void setMapsData(Collection<MapPoint> mapsData) {
        this.mapsData = mapsData;

        if (mapsData == null || mapsData.isEmpty()) {

            return;
        }

        if (mapsReady) {
            // The points are copied so the background task iterates a fixed snapshot, not the
            // collection that addMapPoint keeps appending to.
            MapPointSet pointSet = new MapPointSet();
            pointSet.setContents(new ArrayList<MapPoint>(mapsData));
            initMap(readyMap, pointSet);
        } else {
            mapView.getMapAsync(this);
        }
    }

    public void onCreate(Bundle savedInstance) {
        mapView.onCreate(savedInstance);
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {
        cancelLoadingMapAsync();

        mapView.onDestroy();
    }

    public void onLowMemory() {
        mapView.onLowMemory();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    public void setMapsViewVisibility(int visibility) {
        mapView.setMapsViewVisibility(visibility);
    }

    /**
     * The map is kept even when there is no data yet, so setAllGesturesEnabled, zooming and mode
     * switching work; mapsReady is recomputed on every call, so empty data leaves it false and
     * nothing is drawn.
     */
    @Override
    public void onMapReady(CustomMapWrapper map) {
        readyMap = map;
        mapsReady = !(mapsData == null || mapsData.isEmpty());

        if (mapsReady) {
            MapPointSet mapPointSet = new MapPointSet();
            mapPointSet.setContents(mapsData != null ? new ArrayList<MapPoint>(mapsData)
                    : new ArrayList<MapPoint>());
            initMap(map, mapPointSet);
        }
    }

    /**
     * Points are added once, judged by MapPoint equality. Until a full render has produced a
     * border line, the point is only stored and the map is requested again so onMapReady can
     * rebuild everything, this point included. Example: starting with no data, point 1 triggers a
     * render of one point that has no border (fewer than two points); point 2 triggers another
     * render of two points, which creates the border; from point 3 on the lines are extended in
     * place.
     */
    public void addMapPoint(MapPoint mapPoint) {
        if (mapsData == null) {
            mapsData = new ArrayList<MapPoint>();
        }

        if (!mapsData.contains(mapPoint)) {
            mapsData.add(mapPoint);
        }

        if (readyMap == null || !mapsReady || routeBorderPolyline == null) {
            // The map is requested again unless the route is already drawn and only readyMap is
            // missing.
            if (!mapsReady || routeBorderPolyline == null) {
                mapView.getMapAsync(this);
            }

            return;
        }

        CustomLatLng latLng = CustomLatLng.newInstance(mapServiceType, mapPoint.getLatitude(), mapPoint.getLongitude());

        // The extended point list is written back with setPoints rather than relying on getPoints
        // returning a live list.
        List<CustomLatLng> borderPoints = routeBorderPolyline.getPoints();
        borderPoints.add(latLng);
        routeBorderPolyline.setPoints(borderPoints);

        int zoneId = mapPoint.getZoneId();
        // When no coloured segment exists, one is started holding only this point and coloured as
        // the no-zone type regardless of the point's zone; it gets no explicit z-index.
        if (routePolylineList.isEmpty()) {
            CustomPolylineOptions routeForThisColor = CustomPolylineOptions.getInstance(mapServiceType).width(
                    routeWidth).color(getColorFromZoneId(MiCoachZoneType.NONE.getId()));
            routeForThisColor.setPoints(createListCustomLatLng(latLng));
            CustomPolyline routePolylineForThisColor = readyMap.addPolyline(routeForThisColor);

            routePolylineList.add(routePolylineForThisColor);
        } else {
            // The last segment is extended to this point first, so when the zone changes the old
            // segment ends exactly where the new one begins. Example: zone 2 segment [a, b] and
            // point c in zone 3 gives [a, b, c] in zone 2 and a new zone 3 segment [c].
            List<CustomLatLng> routeColorPoints = routePolylineList.get(routePolylineList.size() - 1).getPoints();
            routeColorPoints.add(latLng);
            routePolylineList.get(routePolylineList.size() - 1).setPoints(routeColorPoints);

            if (previusZoneId != zoneId) {
                createNewPolyline(createListCustomLatLng(latLng), zoneId);
            }
        }

        previusZoneId = zoneId;

        // Follows the newest point at the default zoom; this is not gated by allowCameraMoving,
        // which only affects bounds fitting.
        animateCameraToLocation(latLng);

        MapMarker marker = mapPoint.getMarker();
        // Only lap markers are drawn on the live path; start and end markers come from the full
        // render, and the end position is tracked by the moving end marker.
        if (marker != null && marker.getType() == MapMarker.MarkerType.LAP) {
            addMarker(readyMap, latLng, NONE, marker.getType(), marker.getTitle(),
                    getColorFromZoneId(mapPoint.getZoneId()));
        }
        addOrMoveEndMarker(latLng);
    }

    private List<CustomLatLng> createListCustomLatLng(CustomLatLng latLng) {
        List<CustomLatLng> latLngList = new ArrayList<CustomLatLng>();
        latLngList.add(latLng);
        return latLngList;
    }

    /**
     * Each new segment takes the current z-index and then increments it, continuing the numbering
     * used by onPostExecute so live segments draw above rendered ones.
     */
    private void createNewPolyline(List<CustomLatLng> newRoutePolylineList, int zoneId) {
        CustomPolylineOptions routeForThisColor = CustomPolylineOptions.getInstance(mapServiceType).width(routeWidth)
                .color(getColorFromZoneId(zoneId));
        routeForThisColor.setZIndex(routePolylineColorZIndex);
        routeForThisColor.setPoints(newRoutePolylineList);
        CustomPolyline routePolylineForThisColor = readyMap.addPolyline(routeForThisColor);

        routePolylineColorZIndex++;

        routePolylineForThisColor.setPoints(newRoutePolylineList);
        routePolylineList.add(routePolylineForThisColor);
    }

    /**
     * After a render, onPreExecute has removed and nulled the marker, so the first call afterwards
     * creates a fresh one and later calls only move it.
     */
    private void addOrMoveEndMarker(CustomLatLng latLng) {
        if (endMarker == null) {
            endMarker = readyMap
                    .addMarker(
                            CustomMarkerOptions.newInstance(mapServiceType).position(latLng)
                                    .icon(CustomBitmapDescriptorFactory.fromResource(mapServiceType, getEndMarkerIcon()))
                                    .anchor(U_ANCHOR_FOR_END_MARKER, V_ANCHOR));
        } else {
            endMarker.setPosition(latLng);
        }
    }

    /**
     * The flag is remembered so initMap reapplies it on every render; called before a map exists,
     * it is only stored.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;

        if (mapView != null && readyMap != null) {
            readyMap.getUiSettings().setAllGesturesEnabled(enabled);
        }
    }

    /**
     * Any running render is cancelled first, so only the task for the newest snapshot draws; a
     * cancelled AsyncTask does not get onPostExecute.
     */
    private void initMap(CustomMapWrapper map, MapPointSet mapPointSet) {
        cancelLoadingMapAsync();

        setAllGesturesEnabled(gesturesEnabled);

        initMapAsync = new InitMapAsync(map, mapPointSet);
        initMapAsync.execute();
    }

    public void cancelLoadingMapAsync() {
        // Pending or running tasks are cancelled with interruption allowed; a finished task is
        // left as is.
        if (initMapAsync != null && initMapAsync.getStatus() != AsyncTask.Status.FINISHED) {
            initMapAsync.cancel(true);
        }
    }

    /**
     * Does nothing until onMapReady has supplied a map.
     */
    public void setCameraLocation(Location location) {
        animateCameraToLocation(CustomLatLng.newInstance(mapServiceType, location.getLatitude(), location.getLongitude()));
    }

    private void animateCameraToLocation(CustomLatLng latLng) {
        CustomMapWrapper map = null;
        if (mapView != null) {
            map = readyMap;
        }

        if (map != null) {
            CustomCameraUpdate cameraUpdate = CustomCameraUpdateFactory.newLatLngZoom(mapServiceType, latLng,
                    MAP_DEFAULT_ZOOM_LEVEL);
            map.animateCamera(cameraUpdate);
        }
    }

    /**
     * The no-zone type gets a fixed translucent black; every other zone takes its colour resource
     * from the zone colour mapper. Also called from doInBackground while building segment options.
     */
    private int getColorFromZoneId(int zoneId) {
        MiCoachZoneType zoneType = MiCoachZoneType.fromValue(zoneId);
        int colorResId = 0;
        switch (zoneType) {
        case NONE:
            colorResId = R.color.black_90transparent;
            break;
        default:
            colorResId = MiCoachZoneColorMapper.getColorResIdForMiCoachZoneType(zoneType);
            break;
        }

        return UIHelper.getColor(getApplicationContext(), colorResId);
    }

    /**
     * A failing removal is swallowed so clearing in onPreExecute goes on with the remaining items.
     */
    private void removePolyline(CustomPolyline polyline) {
        if (polyline != null) {
            try {
                polyline.remove();
            } catch (CustomMapRuntimeException e) {
                // ignore polyline has been already removed
            }
        }
    }

    private void removeMarker(CustomMarker marker) {
        if (marker != null) {
            try {
                marker.remove();
            } catch (CustomMapRuntimeException e) {
                // ignore marker has been already removed
            }
        }
    }

    private void removePolylineList(List<CustomPolyline> polylineList) {
        for (CustomPolyline polyline : polylineList) {
            removePolyline(polyline);
        }
    }

    /**
     * Start and end markers get their resource icons; every other type gets NONE and relies on a
     * title to be drawn as a badge by addMarker. The camera is then moved without animation to fit
     * the route.
     */
    private void setupMap(CustomMapWrapper map, List<MapPoint> markers) {
        for (MapPoint mapPoint : markers) {
            MapMarker marker = mapPoint.getMarker();

            if (marker != null) {
                int iconRes = NONE;

                switch (marker.getType()) {
                case START:
                    iconRes = getStartMarkerIcon();
                    break;

                case END:
                    iconRes = getEndMarkerIcon();
                    break;
                default:
                    iconRes = NONE;
                    break;
                }

                addMarker(map,
                        CustomLatLng.newInstance(mapServiceType, mapPoint.getLatitude(), mapPoint.getLongitude()),
                        iconRes, marker.getType(), marker.getTitle(), getColorFromZoneId(mapPoint.getZoneId()));
            }
        }

        animateCamera(map, false);
    }

    /**
     * Full-screen maps use the large icons, other maps the small ones; same for the end icon
     * below.
     */
    private int getStartMarkerIcon() {
        return !fullScreenMap ? R.drawable.route_big_start_icon_small : R.drawable.route_big_start_icon;
    }

    private int getEndMarkerIcon() {
        return !fullScreenMap ? R.drawable.route_big_end_icon_small : R.drawable.route_big_end_icon;
    }

    /**
     * With a title, draws a circular badge in the zone colour with the title in white, anchored at
     * its centre; without one, uses the resource icon anchored at its bottom edge, the u anchor
     * depending on whether the type is START.
     */
    private void addMarker(CustomMapWrapper map, CustomLatLng location, int resIcon, MapMarker.MarkerType type,
            String title, int color) {
        CustomBitmapDescriptor bitmapDescriptor;
        CustomMarkerOptions markerOptions;

        if (title != null) {
            final Resources resources = getResources();

            final int iconSize = resources.getDimensionPixelSize(fullScreenMap ? R.dimen.workout_summary_route_lap_size_fullscreen
                    : R.dimen.workout_summary_route_lap_size);

            final int textSize = resources.getDimensionPixelSize(fullScreenMap ? R.dimen.workout_summary_route_lap_text_text_fullscreen
                    : R.dimen.workout_summary_route_lap_text_text);

            Bitmap.Config conf = Bitmap.Config.ARGB_8888;
            Bitmap bmp = Bitmap.createBitmap(iconSize, iconSize, conf);
            Canvas canvas = new Canvas(bmp);

            // The bitmap is square, so both centre coordinates equal half the width and that half
            // is also the radius; a 40 px icon gives a circle at (20, 20) with radius 20 that
            // touches every edge.
            float centerX = canvas.getWidth() / 2f;
            float centerY = centerX;

            Paint color_paint = new Paint();
            color_paint.setAntiAlias(true);
            color_paint.setColor(color);
            color_paint.setStyle(Paint.Style.FILL);

            canvas.drawCircle(centerX, centerY, centerX, color_paint);

            Paint text_paint = new Paint();
            text_paint.setAntiAlias(true);
            text_paint.setTypeface(FontsProvider.getTypeFaceFromStyleAndFamily(1, 1));
            text_paint.setTextAlign(Paint.Align.CENTER);
            text_paint.setTextSize(textSize);
            text_paint.setColor(Color.WHITE);

            // the text is shifted one pixel to the left to keep it centered in the circle
            Rect bounds = new Rect();
            int fontPaddingFactor = 1;
            text_paint.getTextBounds(title, 0, title.length(), bounds);
            // drawText takes the baseline, so adding half the text height centres the text
            // vertically; with text bounds 12 px tall the baseline sits 6 px below the centre.
            canvas.drawText(title, centerX - fontPaddingFactor, centerY + (bounds.height() / 2f), text_paint);

            bitmapDescriptor = CustomBitmapDescriptorFactory.fromBitmap(mapServiceType, bmp);
            markerOptions = CustomMarkerOptions.newInstance(mapServiceType).position(location).icon(bitmapDescriptor)
                    .anchor(ANCHOR_CENTER, ANCHOR_CENTER);
        } else {
            bitmapDescriptor = CustomBitmapDescriptorFactory.fromResource(mapServiceType, resIcon);
            // Any type other than START is anchored like the end icon.
            float uAnchor = type == MapMarker.MarkerType.START ? U_ANCHOR_FOR_START_MARKER : U_ANCHOR_FOR_END_MARKER;
            markerOptions = CustomMarkerOptions.newInstance(mapServiceType).position(location).icon(bitmapDescriptor)
                    .anchor(uAnchor, V_ANCHOR);
        }

        map.addMarker(markerOptions);
    }

    /**
     * Fits the camera only when moving is allowed, bounds exist and data is ready. Fitting by
     * padding alone is tried first; if that throws IllegalStateException, it retries with an
     * explicit size of the screen width and the map height from mapBounds.
     */
    private void animateCamera(CustomMapWrapper map, boolean animate) {
        if (allowCameraMoving && bounds != null && mapsReady) {
            CustomCameraUpdate cameraUpdate;

            try {
                cameraUpdate = CustomCameraUpdateFactory.newLatLngBounds(mapServiceType, bounds, getResources()
                        .getDimensionPixelSize(R.dimen.workout_summary_map_padding));

                animateOrMoveCamera(map, cameraUpdate, animate);
            } catch (IllegalStateException e) {
                cameraUpdate = CustomCameraUpdateFactory.newLatLngBounds(mapServiceType, bounds, mapBounds.right,
                        mapBounds.bottom, getResources().getDimensionPixelSize(R.dimen.workout_summary_map_padding));

                animateOrMoveCamera(map, cameraUpdate, animate);
            }
        }
    }

    private void animateOrMoveCamera(CustomMapWrapper map, CustomCameraUpdate cameraUpdate, boolean animate) {
        if (animate) {
            map.animateCamera(cameraUpdate);
        } else {
            map.moveCamera(cameraUpdate);
        }
    }

    /**
     * Ignored until a map has been delivered.
     */
    public void switchMapMode(CustomMapMode mapMode) {
        if (readyMap != null) {
            readyMap.setMapMode(mapMode);
        }
    }

    /**
     * Animated fit to the route bounds, still subject to the gates in animateCamera.
     */
    public void pointToRoute() {
        if (mapsData != null && !mapsData.isEmpty() && readyMap != null) {
            animateCamera(readyMap, true);
        }
    }

    /**
     * Animates the map to its current zoom level (500 when no map is available).
     */
    public void setMapDefaultZoomLevel() {
        float mapsZoom;
        CustomMapWrapper map = null;

        if (mapView != null) {
            map = readyMap;
        }

        if (map != null) {
            mapsZoom = map.getCameraPosition().getZoom();
        } else {
            mapsZoom = 500.f;
        }
        zoomMap(mapsZoom);
    }

    /**
     * Zooms all the way out with animation; like the other zoom calls it does nothing without a
     * map.
     */
    public void setMapZoomLevelToMin() {
        zoomMap(MIN_ZOOM_LEVEL);
    }

    private void zoomMap(float mapsZoom) {
        CustomMapWrapper map = null;

        if (mapView != null) {
            map = readyMap;
        }

        if (map != null) {
            map.animateCamera(CustomCameraUpdateFactory.zoomTo(mapServiceType, mapsZoom));
        }
    }

    /**
     * Affects only bounds fitting in animateCamera, not the per-point camera follow in addMapPoint
     * or setCameraLocation.
     */
    public void setAllowCameraMoving(boolean allowMoving) {
        allowCameraMoving = allowMoving;
    }

    /**
     * Reflects the last onMapReady call: true once it saw non-empty data, so it also answers
     * whether a route was drawn.
     */
    public boolean isMapReady() {
        return mapsReady;
    }

    /**
     * Calls straight on readyMap, so it must only be used after onMapReady has delivered a map.
     */
    public void setOnMapLoadedCallback(CustomOnMapLoadedCallback callback) {
        readyMap.setOnMapLoadedCallback(callback);
    }

    /**
     * One full render: onPreExecute clears the previous drawings on the UI thread, doInBackground
     * turns the snapshot into segment options, bounds and marker points, and onPostExecute adds
     * them to the map. Field initialisers run on the thread that creates the task.
     */
    private class InitMapAsync extends AsyncTask<Void, Void, Boolean> {
        private CustomMapWrapper map;
        private List<MapPoint> markers = new ArrayList<MapPoint>();
        private MapPointSet mapPointSet;
        /**
         * Accumulates every plotted point for the bounds stored in onPostExecute.
         */
        private CustomLatLngBounds.Builder boundsBuilder = CustomLatLngBounds.Builder.newInstance(mapService);
        /**
         * Border line options in translucent white at the wider border width; they receive every
         * plotted point.
         */
        private CustomPolylineOptions routeBorderOptions = CustomPolylineOptions.getInstance(mapServiceType)
                .width(borderWidth).color(getResources().getColor(R.color.white_90transparent));
        private List<CustomPolylineOptions> polylineOptionsList = new ArrayList<CustomPolylineOptions>();

        InitMapAsync(CustomMapWrapper map, MapPointSet mapPointSet) {
            this.map = map;
            this.mapPointSet = mapPointSet;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Removes all drawn segments, the border and the end marker, then resets the shared
            // state so the new render and later live points start from scratch.
            removePolylineList(routePolylineList);
            removePolyline(routeBorderPolyline);
            removeMarker(endMarker);

            endMarker = null;
            routeBorderPolyline = null;
            routePolylineList = new ArrayList<CustomPolyline>();
            previusZoneId = NONE;
            routePolylineColorZIndex = DEFAULT_START_ROUTE_POLYLINE_Z_INDEX;

            mapView.refresh();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean successful = false;
            CustomPolylineOptions routeColorOption = null;

            // Iterates the copied snapshot; the cancellation check stops early and marks the run
            // as failed.
            for (MapPoint mapPoint : mapPointSet.getPointSet()) {
                if (isCancelled()) {
                    successful = false;
                    break;
                }

                double lat = mapPoint.getLatitude();
                double lon = mapPoint.getLongitude();

                // Points at (0, 0) are left out of the lines and bounds, but a marker on such a
                // point is still collected below.
                if (lat != EMPTY_COORDINATE || lon != EMPTY_COORDINATE) {
                    CustomLatLng latLng = CustomLatLng.newInstance(mapServiceType, lat, lon);

                    // Same zone extends the current segment. On a zone change the point is added
                    // to the closing segment and also starts the new one. Example: zones A, A, B,
                    // B for p1 to p4 give segment A [p1, p2, p3] and segment B [p3, p4].
                    if (previusZoneId == mapPoint.getZoneId() && routeColorOption != null) {
                        routeColorOption.add(latLng);
                    } else {
                        if (routeColorOption != null) {
                            routeColorOption.add(latLng);

                            if (!routeColorOption.getPoints().isEmpty()) {
                                polylineOptionsList.add(routeColorOption);
                            }
                        }

                        routeColorOption = CustomPolylineOptions.getInstance(mapServiceType).width(routeWidth)
                                .color(getColorFromZoneId(mapPoint.getZoneId()));

                        routeColorOption.add(latLng);
                    }

                    previusZoneId = mapPoint.getZoneId();
                    boundsBuilder.include(latLng);
                    routeBorderOptions.add(latLng);
                }

                if (mapPoint.hasMarker()) {
                    markers.add(mapPoint);
                }

                // Set once any point is iterated, even if every point was (0, 0); an empty
                // snapshot returns false, so the map stays cleared.
                successful = true;
            }

            // A trailing segment is kept even with a single point, so later live points in its
            // zone extend it; earlier segments always hold at least two points because they
            // received the boundary point.
            if (successful && routeColorOption != null && !routeColorOption.getPoints().isEmpty()) {
                polylineOptionsList.add(routeColorOption);
            }

            return successful;
        }

        @Override
        protected void onPostExecute(Boolean successful) {
            super.onPostExecute(successful);

            // A failed or empty run leaves the map as onPreExecute cleared it.
            if (!successful) {
                return;
            }

            // add border
            if (routeBorderOptions.getPoints().size() >= 2) {
                routeBorderPolyline = map.addPolyline(routeBorderOptions);
                routeBorderPolyline.setZIndex(0);
            }

            // add color points
            for (CustomPolylineOptions polylineOptions : polylineOptionsList) {
                CustomPolyline routePolylineForThisColor = map.addPolyline(polylineOptions);
                routePolylineForThisColor.setZIndex(routePolylineColorZIndex);

                routePolylineColorZIndex++;

                routePolylineList.add(routePolylineForThisColor);
            }

            // The border holds every plotted point, so its last one is the final plotted position
            // of the route.
            if (!routeBorderOptions.getPoints().isEmpty()) {
                addOrMoveEndMarker(routeBorderOptions.getPoints().get(routeBorderOptions.getPoints().size() - 1));
            }

            // Bounds are built only after all points are known; setupMap then uses them to fit the
            // camera.
            bounds = boundsBuilder.build();

            setupMap(map, markers);
        }
    }
}
