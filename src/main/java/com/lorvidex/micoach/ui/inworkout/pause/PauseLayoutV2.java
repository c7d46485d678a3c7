/*
 * Hosts the swipe-to-pause overlay: it inflates the pause layout into itself, wires the end and
 * resume buttons, and hands the hint text and button holder to the PauseViewV2 it contains. Touch
 * events and outside pause and resume calls are forwarded to that view, and the view reports a
 * completed swipe back through pauseWorkout. A PauseControlEventListener must be set before any
 * button is clicked or a swipe completes, because each of those paths calls it directly.
 */
package com.lorvidex.micoach.ui.inworkout.pause;

import android.content.Context;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.drawables.GradientOrientation;
import com.lorvidex.micoach.ui.components.drawables.LinearGradientDrawable;

public class PauseLayoutV2 extends FrameLayout implements PauseControl, OnPausedListener
{
    /**
     * Stop positions for the bottom gradient: the first two colors keep it transparent down to 83%
     * of the height, and the third is reached at the bottom edge.
     */
    public static final float[] GRADIENT_POSITIONS = new float[] { 0.0f, 0.83f, 1.00f };

    public static final int[] GRADIENT_COLORS = new int[] { 0x00000000, 0x00000000,
            UIHelper.adjustAlpha(0xFF000000, 0.3f) };

    private boolean hasExternalDimView = true;

    private PauseViewV2 pauseViewV2;

    private PauseControlEventListener pauseControlEventListener;

    /**
     * Gives any view a top-to-bottom background built from the three colors at the three stops
     * above.
     */
    public static void applyBottomGradient(View target)
    {
        LinearGradientDrawable gradientDrawable = new LinearGradientDrawable(new RectShape(), GRADIENT_COLORS,
                GRADIENT_POSITIONS, GradientOrientation.TOP_BOTTOM);
        UIHelper.setBackgroundDrawable(gradientDrawable, target);
    }

    public PauseLayoutV2(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init(context);
    }

    public PauseLayoutV2(Context context)
    {
        this(context, null);
    }

    public PauseLayoutV2(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    private void init(Context context)
    {
        View rootView = inflate(context, R.layout.pause_layout, this);

        if (!hasExternalDimView)
        {
            applyBottomGradient(findViewById(R.id.bottom_gradient_view));
        }

        TextView swipeToPauseText = (TextView) findViewById(R.id.swipe_to_pause_text);

        ViewGroup buttonHolder = (ViewGroup) findViewById(R.id.button_holder);
        // A spec of 0 is MeasureSpec.UNSPECIFIED, so this yields the holder's natural height
        // before layout; PauseViewV2 uses that height as the slide distance that hides the
        // buttons.
        buttonHolder.measure(0, 0);
        buttonHolder.findViewById(R.id.btnEnd).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pauseControlEventListener.onWorkoutEnd();
            }
        });

        buttonHolder.findViewById(R.id.btnResume).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener is told first, then the view slides the buttons away and shows the
                // hint again.
                pauseControlEventListener.onWorkoutResumed();
                pauseViewV2.onWorkoutResumed();
            }
        });

        pauseViewV2 = (PauseViewV2) rootView.findViewById(R.id.pause_view);
        // initializeViews applies the view's current state at once, so the buttons start hidden or
        // shown to match it.
        pauseViewV2.initializeViews(swipeToPauseText, buttonHolder, buttonHolder.getMeasuredHeight());
        // Completed swipes come back through pauseWorkout below.
        pauseViewV2.setOnPausedListener(this);
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event)
    {
        return pauseViewV2.handleTouchEvent(event);
    }

    /**
     * Delegates to View; PauseControl declares the same signature.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled()
    {
        return super.isEnabled();
    }

    /**
     * Puts the view into the paused state, sliding the buttons in when animate is true; the
     * listener is not notified on this path.
     */
    @Override
    public void pause(boolean animate)
    {
        pauseViewV2.onWorkoutPaused(animate);
    }

    @Override
    public void resume(boolean animate)
    {
        pauseViewV2.onWorkoutResumed(animate);
    }

    @Override
    public void setPauseControlEventListener(PauseControlEventListener pauseControlEventListener)
    {
        this.pauseControlEventListener = pauseControlEventListener;
    }

    /**
     * Called by PauseViewV2 after a swipe reaches full progress; forwards the pause to the
     * listener.
     */
    @Override
    public void pauseWorkout()
    {
        pauseControlEventListener.onWorkoutPaused();
    }
}
