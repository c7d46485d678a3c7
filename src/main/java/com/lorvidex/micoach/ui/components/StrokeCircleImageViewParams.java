/*
 * Holds optional settings for a stroke-circle image view. Every field is a boxed type that starts
 * as null, so a reader can tell "not set" apart from false or zero. The Builder's void setters
 * fill a single instance. build returns that same instance, not a copy, so setter calls made after
 * build also change the returned object.
 */
package com.lorvidex.micoach.ui.components;

import android.graphics.Bitmap;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

public class StrokeCircleImageViewParams
{
    public Boolean overlayEnabled;

    public Boolean useAccentBackground;

    public Boolean useAccentStroke;

    /**
     * Both imageResId and bitmap can be set. Nothing here decides which of them wins.
     */
    public Integer imageResId;

    public Bitmap bitmap;

    public Integer backgroundColor;

    public Integer strokeColor;

    /**
     * In pixels, as the builder's setter parameter says.
     */
    public Integer strokeWidth;

    public Boolean themeChangesEnabled;

    public Boolean strokeEnabled;

    public Boolean scaleToFit;

    public static class Builder
    {
        private StrokeCircleImageViewParams params;

        public Builder()
        {
            params = new StrokeCircleImageViewParams();
        }

        /**
         * The setters return void, so calls cannot be chained.
         */
        public void setThemeChangesEnabled( boolean enabled )
        {
            params.themeChangesEnabled = enabled;
        }

        public void setStrokeEnabled( boolean enabled )
        {
            params.strokeEnabled = enabled;
        }

        public void setUseAccentBackground( boolean useAccentBackground )
        {
            params.useAccentBackground = useAccentBackground;
        }

        public void setOverlayEnabled( boolean overlayEnabled )
        {
            params.overlayEnabled = overlayEnabled;
        }

        public void setUseAccentedStroke( boolean useAccentedStroke )
        {
            params.useAccentStroke = useAccentedStroke;
        }

        public void setImageResId( @DrawableRes int resId )
        {
            params.imageResId = resId;
        }

        public void setImageBitmap( Bitmap bitmap )
        {
            params.bitmap = bitmap;
        }

        public void setBackgroundColor( @ColorInt int backgroundColor )
        {
            params.backgroundColor = backgroundColor;
        }

        public void setStrokeColor( @ColorInt int strokeColor )
        {
            params.strokeColor = strokeColor;
        }

        public void setStrokeWidth( int strokeWidthPx )
        {
            params.strokeWidth = strokeWidthPx;
        }

        public void setScaleToFit( boolean scaleToFit )
        {
            params.scaleToFit = scaleToFit;
        }

        /**
         * Each call returns the same object.
         */
        public StrokeCircleImageViewParams build()
        {
            return params;
        }
    }
}
