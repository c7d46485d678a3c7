package com.lorvidex.micoach.tasks;

/**
 * Listener of a {@link CompletionTask}.
 */
public interface CompletionTaskListener {

    /**
     * Called when the task has finished.
     *
     * @param error
     *            the error text, or null on success
     */
    void onCompletionTaskFinished(String error);

    /**
     * Called when the task has a progress update to show.
     *
     * @param tittleText
     *            the title text
     * @param updateText
     *            the update text
     */
    void onCompletionTaskUpdate(String tittleText, String updateText);
}
