/*
 * Callback that reports an image's width once that image has loaded.
 */
package com.lorvidex.micoach.ui.home.me;

public interface OnVoicePackImageLoadedListener
{
    void onImageLoaded(int imageWidth);
}
