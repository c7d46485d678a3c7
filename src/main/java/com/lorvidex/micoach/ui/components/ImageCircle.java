/*
 * Draws a resource image on top of a StrokeCircleView, scaled to scaleFactor of the measured size
 * and centred. Decoded resource bitmaps go through an injected memory cache keyed by the resource
 * id as text. The scaled copy is built in onLayout, when the layout changed or a new image is
 * pending, and is painted in onDrawEx. Dependency injection runs in init before any cache use.
 */
package com.lorvidex.micoach.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.util.ImageCacheProvider;
import com.lorvidex.micoach.ui.common.views.StrokeCircleView;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.Locale;

import roboguice.RoboGuice;

public class ImageCircle extends StrokeCircleView
{
    /**
     * Returned by getResourceId when the image attribute is absent, and checked to skip loading
     * and drawing.
     */
    private static final int NO_IMAGE_RES_ID = -1;

    /**
     * Owned by this view. It is recycled before each rebuild.
     */
    private Bitmap scaledIcon;
    private int imageResId;
    /**
     * The same value is used for x and y, because the icon and the circle are both square-sized.
     */
    private float offsetLeftTop;
    private float scaleFactor;
    /**
     * Set by setImageResId and cleared only once an icon is actually built.
     */
    private boolean imageResChanged = false;

    @Inject
    @Named( "ImageMemoryCacheProvider" )
    private ImageCacheProvider imageMemoryCacheProvider;

    public ImageCircle( final Context context,
            final AttributeSet attrs, final int defStyle )
    {
        super( context, attrs, defStyle );
        init( context, attrs, defStyle );
    }

    public ImageCircle( final Context context )
    {
        this( context, null );
    }

    public ImageCircle( final Context context, final AttributeSet attrs )
    {
        this( context, attrs, 0 );
    }

    private void init( final Context context, final AttributeSet attrs, final int defStyle )
    {
        // Must run before addBitmapToCache, which dereferences the injected cache provider.
        RoboGuice.getInjector( context ).injectMembersWithoutViews( this );

        final TypedArray styledAttributes = context.obtainStyledAttributes( attrs,
                R.styleable.ImageCircle, defStyle, 0 );

        // index 0: image resource, index 1: scale factor
        imageResId = styledAttributes.getResourceId( 0, NO_IMAGE_RES_ID );

        // Defaults to 0.75 of the circle's size when the attribute is not set.
        scaleFactor = styledAttributes.getFloat( 1, 0.75f );

        styledAttributes.recycle();

        if( imageResId != NO_IMAGE_RES_ID )
        {
            addBitmapToCache( imageResId );
        }
    }

    /**
     * Decodes only on a cache miss, so setting the same resource again or in several views reuses
     * one bitmap.
     */
    private void addBitmapToCache( @DrawableRes int resourceId )
    {
        String cacheKey = drawableResIdToString( resourceId );
        final Bitmap resourceBitmap = imageMemoryCacheProvider.getImage( cacheKey );

        if( resourceBitmap == null )
        {
            final Bitmap bitmap = getBitmapFromResource( resourceId );
            imageMemoryCacheProvider.putImage( cacheKey, bitmap );
        }
    }

    private Bitmap getBitmapFromCache( @DrawableRes int resourceId )
    {
        String cacheKey = drawableResIdToString( resourceId );
        final Bitmap cachedBitmap = imageMemoryCacheProvider.getImage( cacheKey );

        // The cache may have evicted the bitmap since addBitmapToCache; then it is decoded again.
        return cachedBitmap != null ? cachedBitmap : getBitmapFromResource( resourceId );
    }

    private String drawableResIdToString( @DrawableRes int resourceId )
    {
        // Locale.ENGLISH keeps the key as ASCII digits whatever the device locale is, so the same
        // id always maps to the same key.
        return String.format( Locale.ENGLISH, "%d", resourceId );
    }

    private Bitmap getBitmapFromResource( @DrawableRes int resourceId )
    {
        return BitmapFactory.decodeResource( getResources(), resourceId );
    }

    @Override
    protected void onLayout( final boolean changed, final int l, final int t, final int r, final int b )
    {
        super.onLayout( changed, l, t, r, b );

        if( changed || imageResChanged )
        {
            createScaledIcon();
        }
    }

    /**
     * measuredSize is inherited from StrokeCircleView.
     */
    private void createScaledIcon()
    {
        if( scaledIcon != null )
        {
            scaledIcon.recycle();
            scaledIcon = null;
        }

        // Example: measuredSize 200 with scaleFactor 0.75 gives a 150 px icon.
        int sizeInPixels = (int)( measuredSize * scaleFactor );

        // With no image, or a zero size, the flag stays set and no icon is drawn.
        if( imageResId != NO_IMAGE_RES_ID && sizeInPixels > 0 )
        {
            imageResChanged = false;

            scaledIcon = Bitmap
                    .createScaledBitmap( getBitmapFromCache( imageResId ), sizeInPixels, sizeInPixels, true );

            // Continuing the example: (1 - 0.75) × 200 / 2 = 25 px, leaving equal 25 px margins
            // around the 150 px icon.
            offsetLeftTop = ( ( 1.0f - scaleFactor ) * measuredSize ) / 2.0f;
        }
    }

    @Override
    protected void onDrawEx( final Canvas canvas )
    {
        super.onDrawEx( canvas );

        if( scaledIcon != null )
        {
            canvas.drawBitmap( scaledIcon, offsetLeftTop, offsetLeftTop, null );
        }
    }

    /**
     * An identical id is ignored. A new id is cached right away but only scaled on the next
     * layout.
     */
    public void setImageResId( @DrawableRes int resId )
    {
        if( resId != imageResId )
        {
            imageResChanged = true;
            imageResId = resId;
            addBitmapToCache( resId );

            // The scaled icon is rebuilt in onLayout, which a redraw alone does not run.
            requestLayout();
            invalidate();
        }
    }
}
