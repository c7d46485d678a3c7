/*
 * Drawer toggle that forwards drawer-closed events to a home drawer delegate. It holds that
 * delegate only weakly, so the toggle does not keep it alive. After destroy or garbage collection,
 * the events are no longer forwarded.
 */
package com.lorvidex.micoach.ui.home;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lorvidex.micoach.ui.home.workouts.HomeDrawerDelegate;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

public class HomeDrawerToggle extends ActionBarDrawerToggle {

    private WeakReference<HomeDrawerDelegate> homeDrawerDelegateRef;

    public HomeDrawerToggle(HomeDrawerDelegate listener, Activity activity,
            DrawerLayout drawerLayout,
            Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        // Only a weak reference is kept, so the delegate can be collected while the toggle still
        // exists.
        homeDrawerDelegateRef = new WeakReference<>(listener);
    }

    public void destroy() {
        if (homeDrawerDelegateRef != null) {
            homeDrawerDelegateRef.clear();
            homeDrawerDelegateRef = null;
        }
    }

    @Nullable
    private HomeDrawerDelegate getListener() {
        // Returns null after destroy or once the delegate has been collected, and callers must
        // check for that.
        return homeDrawerDelegateRef != null ? homeDrawerDelegateRef.get() : null;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // The base toggle handles its own state first, and then the delegate is told.
        super.onDrawerClosed(drawerView);
        HomeDrawerDelegate listener = getListener();
        if (listener != null) {
            listener.onDrawerClosed(drawerView);
        }
    }
}
