package com.lorvidex.micoach.ui.lib.widget.typeface;

import android.graphics.Typeface;

/**
 * Provides {@link Typeface}s by name
 */
public interface TypefaceProvider {
    /**
     * The implementation decides how fontName is resolved, for example as a file under an assets
     * folder.
     */
    public Typeface getByName(String fontName);
}
