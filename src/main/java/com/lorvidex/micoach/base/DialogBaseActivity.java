/*
 * Builds a dialog-style activity: a fixed frame with a title bar, separator, close button and
 * progress bar, into which each subclass inflates its own layout. onCreate is final and ends by
 * calling onCreateEx, so subclasses do their setup there. showTitle decides whether the title area
 * appears, and the close button forwards to onCloseButtonClick. setTitle writes into the frame's
 * own title view.
 */
package com.lorvidex.micoach.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;

public abstract class DialogBaseActivity extends MiCoachBaseActivity
{
    protected FrameLayout dialogContent;
    
    private TextView tvTitle;
    
    private AdidasProgressBar adidasProgressBar;
    
    @Override
    protected final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The flag stays raised while the base layout is set and the child is inflated. It is
        // lowered just before the explicit onContentChanged call, so that call runs with the flag
        // cleared and the full view tree in place.
        ignoreInjectViews = true;
        setContentView( R.layout.dialog_activity );
        dialogContent = (FrameLayout) findViewById( R.id.dialog_content_window );
        tvTitle = (TextView) findViewById( R.id.dialog_title );
        adidasProgressBar = (AdidasProgressBar) findViewById( R.id.dialog_progress_bar );
        
        // Hides both the title holder and the separator line, not just the title text.
        if( !showTitle() )
        {
            findViewById( R.id.dialog_title_holder ).setVisibility( View.GONE );
            findViewById( R.id.separator ).setVisibility( View.GONE );
        }
        
        View closeButton = findViewById( R.id.x_button );
        closeButton.setOnClickListener( new View.OnClickListener() {
            
            @Override
            public void onClick( View view )
            {
                onCloseButtonClick();
            }
        } );
        
        closeButton.setOnTouchListener( new View.OnTouchListener() {
            
            @Override
            public boolean onTouch( View view, MotionEvent motionEvent )
            {
                // dim the close button while pressed
                switch( motionEvent.getAction() )
                {
                    case MotionEvent.ACTION_DOWN:
                        // Half alpha while the finger is down gives pressed feedback. Returning
                        // false leaves the event unconsumed, so the click listener still fires.
                        view.setAlpha( 0.5f );
                        
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setAlpha( 1 );
                        
                        break;
                    default:
                        break;
                }
                return false;
            }
        } );
        
        // The subclass layout is attached as children of dialogContent.
        LayoutInflater.from( this ).inflate( getLayoutResId(), dialogContent, true );
        ignoreInjectViews = false;
        onContentChanged();
        onCreateEx( savedInstanceState );
    }
    
    protected abstract int getLayoutResId();
    
    protected abstract void onCreateEx( Bundle savedInstanceState );
    
    protected abstract boolean showTitle();
    
    protected abstract void onCloseButtonClick();
    
    @Override
    public final void setContentView( int layoutResID )
    {
        // These overloads are final, so subclasses cannot replace the dialog frame.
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
    public void setTitle( CharSequence title )
    {
        // tvTitle is only set in onCreate, so both setTitle overloads must be called after it.
        tvTitle.setText( title );
    }
    
    @Override
    public void setTitle( int titleId )
    {
        tvTitle.setText( titleId );
    }
    
    protected void showProgress( boolean show )
    {
        // Shows or hides the progress bar that belongs to the frame, not one from the subclass
        // layout.
        if( show )
            adidasProgressBar.show();
        else
            adidasProgressBar.hide();
    }
}
