/*
 * Callback through which the run tab pushes a new title to listeners.
 */
package com.lorvidex.micoach.ui.home.run;

public interface UpdateRunTabTitleEventListener
{
    void updateTitle(String newTitle);
}
