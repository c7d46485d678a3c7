/*
 * Holds the current what's-new screen version; the private constructor prevents instances.
 */
package com.lorvidex.micoach.feed;

public class FeedVersionsConstants {
    public static final int CURRENT_WHATS_SCREEN_NEW_VERSION = 4;

    private FeedVersionsConstants() {
        //do nothing
    }

}
