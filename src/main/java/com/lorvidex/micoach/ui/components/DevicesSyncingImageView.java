/*
 * Draws a circular icon button whose filled background follows the app accent colour. It has two
 * states. When idle it shows a sync icon on the current AdidasTheme accent. When loading it shows
 * a cancel icon on a gray taken from resources. Colour changes rebuild a state-list background of
 * circle drawables. Theme changes animate the accent colour, but only while not loading.
 */
package com.lorvidex.micoach.ui.components;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.animations.ColorValueAnimator;
import com.lorvidex.micoach.ui.components.drawables.CircleDrawable;

public class DevicesSyncingImageView extends FrameLayout implements ThemeChangeListener
{
    private ImageView syncImage;

    /**
     * The colour of the current background. It is also where theme animations start from.
     */
    private int accentColor;

    private boolean loading;

    public boolean isLoading()
    {
        return loading;
    }

    /**
     * Does nothing when the state is unchanged. Leaving loading jumps straight to the current
     * accent, which covers any theme change that was ignored while loading.
     */
    public void setLoading( boolean isLoading )
    {
        if( isLoading != loading )
        {
            if( isLoading )
            {
                syncImage.setImageResource( R.drawable.device_fragment_cancel_icon );
                setAccentColor( getResources().getColor( R.color.list_divider_gray ) );
            }
            else
            {
                syncImage.setImageResource( R.drawable.device_fragment_sync_icon );
                setAccentColor( AdidasTheme.accentColor );
            }

            loading = isLoading;
        }
    }

    public DevicesSyncingImageView( Context context )
    {
        super( context );
        init( context, null, 0 );
    }

    public DevicesSyncingImageView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init( context, attrs, 0 );
    }

    public DevicesSyncingImageView( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        init( context, attrs, defStyle );
    }

    /**
     * Shared by all constructors. The accent colour is read before inflating so the first
     * background already uses it.
     */
    private void init( Context context, AttributeSet attrs, int defStyle )
    {
        AdidasTheme.addThemeChangeListener( this );

        accentColor =
                AdidasTheme.accentColor;

        inflate( context, R.layout.device_sync_image_view, this );

        syncImage = (ImageView) findViewById( R.id.device_sync_image_view_sync_image );

        updateBackgroundColor( accentColor );
    }

    /**
     * Both circles use the colour for fill and stroke with zero stroke width. The pressed/disabled
     * copy has alpha 100 out of 255, which is about 39% opaque.
     */
    private void updateBackgroundColor( int color )
    {
        CircleDrawable circleDrawable = new CircleDrawable( null, color, color, 0.0f );
        CircleDrawable circleDrawablePressed = new CircleDrawable( null, color, color, 0.0f );

        circleDrawablePressed.setAlpha( 100 );

        StateListDrawable states = new StateListDrawable();
        // StateListDrawable picks the first entry that matches. Disabled and pressed therefore
        // come first, and the empty state set must stay last as the catch-all.
        states.addState( new int[] { -android.R.attr.state_enabled }, circleDrawablePressed );
        states.addState( new int[] { android.R.attr.state_pressed }, circleDrawablePressed );
        states.addState( new int[] { android.R.attr.state_focused }, circleDrawable );
        states.addState( new int[] {}, circleDrawable );

        setBackgroundDrawable( states );

        invalidate();
    }

    private void setAccentColor( int color )
    {
        accentColor = color;
        updateBackgroundColor( accentColor );
    }

    @Override
    public void themeChanged()
    {
        // Example: the accent switching from colour A to colour B animates over
        // theme_transition_animation_duration, and each frame rebuilds the background with the
        // colour in between. While loading, the gray is kept.
        if( !loading )
        {
            int fromColor = accentColor;
            int toColor = AdidasTheme.accentColor;

            ColorValueAnimator animator = new ColorValueAnimator(
                    fromColor,
                    toColor,
                    getResources().getInteger( R.integer.theme_transition_animation_duration ) )
            {
                @Override
                protected void changeColor( int color )
                {
                    setAccentColor( color );
                }
            };

            animator.start();
        }
    }
}
