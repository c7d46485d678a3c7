package com.lorvidex.micoach.ui.home.workouts;

import android.view.View;

/**
 * Told by the home drawer toggle when the drawer has closed.
 */
public interface HomeDrawerDelegate {

    void onDrawerClosed(View drawerView);
}
