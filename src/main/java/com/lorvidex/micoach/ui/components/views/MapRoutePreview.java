/*
 * Draws a GPS route as a polyline fitted inside the view, with filled circles on its first and
 * last points. Each layout records the size, cancels any unfinished AsyncRouteLoader and starts a
 * new one. The loader projects the MapPoint list with the Mercator formula, shifts it so the
 * minimum is at zero, scales it to fit 95% of the size with room for the markers, and flips y for
 * screen coordinates. onPostExecute then publishes the Path and marker points and invalidates, so
 * onDraw paints them. After enableManualCalculation the view is not forced square, the path is
 * built on the calling thread and markers are skipped.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.ui.animations.ColorValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class MapRoutePreview extends View implements ThemeChangeListener {

    /**
     * Most recently started loader. onLayout cancels it if it is not FINISHED before replacing it,
     * and setData reuses it for synchronous rebuilds.
     */
    private AsyncRouteLoader asyncRouteLoader;

    /**
     * Route in view pixels. It stays null until a build succeeds with data and becomes null again
     * when a build finds no points; onDraw then draws nothing.
     */
    private Path path;

    private Paint pathPaint;

    private Paint routeStartStopMarkerPaint;

    /**
     * Layout size in pixels used by createRoutePath. In the default mode both hold the smaller
     * side of the laid-out bounds.
     */
    private int width;

    private int height;

    private float routeMarkerRadius;

    /**
     * Marker centres read by onDraw. They are written only on the UI thread, from the loader's own
     * copies.
     */
    private DoublePoint startOfRoutePoint;

    private DoublePoint endOfRoutePoint;

    private List<MapPoint> dataLocations;

    /**
     * Set only by a synchronous build in manual mode. After that, setData rebuilds the path at
     * once instead of waiting for the next layout.
     */
    private boolean wasPathCreated;

    /**
     * Added to half the latitude in the Mercator y formula ln(tan(lat/2 + pi/4)).
     */
    private static final double QUARTER_PI = Math.PI / 4;

    // When true, the view is not forced to be square, the path is built
    // synchronously and no start/stop markers are drawn.
    private boolean manualCalculation;

    public MapRoutePreview(Context context) {
        this(context, null, 0);
    }

    public MapRoutePreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapRoutePreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private interface AsyncRouteCancelCallback {

        boolean isCancelled();
    }

    private class AsyncRouteLoader extends AsyncTask<Void, Void, Path> {

        /**
         * Background-thread results. onPostExecute copies them into startOfRoutePoint and
         * endOfRoutePoint on the UI thread, so onDraw never reads values that are still being
         * written.
         */
        private final DoublePoint startPoint = new DoublePoint();

        private final DoublePoint endPoint = new DoublePoint();

        @Override
        protected Path doInBackground(Void... params) {
            return createRoutePath();
        }

        @Override
        protected void onPostExecute(Path result) {
            super.onPostExecute(result);
            // Runs on the UI thread and is skipped for a cancelled task, so a superseded loader
            // never overwrites the newer route.
            startOfRoutePoint.x = startPoint.x;
            startOfRoutePoint.y = startPoint.y;
            endOfRoutePoint.x = endPoint.x;
            endOfRoutePoint.y = endPoint.y;
            path = result;
            // Redraws only when a path was built. A null result leaves path null without
            // invalidating.
            if (path != null) {
                invalidate();
            }
        }

        /**
         * Returns null when there are no points or when the task is cancelled partway. Every loop
         * checks isCancelled, so cancel(true) from onLayout stops work early. In manual mode this
         * is called directly on the UI thread, where isCancelled stays false because the task is
         * never executed.
         */
        public Path createRoutePath() {
            Path path = new Path();
            // Reset so old marker positions are not kept when there is no data.
            startPoint.y = startPoint.x = 0;
            endPoint.y = endPoint.x = 0;
            if (dataLocations != null && !dataLocations.isEmpty()) {
                // List of points that will be converted to future Path
                List<DoublePoint> lonLat = new ArrayList<DoublePoint>();
                // Minimum values to shift points to (0,0)
                DoublePoint minXY = new DoublePoint(-1, -1);
                // This will be used to calculate coordinates of points in
                // pixels
                DoublePoint maxXY = new DoublePoint(-1, -1);
                MapPoint mapPoint = null;
                // Convert all points to lonLat in radians,
                // simultaneously calculating minimal horizontal and vertical
                // offset
                for (MapPoint point : dataLocations) {
                    if (isCancelled()) {
                        return null;
                    }
                    mapPoint = point;
                    // convertLatLonToRadians also lowers minXY in place as each point is
                    // projected.
                    lonLat.add(convertLatLonToRadians(minXY, point));
                }
                // Non-null whenever the list is non-empty, so the last projected point appears
                // twice and the path ends with a zero-length segment.
                if (mapPoint != null) {
                    // The last point is added once more
                    lonLat.add(convertLatLonToRadians(minXY, mapPoint));
                }
                // Shift all points so that minimal x = 0, minimal y = 0 and
                // simultaneously defining maximum x and y
                for (DoublePoint l : lonLat) {
                    if (isCancelled()) {
                        return null;
                    }
                    // After the shift every coordinate is at least zero, so maxXY becomes the
                    // route's span in projected units.
                    l.x -= minXY.x;
                    l.y -= minXY.y;

                    // The -1 sentinel marks an unset maximum, and the first shifted point replaces
                    // it.
                    maxXY.x = maxXY.x == -1 ? l.x : Math.max(maxXY.x, l.x);
                    maxXY.y = maxXY.y == -1 ? l.y : Math.max(maxXY.y, l.y);
                }
                // Calculate image borders. Now it's 95% of width and height
                // of canvas
                int finalWidth = (int) (width * 0.95);
                int finalHeight = (int) (height * 0.95);

                float finalWidthCoef = 1;
                float finalHeightCoef = 1;

                // Leave room for the start and stop markers,
                // multiplied by two because of centering our map
                finalWidthCoef += (routeMarkerRadius / finalWidth) * 2;
                finalHeightCoef += (routeMarkerRadius / finalHeight) * 2;

                // Pixels per radian when fitting it in width
                double widthScale = finalWidth / (maxXY.x * finalWidthCoef);
                // Pixels per radian when fitting it in height
                double heightScale = finalHeight / (maxXY.y * finalHeightCoef);
                // We should use the smallest of two coefficients
                double ratio = Math.min(widthScale, heightScale);

                // Now when scaling coefficient is known it's time to move points to their real positions

                // Additional space left left/right and top/bottom
                double shiftY = (finalHeight - ratio * maxXY.y) / 2;
                double shiftX = (finalWidth - ratio * maxXY.x) / 2;

                DoublePoint firstPoint = lonLat.get(0);
                // Marker centres use the same scale and shift as the path vertices and are
                // truncated to whole pixels.
                startPoint.x = (int) (firstPoint.x * ratio + shiftX);
                startPoint.y = (int) (finalWidth - shiftY - firstPoint.y * ratio);

                DoublePoint lastPoint = lonLat.get(lonLat.size() - 1);
                endPoint.x = (int) (lastPoint.x * ratio + shiftX);
                endPoint.y = (int) (finalWidth - shiftY - lastPoint.y * ratio);

                for (int i = 0; i < lonLat.size(); i++) {

                    if (isCancelled()) {
                        return null;
                    }

                    DoublePoint l = lonLat.get(i);
                    // Scaling up and move to center
                    int x = (int) (l.x * ratio + shiftX);
                    // y is flipped against finalHeight because screen y grows downward while
                    // projected y grows northward.
                    int y = (int) (finalHeight - shiftY - l.y * ratio);

                    // The first point starts the subpath, and each later point adds a straight
                    // segment.
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                return path;
            }
            return null;
        }
    }

    /**
     * Mutable pair of doubles used for projected coordinates, offsets and pixel positions.
     */
    private class DoublePoint {

        double x;

        double y;

        public DoublePoint() {
            this(0, 0);
        }

        public DoublePoint(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Reads the styleable attributes with defaults of a 1.5 dp stroke, a 3 dp marker radius, a
     * white path and the theme accent colour for markers, then builds both paints.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        Resources res = context.getResources();

        // Registers for theme changes so that themeChanged can animate the marker colour.
        AdidasTheme.addThemeChangeListener(this);

        float density = res.getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MapRoutePreview, defStyle, 0);

        float strokeWidth = a.getDimension(R.styleable.MapRoutePreview_pathStrokeWidth,
                1.5f * density);
        routeMarkerRadius = a.getDimension(R.styleable.MapRoutePreview_routeMarkerRadius,
                3.0f * density);
        int pathColor = a.getColor(R.styleable.MapRoutePreview_pathColor,
                res.getColor(R.color.white));
        int markerColor = a.getColor(R.styleable.MapRoutePreview_markerColor,
                AdidasTheme.accentColor);

        // A TypedArray must be recycled after reading.
        a.recycle();

        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(strokeWidth);
        pathPaint.setColor(pathColor);

        routeStartStopMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        routeStartStopMarkerPaint.setStyle(Paint.Style.FILL);
        routeStartStopMarkerPaint.setColor(markerColor);

        startOfRoutePoint = new DoublePoint();
        endOfRoutePoint = new DoublePoint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (path != null) {
            canvas.drawPath(path, pathPaint);
            // Markers are drawn only in the default mode.
            if (!manualCalculation) {
                canvas.drawCircle((float) startOfRoutePoint.x, (float) startOfRoutePoint.y,
                        routeMarkerRadius, routeStartStopMarkerPaint);
                canvas.drawCircle((float) endOfRoutePoint.x, (float) endOfRoutePoint.y,
                        routeMarkerRadius, routeStartStopMarkerPaint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        width = right - left;
        height = bottom - top;

        if (!manualCalculation) {
            // Matches the square size from onMeasure, so the route is fitted to the smaller side.
            width = height = Math.min(width, height);
        }

        // A build still running was made for the old size. Cancelling it makes its loops return
        // null and keeps its onPostExecute from replacing the newer path.
        if (asyncRouteLoader != null && asyncRouteLoader.getStatus() != AsyncTask.Status.FINISHED) {
            asyncRouteLoader.cancel(true);
        }

        // A fresh task is needed each time because an AsyncTask can be executed only once.
        asyncRouteLoader = new AsyncRouteLoader();

        if (manualCalculation) {
            // Manual mode builds on the UI thread, so path is ready before the next draw.
            // startOfRoutePoint and endOfRoutePoint are not updated here, and they are not drawn
            // in this mode.
            path = asyncRouteLoader.createRoutePath();
            wasPathCreated = true;
        } else {
            asyncRouteLoader.execute();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for AT_MOST and EXACTLY and the suggested minimum
        // for UNSPECIFIED.
        int maxHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int maxWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        if (!manualCalculation) {
            // The default mode makes the view square using the smaller side; for example, 300 x
            // 200 becomes 200 x 200.
            int minDimension = Math.min(maxHeight, maxWidth);
            setMeasuredDimension(minDimension, minDimension);
        } else {
            setMeasuredDimension(maxWidth, maxHeight);
        }
    }

    /**
     * Stores the list by reference. In the default mode the path is rebuilt only on the next
     * layout pass; after a manual build it is rebuilt synchronously and invalidated.
     */
    public void setData(List<MapPoint> dataLocations) {
        this.dataLocations = dataLocations;
        if (wasPathCreated) {
            path = asyncRouteLoader.createRoutePath();
            invalidate();
        }
    }

    /**
     * Takes effect at the next measure and layout and does not trigger either itself.
     */
    public void enableManualCalculation() {
        manualCalculation = true;
    }

    public int getPathColor() {
        return pathPaint.getColor();
    }

    /**
     * Does not invalidate, so the new colour shows on the next redraw. The stroke width setter
     * behaves the same way.
     */
    public void setPathColor(int pathColor) {
        this.pathPaint.setColor(pathColor);
    }

    public float getPathStrokeWidth() {
        return pathPaint.getStrokeWidth();
    }

    public void setPathStrokeWidth(float pathStrokeWidth) {
        this.pathPaint.setStrokeWidth(pathStrokeWidth);
    }

    public int getMarkerColor() {
        return routeStartStopMarkerPaint.getColor();
    }

    /**
     * Invalidates so the change shows immediately. themeChanged calls this on every animation
     * step.
     */
    public void setMarkerColor(int markerColor) {
        routeStartStopMarkerPaint.setColor(markerColor);
        reDraw();
    }

    public float getRouteMarkerRadius() {
        return routeMarkerRadius;
    }

    /**
     * Used by the next path build for margins and by onDraw for markers. It neither rebuilds nor
     * invalidates.
     */
    public void setRouteMarkerRadius(float routeMarkerRadius) {
        this.routeMarkerRadius = routeMarkerRadius;
    }

    public void reDraw() {
        invalidate();
    }

    @Override
    public void themeChanged() {
        // Animates from the current marker colour to the new accent colour over the duration set
        // in resources.
        new ColorValueAnimator(routeStartStopMarkerPaint.getColor(), AdidasTheme.accentColor,
                getResources().getInteger(R.integer.theme_transition_animation_duration)) {
            @Override
            protected void changeColor(int color) {
                setMarkerColor(color);
            }
        }.start();
    }

    /**
     * Projects one point: x is the longitude in radians and y is ln(tan(lat/2 + pi/4)), so
     * latitude 0 gives ln(tan(pi/4)) = 0. It also lowers minXY in place, treating -1 as unset.
     */
    private DoublePoint convertLatLonToRadians(DoublePoint minXY, MapPoint point) {
        double xRadians = point.getLongitude() * Math.PI / 180;
        double yRadians = point.getLatitude() * Math.PI / 180;

        DoublePoint lonLat = new DoublePoint();
        lonLat.x = xRadians;
        lonLat.y = Math.log(Math.tan((yRadians / 2) + QUARTER_PI));

        minXY.x = minXY.x == -1 ? lonLat.x : Math.min(minXY.x, lonLat.x);
        minXY.y = minXY.y == -1 ? lonLat.y : Math.min(minXY.y, lonLat.y);
        return lonLat;
    }
}
