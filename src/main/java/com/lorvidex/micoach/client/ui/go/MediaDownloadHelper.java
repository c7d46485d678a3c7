/*
 * Downloads the media assets matching the user's gender and tells a listener when the downloads
 * finish. startTask cancels any earlier run, caches the user profile, and runs an AsyncTask. That
 * task reads the gender, asks WorkoutUtils for the matching URL entries and hands them to a
 * DownloadMultipleMediaTask. Two counters, shared under the helper's monitor, track started and
 * finished download requests, and the listener is called whenever they become equal. stopTask
 * cancels both tasks and, when asked, drops the listener so no later completion is reported.
 */
package com.lorvidex.micoach.client.ui.go;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.DownloadMultipleMediaTask;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;

/**
 * Helper class used for downloading the Media Assets matching the user's gender. Usage of Helper:
 * <ol>
 * <li>create new instance : new MediaDownloadHelper(Context, AssetsDownloadListener);
 * <li>delegate {@link BaseSfWorkout} items to helper with method {@link #setData(Collection)}
 * <li>start downloading task: {@link #startTask()}
 * <li>cleanup task after application stops using it with method {@link #stopTask(boolean)}
 * </ol>
 * 
 * 
 */
public class MediaDownloadHelper extends ContextWrapper
{
    
    /**
     * Cleared by stopTask(true); checkRequestsFinish skips notifying while it is null.
     */
    private AssetsDownloadListener assetsDownloadListener;
    
    private static Logger LOGGER = LoggerFactory.getLogger(MediaDownloadHelper.class);
    
    private SfMediaUrlEntryService mediaUrlEntryService;
    
    private List<BaseSfWorkout> sfWorkouts;
    
    private GetWorkoutAssetsTask task;
    
    private DownloadMultipleMediaTask multipleMediaTask;
    
    private UserProfile userProfile;
    
    @Inject
    private UserProfileService userProfileService;
    
    /**
     * The counters only grow and completion is judged by equality. One start followed by its
     * callback gives 1 and 1, which notifies the listener; a second run makes them 2 and 2.
     */
    private int requestFinishedCounter;

    private int requestStartedCounter;
    
    private Handler imagesDownloadHandler;
    
    public MediaDownloadHelper(Context base, AssetsDownloadListener assetsDownloadListener)
    {
        super(base);
        this.assetsDownloadListener = assetsDownloadListener;
        // Both services come from the injector bound to the passed context; userProfileService is
        // assigned here explicitly even though it carries @Inject.
        this.mediaUrlEntryService = RoboGuice.getInjector(base).getInstance(SfMediaUrlEntryService.class);
        this.userProfileService = RoboGuice.getInjector(base).getInstance(UserProfileService.class);
    }
    
    
    
    /**
     * Appends to the list created on the first call, so repeated calls accumulate and keep
     * duplicates; a null collection throws from addAll.
     */
    public void setData(Collection<BaseSfWorkout> workouts)
    {
        if (sfWorkouts == null)
        {
            sfWorkouts = new ArrayList<BaseSfWorkout>();
        }
        sfWorkouts.addAll(workouts);
    }
    
    public void startTask()
    {
        // Cancels any running task but keeps the listener, so a restart reports to the same
        // listener.
        stopTask(false);
        
        // The profile is read once and reused on later starts.
        if (userProfile == null)
        {
            userProfile = userProfileService.getUserProfile();
        }
        
        task = new GetWorkoutAssetsTask();
        task.execute(new Void[] {null});
    }
    
    public void stopTask(boolean cleanupListener)
    {
        if (task != null)
        {
            task.cancel(true);
            task = null;
        }
        if (assetsDownloadListener != null && cleanupListener)
        {
            assetsDownloadListener = null;
        }
        if (multipleMediaTask != null)
        {
            multipleMediaTask.cancel(true);
            multipleMediaTask = null;
        }
        if (imagesDownloadHandler != null)
        {
            imagesDownloadHandler.removeCallbacks(null);
            imagesDownloadHandler = null;
        }
    }
    
    /**
     * Synchronized so the comparison sees both counters consistently with requestFinished and the
     * block in doInBackground.
     */
    private synchronized void checkRequestsFinish()
    {
        if (requestFinishedCounter == requestStartedCounter && assetsDownloadListener != null)
        {
            assetsDownloadListener.onDownloadAssetsCompleted();
        }
    }
    
    /**
     * Increments the started count before the download task exists, so the finish check in
     * doInBackground sees started ahead of finished until the callback runs.
     */
    private void downloadMedia(final List<SfMediaUrlEntry> urls)
    {
        requestStartedCounter++;
        multipleMediaTask =
                new DownloadMultipleMediaTask(urls, this, new SimpleServerCommStatusHandler()
                {
                    
                    @Override
                    public <T extends ServerCommunicationTaskResult> void onSucess(T result)
                    {
                        super.onSucess(result);
                        requestFinished(true);
                    }
                    
                    @Override
                    public void onError(int errorResId, Throwable error)
                    {
                        super.onError(errorResId, error);
                        requestFinished(false);
                    }
                }, new Bundle());
        
        multipleMediaTask.execute();
        
    }
    
    /**
     * Success and error both count as a finished request; the flag does not change the counting.
     */
    private synchronized void requestFinished(boolean successfullFinish)
    {
        requestFinishedCounter++;
        checkRequestsFinish();
    }
    
    private class GetWorkoutAssetsTask extends AsyncTask<Void, Void, Boolean>
    {
        
        
        
        @Override
        protected Boolean doInBackground(Void... params)
        {
            if (!isCancelled())
            {
                // Falls back to male assets when no profile was available.
                int gender = userProfile == null ? Gender.MALE.getIntValue() : userProfile.getGender().getIntValue();
                LOGGER.debug("get media assets");
                final List<SfMediaUrlEntry> urls = WorkoutUtils.getAssets(mediaUrlEntryService, gender);
                synchronized (MediaDownloadHelper.this)
                {
                    downloadMedia(urls);
                    // The download callback cannot count its finish until this block ends, so that
                    // callback is the one that reports completion.
                    checkRequestsFinish();
                }
            }
            // The result is always true and onPostExecute does nothing, so completion reaches
            // callers only through the listener.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
        }        
    }
    
    public interface AssetsDownloadListener
    {
        public void onDownloadAssetsCompleted();
    }
}
