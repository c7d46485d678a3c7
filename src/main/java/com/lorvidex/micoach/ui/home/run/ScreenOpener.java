package com.lorvidex.micoach.ui.home.run;

import android.content.Intent;

/**
 * Lets callers start activities, with or without a result, through whatever implements this
 * interface.
 */
public interface ScreenOpener
{

    /**
     * Request to launch a new activity.
     *
     * @param intent The intent to start.
     */
    public void openActivity(Intent intent);

    /**
     * Request to launch a new activity for a result.
     *
     * @param intent The intent to start.
     * @param requestCode The request code of the launch.
     */
    public void openActivityForResult(Intent intent, int requestCode);
}
