package com.lorvidex.micoach.client.service.net.communication.task.util;

import android.graphics.Point;

/**
 * Provides device display metrics.
 */
public interface DisplayMetricsProvider {

    /**
     * Returns the pixel scale multiplier of the device.
     * 
     * @return the factor
     */
    float getPixelScaleMultiplier();

    /**
     * Returns the scale factor for image resources.
     * 
     * @return the scale factor
     */
    float getImgResourceScaleFactor();

    /**
     * Returns the screen density of the device.
     * 
     * @return screen density
     */
    float getScreenDensity();

    /**
     * Returns the screen size in inches.
     * 
     * @return the screen size in inches
     */
    float getScreenSizeInches();

    /**
     * Returns the screen width in pixels.
     * 
     * @return width of the screen
     */
    int getScreenWidth();

    /**
     * Returns the screen height in pixels.
     * 
     * @return height of the screen
     */
    int getScreenHeight();

    /**
     * Whether the screen size is tiny
     * 
     * @return {@code true} if so
     */
    boolean isTinyScreen();

    /**
     * Whether the screen size is small
     * 
     * @return {@code true} if so
     */
    boolean isSmallScreen();

    
    /**
     * Get the real display size
     * @return the real display size
     */
    Point getRealDisplaySize();
    
    /**
     * Gets the used screen mode
     * 
     * @return The used screen mode.
     */
    int getScreenMode();
}
