// Stand-in for the Baidu Map SDK's SDKInitializer (Baidu Map SDK, not on Maven Central):
// readies the map SDK with the application context.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        // The stand-in needs no native library or key check.
    }
}
