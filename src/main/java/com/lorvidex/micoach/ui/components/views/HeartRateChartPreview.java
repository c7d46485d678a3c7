/*
 * Renders a heart-rate line chart over coloured fitness-zone bands on a background thread, and
 * onDraw draws the finished bitmap. drawChart and onLayout store the data, vertical scale and
 * size, then call reDraw, which cancels any unfinished AsyncHrmLoader and starts a new one. Each
 * loader copies that view state when it is created. In the background it builds a zone background,
 * which is the zone bands faded in across the left side margin, and keeps only the background
 * pixels under the heart-rate stroke, so the line takes the zone colours. On the UI thread,
 * onPostExecute stores the result and the possibly rebuilt background back into the view, which
 * reuses the background until the scale or size changes.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.FitnessZone;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.client.store.domain.workout.hrm.HrmPoint;
import com.lorvidex.micoach.client.store.domain.workout.hrm.HrmPointsData;

import java.util.ArrayList;
import java.util.List;

public class HeartRateChartPreview extends View {

    /**
     * Line width in dp, multiplied by the display density in init.
     */
    private static final float STROKE_WIDTH = 2f;
    /**
     * Radius in dp of the circle drawn on the newest point.
     */
    private static final float FIRST_AND_LAST = 2f;

    /**
     * Sentinel passed as colorOfZoneAbove to ask getFitnessZoneColor for a zone's plain colour
     * instead of a transition colour.
     */
    private static final int NONE_SELECTED = -1;

    private Paint pathPaint;
    private Paint circlePaint;
    private float circleRadius;
    private int width = 0;
    private int height = 0;

    /**
     * Pixels per heart-rate unit. At 0, calculateY returns height for every value, so the whole
     * line lies on the bottom edge.
     */
    private float hrmValueHeightRatio = 0;

    private float maxValue;
    private float minValue;

    /**
     * Set to null wherever the loader must rebuild it; a loader that rebuilds it hands the new
     * bitmap back in onPostExecute.
     */
    private Bitmap zoneColorBackgroundBitmap;

    /**
     * Last completed chart. It stays null until a loader finishes, and a loader that returns null
     * clears it.
     */
    private Bitmap hrmChartBitmap;
    /**
     * Non-null default, so a loader started by onLayout before drawChart still has a data object
     * to copy.
     */
    private HrmPointsData hrmPointsData = new HrmPointsData();
    private List<FitnessZone> fitnessZonesList;

    /**
     * Most recent loader; reDraw cancels it if it has not finished.
     */
    private AsyncHrmLoader asyncHrmLoader;

    public HeartRateChartPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HeartRateChartPreview(Context context) {
        this(context, null);
    }

    public HeartRateChartPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        Resources resource = context.getResources();
        float density = resource.getDisplayMetrics().density;

        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStyle(Style.STROKE);
        pathPaint.setStrokeWidth(STROKE_WIDTH * density);
        pathPaint.setColor(resource.getColor(R.color.white));

        circleRadius = FIRST_AND_LAST * density;

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Style.FILL);
        circlePaint.setColor(resource.getColor(R.color.white));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the first loader completes with a bitmap.
        if (hrmChartBitmap != null) {
            canvas.drawBitmap(hrmChartBitmap, 0, 0, null);
        }
    };

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass restarts rendering at the new size and recomputes the vertical scale.
        if (width != right - left || height != bottom - top) {
            // The background bitmap is sized width by height, so a size change makes it stale.
            zoneColorBackgroundBitmap = null;
        }
        width = right - left;
        height = bottom - top;
        // Recomputed here because drawChart may have run while height was still 0, which gives a
        // ratio of 0.
        hrmValueHeightRatio = maxValue != minValue ? ((float) height) / (maxValue - minValue) : 0;
        reDraw();
    }

    public void drawChart(HrmPointsData hrmPointsData, List<FitnessZone> fitnessZonesList) {
        this.hrmPointsData = hrmPointsData;
        this.fitnessZonesList = fitnessZonesList;

        minValue = hrmPointsData.getMinValue();
        maxValue = hrmPointsData.getMaxValue();
        // Pixels per heart-rate unit, using the height known at this call. For example, height 200
        // with min 80 and max 180 gives 2 px per unit. Equal min and max give a ratio of 0.
        float newHrmValueHeightRatio = maxValue != minValue ? ((float) height) / (maxValue - minValue) : 0;

        // The cached zone background is laid out through calculateY, so it is dropped when the
        // scale changes.
        if (hrmValueHeightRatio != newHrmValueHeightRatio) {
            hrmValueHeightRatio = newHrmValueHeightRatio;
            zoneColorBackgroundBitmap = null;
        }

        reDraw();
    }

    public void reDraw() {
        // cancel(true) makes isCancelled() true inside the loops of the old task, and AsyncTask
        // does not call onPostExecute for a cancelled task. A stale result therefore never
        // replaces a newer one.
        if (asyncHrmLoader != null && asyncHrmLoader.getStatus() != Status.FINISHED) {
            asyncHrmLoader.cancel(true);
        }

        // An AsyncTask instance can execute only once, so each redraw needs a new loader.
        asyncHrmLoader = new AsyncHrmLoader();
        asyncHrmLoader.execute();
    }

    private class AsyncHrmLoader extends AsyncTask<Void, Void, Bitmap> {

        // Snapshot of the view state, taken on the UI thread when the task is created.
        private final int width = HeartRateChartPreview.this.width;
        private final int height = HeartRateChartPreview.this.height;
        private final float minValue = HeartRateChartPreview.this.minValue;
        private final float hrmValueHeightRatio = HeartRateChartPreview.this.hrmValueHeightRatio;
        private final HrmPointsData hrmPointsData = HeartRateChartPreview.this.hrmPointsData;
        private final List<FitnessZone> fitnessZonesList = HeartRateChartPreview.this.fitnessZonesList;
        /**
         * Not final, because getHrmChartBitmapWithColor fills it in when it is null, and
         * onPostExecute copies it back to the view.
         */
        private Bitmap zoneColorBackgroundBitmap = HeartRateChartPreview.this.zoneColorBackgroundBitmap;

        @Override
        protected Bitmap doInBackground(Void... params) {

            Bitmap hrmChartBitmap = null;
            // Before the first layout the size is 0, so the result is null and the view shows
            // nothing.
            if (width > 0 && height > 0) {
                hrmChartBitmap = getHrmChartBitmapWithColor();
            }

            return hrmChartBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Runs on the UI thread, so these writes do not race with onDraw or reDraw.
            hrmChartBitmap = result;
            HeartRateChartPreview.this.zoneColorBackgroundBitmap = zoneColorBackgroundBitmap;
            if (hrmChartBitmap != null) {
                invalidate();
            }
        }

        private Bitmap getHrmChartBitmapWithColor() {

            // Reused across redraws until it is reset on a scale or size change.
            if (zoneColorBackgroundBitmap == null) {
                Bitmap fitnessZonesBitmap = getFitnessZonesBitmap();
                Bitmap fitnessZonesMaskBitmap = getFitnessZonesMask();
                // The mask is always created. This test fails only when fitnessZonesList is null.
                // The background then stays null, the method returns null, and no chart is shown.
                if (fitnessZonesMaskBitmap != null && fitnessZonesBitmap != null) {
                    zoneColorBackgroundBitmap = Bitmap.createBitmap(fitnessZonesMaskBitmap.getWidth(), fitnessZonesMaskBitmap.getHeight(),
                                                                    Config.ARGB_8888);
                    Canvas zoneColorBackgroundCanvas = new Canvas(zoneColorBackgroundBitmap);
                    Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    zoneColorBackgroundCanvas.drawBitmap(fitnessZonesBitmap, 0, 0, null);
                    // DST_IN keeps the zone pixels scaled by the mask alpha, so the bands fade in
                    // from transparent across the side margin.
                    zoneColorBackgroundCanvas.drawBitmap(fitnessZonesMaskBitmap, 0, 0, clearPaint);
                    clearPaint.setXfermode(null);
                } else {
                    zoneColorBackgroundBitmap = fitnessZonesBitmap;
                }
            }

            Bitmap hrmChartBitmapCopy = getHrmChartBitmap();
            if (hrmChartBitmapCopy != null && zoneColorBackgroundBitmap != null) {
                Bitmap resultBitmap;
                resultBitmap = Bitmap.createBitmap(hrmChartBitmapCopy.getWidth(), hrmChartBitmapCopy.getHeight(),
                                                   Config.ARGB_8888);
                Canvas resultCanvas = new Canvas(resultBitmap);

                Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                resultCanvas.drawBitmap(zoneColorBackgroundBitmap, 0, 0, null);
                // DST_IN keeps the zone background only where the line or end circle has alpha,
                // which gives a stroke coloured by the zone band it crosses.
                resultCanvas.drawBitmap(hrmChartBitmapCopy, 0, 0, clearPaint);
                clearPaint.setXfermode(null);

                return resultBitmap;
            }

            return null;
        }

        private Bitmap getHrmChartBitmap() {
            // TODO - change hard coded values
            Bitmap resultBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            Canvas caps = new Canvas(resultBitmap);

            // With no points the blank bitmap still goes through compositing and produces an empty
            // chart.
            if (hrmPointsData == null || hrmPointsData.getHrmPointList().isEmpty()) {
                return resultBitmap;
            }

            List<Path> pathList = new ArrayList<Path>();

            Path pathTemp = new Path();
            HrmPoint hrmPointBefore = null;
            float xPosBefore = 0;
            // Starts at the right edge, inset so that the end circle fits.
            float xPos = width - 2 * circleRadius;
            // The width is split into 58 steps. For example, width 580 gives 10 px per point, and
            // points older than the left edge are dropped by the break below.
            float xProgress = (width / (float) 58);
            int noOfPoints = 0;

            float firstAndLastCircleX = -1;
            float firstAndLastCircleY = -1;

            // Walks from the newest point at the end of the list to the oldest, moving right to
            // left.
            for (int i = hrmPointsData.getHrmPointList().size() - 1; i >= 0; i--) {

                if (isCancelled()) {
                    return null;
                }

                HrmPoint pointHr = hrmPointsData.getHrmPointList().get(i);
                if (hrmPointsData.isHrmPointValid(pointHr)) {
                    if (hrmPointBefore != null) {
                        // The previous point is the control point and the midpoint to the current
                        // point is the end. This smooths the line, and the final segment stops at
                        // a midpoint rather than at the last point.
                        pathTemp.quadTo(xPosBefore, calculateY(hrmPointBefore.getHrmValue()),
                                        (xPosBefore + xPos) / 2,
                                        calculateY((hrmPointBefore.getHrmValue() + pointHr.getHrmValue()) / 2));
                        noOfPoints++;
                    } else {
                        pathTemp.moveTo(xPos, calculateY(pointHr.getHrmValue()));
                    }
                    hrmPointBefore = pointHr;
                    xPosBefore = xPos;

                    // The circle is placed only when the newest point is valid.
                    if (i == hrmPointsData.getHrmPointList().size() - 1) {
                        firstAndLastCircleX = xPos;
                        firstAndLastCircleY = calculateY(pointHr.getHrmValue());
                    }
                } else {
                    // An invalid point breaks the line. The current path is kept only if it has at
                    // least one segment, and the next valid point starts a new one with moveTo.
                    if (noOfPoints > 0) {
                        pathList.add(pathTemp);
                        pathTemp = new Path();
                    }

                    hrmPointBefore = null;
                    xPosBefore = 0;
                    noOfPoints = 0;
                }

                // Clamping puts the oldest visible point exactly at x = 0. The next step goes
                // negative and ends the loop.
                if (xPos > 0) {
                    xPos -= xProgress;
                    if (xPos < 0) {
                        xPos = 0;
                    }
                } else {
                    xPos -= xProgress;
                }

                if (xPos < 0) {
                    break;
                }
            }

            if (noOfPoints > 0) {
                pathList.add(pathTemp);
            }
            // A value of -1 means no circle position was recorded.
            if (firstAndLastCircleX != -1 && firstAndLastCircleY != -1) {
                caps.drawCircle(firstAndLastCircleX, firstAndLastCircleY, circleRadius, circlePaint);
            }

            for (Path path : pathList) {
                if (isCancelled()) {
                    return null;
                }
                caps.drawPath(path, pathPaint);
            }

            return resultBitmap;
        }

        public Bitmap getFitnessZonesBitmap() {
            if (fitnessZonesList != null) {

                Bitmap resultBitmap;
                resultBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
                Canvas resultCanvas = new Canvas(resultBitmap);

                // Paints the whole area in the out-of-zone colour first, so any space outside the
                // zones keeps it.
                Paint paitntEmpty = getFitnessZoneColor(MiCoachZoneType.NONE.getId(), NONE_SELECTED);
                resultCanvas.drawRect(0, 0, width, height, paitntEmpty);

                int i = 0;
                FitnessZone previous = null;
                for (FitnessZone zone : fitnessZonesList) {

                    // The first zone gets a band one heart-rate unit tall under its lower
                    // boundary, between calculateY(lower - 1) and calculateY(lower). With ratio 2
                    // that band is 2 px.
                    if (i == 0) {
                        Paint underMinZonePaint = getFitnessZoneColor(zone.getColorId(), MiCoachZoneType.NONE.getId());
                        float topUnderMin = calculateY(zone.getLowerBoundary() - 1);
                        float bottomUnderMin = calculateY(zone.getLowerBoundary());
                        resultCanvas.drawRect(0, topUnderMin, width, bottomUnderMin, underMinZonePaint);
                    }

                    if (previous != null) {
                        // Fills the gap between the previous zone's upper boundary and this zone's
                        // lower boundary with the transition colour for that pair.
                        Paint paitntBetweenMaxAndMin = getFitnessZoneColor(zone.getColorId(), previous.getColorId());
                        float topBetween = calculateY(zone.getLowerBoundary());
                        float bottomBetween = calculateY(previous.getUpperBoundary());
                        resultCanvas.drawRect(0, topBetween, width, bottomBetween, paitntBetweenMaxAndMin);
                    }

                    Paint paitntZone = getFitnessZoneColor(zone.getColorId(), NONE_SELECTED);
                    float top = calculateY(zone.getUpperBoundary());
                    float bottom = calculateY(zone.getLowerBoundary());
                    resultCanvas.drawRect(0, top, width, bottom, paitntZone);

                    previous = zone;
                    // The last zone gets a band one unit above its upper boundary, in the
                    // transition colour from this zone to out-of-zone.
                    if (i == fitnessZonesList.size() - 1) {
                        Paint overMinZonePaint = getFitnessZoneColor(MiCoachZoneType.NONE.getId(), zone.getColorId());
                        float topOverMin = calculateY(zone.getUpperBoundary() + 1);
                        float bottomOverMin = calculateY(zone.getUpperBoundary());
                        resultCanvas.drawRect(0, topOverMin, width, bottomOverMin, overMinZonePaint);
                    }
                    i++;
                }
                return resultBitmap;
            }
            return null;
        }

        public Bitmap getFitnessZonesMask() {
            Bitmap resultBitmap;
            resultBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            Canvas resultCanvas = new Canvas(resultBitmap);

            // Side margin in pixels, which is the width over which the zones fade in.
            float sideMagrins = getResources().getDimension(R.dimen.in_workout_side_margins);

            // The left margin gets a gradient from transparent to white, and the rest of the width
            // is opaque white.
            resultCanvas.drawRect(0, 0, sideMagrins, height, getWhiteTransparentPaint(sideMagrins));
            resultCanvas.drawRect(sideMagrins, 0, width, height, getWhiteTransparentPaint(0));

            return resultBitmap;
        }

        /**
         * The parameter shadows the width field. A positive value gives a horizontal gradient from
         * x = 0 to that value, clamped beyond it, and 0 gives plain white.
         */
        private Paint getWhiteTransparentPaint(float width) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Style.FILL);
            if (width > 0) {
                final Shader shader;
                shader = new LinearGradient(0, 0, width, 0, getResources().getColor(R.color.transparent),
                                            getResources().getColor(R.color.white), TileMode.CLAMP);
                paint.setShader(shader);
            } else {
                paint.setColor(getResources().getColor(R.color.white));
            }
            return paint;
        }

        /**
         * NONE_SELECTED returns the zone's plain colour. Each zone type has one neighbour id that
         * returns a transition colour, and any other pairing leaves the Paint's default colour.
         */
        private Paint getFitnessZoneColor(int fitnessZoneId, int colorOfZoneAbove) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Style.FILL);

            switch (MiCoachZoneType.fromValue(fitnessZoneId)) {
                case BLUE:
                    if (colorOfZoneAbove == NONE_SELECTED) {
                        paint.setColor(getResources().getColor(R.color.charts_blue_zone_label));
                    } else if (colorOfZoneAbove == MiCoachZoneType.NONE.getId()) {
                        paint.setColor(getResources().getColor(R.color.charts_from_out_of_zone_to_blue_zone_label));
                    }
                    break;
                case RED:
                    if (colorOfZoneAbove == NONE_SELECTED) {
                        paint.setColor(getResources().getColor(R.color.charts_red_zone_label));
                    } else if (colorOfZoneAbove == MiCoachZoneType.YELLOW.getId()) {
                        paint.setColor(getResources().getColor(R.color.charts_from_yellow_to_red_zone_label));
                    }
                    break;
                case GREEN:
                    if (colorOfZoneAbove == NONE_SELECTED) {
                        paint.setColor(getResources().getColor(R.color.charts_green_zone_label));
                    } else if (colorOfZoneAbove == MiCoachZoneType.BLUE.getId()) {
                        paint.setColor(getResources().getColor(R.color.charts_from_blue_to_green_zone_label));
                    }
                    break;
                case YELLOW:
                    if (colorOfZoneAbove == NONE_SELECTED) {
                        paint.setColor(getResources().getColor(R.color.charts_yellow_zone_label));
                    } else if (colorOfZoneAbove == MiCoachZoneType.GREEN.getId()) {
                        paint.setColor(getResources().getColor(R.color.charts_from_green_to_yellow_zone_label));
                    }
                    break;
                case NONE:
                    if (colorOfZoneAbove == NONE_SELECTED) {
                        paint.setColor(getResources().getColor(R.color.charts_out_of_zone_label));
                    } else if (colorOfZoneAbove == MiCoachZoneType.RED.getId()) {
                        paint.setColor(getResources().getColor(R.color.charts_from_red_to_out_of_zone_label));
                    }
                    break;
                default:
                    paint.setColor(getResources().getColor(R.color.black_90transparent));
                    break;
            }
            return paint;
        }

        /**
         * Maps a heart-rate value to a y coordinate, with higher values nearer the top. For
         * example, height 200, min 80, ratio 2 and value 130 give 200 - 100 = 100. Values below
         * minValue fall below the bottom edge.
         */
        public float calculateY(float hrmValue) {
            return height - ((hrmValue - minValue) * hrmValueHeightRatio);
        }

    }
}
