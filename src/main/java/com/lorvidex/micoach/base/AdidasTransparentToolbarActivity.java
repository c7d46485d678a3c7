/*
 * Builds an activity whose screen is a fixed toolbar layout with a back button and a title, and
 * inflates each subclass's own layout into that layout's root frame. onCreate sets the base
 * layout, looks up the toolbar views, inflates getLayoutResId() into root and only then calls
 * onCreateEx, so subclasses do their setup there with their views already present. Both the back
 * button and the home menu item lead to onBackPressed.
 */
package com.lorvidex.micoach.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.views.AdidasImageView;

public abstract class AdidasTransparentToolbarActivity extends MiCoachBaseActivity
    implements View.OnClickListener
{
    
    private AdidasImageView backButton;

    private AdidasNewTextView titleText;
    
    protected FrameLayout root;
    
    protected boolean isChildInflated = false;
    
    public AdidasTransparentToolbarActivity()
    {
        super();
    }
    
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The flag stays raised while the base layout is set and the child is inflated. It is
        // lowered just before the explicit onContentChanged call, so that call is the one that
        // runs with the flag cleared.
        ignoreInjectViews = true;
        setContentView( R.layout.transparent_toolbar_activity );
        init();
        // The subclass layout becomes a child of the toolbar frame. init must run first, or root
        // is still null here.
        LayoutInflater.from( this ).inflate( getLayoutResId(), root, true );
        isChildInflated = true;
        ignoreInjectViews = false;
        // setContentView already triggered onContentChanged, but that happened before the child
        // layout existed and while the flag was raised.
        onContentChanged();
        onCreateEx( savedInstanceState );
    }
    
    private void init()
    {
        root = (FrameLayout) findViewById( R.id.toolbarActivityRoot );
        titleText = (AdidasNewTextView) findViewById( R.id.title_text );
        backButton = (AdidasImageView) findViewById( R.id.back_button );
        backButton.setOnClickListener( this );
        RippleHelper.applyRippleSimple( UIHelper.getColor( this, R.color.transparent_toolbar_ripple ), backButton );
    }
    
    protected abstract void onCreateEx( Bundle savedInstanceState );
    
    protected abstract int getLayoutResId();
    
    public void setTitleVisibility( boolean visible )
    {
        UIHelper.setViewVisibility( titleText, visible );
    }
    
    public void setTitleText( String title )
    {
        titleText.setText( title );
    }
    
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        boolean retval;
        if( item.getItemId() == android.R.id.home )
        {
            onBackPressed();
            retval = true;
        }
        else
        {
            retval = super.onOptionsItemSelected( item );
        }
        return retval;
    }
    
    @Override
    public final void setContentView( int layoutResID )
    {
        super.setContentView( layoutResID );
    }
    
    @Override
    public final void setContentView( View view )
    {
        super.setContentView( view );
    }
    
    @Override
    public final void setContentView( View view, ViewGroup.LayoutParams params )
    {
        super.setContentView( view, params );
    }
    
    @Override
    public void onClick( View v )
    {
        // In this class only the back button is given this listener; any other id falls through
        // and does nothing.
        switch( v.getId() )
        {
            case R.id.back_button:
                onBackPressed();
                break;
            default:
                break;
        }
    }

}
