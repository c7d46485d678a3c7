/*
 * Downloads media assets for SF workouts in the background through a MediaDownloadHelper and acts
 * as that helper's listener, relaying completion to an optional callback. Each start stops any
 * running helper, creates a new one, gives it the workout list and starts its task. Clearing stops
 * the helper and drops the callback.
 */
package com.lorvidex.micoach.client.service.data.sf;

import android.app.Application;
import android.content.Context;

import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.ui.go.MediaDownloadHelper;
import com.lorvidex.micoach.client.ui.go.MediaDownloadHelper.AssetsDownloadListener;
import com.google.inject.Inject;

import java.util.List;

public class BackgroundWorkoutAssetsSyncService implements WorkoutAssetsSyncService, AssetsDownloadListener
{

    private final Context context;
    private MediaDownloadHelper mediaDownloadHelper;
    private AssetsDownloadListener assetsDownloadCallBack;
    
    @Inject
    public BackgroundWorkoutAssetsSyncService(Application context) //NOPMD context non singleton
    {
        // Stores the application context obtained from the injected one.
        this.context = context.getApplicationContext();
    }
    
    @Override
    public void startSyncService(List<BaseSfWorkout> sfWorkoutsList, AssetsDownloadListener assetsDownloadCallBack)
    {
        // Each start replaces the callback, so only the latest caller is notified; null means
        // nobody is.
        this.assetsDownloadCallBack = assetsDownloadCallBack;
        clearMediaHelper();
        mediaDownloadHelper = new MediaDownloadHelper(context, this);
        mediaDownloadHelper.setData(sfWorkoutsList);
        mediaDownloadHelper.startTask();
    }

    @Override
    public void clearSyncService()
    {
        clearMediaHelper();
        
        if (assetsDownloadCallBack != null)
        {
            assetsDownloadCallBack = null;
        }
    }
    
    private void clearMediaHelper()
    {
        if (mediaDownloadHelper != null)
        {
            mediaDownloadHelper.stopTask(true);
        }
    }


    @Override
    public void onDownloadAssetsCompleted()
    {
        // The helper is stopped before the callback runs.
        clearMediaHelper();
        if (assetsDownloadCallBack != null)
        {
            assetsDownloadCallBack.onDownloadAssetsCompleted();
        }
    }

}
