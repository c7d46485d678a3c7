/*
 * Callback that receives an array of paths once they are created.
 */
package com.lorvidex.micoach.ui.home.me.chart;

import android.graphics.Path;

interface AsyncPathCreatorListener {

    public void onPathsCreated(Path[] paths);
    
}
