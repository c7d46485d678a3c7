/*
 * Callback that TabsBaseFragment fires when it attaches under a data-providing parent.
 */
package com.lorvidex.micoach.ui.tabs;

public interface TabAttachedListener {
    public void attached();
}
