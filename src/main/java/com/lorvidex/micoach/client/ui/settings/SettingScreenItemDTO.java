/*
 * Describes one settings entry: the Activity class to open, its title string resource, extras
 * collected in an Intent and a BLE-dependency flag. The put and set methods return this, so an
 * entry can be built by chaining calls.
 */
package com.lorvidex.micoach.client.ui.settings;

import android.app.Activity;
import android.content.Intent;

public class SettingScreenItemDTO {
    private Class<? extends Activity> activityClass;
    private int titleResourceId;
    /**
     * One Intent per entry holds all extras, and getExtras returns this same object rather than a
     * copy.
     */
    private Intent extras = new Intent();
    private boolean dependsOnBle;

    public SettingScreenItemDTO(Class<? extends Activity> activityClass, int titleResourceId) {
        this.activityClass = activityClass;
        this.titleResourceId = titleResourceId;
    }

    public SettingScreenItemDTO putStringExtra(String key, String value) {
        this.extras.putExtra(key, value);
        return this;
    }

    public SettingScreenItemDTO putIntExtra(String key, int value) {
        this.extras.putExtra(key, value);
        return this;
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    public int getTitleResourceId() {
        return titleResourceId;
    }

    public Intent getExtras() {
        return extras;
    }

    public SettingScreenItemDTO setDependsOnBle() {
        this.dependsOnBle = true;
        return this;
    }

    public boolean isDependsOnBle(){
        return dependsOnBle;
    }
}
