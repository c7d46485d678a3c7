/*
 * Single-method callback interface; implementers are notified through one call that takes no
 * arguments.
 */
package com.lorvidex.micoach.ui.home;

public interface UserProfileChangedListener {
    void onUserProfileChanged();
}
