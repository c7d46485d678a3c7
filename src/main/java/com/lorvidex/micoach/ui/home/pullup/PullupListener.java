package com.lorvidex.micoach.ui.home.pullup;

/**
 * Told when the pull-up panel starts or ends opening or closing.
 */
public interface PullupListener {

    /**
     * @param begin true when opening starts, false when the panel is fully open
     */
    void onOpen(boolean begin);

    /**
     * @param begin true when closing starts, false when the panel is fully closed
     */
    void onClose(boolean begin);
}
