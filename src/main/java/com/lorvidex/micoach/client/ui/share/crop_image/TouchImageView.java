package com.lorvidex.micoach.client.ui.share.crop_image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView the user can zoom (pinch) and move (drag). At zoom 1 the image fits the view; the
 * zoom stays between the minimum and maximum zoom, and the image is kept covering the view (or
 * centred where it is smaller than the view).
 */
public class TouchImageView extends ImageView {

    private static final float DEFAULT_MAX_ZOOM = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private float currentZoom = 1f;
    private float minZoom = 1f;
    private float maxZoom = DEFAULT_MAX_ZOOM;
    private float translateX;
    private float translateY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                translateX -= distanceX;
                translateY -= distanceY;
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetPosition();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetPosition();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetPosition();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return getDrawable() != null;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
        if (maxZoom < minZoom) {
            maxZoom = minZoom * DEFAULT_MAX_ZOOM;
        }
    }

    /**
     * Zooms around the centre of the view.
     */
    public void setZoom(float zoom) {
        zoomBy(zoom / currentZoom, getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * Width, in view pixels, of the image as shown.
     */
    public float getImageWidth() {
        return getIntrinsicWidth() * getFitScale() * currentZoom;
    }

    /**
     * Height, in view pixels, of the image as shown.
     */
    public float getImageNoOffsetHeight() {
        return getIntrinsicHeight() * getFitScale() * currentZoom;
    }

    /**
     * Distance, in view pixels, from the top of the view to the top of the centred square the
     * image is cropped to.
     */
    public float imageOffset() {
        return Math.max(0f, (getHeight() - getWidth()) / 2f);
    }

    /**
     * The part of the image visible in the view, as fractions (0 to 1) of the image's width and
     * height. The top is measured from the view's top and is negative while the image starts below
     * it, so that adding {@link #imageOffset()} gives the image row at the top of the crop square.
     */
    public RectF getZoomedRect() {
        float width = getImageWidth();
        float height = getImageNoOffsetHeight();
        if (width <= 0 || height <= 0) {
            return new RectF(0f, 0f, 1f, 1f);
        }
        return new RectF(clampFraction(-translateX / width), -translateY / height,
                clampFraction((getWidth() - translateX) / width), clampFraction((getHeight() - translateY) / height));
    }

    private static float clampFraction(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    private int getIntrinsicWidth() {
        Drawable drawable = getDrawable();
        return drawable != null ? drawable.getIntrinsicWidth() : 0;
    }

    private int getIntrinsicHeight() {
        Drawable drawable = getDrawable();
        return drawable != null ? drawable.getIntrinsicHeight() : 0;
    }

    /**
     * Scale that fits the whole image into the view.
     */
    private float getFitScale() {
        int width = getIntrinsicWidth();
        int height = getIntrinsicHeight();
        if (width <= 0 || height <= 0 || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        return Math.min(getWidth() / (float) width, getHeight() / (float) height);
    }

    private void resetPosition() {
        currentZoom = 1f;
        minZoom = Math.min(minZoom, 1f);
        translateX = (getWidth() - getImageWidth()) / 2f;
        translateY = (getHeight() - getImageNoOffsetHeight()) / 2f;
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float newZoom = Math.max(minZoom, Math.min(maxZoom, currentZoom * factor));
        float appliedFactor = newZoom / currentZoom;
        // keeps the image point under the focus where it is
        translateX = focusX - (focusX - translateX) * appliedFactor;
        translateY = focusY - (focusY - translateY) * appliedFactor;
        currentZoom = newZoom;
        applyMatrix();
    }

    private void applyMatrix() {
        // imageMatrix is still null while the ImageView constructor sets an image from XML
        if (getDrawable() == null || imageMatrix == null) {
            return;
        }
        translateX = clampTranslation(translateX, getWidth(), getImageWidth());
        translateY = clampTranslation(translateY, getHeight(), getImageNoOffsetHeight());
        float scale = getFitScale() * currentZoom;
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(translateX, translateY);
        setImageMatrix(imageMatrix);
    }

    /**
     * An image larger than the view may move until its edge reaches the view's edge; a smaller one
     * is centred.
     */
    private static float clampTranslation(float translation, float viewSize, float imageSize) {
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2f;
        }
        return Math.max(viewSize - imageSize, Math.min(0f, translation));
    }
}
