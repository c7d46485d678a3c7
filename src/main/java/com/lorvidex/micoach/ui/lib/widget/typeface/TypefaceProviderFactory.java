/*
 * Lazily creates one asset-backed TypefaceProvider with the default cache size and returns that
 * same instance on every call.
 */
package com.lorvidex.micoach.ui.lib.widget.typeface;

import android.content.Context;

/**
 * Provider implementation holder
 */
public class TypefaceProviderFactory {
    private static TypefaceProvider sTypefaceProvider;

    /**
     * Returns one instance of {@link TypefaceProvider}
     */
    public static TypefaceProvider getTypefaceProvider(Context context) {
        if (sTypefaceProvider == null) {
            // Only the first caller's Context supplies the AssetManager; later contexts are
            // ignored.
            sTypefaceProvider = new AssetsBasedTypefaceProvider(context.getAssets());
        }
        return sTypefaceProvider;
    }
}
