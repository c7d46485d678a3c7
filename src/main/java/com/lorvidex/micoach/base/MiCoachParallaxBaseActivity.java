package com.lorvidex.micoach.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvidex.micoach.ui.components.parallax.ParallaxImageView;

/**
 * Full screen page over the theme's moving background image. Subclasses give their layout through
 * getLayoutResId() and set up in onCreateEx().
 */
public abstract class MiCoachParallaxBaseActivity extends MiCoachBaseActivity
{
    protected FrameLayout root;

    private ParallaxImageView parallaxImageView;

    @Override
    protected final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Views are injected once, after the background and the child layout both exist.
        ignoreInjectViews = true;
        root = new FrameLayout( this );
        parallaxImageView = new ParallaxImageView( this );
        root.addView( parallaxImageView, new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT ) );
        LayoutInflater.from( this ).inflate( getLayoutResId(), root, true );
        setContentView( root );
        ignoreInjectViews = false;
        onContentChanged();
        onCreateEx( savedInstanceState );
    }

    protected abstract int getLayoutResId();

    protected abstract void onCreateEx( Bundle savedInstanceState );

    @Override
    protected void onResume()
    {
        super.onResume();
        parallaxImageView.registerSensorManager();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        parallaxImageView.unregisterSensorManager( false );
    }
}
