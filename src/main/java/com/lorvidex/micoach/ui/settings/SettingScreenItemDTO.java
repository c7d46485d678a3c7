package com.lorvidex.micoach.ui.settings;

import android.app.Activity;
import android.content.Intent;

/**
 * The Class SettingScreenItemDTO. Data transfer object for showing a setting screen item
 */
public class SettingScreenItemDTO {
    
    /** The activity class. */
    private Class<? extends Activity> activityClass;
    
    /** The title resource id. */
    private int titleResourceId;
    
    /** The extras. */
    private Intent extras = new Intent();
    
    /** Determines if the item depends on BLE **/
    private boolean dependsOnBle;
    
    /**
     * Instantiates a new setting screen item dto.
     * 
     * @param activityClass
     *            the activity class
     * @param titleResourceId
     *            the title resource id
     */
    public SettingScreenItemDTO(Class<? extends Activity> activityClass, int titleResourceId) {
        // Title id and target activity are fixed here; only extras and the BLE flag change after
        // construction.
        this.activityClass = activityClass;
        this.titleResourceId = titleResourceId;
    }
    
    /**
     * Put string extra.
     * 
     * @param key
     *            the key
     * @param value
     *            the value
     *            
     * @return this item
     */
    public SettingScreenItemDTO putStringExtra(String key, String value) {
        // The Intent only holds extras. Returns this so calls can chain after the constructor.
        // Putting the same key again replaces the earlier value.
        this.extras.putExtra(key, value);
        return this;
    }
    
    /**
     * Gets the activity class.
     * 
     * @return the activity class
     */
    public Class<? extends Activity> getActivityClass() {
        return this.activityClass;
    }
    
    /**
     * Gets the title resource id.
     * 
     * @return the title resource id
     */
    public int getTitleResourceId() {
        return this.titleResourceId;
    }
    
    /**
     * Gets the extras.
     * 
     * @return the extras
     */
    public Intent getExtras() {
        // Returns the live Intent, not a copy, so changes made by the caller stay on this item.
        return this.extras;
    }
    
    /**
     * One-way flag: it is false until this is called and can't be cleared. Returns this for
     * chaining.
     */
    public SettingScreenItemDTO setDependsOnBle() {
        this.dependsOnBle = true;
        return this;
    }
    
    protected boolean isDependsOnBle() {
        return dependsOnBle;
    }
}
