package com.lorvidex.micoach.ui.chartsV2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.ui.chartsV2.layers.AbstractLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * View created to draw only list of {@link AbstractLayer} objects.
 */
public class LayerView extends View implements OnLayersPreparedListener {

    /**
     * List of {@link AbstractLayer} objects to draw.
     */
    private List<AbstractLayer> layers = new ArrayList<AbstractLayer>();

    /**
     * Reference to asynchronic layers preparer.
     */
    private AsyncPrepareLayersTask prepareLayersTask;

    /**
     * Width of the view.
     */
    private int width;

    /**
     * Height of the view.
     */
    private int height;

    /**
     * Callback to chart running actions.
     */
    private ChartCallbacks callback;

    /**
     * View constructor.
     * 
     * @param context
     *            - Application context.
     * @param attrs
     *            - Attributes set.
     * @param defStyle
     *            - Style.
     */
    public LayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * View constructor.
     * 
     * @param context
     *            - Application context.
     */
    public LayerView(Context context) {
        this(context, null);
    }

    /**
     * View constructor.
     * 
     * @param context
     *            - Application context.
     * @param attrs
     *            - Attributes set.
     */
    public LayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout passes during a configuration change are ignored, so no preparing task starts
        // then. Size is only recomputed when the bounds actually changed.
        if (!isActivityChangingOrientation()) {
            if (changed) {
                width = r - l;
                height = b - t;
                // The stored callback is passed in because prepareAsyncAndDraw calls destroy(),
                // which clears the field before the argument is assigned back.
                prepareAsyncAndDraw(callback);
            }
        }
    }

    private Activity getActivity() {
        Context context = getContext();
        // A context that is not an Activity yields null. The orientation check then reports false
        // and preparing goes ahead.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        return activity;
    }

    private boolean isActivityChangingOrientation() {
        Activity activity = getActivity();
        return activity != null && activity.isChangingConfigurations();
    }

    private boolean isValidSize() {
        // Both are 0 until the first changed layout, so nothing is prepared or drawn before then.
        return width > 0 && height > 0;
    }

    /**
     * Sets the layer view objects collection.
     * 
     * @param listOfLayers
     *            - List of {@link AbstractLayer} objects to draw.
     */
    public void setLayers(List<AbstractLayer> listOfLayers) {
        // The given list is kept by reference, not copied, so the caller's later edits change what
        // is drawn.
        this.layers = listOfLayers;
    }

    /**
     * Returns current layer view objects collection.
     * 
     * @return List {@link AbstractLayer} objects which will be draw.
     */
    public List<AbstractLayer> getLayers() {
        return this.layers;
    }

    /**
     * Adds layer to list.
     * 
     * @param chartLayer
     *            - Layer to add.
     */
    public void addLayer(AbstractLayer chartLayer) {
        this.layers.add(chartLayer);
    }

    /**
     * Adds layer to list at specified position.
     * 
     * @param layerIndex
     *            - Index where layer should be placed.
     * @param chartLayer
     *            - Layer to add.
     */
    public void addLayer(int layerIndex, AbstractLayer chartLayer) {
        // Follows List.add: an index below 0 or above getLayerCount() throws
        // IndexOutOfBoundsException.
        this.layers.add(layerIndex, chartLayer);
    }

    /**
     * Removes layer from list.
     * 
     * @param chartLayer
     *            - Layer to remove.
     * @return True if removed successfully, false otherwise.
     */
    public boolean removeLayer(AbstractLayer chartLayer) {
        return this.layers.remove(chartLayer);
    }

    /**
     * Returns number of objects which will be drawn.
     * 
     * @return Objects number.
     */
    public int getLayerCount() {
        return this.layers.size();
    }

    /**
     * Clears layers set.
     */
    public void removeLayers() {
        this.layers.clear();
    }

    /**
     * Starts asynchronic layers preparer and draws this view.
     */
    public void prepareAsyncAndDraw() {
        // Runs without callbacks, and any callback set by an earlier call is dropped.
        prepareAsyncAndDraw(null);
    }

    /**
     * Starts asynchronic layers preparer and draws this view.
     * 
     * @param callbacks
     *            - Callbacks to chart running actions.
     */
    public void prepareAsyncAndDraw(ChartCallbacks callbacks) {
        // destroy() also clears the callback, so it must run before the new one is stored.
        destroy();
        this.callback = callbacks;

        // With no valid size yet, the callback is still stored, and the next changed layout starts
        // preparing with it.
        if (!isActivityChangingOrientation() && isValidSize()) {
            prepareLayers(width, height);
        }
    }

    /**
     * Creates and starts the asynchronic layers preparer.
     * 
     * @param width
     *            - Size of axis.
     * @param height
     *            - Size of axis.
     */
    protected void prepareLayers(int width, int height) {

        // The task gets its own copy of the list, so adding or removing layers on this view while
        // it runs does not change the list it works on.
        prepareLayersTask = new AsyncPrepareLayersTask(
                new ArrayList<AbstractLayer>(layers), this, width, height);
        prepareLayersTask.execute();

        if (callback != null) {
            // onPreparing is reported only after the task has been started.
            callback.onPreparing();
        }
    }

    /**
     * Destroys current asynchronic layers preparer.
     */
    public void destroy() {
        // Only a task in RUNNING state is cancelled and its reference dropped. A pending or
        // finished task is left as it is.
        if (prepareLayersTask != null
                && prepareLayersTask.getStatus() == AsyncTask.Status.RUNNING) {
            prepareLayersTask.cancel(true);
            prepareLayersTask = null;
        }
        this.callback = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isValidSize()) {
            // holds if anything has been drawn in this canvas
            boolean willDraw = false;

            Context context = getContext();

            // Layers are drawn in list order, so a later layer paints over an earlier one.
            int layerCount = layers.size();

            for (int layerIndex = 0; layerIndex < layerCount; layerIndex++) {

                AbstractLayer chartLayer = layers.get(layerIndex);

                // Some layer objects may not be prepared for current canvas size
                if (chartLayer.isVisible() && chartLayer.isPrepared(width, height)) {

                    drawLayer(chartLayer, context, canvas, width, height);
                    willDraw = true;
                }
            }

            // onDrawing is reported only if at least one layer was visible and prepared for the
            // current size.
            if (willDraw && this.callback != null) {
                this.callback.onDrawing();
            }
        }
    }

    @Override
    public void onLayersPrepared(List<AbstractLayer> layers) {
        if (callback != null) {
            // onPrepared fires before the list swap and the redraw request.
            callback.onPrepared();
        }

        // The view's list is replaced by the one the preparer delivers. getLayers() then returns
        // that list, not the one given to setLayers.
        this.layers = layers;
        onLayersPreparedAction();
    }

    /**
     * Determines the action that should be taken when layers
     * have been prepared.
     */
    protected void onLayersPreparedAction() {
        // Only schedules onDraw. Subclasses may override this to act differently once layers are
        // ready.
        invalidate();
    }

    /**
     * Draws a layer on the canvas.
     *
     * @param chartLayer The layer to be drawn.
     * @param context The application context.
     * @param canvas The canvas on which layer should be drawn.
     * @param width The width of the view.
     * @param height The height of the view.
     */
    protected void drawLayer(AbstractLayer chartLayer, Context context, Canvas canvas, int width, int height) {
        chartLayer.draw(context, canvas, width, height);
    }

    /**
     * Provides a access to the ChartCallbacks object.
     * @return The callback object.
     */
    protected ChartCallbacks getCallback() {
        return callback;
    }
}
