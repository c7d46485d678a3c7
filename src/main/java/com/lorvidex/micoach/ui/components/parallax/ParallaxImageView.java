/*
 * Shows the theme's background image through an image matrix that scales the image to cover the
 * view plus a ten percent margin and then slides it within that margin. Two inputs set the slide:
 * a page offset from offsetImage, which can be animated, and a tilt from the rotation vector
 * sensor once registerSensorManager has been called. Both end in updateMatrix, which also runs
 * whenever the frame is set. Attaching registers for theme changes, which reload the image, and
 * detaching removes that listener and stops the sensor.
 */
package com.lorvidex.micoach.ui.components.parallax;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;

/**
 * Background image that is drawn a little larger than the view and shifted as the device tilts,
 * and, across the pages of a pager, from left to right.
 */
public class ParallaxImageView extends AppCompatImageView implements SensorEventListener, ThemeChangeListener {

    /**
     * Share of the view size by which the image is larger on each axis.
     */
    private static final float PARALLAX_FACTOR = 0.1f;

    /**
     * Duration of the slide when offsetImage is asked to animate.
     */
    private static final long PAGE_OFFSET_ANIMATION_MS = 300;

    /**
     * Buffers reused for every sensor event: a 3x3 rotation matrix, and azimuth, pitch and roll.
     */
    private final float[] rotationMatrix = new float[9];
    private final float[] orientation = new float[3];

    private SensorManager sensorManager;
    /**
     * True only after the sensor manager accepted the listener; it keeps registerSensorManager
     * from registering twice.
     */
    private boolean registered;

    /**
     * Tilt shift, -1..1 on each axis.
     */
    private float tiltX;
    private float tiltY;

    /**
     * Page shift, 0 (first page) .. 1 (last page).
     */
    private float pageOffset = 0.5f;

    /**
     * Kept so that a new offsetImage call can cancel a slide that is still running.
     */
    private ValueAnimator pageAnimator;

    public ParallaxImageView(Context context) {
        this(context, null);
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParallaxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With the MATRIX scale type the view draws with the matrix set in updateMatrix instead of
        // scaling the image itself.
        setScaleType(ScaleType.MATRIX);
        // An image given in the layout wins over the theme image, and the layout editor skips the
        // theme lookup.
        if (getDrawable() == null && AdidasTheme.backgroundImageResId != 0 && !isInEditMode()) {
            setImageResource(AdidasTheme.backgroundImageResId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdidasTheme.addThemeChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        AdidasTheme.removeThemeChangeListener(this);
        // Detaching also resets the tilt, because the overload without arguments passes true.
        unregisterSensorManager();
        super.onDetachedFromWindow();
    }

    @Override
    public void themeChanged() {
        if (AdidasTheme.backgroundImageResId != 0) {
            setImageResource(AdidasTheme.backgroundImageResId);
        }
    }

    /**
     * Starts following the device tilt.
     */
    public void registerSensorManager() {
        if (registered) {
            return;
        }
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        // If the service or the rotation vector sensor is missing, registered stays false and the
        // image keeps its untilted place.
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            // registerListener returns false when it fails, which leaves registered false so that
            // a later call can try again.
            registered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregisterSensorManager() {
        unregisterSensorManager(true);
    }

    /**
     * Stops following the tilt. With resetPosition the image goes back to its untilted place.
     */
    public void unregisterSensorManager(boolean resetPosition) {
        if (sensorManager != null && registered) {
            sensorManager.unregisterListener(this);
        }
        // Cleared even when no listener was registered, so repeated calls change nothing more.
        registered = false;
        if (resetPosition) {
            tiltX = 0;
            tiltY = 0;
            updateMatrix();
        }
    }

    /**
     * Moves the image to the place of the page among count pages.
     */
    public void offsetImage(int position, int count, boolean animate) {
        // Example: position 2 of 5 pages gives 2 / 4 = 0.5, the centre; a single page, or a count
        // of 0, also centres the image.
        float target = count > 1 ? (float) position / (count - 1) : 0.5f;
        if (pageAnimator != null) {
            pageAnimator.cancel();
        }
        if (animate) {
            // Starting from the current offset lets an interrupted slide go on from where it
            // stopped instead of jumping.
            pageAnimator = ValueAnimator.ofFloat(pageOffset, target);
            pageAnimator.setDuration(PAGE_OFFSET_ANIMATION_MS);
            pageAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    pageOffset = (Float) animation.getAnimatedValue();
                    updateMatrix();
                }
            });
            pageAnimator.start();
        } else {
            pageOffset = target;
            updateMatrix();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorInterpreter.getRotationMatrixFromVector(rotationMatrix, event.values);
        SensorManager.getOrientation(rotationMatrix, orientation);
        // Pitch and roll in radians, limited to a quarter turn each way.
        tiltY = clamp((float) (orientation[1] / (Math.PI / 2)));
        tiltX = clamp((float) (orientation[2] / (Math.PI / 2)));
        updateMatrix();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // The matrix depends on the view size, so it is rebuilt each time the frame is set; before
        // the first layout updateMatrix returns early on a zero width.
        updateMatrix();
        return changed;
    }

    /**
     * Scales the image to cover the enlarged area and shifts it by page and tilt.
     */
    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Nothing is placed until the view is laid out and the drawable reports a positive size.
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float targetWidth = viewWidth * (1 + PARALLAX_FACTOR);
        float targetHeight = viewHeight * (1 + PARALLAX_FACTOR);
        // Taking the larger ratio makes the image cover both axes. Example: a 1000x2000 view and a
        // 1000x1000 image give targets of 1100x2200 and scale 2.2, so the image is 2200x2200, with
        // 1200 extra in width and 200 in height.
        float scale = Math.max(targetWidth / drawable.getIntrinsicWidth(), targetHeight / drawable.getIntrinsicHeight());
        float extraWidth = drawable.getIntrinsicWidth() * scale - viewWidth;
        float extraHeight = drawable.getIntrinsicHeight() * scale - viewHeight;

        // The horizontal place is mostly the page offset, with tilt adding at most 0.05 either
        // way; the vertical place comes from tilt alone and is centred at 0.5. Clamping to 0..1
        // keeps the shift between 0 and the whole extra size, so the image always covers the view.
        float horizontal = clamp01(pageOffset + tiltX * 0.5f * PARALLAX_FACTOR);
        float vertical = clamp01(0.5f + tiltY * 0.5f);

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Continuing the example, horizontal 0.5 and vertical 0.5 shift the image left by 600 and
        // up by 100.
        matrix.postTranslate(-extraWidth * horizontal, -extraHeight * vertical);
        setImageMatrix(matrix);
    }

    private static float clamp(float value) {
        return Math.max(-1f, Math.min(1f, value));
    }

    private static float clamp01(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
