package com.lorvidex.micoach.ui.components;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.animations.ColorValueAnimator;

public class RoundRectangleProgressBar extends View implements ThemeChangeListener
{
    private int progressColor;
    
    private int todoProgressColor;
    
    /**
     * A fraction of the width, for example 0.5 for half. It is not clamped.
     */
    private float progress = 0.0f;
    
    private Paint progressPaint;
    
    private Paint unDoneProgressPaint;
    
    private RectF progressRect;
    
    private RectF todoRect;
    
    private int measuredWidth;
    
    private int measuredHeight;
    
    private float centerY;
    
    private float progressCornerRadius;
    
    private float undoneProgressCornerRadius;
    
    private boolean useFullHeightTodoBar = false;
    
    /**
     * Read once in init. It decides both the starting colour and whether the view registers for
     * theme changes.
     */
    private boolean enableThemeChanes;
    
    /**
     * Non-null only while an animation is pending or running. onAnimationEnd and cancelAnimation
     * clear it.
     */
    private ObjectAnimator progressAnimator;
    
    public RoundRectangleProgressBar( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        init( context, attrs, defStyle );
    }
    
    public RoundRectangleProgressBar( Context context )
    {
        this( context, null );
    }
    
    public RoundRectangleProgressBar( Context context, AttributeSet attrs )
    {
        this( context, attrs, 0 );
    }
    
    /**
     * Registration is paired with removal in onDetachedFromWindow, so the theme only holds this
     * view while it is attached.
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        
        if( enableThemeChanes )
        {
            AdidasTheme.addThemeChangeListener( this );
        }
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        
        if( enableThemeChanes )
        {
            AdidasTheme.removeThemeChangeListener( this );
        }
    }
    
    private void init( final Context context, final AttributeSet attrs, final int defStyle )
    {
        final TypedArray styledAttributes =
                context.obtainStyledAttributes( attrs, R.styleable.RoundRectangleProgressBar, defStyle, 0 );
        
        // index 0: progress color, index 1: todo color, index 2: theme changes enabled
        enableThemeChanes = styledAttributes.getBoolean( 2, false );

        progressColor =
                ( enableThemeChanes ) ? AdidasTheme.accentColor : styledAttributes.getColor(
                        0, 0xFFFF0000 );

        todoProgressColor = styledAttributes.getColor( 1, 0xFF0000FF );

        styledAttributes.recycle();

        progressRect = new RectF();
        todoRect = new RectF();

        progressPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        unDoneProgressPaint = new Paint( Paint.ANTI_ALIAS_FLAG );

        progressPaint.setStyle( Paint.Style.FILL );
        unDoneProgressPaint.setStyle( Paint.Style.FILL );

        progressPaint.setColor( progressColor );
        unDoneProgressPaint.setColor( todoProgressColor );
    }
    
    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );

        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        centerY = 0.5f * measuredHeight;

        // Zero sizes skip geometry, and onDraw then draws nothing until a real size arrives.
        if( ( measuredHeight > 0 ) && ( measuredWidth > 0 ) )
        {
            calculateCoordinates();
        }
    }

    private void calculateCoordinates()
    {
        float radiusRatio = 0.125f;
        undoneProgressCornerRadius = radiusRatio * measuredHeight;
        
        if( useFullHeightTodoBar )
        {
            todoRect.set( 0.0f, 0.0f, ( measuredWidth ), ( measuredHeight ) );
        }
        else
        {
            todoRect.set( 0.0f, centerY - ( undoneProgressCornerRadius ), ( measuredWidth ),
                    centerY + ( undoneProgressCornerRadius ) );
        }
        
        progressCornerRadius = measuredHeight;
        progressRect.set( 0.0f, 0.0f, progress * measuredWidth, measuredHeight );
    }
    
    @Override
    protected void onDraw( Canvas canvas )
    {
        super.onDraw( canvas );
        
        if( ( measuredWidth > 0 ) && ( measuredHeight > 0 ) )
        {
            // The full-height track uses the progress radius so its ends match the progress bar.
            if( useFullHeightTodoBar )
            {
                canvas.drawRoundRect(
                        todoRect, progressCornerRadius, progressCornerRadius, unDoneProgressPaint );
            }
            else
            {
                canvas.drawRoundRect( todoRect, undoneProgressCornerRadius, undoneProgressCornerRadius,
                        unDoneProgressPaint );
            }
            
            canvas.drawRoundRect( progressRect, progressCornerRadius, progressCornerRadius, progressPaint );
            
            // Starts an animation that setProgressAnimated created before the size was known. The
            // isRunning check keeps later frames from restarting it.
            if( ( progressAnimator != null ) && ( progressAnimator.isRunning() == false ) )
            {
                progressAnimator.start();
            }
        }
    }
    
    /**
     * Only the paint changes and no redraw is requested, so the new colour appears on the next
     * draw.
     */
    public void setProgressColor( @ColorInt int color )
    {
        progressColor = color;
        progressPaint.setColor( progressColor );
    }
    
