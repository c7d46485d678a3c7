package com.lorvidex.micoach.client.ui.go;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.utils.UtilsString;

/**
 * Footer that draws the elapsed workout time on the right, an optional heart-rate label in the
 * middle and the movement number on the left. As a Runnable it repaints the timer area once a
 * second while running. setTimeProvider must be called before pause or onDraw.
 */
public class SFFooterTop extends RelativeLayout implements Runnable
{
    private TimeProvider timeProvider;

    // Default text paint object for elapsed time and movement number text
    private TextPaint m_TextPaint = null;

    // Offset of movement number text from left inner border of chronometer sub-view
    private float movementNumberTextOffsetX;

    // Movement number text width in pixels
    private float movementNumberTextWidth = 0;

    // Offset of timer text from right inner border of chronometer sub-view
    private float textOffsetX;

    // Maximum timer text offset from right inner border of chronometer sub-view in pixels
    private int timerTextOffsetXMax;

    // Offset of timer text from vertical center of chronometer subview
    private float timerTextOffsetY;

    // Drawing rectangle instance cache
    private Rect drawRect = new Rect();

    // Rect instance storing current canvas clipping bounds
    private Rect clipBoundsRect = new Rect();

    // Movement number text string value
    String movementNumberText = null;

    // Chronometer start time, last drawn elapsed seconds and pause time
    long startTime, lastElapsedRounded, pausedTimestamp = 0;

    private String lastHrmValue;

    private boolean showHrmValue;

    // Last drawn timer text
    String lastTimerText;

    // Flag showing whether chronometer is running
    private boolean chronometerRunning;

