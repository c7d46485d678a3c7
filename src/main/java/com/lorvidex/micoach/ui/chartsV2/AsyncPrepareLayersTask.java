package com.lorvidex.micoach.ui.chartsV2;

import android.content.Context;
import android.os.AsyncTask;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.ui.chartsV2.layers.AbstractLayer;

import java.lang.ref.WeakReference;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Async task being run in order to generate chart bitmap layers in background.
 * Layers can be prepared if one of the following is true: <br>
 * 1. Layers have not yet been loaded to memory <br>
 * 2. Layers already loaded to memory but have been discarded to keep mem. consumption low in the past. <br>
 * 3. Layers already loaded in memory at at least one of their dimensions is smaller than current view dimension request
 */
public class AsyncPrepareLayersTask extends AsyncTask<Void, Void, List<AbstractLayer>> {

    /** Logger */
    private static final Logger LOGGER = LoggerFactory.getLogger(AsyncPrepareLayersTask.class);

    /** List of layers to prepare */
    private List<AbstractLayer> layers;

    /** Weak reference to callbacks provider */
    private WeakReference<OnLayersPreparedListener> prepareChartListener;

    /** View width */
    private int viewWidth;

    /** View height */
    private int viewHeight;

    /**
     * Constructor.
     * 
     * @param layers
     *            list of layers to prepare
     * @param listener
     *            callbacks provider
     * @param viewWidth
     *            width of view
     * @param viewHeight
     *            height of view
     */
    public AsyncPrepareLayersTask(List<AbstractLayer> layers, OnLayersPreparedListener listener, int viewWidth,
            int viewHeight) {
        // The listener is held weakly so a pending task does not keep it alive after its screen is
        // gone.
        this.layers = layers;
        this.prepareChartListener = new WeakReference<OnLayersPreparedListener>(listener);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }
    
    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute once cancel() succeeds, so the listener
        // reference is dropped here too.
        LOGGER.debug("preparing layers canceled");
        destroyReference();
        super.onCancelled();
    }
    
    /**
     * Destroys used references.
     */
    private void destroyReference() {
        // Runs from both onCancelled and onPostExecute, so it must tolerate an already cleared
        // reference.
        if (prepareChartListener != null) {
            prepareChartListener.clear();
            prepareChartListener = null;
        }
    }

    @Override
    protected List<AbstractLayer> doInBackground(Void... params) {
        LOGGER.debug("--- preparing layers --- ; view width: {}, view height: {}", viewWidth, viewHeight);

        boolean isCanceled = false;
        Context appContext = OurApplication.getInstance();
        for (AbstractLayer layer : layers) {
            // Cancellation is checked only between layers; a layer whose prepare call has started
            // still runs to completion.
            isCanceled = isCancelled();
            if (isCanceled) {
                break;
            }
            if (!layer.isPrepared(viewWidth, viewHeight)) {
                layer.prepare(appContext, viewWidth, viewHeight);
                // The dimensions are recorded only after a successful prepare, so a layer that
                // throws keeps its previous dimensions.
                layer.setViewDimensions(viewWidth, viewHeight);
            }
        }

        // Null marks a cancelled run so that partly prepared layers are never handed on.
        return isCanceled ? null : layers;
    }

    @Override
    protected void onPostExecute(List<AbstractLayer> layers) {
        super.onPostExecute(layers);
        if (isCancelled() == false) {
            if (prepareChartListener != null) {
                OnLayersPreparedListener reference = prepareChartListener.get();
                if (reference != null) {
                    // The listener may have been collected since the task started; in that case
                    // the result is dropped.
                    reference.onLayersPrepared(layers);
                }
            }
        }
        
        destroyReference();
    }
};
