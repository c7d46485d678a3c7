package com.lorvidex.micoach.ui.settings;

/**
 * Reads and writes the settings value behind a switch, identified by its id.
 */
public interface SettingsSwitchHandler
{
    /**
     * Value for the switch with this id; setSwitchValue writes it back.
     */
    boolean getSwitchValue(int switchId);
    
    void setSwitchValue(int switchId, boolean value);
}
