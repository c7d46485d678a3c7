/*
 * A one-line row that, when tapped, logs its title as the chosen setting to the analytics helper
 * and then starts the target activity class from the parent fragment for a result with request
 * code 355. The result returns to that fragment.
 */
package com.lorvidex.micoach.ui.settings.items;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lorvidex.micoach.client.service.util.FlurryUtil;

public class SettingsOneLineOpenScreenItem extends SettingsOneLineItem {

    private final Fragment parent;
    private final Class<?> target;
    private final FlurryUtil flurryUtil;

    public SettingsOneLineOpenScreenItem(Class<?> target, Fragment parent, String title, FlurryUtil flurryUtil) {
        super(title);
        this.target = target;
        this.parent = parent;
        this.flurryUtil = flurryUtil;
    }

    @Override
    public void onClick(View v) {
        // Logged before the activity starts, with the row's title as the "choice" value of the
        // settings_choice event.
        flurryUtil.logSingleParam("settings_choice", "choice", title);

        Intent i = new Intent(parent.getContext(), target);
        parent.startActivityForResult(i, 355);
    }
}
