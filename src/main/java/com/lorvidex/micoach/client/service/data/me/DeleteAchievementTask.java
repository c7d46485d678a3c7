/*
 * Removes the achievement for one workout off the main thread and notifies a listener only on
 * success. The listener is held weakly so the task does not keep it alive. doInBackground calls
 * the service and turns a DataAccessException into a logged false. onPostExecute notifies only
 * when the task was not cancelled, removal succeeded and the listener is still reachable, then
 * drops the reference.
 */
package com.lorvidex.micoach.client.service.data.me;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.ProfileAchievementsService;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteAchievementTask extends AsyncTask<Void, Void, Boolean> {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeleteAchievementTask.class);

    /**
     * Null when no listener was supplied or after releaseListener.
     */
    private WeakReference<OnDeleteAchievementTaskFinishedListener> listenerWeakReference;

    private final ProfileAchievementsService achievementsService;
    private final int workoutId;

    public DeleteAchievementTask(OnDeleteAchievementTaskFinishedListener listener,
                                 ProfileAchievementsService achievementsService,
                                 final int workoutId) {

        this.achievementsService = achievementsService;
        this.workoutId = workoutId;

        if (listener != null) {
            listenerWeakReference = new WeakReference<>(listener);
        } else {
            listenerWeakReference = null;
        }
    }

    @Nullable
    private OnDeleteAchievementTaskFinishedListener getListener() {
        return listenerWeakReference != null ? listenerWeakReference.get() : null;
    }

    /**
     * Callers may call this early to detach; the task then finishes without notifying anyone.
     */
    public void releaseListener() {
        if (listenerWeakReference != null) {
            listenerWeakReference.clear();
        }
        listenerWeakReference = null;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean success = false;
        try {
            // Only DataAccessException is caught; the result stays false in that case.
            success = achievementsService.removeAchievement(workoutId);
        } catch (DataAccessException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        if (!isCancelled() && success) {
            OnDeleteAchievementTaskFinishedListener listener = getListener();
            if (listener != null) {
                listener.onAchievementDeleteTaskFinished();
            }
        }

        // Released on every path, including failure and cancellation, so the task holds no
        // listener after finishing.
        releaseListener();
    }

    public interface OnDeleteAchievementTaskFinishedListener {
        void onAchievementDeleteTaskFinished();
    }
}
