/*
 * Loads four TrueType fonts from the app's "fonts" asset folder once per context and hands them
 * out through getters. The constructor tries each asset in turn. It then substitutes
 * Typeface.DEFAULT for any font that did not load, so the getters return the default typeface
 * rather than null.
 */
package com.lorvidex.micoach.client.service.android.resources;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class FontLoaderService {

    private static final String FONTS_DIRECTORY = "fonts";

    private static final String ADIHDB_TTF = "adihdb__.ttf";

    private static final String ADIHDB_REGULAR_TTF = "adi_regular.ttf";

    private static final String ADIHDB_MODIFIED_TTF = "adihdb_modified_.ttf";

    private static final String BRADLEY_HAND_ITC = "bradley_hand_itc.ttf";

    private static final Logger LOGGER = LoggerFactory.getLogger( FontLoaderService.class );

    private Typeface hdbFont;

    private Typeface hdbRegularFont;

    private Typeface modifiedHdbFont;

    private Typeface bradleyHandItc;

    @Inject
    public FontLoaderService( final Context context ) {

        AssetManager am = context.getAssets();
        // The loads share one try block, so the first failure skips every font after it. Those
        // fonts stay null until checkFonts runs, and the Throwable is only logged at debug level.
        try {
            hdbFont = Typeface.createFromAsset( am, FONTS_DIRECTORY + "/" + ADIHDB_TTF );
            hdbRegularFont = Typeface.createFromAsset( am, FONTS_DIRECTORY + "/" + ADIHDB_REGULAR_TTF );
            modifiedHdbFont = Typeface.createFromAsset( am, FONTS_DIRECTORY + "/" + ADIHDB_MODIFIED_TTF );
            bradleyHandItc = Typeface.createFromAsset( am, FONTS_DIRECTORY + "/" + BRADLEY_HAND_ITC );

        } catch ( Throwable t ) {
            LOGGER.debug( "Error loading font.", t );
        }

        // Must run after the try block so that any slot a failed load left null is filled with
        // Typeface.DEFAULT.
        checkFonts();

    }

    private void checkFonts() {

        if ( hdbFont == null ) {
            hdbFont = Typeface.DEFAULT;
        }

        if ( modifiedHdbFont == null ) {
            modifiedHdbFont = Typeface.DEFAULT;
        }

        if ( hdbRegularFont == null ) {
            hdbRegularFont = Typeface.DEFAULT;
        }

        if ( bradleyHandItc == null ) {
            bradleyHandItc = Typeface.DEFAULT;
        }

    }

    public Typeface getHdbFont() {
        return hdbFont;
    }

    public Typeface getModifiedHdbFont() {
        return modifiedHdbFont;
    }

    public Typeface getHdbRegularFont() {
        return hdbRegularFont;
    }

    public Typeface getBradleyHandItc() {
        return bradleyHandItc;
    }
}
