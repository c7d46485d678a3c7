/*
 * A two-line row with a fixed subtitle that passes its taps to the caller's click listener.
 * onClick calls that listener directly, so it must be non-null.
 */
package com.lorvidex.micoach.ui.settings.items;

import android.view.View;

public class SettingsSimpleTwoLineItem extends SettingsTwoLineItem {
    private final String subtitle;
    private final View.OnClickListener onClickListener;

    public SettingsSimpleTwoLineItem(String title, String subtitle, View.OnClickListener onClickListener) {
        super(title);
        this.subtitle = subtitle;
        this.onClickListener = onClickListener;
    }

    @Override
    protected String getSubtitle() {
        return subtitle;
    }

    @Override
    public void onClick(View v) {
        onClickListener.onClick(v);
    }
}