    public void setProgressTodoColor( @ColorInt int color )
    {
        todoProgressColor = color;
        unDoneProgressPaint.setColor( color );
    }
    
    /**
     * Geometry is recalculated right away. postInvalidate queues a redraw and may be called off
     * the UI thread.
     */
    public void setUseFullHeightTodoBar( boolean fullHeightTodoBar )
    {
        useFullHeightTodoBar = fullHeightTodoBar;
        calculateCoordinates();
        postInvalidate();
    }
    
    /**
     * Also the setter that ObjectAnimator calls by the name "progress" on every frame, so renaming
     * it breaks setProgressAnimated. Values outside 0 to 1 are drawn as given.
     */
    public void setProgress( float progress )
    {
        this.progress = progress;
        progressRect.set( 0.0f, 0.0f, measuredWidth * progress, measuredHeight );
        postInvalidate();
    }
    
    public float getProgress()
    {
        return progress;
    }
    
    /**
     * Listeners are removed before cancel, so the old animation's callbacks do not fire while it
     * is being cancelled.
     */
    private void cancelAnimation()
    {
        if( progressAnimator != null )
        {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
            clearAnimation();
            progressAnimator = null;
        }
    }
    
    /**
     * Duration is in milliseconds. The interpolation is linear, so progress moves evenly from
     * fromProgress to toProgress.
     */
    public void setProgressAnimated( float fromProgress, float toProgress, int duration )
    {
        // Cancel possibly existing animations
        cancelAnimation();

        // Make new animation
        progressAnimator = ObjectAnimator.ofFloat( this, "progress", fromProgress, toProgress );
        progressAnimator.setDuration( duration );
        progressAnimator.setInterpolator( new LinearInterpolator() );
        progressAnimator.addListener( new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart( Animator animation )
            {

            }
            
            @Override
            public void onAnimationEnd( Animator animation )
            {
                // Clearing the field stops onDraw from starting a finished animation again.
                progressAnimator = null;
            }
            
            @Override
            public void onAnimationCancel( Animator animation )
            {
                
            }
            
            @Override
            public void onAnimationRepeat( Animator animation )
            {
                
            }
        } );
        
        // Start animation only if height and width are known, otherwise use onDraw to start animation
        if( ( measuredHeight > 0 ) && ( measuredWidth > 0 ) )
        {
            progressAnimator.start();
        }
    }
    
    /**
     * Animates from the paint's current colour to the new accent over
     * theme_transition_animation_duration. Only the paint is updated; the progressColor field is
     * not written.
     */
    @Override
    public void themeChanged()
    {
        final int progressColor = progressPaint.getColor();

        new ColorValueAnimator( progressColor, AdidasTheme.accentColor,
                getResources().getInteger( R.integer.theme_transition_animation_duration ) )
        {
            @Override
            protected void changeColor( final int color )
            {
                progressPaint.setColor( color );
                invalidate();
            }
        }.start();
    }
}
