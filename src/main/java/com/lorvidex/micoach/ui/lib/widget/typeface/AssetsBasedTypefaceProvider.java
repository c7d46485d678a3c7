/*
 * Loads typefaces from the "fonts" folder of the app assets and keeps them in a
 * least-recently-used cache keyed by the requested name. A repeated lookup returns the same
 * Typeface object until that object is evicted.
 */
package com.lorvidex.micoach.ui.lib.widget.typeface;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.LruCache;

import java.io.File;
import java.util.Locale;

/**
 * TypefaceProvider which uses {@link AssetManager} to load {@link Typeface}s. {@link Typeface}
 * objects are kept in {@link LruCache} to avoid multiple creations
 */
public class AssetsBasedTypefaceProvider implements TypefaceProvider {
    private static final String FONTS_FOLDER = "fonts";

    private AssetManager mAssetManager;
    private LruCache<String, Typeface> mTypefaceCache;

    public AssetsBasedTypefaceProvider(AssetManager assetManager) {
        // The default cache holds 12 typefaces, since LruCache counts each entry as one unit
        // unless sizeOf is overridden.
        this(assetManager, 12);

    }

    public AssetsBasedTypefaceProvider(AssetManager assetManager, int cacheSize) {
        mAssetManager = assetManager;
        mTypefaceCache = new LruCache<>(cacheSize);
    }

    @Override
    public Typeface getByName(String typefaceName) {
        Typeface typeface = mTypefaceCache.get(typefaceName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(mAssetManager,
                    String.format(Locale.ENGLISH, "%s%s%s", FONTS_FOLDER, File.separator, typefaceName));
            mTypefaceCache.put(typefaceName, typeface);
        }
        return typeface;
    }
}
