package com.lorvidex.micoach.ui;

import java.util.ArrayList;
import java.util.List;

public class OnBackPressedHandler {

    public interface OnBackPressedListener {

        /**
         * Indicate if handled pressing back button.
         * 
         * @return true if the back press was handled
         */
        boolean onBackPressed();
    }

    private List<OnBackPressedListener> onBackPressedListeners = new ArrayList<OnBackPressedListener>();

    /**
     * Add onBackPressedListener
     * 
     * @param listener listener
     */
    public void addOnBackPressedListener(OnBackPressedListener listener) {
        // A listener already in the list (by equals) is not added again.
        if (!onBackPressedListeners.contains(listener)) {
            onBackPressedListeners.add(listener);
        }
    }

    /**
     * Remove onBackPressedListener
     * 
     * @param listener listener
     */
    public void removeOnBackPressedListener(OnBackPressedListener listener) {
        onBackPressedListeners.remove(listener);
    }

    /**
     * Notify back press.
     * 
     * @return true if any listener handled the back press
     */
    public boolean onBackPressed() {
        boolean backPressed = false;
        // Every listener is called in registration order, even after one handles it. Listeners
        // must not add or remove listeners from inside onBackPressed while this loop runs.
        for (OnBackPressedListener l : onBackPressedListeners) {
            if (l.onBackPressed()) {
                backPressed = true;
            }
        }
        return backPressed;
    }
}
