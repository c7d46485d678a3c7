package com.lorvidex.micoach.client.service.data.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.ui.go.MediaDownloadHelper;

import java.util.List;

/**
 * Downloads media assets for sf workouts. Callers may pass a null listener, as the plans provider
 * does when it starts a sync after server data.
 */
public interface WorkoutAssetsSyncService
{
    /**
     * Start assets sync
     * @param sfWorkoutsList
     * @param assetsDownloadCallBack
     */
    public void startSyncService(List<BaseSfWorkout> sfWorkoutsList, MediaDownloadHelper.AssetsDownloadListener assetsDownloadCallBack);

    /**
     * Clear AssetsSyncService resources when the data is no more needed or destroying the business logic.
     */
    public void clearSyncService();
}
