/*
 * Maps each permission the app requests to the platform string that identifies it. The overlay
 * entry holds a settings action string rather than a manifest permission name.
 */
package com.lorvidex.micoach.permissions;

import android.Manifest;
import android.provider.Settings;

public enum Permission
{
    GPS(Manifest.permission.ACCESS_FINE_LOCATION),
    CALENDAR(Manifest.permission.WRITE_CALENDAR),
    PHONE(Manifest.permission.READ_PHONE_STATE),
    STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    SYSTEM_ALERT_WINDOW(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
    
    private String value;
    
    private Permission(String permission)
    {
        this.value = permission;
    }
    
    public String getValue()
    {
        return value;
    }
    
    /**
     * Scans the constants in a loop and returns null when no value matches exactly, and also when
     * the name is null.
     */
    public static Permission fromValue(String permissionName)
    {
        for (Permission permission : values())
        {
            if (permission.value.equals(permissionName))
            {
                return permission;
            }
        }
        
        return null;
    }
}
