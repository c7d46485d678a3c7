package com.lorvidex.micoach.tasks;

/**
 * A task that runs after a server communication has finished and reports its end to a listener.
 */
public interface CompletionTask {

    /**
     * Starts the task.
     *
     * @param listener
     *            the listener told when the task has finished
     */
    void run(CompletionTaskListener listener);

    /**
     * Cancels the running task.
     */
    void cancel();
}
