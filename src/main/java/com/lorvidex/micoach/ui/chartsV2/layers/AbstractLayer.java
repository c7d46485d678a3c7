package com.lorvidex.micoach.ui.chartsV2.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import com.lorvidex.micoach.OurApplication;

/**
 * Defines general chart layer object, which can be drawn on chart controller on UI thread.
 * It is designed to handle full chart view lifecycle.
 * 
 */
public abstract class AbstractLayer {
    
    /**
     * Layers start visible. setVisible returns this so calls can be chained.
     */
    private boolean isVisible = true;
    /**
     * Both sizes start at 0, so any real view size reports the layer as unprepared until
     * setViewDimensions is called.
     */
    private int viewHeight = 0;
    private int viewWidth = 0;

    /**
     * Returns visibility of layer.
     * 
     * @return {@code true} if this layer is visible
     */
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Sets visibility for this layer.
     * 
     * @param visible
     *            {@code true}-if is visible, {@code false}-for hidden
     * @return this instance of AbstractLayer
     */
    public AbstractLayer setVisible(boolean visible) {
        isVisible = visible;
        return this;
    }
    
    /**
     * Stores the chart view dimensions this layer was prepared for.
     * 
     * @param viewWidth
     *            the current width view in pixels
     * @param viewHeight
     *            the current height view in pixels
     */
    public void setViewDimensions(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }
    
    /**
     * Checks if this layer already got view dimensions and performed
     * all operations needed to be drawn.
     * 
     * @param viewWidth the current width view in pixels
     * @param viewHeight the current height view in pixels
     * @return {@code true} if the stored dimensions match the given ones
     */
    public boolean isPrepared(int viewWidth, int viewHeight) {
        // Only an exact match counts. A layer prepared for 320x480 is not prepared for 321x480.
        // Nothing here stores the size during prepare, so the caller must call setViewDimensions
        // after preparing.
        return (this.viewWidth == viewWidth)
                && (this.viewHeight == viewHeight);
    }
    
    /**
     * As view changed dimensions and layer is not prepared to redrawn, this method
     * should execute all preparations of the layer to be drawnable. Preparation could
     * have some complex calculations like paths, lists of points, adding external data 
     * objects to be drawn and other needed data.
     * These calculation best way to be execute on worker thread, to not cause the 
     * UI freeze.
     * 
     * @param applicationContext 
     *            application context for accessing resources
     * @param viewWidth
     *            the current width view in pixels
     * @param viewHeight
     *            the current height view in pixels
     */
    @WorkerThread
    public abstract void prepare(Context applicationContext, int viewWidth, int viewHeight);
    
    /**
     * Executes on every chart view redraw (view is invalidated on UI thread). Use execution context
     * for every draw operation on canvas to be prepared in {@code prepare} method.
     * 
     * @param applicationContext 
     *            application context for accessing resources
     * @param viewCanvas 
     *            the canvas object on drawing control
     * @param viewWidth
     *            the current width view in pixels
     * @param viewHeight
     *            the current height view in pixels
     */
    @UiThread
    public abstract void draw(@NonNull Context applicationContext, @NonNull Canvas viewCanvas,
                    int viewWidth, int viewHeight);
    
    /**
     * Returns the application singleton, not the context passed to prepare or draw.
     */
    protected Context getApplicationContext() {
        return OurApplication.getInstance();
    }
}
