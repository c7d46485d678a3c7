/*
 * Keeps one app-wide registry of running server communication tasks so they can be cancelled
 * together. Callers register and unregister tasks themselves. cancelAllTasks cancels and forgets
 * all of them, while cancelAllActivityTrackingTasks cancels and drops only those whose exact class
 * is in the activity tracking list.
 */
package com.lorvidex.micoach.client.inject;

import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.activity_tracker.ActivityTracksTask;
import com.lorvidex.micoach.client.service.net.communication.task.activity_tracker.DeleteActivityMultiTask;
import com.lorvidex.micoach.client.service.net.communication.task.activity_tracker.GetActivityTrackSummaryTask;
import com.lorvidex.micoach.client.service.net.communication.task.activity_tracker.GetActivityTracksTask;
import com.lorvidex.micoach.client.service.net.communication.task.activity_tracker.GetDailyGoalsTask;
import com.lorvidex.micoach.client.service.net.communication.task.activity_tracker.PostActivityTracksTask;
import com.google.inject.Singleton;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Default implementation for task manager.
 * 
 * 
 */
@Singleton
public class DefaultTaskManager implements TaskManager {

    /**
     * List containing all Activity tracking task classes
     */
    @SuppressWarnings({ "rawtypes" })
    private final List<Class<? extends AbstractServerCommunicationTask<?>>> ACTIVITY_TRACKING_TASKS_NAME_LIST = Collections
            .unmodifiableList(Arrays.asList(ActivityTracksTask.class, GetActivityTracksTask.class,
                    PostActivityTracksTask.class, GetActivityTrackSummaryTask.class, GetDailyGoalsTask.class,
                    DeleteActivityMultiTask.class));

    /**
     * A Vector, so single add, remove and get calls from different threads are synchronized;
     * duplicates are allowed, and removal matches by equals.
     */
    private Vector<AbstractServerCommunicationTask> tasks;

    /**
     * Constructor.
     */
    public DefaultTaskManager() {
        tasks = new Vector<AbstractServerCommunicationTask>();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.lorvidex.micoach.client.inject.TaskManager#addTask(AbstractServerCommunicationTask)
     */
    @Override
    public void addTask(AbstractServerCommunicationTask task) {
        tasks.add(task);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.lorvidex.micoach.client.inject.TaskManager#removeTask(AbstractServerCommunicationTask)
     */
    @Override
    public void removeTask(AbstractServerCommunicationTask task) {
        // Removing a task that was never added, or was already cleared, leaves the list unchanged.
        tasks.remove(task);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.lorvidex.micoach.client.inject.TaskManager#cancelAllTasks(boolean)
     */
    @Override
    public void cancelAllTasks(boolean mayInterruptIfRunning) {
        try {
            for (AbstractServerCommunicationTask task : tasks) {
                task.cancel(mayInterruptIfRunning);
            }
        } finally {
            // Clearing in finally empties the registry even if one cancel call throws, though
            // tasks after the failing one are then not cancelled.
            tasks.clear();
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.lorvidex.micoach.client.inject.TaskManager#cancelAllActivityTrackingTasks()
     */
    @Override
    public void cancelAllActivityTrackingTasks() {
        // Walking from the end keeps the indexes of unvisited entries valid after a removal; with
        // [A, T1, T2] and both T classes listed, index 2 and then index 1 are removed and A stays
        // at 0.
        for (int index = this.tasks.size() - 1; index >= 0; index--) {
            AbstractServerCommunicationTask<?> task = tasks.get(index);
            // Matches the runtime class exactly, so a subclass of a listed task is neither
            // cancelled nor removed.
            if (this.ACTIVITY_TRACKING_TASKS_NAME_LIST.contains(task.getClass())) {
                // Running activity tracking tasks may be interrupted here.
                task.cancel(true);
                this.tasks.remove(index);
            }
        }
    }

}
