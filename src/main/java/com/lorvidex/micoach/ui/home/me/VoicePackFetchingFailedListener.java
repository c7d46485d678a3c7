/*
 * Single-method callback, with no arguments, that signals a failed fetch.
 */
package com.lorvidex.micoach.ui.home.me;

public interface VoicePackFetchingFailedListener {
    void onFetchingFailed();
}
