package com.lorvidex.utils;

/**
 * Enumeration to labeling the vibrate type. 
 *
 */
public enum VibrateType
{
    COACHING_ZONE_CHANGE,
    TARGET_CHANGED
}