    public SFFooterTop( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public void setMovementNumberText( String newString )
    {
        movementNumberText = newString;
        // Post redraw message
        this.invalidate();
    }

    /**
     * Resuming moves startTime forward by the paused span, so paused time is not counted. Example:
     * start 0, pause at 60000, resume at 90000 gives startTime 30000, and the timer continues from
     * 60 s.
     */
    public void pause( boolean pause )
    {
        long now = timeProvider.now();
        if( pause )
        {
            chronometerRunning = false;
            pausedTimestamp = now;
        }
        else
        {
            chronometerRunning = true;
            long totalRunningTime = pausedTimestamp - startTime;
            startTime = now - totalRunningTime;
            // -1 forces a fresh label on the next draw.
            lastElapsedRounded = -1;
            post( this );
        }
    }

    public void onWorkoutStarted( CoachingContext ctx )
    {
        // Must come from the same clock as timeProvider, since onDraw subtracts one from the
        // other.
        startTime = ctx.getCurrentWorkoutManager().getWorkoutStartTime();
        chronometerRunning = true;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        if( !isInEditMode() )
        {
            // Get default display metrics
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Font scale factor
            float fontScaleFactor = 17 * metrics.density;

            // Initialize text label offset constants (depends on screen density) 
            movementNumberTextOffsetX = (74 * metrics.density);
            // Create paint object for main text label
            m_TextPaint = new TextPaint();
            // Set paint object properties
            m_TextPaint.setAntiAlias( true );
            m_TextPaint.setTextSize( fontScaleFactor );

            // Use the HDB font when the client is available
            Client client = Client.getInstance();
            if( client != null )
            {
                m_TextPaint.setTypeface( client.getFontLoaderService().getHdbFont() );
            }

            // Set default text color and alignment
            m_TextPaint.setColor( Color.WHITE );
            m_TextPaint.setTextAlign( Paint.Align.RIGHT );
            textOffsetX = Math.round( 19 * metrics.density );
            // Get maximum text width in pixels for timer label;
            // Use max text width to speed up label drawing/erasing
            // Add 1 pixel for antialiasing
            timerTextOffsetXMax = (int) (textOffsetX + m_TextPaint.measureText( "88:88:88" )) + 1;

            // Calculate vertical text label offset from the center point of the chronometer subview
            Paint.FontMetrics fm = m_TextPaint.getFontMetrics();
            // Ascent is negative, so half its magnitude moves the baseline below centre and
            // roughly centres the digits vertically.
            timerTextOffsetY = -(fm.ascent * 0.5f);

            // -1 differs from any elapsed second count, so the first running draw builds a new
            // label.
            lastElapsedRounded = -1L;
            lastTimerText = UtilsString.durationToString( 0, false );

            chronometerRunning = false;
        }
    }

    @Override
    protected void onLayout( boolean changed, int l, int t, int r, int b )
    {
        super.onLayout( changed, l, t, r, b );
        // Make sure chronometer is run later when UI is ready
        removeCallbacks( this );
        // Each layout pass restarts the one-second loop. Removing pending callbacks first keeps
        // only one loop queued.
        postDelayed( this, 1000 );
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Clear chronometer run flag
        chronometerRunning = false;
        // Stop redrawing watchdog timer
        removeCallbacks( this );
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw( Canvas canvas )
    {
        super.onDraw( canvas );

        if( !isInEditMode() )
        {
            // Calculate rounded elapsed time since the moment of start
            long thisElapsedRounded = (timeProvider.now() - startTime) / 1000;

            // Should we render new timer label?
            if( chronometerRunning && (lastElapsedRounded != thisElapsedRounded) )
            {
                // Cache last timer label drawn
                lastElapsedRounded = thisElapsedRounded;
                // Remember current string label value
                lastTimerText = UtilsString.durationToString( thisElapsedRounded, false );
            }

            getDrawingRect( drawRect );

            float text_OffsetX = drawRect.right - textOffsetX;
            float text_OffsetY = drawRect.exactCenterY() + timerTextOffsetY;

            // Draw timer text label
            m_TextPaint.setTextAlign( Paint.Align.RIGHT );
            final String secondLine;
            canvas.drawText( lastTimerText, text_OffsetX, text_OffsetY, m_TextPaint );

            if( showHrmValue )
            {
                m_TextPaint.setTextAlign( Paint.Align.CENTER );
                String bpmText = getContext().getString( R.string.kBeatsPerMinuteAbbrevStr );
                secondLine = lastHrmValue + " " + bpmText;
                // Center the heart rate between the movement number and the timer
                float hrmTextX = (movementNumberTextOffsetX + movementNumberTextWidth + text_OffsetX - m_TextPaint
                        .measureText( lastTimerText )) / 2.0f;
                canvas.drawText( secondLine, hrmTextX, text_OffsetY, m_TextPaint );
            }

            // Check if timer text and current movement text may collide
            // Get current clip bounds
            canvas.getClipBounds( clipBoundsRect );

            // Should we draw movement number label?	    
            if( clipBoundsRect.left < (drawRect.right - timerTextOffsetXMax) && movementNumberText != null )
            {
                // Cache text width in pixels

                movementNumberTextWidth = m_TextPaint.measureText( movementNumberText );
                // The paint is shared by all three labels, so alignment is set before each one.
                m_TextPaint.setTextAlign( Paint.Align.LEFT );

                // Draw movement number string
                canvas.drawText( movementNumberText, movementNumberTextOffsetX, text_OffsetY, m_TextPaint );
            }
        }
    }

    public void run()
    {
        // Remove all previous message for the period of run
        removeCallbacks( this );

        // Prepare to drawing area of timer only, to save CPU on redrawing the whole window
        Rect dirty = new Rect();
        getDrawingRect( dirty );
        // The dirty area spans from the widest timer text's left edge to the timer's right offset.
        dirty.left = dirty.right - timerTextOffsetXMax;
        dirty.right = (int) (dirty.right - textOffsetX);

        // Repaint time elapsed
        invalidate( dirty );
        // Set active trap again
        if( chronometerRunning )
        {
            // The loop reschedules only while running. pause(false) and runChronometer restart it
            // with post.
            postDelayed( this, 1000 );
        }
    }

    public void runChronometer()
    {
        chronometerRunning = true;
        post( this );
    }

    /**
     * Shown on the next redraw. This setter does not invalidate.
     */
    public void setLastHrmValue( String lastHrmValue )
    {
        this.lastHrmValue = lastHrmValue;
    }

    public void setShowHrmValue( boolean showHrmValue )
    {
        this.showHrmValue = showHrmValue;
    }

    /**
     * @param timeProvider the timeProvider to set
     */
    public void setTimeProvider( TimeProvider timeProvider )
    {
        this.timeProvider = timeProvider;
    }
}
