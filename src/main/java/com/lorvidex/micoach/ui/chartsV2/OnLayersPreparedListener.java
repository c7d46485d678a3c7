package com.lorvidex.micoach.ui.chartsV2;

import com.lorvidex.micoach.ui.chartsV2.layers.AbstractLayer;

import java.util.List;

/**
 * Interface used as a callback from asynchronic layers
 * preparer.
 */
interface OnLayersPreparedListener {

    /**
     * Called on sucessfull prepare.
     * 
     * @param layers - List of reorganized layers.
     */
    public void onLayersPrepared(List<AbstractLayer> layers);
}
